/*
 * Plays gift animations for the current room from three sources: socket send-gift parsers, HTTP
 * app messages of mode -123, and direct SVGA or alpha-video beans. Each request passes filters
 * first: enabled, not paused, matching room id, the global animation setting and a server block
 * flag. playGift then chooses alpha video, SVGA after a gift lookup, or a queued task on the
 * MeshowGiftPlayer. The player and shake helper are created on the main thread at the first room
 * info change. The HTTP callback and socket filter registered in the constructor are removed in
 * destroy.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.MeshowGiftPlayer;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.RoomAlphaVideoBean;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomSvgaBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

import org.json.JSONObject;

public class RoomGiftPlayerManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle, IHttpCallback {
    protected MeshowGiftPlayer giftPlayer;
    protected ImageView giftIcon;
    private GiftPlayShake shake;
    private String httpKey;
    private long roomUserId;
    private Context context;
    private View view;
    private View secondaryView;
    private boolean initialized;
    private boolean shakeEnabled;
    private boolean paused = false;
    private boolean horizontalMode;
    boolean fullScreenMode;
    private boolean giftVisible = true;
    private boolean playEnabled = false;
    boolean blockedByServer = false;
    private RoomListener.RoomGiftPlayerListener playerListener;
    private boolean enabled = true;
    private boolean giftEnabled;
    private String lastGiftText = null;

    /**
     * Socket type 10034300 with status 0 blocks playback and stores the room user id under the
     * roomPerm + "2" preference key. A missing status counts as 1. Any other status unblocks and
     * removes that key.
     */
    private boolean onSocketFilter(int type, JSONObject json) {
        switch (type) {
            case 10034300:
                blockedByServer = json.optInt("status", 1) == 0;
                if (blockedByServer) {
                    KKSpUtil.getSp().putString(KKType.AppParamType.roomPerm + "2", String.valueOf(roomUserId));
                } else {
                    KKSpUtil.getSp().remove(KKType.AppParamType.roomPerm + "2");
                }
                break;
        }
        return false;
    }
    /**
     * Kept in a field so addFilter and removeFilter receive the same object. A second method
     * reference would be a different instance.
     */
    ISocketMsgFilter socketFilter = this::onSocketFilter;

    private void registerSocketFilter(SocketManager socketManager) {
        socketManager.addFilter(socketFilter);
    }

    private void unregisterSocketFilter(SocketManager socketManager) {
        socketManager.removeFilter(socketFilter);
    }

    /**
     * The layout view doubles as the shake view.
     */
    public RoomGiftPlayerManager(Context context, View giftPlayerLayoutView, long userId, RoomListener.RoomGiftPlayerListener playerListener, boolean horizontalMode) {
        this(context, giftPlayerLayoutView, giftPlayerLayoutView, userId, playerListener, horizontalMode);
    }

    /**
     * Registers with HttpMessageDump and the socket manager. Only destroy undoes both, so each
     * instance must be destroyed.
     */
    public RoomGiftPlayerManager(Context context, View giftPlayerLayoutView, View giftPlayerShakeView, long userId, RoomListener.RoomGiftPlayerListener listener, boolean horizontalMode) {
        this.playerListener = listener;
        this.context = context;
        this.horizontalMode = horizontalMode;
        view = giftPlayerLayoutView;
        initialized = false;
        secondaryView = giftPlayerShakeView;
        giftIcon = giftPlayerLayoutView.findViewById(R.id.gift_player_close);
        httpKey = HttpMessageDump.getInstance().addCallback(this);
        SocketManager.withInstance(this::registerSocketFilter);
    }

    /**
     * Drops the gift when disabled, paused, for another room, with animations off, sent in video,
     * or with gift id 40000404. Otherwise the unit count is send count times hit count, e.g. 3
     * sent with 2 hits plays 6. The gift is looked up asynchronously before playing.
     */
    public void onSendGift(RoomSendGiftParser parser) {
        if (!enabled || paused) {
            return;
        }
        int num = parser.getSendCount() * parser.hitCount;
        if (roomUserId != parser.getRoomId()) {
            return;
        }
        if (!Util.isGiftAnimEnabled()) {
            return;
        }
        if (parser.isInVideo()) {
            return;
        }
        if (parser.getGiftId() == 40000404) {
            return;
        }
        GiftDataManager.getInstance().getGift(parser.getGiftId(), gift -> {
            playSentGift(num, parser, gift);
        });
    }

    /**
     * Same filters as onSendGift, and gifts the current user sent are also skipped. The URL and
     * play type come from the caller.
     */
    public void onRoomGift(int num, long userId, boolean isFromSelf, int giftId, int playType, String iconUrl, long price_each) {
        if (!enabled || paused || roomUserId != userId) {
            return;
        }
        if (!Util.isGiftAnimEnabled()) {
            return;
        }
        if (isFromSelf) {
            return;
        }
        if (giftId == 40000404) {
            return;
        }
        playGift(num, playType, iconUrl, price_each, giftId);
    }

    private void playSentGift(int num, RoomSendGiftParser parser, Gift gift) {
        // The gift picks its play URL from hitTimes times sendCount, while num was computed from
        // hitCount.
        playGift(num, parser.getPlayTypeBits(), gift.getPlayUrl(parser.hitTimes * parser.sendCount), parser.getPrice(), parser.getGiftId());
    }

    private void playAppGift(AppMsgParser parser, Gift gift) {
        // App messages play one unit for the current room, marked not from self, so onRoomGift's
        // filters still apply. The message type serves as gift id and the gift's luxury level as
        // play type.
        onRoomGift(1, roomUserId, false, parser.getType(), gift.getLuxury(), gift.getPlayUrl(), gift.getPrice());
    }

    /**
     * Queues num separate single-unit tasks instead of one task of num units. An empty URL queues
     * nothing.
     */
    public void playGiftBatch(int playType, String svga_url, int num, int price_each) {
        if (!TextUtils.isEmpty(svga_url)) {
            for(int i = 0; i < num; i ++) {
                giftPlayer.addPlayTask(playType, 1, price_each, svga_url, null);
            }
        }
    }

    /**
     * Plays only with a URL, while not paused and while the listener reports the player as
     * showing. handleAlphaVideo is tried first. If it returns false, handleSvga is tried, which
     * loads the gift to find its sound. If that also returns false, a plain task is queued with
     * total value num * price_each, e.g. 5 at 20 gives 100.
     */
    private void playGift(int num, int playType, String svga_url, long price_each, int giftId) {
        if (!canPlayGift()) {
            return;
        }
        if (svga_url != null && !paused && playerListener != null && playerListener.isGiftPlayerShowing()) {
            boolean played = MeshowGiftPlayer.PlayTask.handleAlphaVideo(playType, (Boolean isFull) -> {
                playNormalGift(num, price_each, svga_url, isFull);
            });
            if (!played) {
                boolean deferred = MeshowGiftPlayer.PlayTask.handleSvga(playType, (Boolean isFull, Boolean hasSvga) -> {
                    loadGiftThenPlay(giftId, num, price_each, svga_url, isFull, hasSvga);
                });
                if (!deferred) {
                    giftPlayer.addPlayTask(playType, num, num * price_each, svga_url, null);
                }
            }
        }
    }

    /**
     * Also clears lastGiftText, so a later slide may minimize again. A disabled or server-blocked
     * manager always refuses. After that, giftEnabled overrides the user's gift filter setting and
     * the visibility flag.
     */
    private boolean canPlayGift() {
        lastGiftText = null;
        if (!enabled) {
            return false;
        }
        if (blockedByServer) {
            return false;
        }
        if (giftEnabled) {
            return true;
        }
        return !MeshowSetting.getInstance().isGiftFilterState() && giftVisible;
    }

    private void playNormalGift(int num, long price_each, String svga_url, Boolean fullscreen) {
        giftPlayer.playAlphaVideo(num, num * price_each, svga_url, fullscreen, 0);
    }

    private void loadGiftThenPlay(int giftId, int num, long price_each, String svga_url, Boolean fullscreen, Boolean hasSvga) {
        GiftDataManager.getInstance().getGift(giftId, (Gift gift) -> {
            playLoadedGift(num, price_each, fullscreen, svga_url, hasSvga, gift);
        });
    }

    private void playLoadedGift(int num, long price_each, Boolean fullscreen, String svga_url, Boolean hasSvga, Gift gift) {
        // The gift's SVGA music URL is passed only when hasSvga is true.
        giftPlayer.playSvga(num, num * price_each, fullscreen, svga_url, hasSvga ? gift.getSvgaMusicUrl() : null, null);
    }

    /**
     * Remembering the text stops onSlideOffset from minimizing the player until the next
     * canPlayGift call clears it.
     */
    public void playTextGift(int playType, String text, int amount) {
        if (!TextUtils.isEmpty(text)) {
            giftPlayer.addPlayTask(playType, 1, amount, text, null);
            lastGiftText = text;
        }
    }

    /**
     * Hiding also clears every queued and playing animation.
     */
    public void setGiftVisible(boolean visible) {
        giftVisible = visible;
        if (!visible && giftPlayer != null) {
            giftPlayer.clearAll();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShakeEnabled(boolean enabled) {
        shakeEnabled = enabled;
    }

    public GiftPlayShake getShake() {
        return shake;
    }

    public void enableFullScreen() {
        fullScreenMode = true;
    }

    /**
     * Builds the player only once, and later calls only rebind the close icon. Full screen is
     * forced by enableFullScreen and otherwise follows horizontal orientation.
     */
    private void setupPlayer(String tag, RelativeLayout container, int width, int height, boolean horizontal) {
        if (giftPlayer == null) {
            giftPlayer = new MeshowGiftPlayer(context, container, width, height);
            giftPlayer.setFullScreen(fullScreenMode ? true : isHorizontal());
            giftPlayer.setPlayNotifyListener(new MeshowGiftPlayer.IPlayNotifyListener() {
                @Override
                public void onNotify(String json, boolean shakeNotify) {
                    // The JSON is parsed as a ShakeNotify when shakeNotify is true, or else as a
                    // Shake to schedule. It is ignored while no shake helper exists.
                    if (null != shake)
                        if (shakeNotify) { // Case SHAKE_NOTIFY
                            GiftPlayShake.ShakeNotify parsed = GsonUtil.fromJson(json, GiftPlayShake.ShakeNotify.class);
                            shake.handleShakeNotify(parsed);
                        } else {
                            GiftPlayShake.Shake parsed = GsonUtil.fromJson(json, GiftPlayShake.Shake.class);
                            shake.scheduleShake(parsed);
                        }
                }

                @Override
                public void onFinish() {
                    shake.stopShake();
                }
            });
            giftPlayer.setPlayStateListener(new MeshowGiftPlayer.IPlayStateListener() {
                @Override
                public void onPlayStateChanged(boolean paused) {
                    // The listener hears the player as visible whenever it is not paused.
                    if (playerListener != null) {
                        playerListener.onGiftPlayerVisible(!paused);
                    }
                }
            });
        }
        if (null != giftIcon) {
            giftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon skips the current animation and hides itself.
                    if (null != giftPlayer) {
                        giftPlayer.skipCurrent();
                    }
                    setGiftIconVisibility(View.GONE);
                }
            });
        }
    }

    public void setGiftIconVisibility(int visibility) {
        if (null != giftIcon) {
            giftIcon.setVisibility(visibility);
        }
    }

    /**
     * A repeat call stops the running shake instead of creating another helper.
     */
    private void setupShake(View secondaryView) {
        if (shake == null) {
            shake = new GiftPlayShake(secondaryView);
        } else {
            shake.stopShake();
        }
    }

    public void pausePlayer() {
        if (giftPlayer != null) {
            giftPlayer.pause();
        }
    }

    public MeshowGiftPlayer getGiftPlayer() {
        return giftPlayer;
    }

    /** While the screen-capture pop is up the gift icon is hidden, so it is not captured. */
    public void setCapturePopupShown(boolean shown) {
        setGiftIconVisibility(shown ? View.GONE : View.VISIBLE);
    }

    /**
     * Each room change stops any shake, but the views are built only on the first call.
     */
    private void showGiftPlayer() {
        if (null != shake) {
            shake.stopShake();
        }
        if (!initialized) {
            initialized = true;
            showGiftPlayerViews(view, secondaryView, horizontalMode);
        }
    }

    private void showGiftPlayerViews(View view, View secondaryView, boolean horizontal) {
        String tag = this.toString();
        // Container height is three quarters of the screen width, divided first, e.g. 1080 gives
        // 810.
        setupPlayer(tag, view.findViewById(R.id.gift_player_container), Global.screenWidth, Global.screenWidth / 4 * 3, horizontal);
        setupShake(secondaryView);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Each room change lifts the server block and switches to the new room id. Rooms whose
        // source passes isSource34 disable playback until setEnabled(true) is called.
        blockedByServer = false;
        runOnMain(this::showGiftPlayer);
        if (null != roomInfo) {
            this.roomUserId = roomInfo.getUserId();
        }
        if (null != roomInfo && KKType.RoomSourceType.isSource34(roomInfo.getRoomSource())) {
            setEnabled(false);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (giftPlayer != null) {
            giftPlayer.release();
            giftPlayer.clearAll();
        }
        if (shake != null) {
            shake.stopShake();
        }
        HttpMessageDump.getInstance().unregister(httpKey);
        SocketManager.withInstance(this::unregisterSocketFilter);
    }

    /**
     * Going to the background clears all queued animations.
     */
    @Override
    public void setForeground(boolean isForeground) {
        super.setForeground(isForeground);
        Log.d("dev", "onShow  ** isSHow = " + isForeground + " ** this = " + this);
        if (null != giftPlayer) {
            giftPlayer.setShowing(isForeground);
            if (!isForeground) {
                giftPlayer.clearAll();
            }
        }
    }

    /**
     * Stops playback only in the foreground with shake disabled. The paused flag alone makes new
     * socket and room gifts drop until onResume.
     */
    @Override
    public void onPause() {
        paused = true;
        if(isForeground()) {
            if (!shakeEnabled && giftPlayer != null) {
                giftPlayer.stopPlaying();
            }
        }
    }

    @Override
    public void onResume() {
        paused = false;
    }

    /**
     * Direct beans skip the room and pause checks and play a single unit if the player exists.
     */
    public void playAlphaVideo(RoomAlphaVideoBean videoBean) {
        if(canPlayGift()) {
            KKNullCheck.ifNotEmpty(giftPlayer, player -> {
                player.playAlphaVideo(1, videoBean.playValue, videoBean.animationUrl, videoBean.isFullScreen(), 0);
            });
        }
    }

    public void playSvga(RoomSvgaBean bean) {
        if(canPlayGift()) {
            KKNullCheck.ifNotEmpty(giftPlayer, player -> {
                player.playSvgaBean(bean);
            });
        }
    }

    /**
     * Minimizes once the slide passes the top offset, e.g. with topOffset 100, 150 minimizes and
     * 80 does not. In full screen or horizontal mode any positive offset minimizes.
     */
    public void onSlideOffset(float slideOffset) {
        if (lastGiftText != null) { //文字飞屏不最小化
            return;
        }
        if (giftPlayer == null || slideOffset <= 0) {
            return;
        }
        int offset = (fullScreen || isHorizontal()) ? 0 : Global.topOffset;
        if (slideOffset > offset) {
            giftPlayer.minimize();
        }
    }

    public void setPlayerCallback(MeshowGiftPlayer.GiftPlayerCallback callback) {
        if (giftPlayer != null) {
            giftPlayer.setGiftPlayerCallback(callback);
        }
    }

    /**
     * Mode -123 plays a gift. Mode -180 blocks playback until the next room change or an
     * unblocking socket message.
     */
    @Override
    public void onResult(Parser parser) throws Exception {
        parser.notifyAppMsg(-123, this::onGiftMessage);
        parser.notifyAppMsg(-180, this::onBlockMessage);
    }

    private void onBlockMessage(AppMsgParser parser) {
        blockedByServer = true;
    }

    private void onGiftMessage(AppMsgParser parser) {
        GiftDataManager.getInstance().getGift(parser.getType(), (Gift gift) -> {
            playAppGift(parser, gift);
        });
    }
}
