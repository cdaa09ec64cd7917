package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.ijkplayer.IjkVideoManager;
import com.galmeto.kkcommon.ijkplayer.widget.media.KKPullPlayer;
import com.galmeto.kkcommon.room.impl.BaseKKRoomAction;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.GetRoomSocketParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRoomSocketReq;
import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.SudRoomGameInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the room screens. It keeps the room id, source and info read from the intent, creates
 * the room fragments through {@link #createFragment} / {@link #createFragmentForMode} and registers
 * them with {@link FragmentManager}, fetches the room socket address ({@link GetRoomSocketReq}) and
 * connects the pull socket, whose messages reach the registered fragments' listeners. Leaving the
 * room disconnects the socket and drops the fragments.
 */
public abstract class BaseKKRoom extends CommonRoom<BaseKKFragment> implements IHttpCallback<Parser> {

    private static final String TAG = "BaseKKRoom";

    /**
     * Delay before checking again whether the socket is connected after a failed or lost
     * connection.
     */
    private static final long RECONNECT_CHECK_DELAY_MS = 5000L;

    /**
     * True while a room screen exists (from onCreate to onDestroy).
     */
    public static boolean isRoomRunning;

    /**
     * True while a screen transition into or out of the room runs.
     */
    public static boolean sTransitionRunning;

    protected long roomId;
    protected long userId;
    protected int roomSource;
    protected int streamType;
    protected int playbackType = -1;
    protected boolean fromGuide;
    protected String enterFrom;
    protected int enterFromType = -1;
    protected boolean searchEnterFrom;
    protected int fromType;
    protected boolean isPortraitRoom = true;
    protected boolean socketConnected;
    protected long socketConnectCostMs;
    protected long roomEnterTime;

    protected RoomInfo roomInfo;
    protected int roomMode;
    protected boolean roomClosed;
    protected SudRoomGameInfo sudRoomGameInfo;
    protected int rankType = 1;

    protected View videoContainer;
    protected Handler reconnectHandler = new Handler(Looper.getMainLooper());
    protected String messageDump;
    protected IMain2FragAction mainAction;

    protected BaseKKFragment vertFragment;
    protected BaseKKFragment horiFragment;

    /**
     * Work queued until the fragment view exists, in order; run by {@link #runPendingSocketCallback()}.
     */
    private final List<Runnable> pendingSocketCallbacks = new ArrayList<>();

    private SocketManager socketManager;
    private SocketMsgFilter roomMsgFilter;
    private boolean videoMuted;

    private final Runnable reconnectCheck = new Runnable() {
        @Override
        public void run() {
            if (isFinishing() || roomClosed) {
                return;
            }
            if (socketManager == null || !socketManager.isConnected()) {
                retryLoad();
            }
        }
    };

    // ------------------------------------------------------------------ subclass hooks

    /**
     * Portrait fragment for the room source and stream type.
     */
    public abstract BaseKKFragment createFragment(int roomSource, int streamType);

    /**
     * Landscape fragment for the room source and stream type, null when the room has none.
     */
    public abstract BaseKKFragment createFragmentForMode(int roomSource, int streamType);

    protected abstract int getVideoContainerId();

    /**
     * Container of the room fragments.
     */
    public abstract int getRoomLayoutId();

    /**
     * Container of the portrait fragment; the room layout unless a subclass has its own.
     */
    public int getVertContainerId() {
        return getRoomLayoutId();
    }

    /**
     * View of the video player; the video container unless a subclass has its own.
     */
    public int getPlayerViewId() {
        return getVideoContainerId();
    }

    // ------------------------------------------------------------------ lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRoomRunning = true;
        initRoom(getIntent().getExtras());
    }

    /**
     * Reads the intent, creates the action and fragments of the room and starts loading it.
     */
    protected void initRoom(Bundle extras) {
        roomEnterTime = System.currentTimeMillis();
        // Entering a room stops the floating window first, as the video screens do.
        HttpMessageDump.getInstance().sendAsync("BackPlayingMgr", -65463);
        if (messageDump == null) {
            messageDump = HttpMessageDump.getInstance().addCallbackWithAlias(this, TAG);
        }
        readBundleArgs(extras);
        videoContainer = findViewById(getVideoContainerId());
        // The room's pull player sits in the video container and is handed to the video manager,
        // which plays the room's stream (socket 10010326) on it.
        KKPullPlayer player = null;
        if (videoContainer instanceof ViewGroup && ((ViewGroup) videoContainer).getChildCount() == 0) {
            player = new KKPullPlayer(this, null);
            ((ViewGroup) videoContainer).addView(player);
        }
        IjkVideoManager.getInstance().onPlayerAttached(player, streamType, 0, roomId, roomSource);
        createRoomAction();
        attachFragments();
        loadRoom();
    }

    protected void readBundleArgs(Bundle extras) {
        long roomId = -1L;
        int roomSource = this.roomSource;
        if (extras != null) {
            roomId = extras.getLong("roomId", -1L);
            userId = extras.getLong("userId", roomId);
            fromGuide = extras.getBoolean("fromGuide", false);
            roomSource = extras.getInt("roomSource", this.roomSource);
            streamType = extras.getInt("screenType", extras.getInt("streamType", this.streamType));
            playbackType = extras.getInt("isPlayBack", -1);
            setEnterFrom(extras.getString("enterFrom", ""), extras.getInt("from", -1));
            setFromType(extras.getInt("fromType", 0));
        }
        Log.logHttpReturn(TAG, "room intent roomId=" + roomId + ",roomSource=" + roomSource + ",streamType=" + streamType);
        setRoomId(roomId);
        setRoomSource(roomSource);
    }

    /**
     * Creates the portrait fragment (and the landscape one when the room has it), puts them into
     * their containers and registers them; the portrait one becomes current.
     */
    protected void attachFragments() {
        FragmentManager fm = FragmentManager.getInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (vertFragment != null) {
            fm.removeFragment(vertFragment.getRoomFlags());
            transaction.remove(vertFragment);
            vertFragment = null;
        }
        if (horiFragment != null) {
            fm.removeFragment(horiFragment.getRoomFlags());
            transaction.remove(horiFragment);
            horiFragment = null;
        }
        // The landscape fragment goes in first: both take the room's message alias
        // ("BaseKKMeshowVertRoom") as their views come up, and the portrait one, shown, keeps it.
        horiFragment = createFragmentForMode(roomSource, streamType);
        if (horiFragment != null) {
            fm.registerFragment(horiFragment);
            transaction.add(getRoomLayoutId(), horiFragment);
            transaction.hide(horiFragment);
        }
        vertFragment = createFragment(roomSource, streamType);
        if (vertFragment != null) {
            fm.registerFragment(vertFragment);
            fm.setCurrentFragmentType(vertFragment.getRoomFlags());
            fm.markVisible(FragmentManager.toKey(vertFragment.getRoomFlags()));
            transaction.add(getVertContainerId(), vertFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Default action to the fragments: every call goes to all registered fragments, or to the
     * current one for calls that have a single answer.
     */
    protected void createRoomAction() {
        mainAction = new BaseKKRoomAction() {
            @Override
            public void switchTab(int index) {
                BaseKKFragment f = getCurrentFragment();
                if (f != null) f.switchTab(index);
            }

            @Override
            public void showRank() {
                BaseKKFragment f = getCurrentFragment();
                if (f != null) f.showRank();
            }

            @Override
            public void leaveRoom() {
                FragmentManager.getInstance().forEachFragment((type, fragment) -> fragment.leaveRoom());
            }

            @Override
            public void stopPlayer() {
                FragmentManager.getInstance().forEachFragment((type, fragment) -> fragment.stopPlayer());
            }

            @Override
            public void showRoomMenu() {
                BaseKKFragment f = getCurrentFragment();
                if (f != null) f.showRoomMenu();
            }

            @Override
            public void showFragmentMessage(int fragmentType, String message) {
                BaseKKFragment f = getCurrentFragment();
                if (f != null) f.showFragmentMessage(fragmentType, message);
            }

            @Override
            public void sendGiftAnimation(long userId, int anim, int quantity, int giftId) {
                FragmentManager.getInstance().forEachFragment((type, fragment) -> {
                    if (fragment.isViewCreated()) fragment.sendGiftAnimation(userId, anim, quantity, giftId);
                });
            }

            @Override
            public RelativeLayout.LayoutParams adjustLayoutParams(RelativeLayout.LayoutParams layoutParams) {
                BaseKKFragment f = getCurrentFragment();
                return f != null ? f.adjustLayoutParams(layoutParams) : layoutParams;
            }

            @Override
            public boolean isPlaying() {
                BaseKKFragment f = getCurrentFragment();
                return f != null && f.isPlaying();
            }

            @Override
            public boolean handleBackPressed(boolean isShowTianlu) {
                BaseKKFragment f = getCurrentFragment();
                return f != null && f.handleBackPressed(isShowTianlu);
            }

            @Override
            public void showGiftEffect(Object gift, long userId, boolean isAudience, int replyMsg) {
                BaseKKFragment f = getCurrentFragment();
                if (f != null && f.isViewCreated()) f.showGiftEffect(gift, userId, isAudience, replyMsg);
            }

            @Override
            public void reloadData() {
                FragmentManager.getInstance().forEachFragment((type, fragment) -> fragment.reloadData());
            }
        };
    }

    private BaseKKFragment getCurrentFragment() {
        return FragmentManager.getInstance().getCurrentFragment();
    }

    public IMain2FragAction getMainAction() {
        return mainAction;
    }

    /**
     * Fetches the room socket address and connects the pull socket to it.
     */
    public void loadRoom() {
        if (roomId <= 0) {
            return;
        }
        // The room's socket manager exists before the fragments' managers, which add their socket filters to
        // it as they are made (SocketManager.withInstance); connectSocket connects it once they exist.
        socketManager = SocketManager.acquirePull();
        final long requestStart = System.currentTimeMillis();
        final long requestedRoomId = roomId;
        HttpTaskManager.getInstance().submit(new GetRoomSocketReq(this, userId > 0 ? userId : roomId, new IHttpCallback<GetRoomSocketParser>() {
            @Override
            public void onResult(GetRoomSocketParser parser) {
                if (isFinishing() || requestedRoomId != roomId) {
                    return;
                }
                if (parser.isSuccess()) {
                    if (TextUtils.isEmpty(parser.socketUrl)) {
                        return;
                    }
                    if (ReleaseConfig.isDevBuild) {
                        parser.socketUrl = Util.replaceHostWithIp(parser.socketUrl, BaseKKRoom.this);
                    }
                    connectSocket(parser.socketUrl, requestStart);
                } else {
                    if (mainAction != null) {
                        mainAction.joinRoom(parser.getResultCode());
                    }
                    scheduleReconnectCheck();
                }
            }
        }));
    }

    private void connectSocket(String ws, long requestStart) {
        if (vertFragment != null && !vertFragment.isViewCreated()) {
            // The room's messages go to the portrait fragment's managers, which its view makes: the socket
            // connects once they exist (checked on the main thread, where the view comes up).
            long forRoom = roomId;
            Runnable again = () -> {
                if (forRoom == roomId && !isFinishing()) connectSocket(ws, requestStart);
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setPendingSocketCallback(() -> reconnectHandler.post(again));
            } else {
                reconnectHandler.post(again);
            }
            scheduleReconnectCheck();
            return;
        }
        socketConnected = false;
        if (mainAction != null) {
            mainAction.hideInput();
        }
        socketManager = SocketManager.acquirePull();
        // The room's own socket messages (owner info 10010204 -> RoomInfo, member answers
        // 10010320, online state, video url, ...) go through SocketMsgFilter, and member queries
        // of the room go out on this socket, as MetaRoomActivity registers them.
        if (roomMsgFilter == null) {
            roomMsgFilter = new SocketMsgFilter();
            socketManager.addFilter(roomMsgFilter);
        }
        SocketGetRoomInfoManager.setSocketManager(socketManager);
        socketManager.setState(() -> {
            socketConnected = socketManager != null && socketManager.isConnected();
            if (socketConnected) {
                socketConnectCostMs = System.currentTimeMillis() - requestStart;
                reconnectHandler.removeCallbacks(reconnectCheck);
            } else {
                scheduleReconnectCheck();
            }
        });
        socketManager.connectRoom(roomId, roomSource, ws);
        scheduleReconnectCheck();
    }

    /**
     * Checks after a delay whether the socket is connected and loads the room again if it is not.
     */
    protected void scheduleReconnectCheck() {
        reconnectHandler.removeCallbacks(reconnectCheck);
        reconnectHandler.postDelayed(reconnectCheck, RECONNECT_CHECK_DELAY_MS);
    }

    protected void retryLoad() {
        loadRoom();
    }

    public void reconnectRoom() {
        disconnectSocket();
        loadRoom();
    }

    public void sendSocketMessage(String message) {
        if (!TextUtils.isEmpty(message) && socketManager != null) {
            socketManager.sendText(message);
        }
    }

    private void disconnectSocket() {
        reconnectHandler.removeCallbacks(reconnectCheck);
        socketConnected = false;
        if (socketManager != null) {
            if (roomMsgFilter != null) {
                socketManager.removeFilter(roomMsgFilter);
                roomMsgFilter = null;
            }
            SocketGetRoomInfoManager.release();
            SocketManager.releasePull();
            socketManager = null;
        }
    }

    /**
     * Messages sent to this room's alias: -65533 carries the loaded room info, -65534 the room's
     * online or offline state, -65498 asks the room to exit. Subclasses handle further ones.
     */
    @Override
    public void onResult(Parser parser) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the socket filters' messages come on the message dump's thread: the room takes them up on the main thread
            reconnectHandler.post(() -> onResult(parser));
            return;
        }
        if (parser instanceof AppMsgParser) {
            AppMsgParser msg = (AppMsgParser) parser;
            switch (msg.getMode()) {
                case -65533:
                    if (msg.getData() instanceof RoomInfo) {
                        setRoomInfo((RoomInfo) msg.getData());
                        // the viewed rooms' history, as the meta room records it
                        CommonSetting.getInstance().saveUserRoomHistory(roomInfo.getUserId(), roomSource, roomInfo.getActorTag());
                        onRoomLoaded();
                    }
                    break;
                case -65534:
                    // the room's online or offline state (10010250): the fragments take it up, as MetaRoomActivity hands it on;
                    // the room keeps it, so a later onRoomStateChanged, the top line and the reconnect see it too
                    roomClosed = msg.getType() != 0;
                    if (mainAction != null) {
                        mainAction.updateSeat(msg.getType(), msg.isEnabled(), msg.getTime(), (Integer) msg.getExtra("roomSource"));
                    }
                    break;
                case -65498:
                    exitRoom();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }

    /**
     * Another room opened while this screen exists: leave the current room and enter the new one.
     */
    protected void handleNewIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        long newRoomId = intent.getLongExtra("roomId", -1L);
        if (newRoomId == roomId) {
            if (mainAction != null) {
                mainAction.handleIntent(intent, false);
            }
            return;
        }
        setIntent(intent);
        if (mainAction != null) {
            mainAction.leaveRoom();
        }
        disconnectSocket();
        roomInfo = null;
        roomClosed = false;
        initRoom(intent.getExtras());
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumeRoom();
    }

    /**
     * Called when the room screen comes back to the front.
     */
    protected void resumeRoom() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        FragmentManager.getInstance().forEachFragment((type, fragment) -> fragment.setRoomReady(false));
        onPausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FragmentManager.getInstance().forEachFragment((type, fragment) -> fragment.setRoomReady(true));
    }

    protected void onPausePlayer() {
        if (isFinishing()) {
            stopPlayer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mainAction != null) {
            mainAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mainAction != null && mainAction.handleBackPressed(false)) {
            return;
        }
        finishWithTransition();
    }

    /**
     * Leaves the room screen.
     */
    protected void finishWithTransition() {
        exitRoom();
    }

    @Override
    protected void onDestroy() {
        releaseRoom();
        isRoomRunning = false;
        if (com.galmeto.kkcommon.Global.currentRoomId == roomId) com.galmeto.kkcommon.Global.currentRoomId = 0;
        if (com.galmeto.kkcommon.Global.roomId == roomId) com.galmeto.kkcommon.Global.roomId = 0;
        super.onDestroy();
    }

    // ------------------------------------------------------------------ CommonRoom

    @Override
    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
        com.galmeto.kkcommon.Global.currentRoomId = roomId; // the room the user is in, read by the room's requests
        com.galmeto.kkcommon.Global.roomId = roomId; // the same, as the room's pops read it (RoomIntimacyPop, events)
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (roomInfo != null) {
            roomMode = roomInfo.getRoomMode();
            // the room last entered, read by the room's pops (KKType.AppParamType.lastRoomInfo)
            com.galmeto.kkcommon.KKCommonApplication.getInstance().putExtra(com.galmeto.kkbasiclib.KKType.AppParamType.lastRoomInfo, roomInfo);
        }
    }

    @Override
    public int getRoomMode() {
        return roomMode;
    }

    @Override
    public int getRoomType() {
        return roomSource;
    }

    public int getRoomSource() {
        return roomSource;
    }

    public void setRoomSource(int roomSource) {
        this.roomSource = roomSource;
    }

    @Override
    public SudRoomGameInfo getSudRoomGameInfo() {
        return sudRoomGameInfo;
    }

    @Override
    public int getSurfaceViewId() {
        return getPlayerViewId();
    }

    @Override
    public boolean isRoomClosed() {
        return roomClosed;
    }

    public boolean isRoomAlive() {
        return !isFinishing() && !roomClosed;
    }

    /**
     * Leaves the room and closes the screen.
     */
    @Override
    public void exitRoom() {
        if (mainAction != null) {
            mainAction.leaveRoom();
        }
        // With the float video option on (its default; the Playback and Room effects settings'
        // switches turn it off), the player goes on in the main screen's floating window (-320);
        // else it stops with the room.
        if (CommonSetting.getInstance().isFloatVideo()) {
            IjkVideoManager.getInstance().releasePlayerForExit();
        } else {
            stopPlayer();
        }
        super.finish();
    }

    /**
     * Disconnects the socket, stops the player and drops the fragments of the room.
     */
    @Override
    public void releaseRoom() {
        disconnectSocket();
        reconnectHandler.removeCallbacksAndMessages(null);
        if (messageDump != null) {
            HttpMessageDump.getInstance().unregister(messageDump);
            messageDump = null;
        }
        if (vertFragment != null) {
            FragmentManager.getInstance().removeFragment(vertFragment.getRoomFlags());
            vertFragment = null;
        }
        if (horiFragment != null) {
            FragmentManager.getInstance().removeFragment(horiFragment.getRoomFlags());
            horiFragment = null;
        }
        if (FragmentManager.getInstance().getFragmentCount() == 0) {
            FragmentManager.getInstance().destroy();
        }
        pendingSocketCallbacks.clear();
        mainAction = null;
    }

    @Override
    public void exitAVChat() {
        stopPlayer();
        if (mainAction != null) {
            mainAction.leaveRoom();
        }
    }

    public void onRoomClosed() {
        roomClosed = true;
        onRoomStateChanged();
    }

    /** The room info arrived: the fragments take it up (their openRecharge hook, as MetaRoomActivity calls it). */
    public void onRoomLoaded() {
        if (vertFragment != null && !vertFragment.isViewCreated()) {
            // Came before the fragment view: handed on once the view is created and set up.
            setPendingSocketCallback(() -> reconnectHandler.post(this::onRoomLoaded));
            return;
        }
        if (mainAction != null) {
            mainAction.openRecharge();
        }
        if (horiFragment != null && !horiFragment.isViewCreated()) {
            // The hidden landscape fragment's view comes later: it takes the room info up then.
            setPendingSocketCallback(() -> reconnectHandler.post(this::onRoomLoaded));
        }
    }

    /**
     * Lets every fragment re-evaluate the room state (open or closed).
     */
    public void onRoomStateChanged() {
        if (mainAction != null) {
            mainAction.updateSeat(roomClosed ? 1 : 0, false, roomId, roomSource);
        }
    }

    // ------------------------------------------------------------------ entry info

    public void setEnterFrom(String enterFrom, int from) {
        this.enterFrom = enterFrom;
        this.enterFromType = from;
        this.searchEnterFrom = enterFrom != null && enterFrom.toLowerCase().contains("search");
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    public boolean getSearchEnterFrom() {
        return searchEnterFrom;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getFromType() {
        return fromType;
    }

    public int getRankType() {
        return rankType;
    }

    public long getRoomEnterTime() {
        return roomEnterTime;
    }

    // ------------------------------------------------------------------ calls from the fragments

    public void updateUserInfo() {
        if (mainAction != null) {
            mainAction.updateUserInfo();
        }
    }

    public void refreshBalance() {
        if (mainAction != null) {
            mainAction.refreshBalance();
        }
    }

    /**
     * Lays the video view out again for the current fragment.
     */
    public void refreshLayout() {
        View player = findViewById(getPlayerViewId());
        if (player == null || mainAction == null || !(player.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams lp = mainAction.adjustLayoutParams((RelativeLayout.LayoutParams) player.getLayoutParams());
        if (lp != null) {
            player.setLayoutParams(lp);
        }
    }

    public void refreshPlayer() {
        IjkVideoManager.getInstance().restartPlayer();
    }

    public void setLogoLayout(boolean isLandscape, Drawable logo, int width, int height) {
        if (videoContainer == null) {
            return;
        }
        videoContainer.setBackground(logo);
    }

    /**
     * Whether a stream of the given live type may be played in this room.
     */
    public boolean canPlayUrl(String url, int liveType) {
        return !TextUtils.isEmpty(url) && !roomClosed && liveType != 0;
    }

    public void refreshBackground() {
        if (vertFragment != null) {
            setBackground(vertFragment.getBackgroundInfo());
        }
    }

    public void reloadBackground() {
        setBackground(null);
    }

    public void setBackground(RoomBackgroundInfo info) {
    }

    public void setVideoMute(boolean mute) {
        if (videoMuted == mute) {
            return;
        }
        videoMuted = mute;
        HttpMessageDump.getInstance().sendNow(mute ? -65511 : -65416);
    }

    public void setVideoPath(String url) {
        if (!TextUtils.isEmpty(url)) {
            IjkVideoManager.getInstance().setVideoSource(url);
        }
    }

    public void showLoading() {
        if (mainAction != null) {
            mainAction.setLoading(true);
        }
    }

    public void hideLoading() {
        if (mainAction != null) {
            mainAction.setLoading(false);
        }
    }

    /**
     * Called when the video has finished loading.
     */
    protected void onLoadingEnd() {
        hideLoading();
    }

    public void onVideoLoading() {
        showLoading();
    }

    public void onVideoPrepared() {
        onLoadingEnd();
    }

    public void showPlayerView() {
        View player = findViewById(getPlayerViewId());
        if (player != null) {
            player.setVisibility(View.VISIBLE);
        }
    }

    public void hideRoomBar() {
        FragmentManager fm = FragmentManager.getInstance();
        BaseKKFragment current = fm.getCurrentFragment();
        BaseKKFragment other = current == horiFragment ? vertFragment : horiFragment;
        if (other == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
            fm.removeVisibilityFlag(FragmentManager.toKey(current.getRoomFlags()));
        }
        transaction.show(other);
        transaction.commitAllowingStateLoss();
        fm.setCurrentFragmentType(other.getRoomFlags());
        fm.markVisible(FragmentManager.toKey(other.getRoomFlags()));
    }

    public void dismissDialogs() {
        if (mainAction != null) {
            mainAction.hideInput();
        }
    }

    public void resumePlayer() {
        IjkVideoManager.getInstance().startPlayback();
    }

    public void pauseVideo() {
        IjkVideoManager.getInstance().pausePlayback();
    }

    public void stopPlayer() {
        IjkVideoManager.getInstance().stopPlayer();
    }

    protected boolean canShowCover() {
        return true;
    }

    /**
     * A room fragment reports its view created: work queued for the view runs now.
     */
    public void registerFragment(View root, BaseKKFragment fragment) {
        runPendingSocketCallback();
    }

    /**
     * A room fragment's view is gone: a fragment no longer attached to this room stops getting
     * its messages.
     */
    public void unregisterFragment(BaseKKFragment fragment) {
        if (fragment != null && fragment != vertFragment && fragment != horiFragment
                && FragmentManager.getInstance().getFragment(fragment.getRoomFlags()) == fragment) {
            FragmentManager.getInstance().removeFragment(fragment.getRoomFlags());
        }
    }

    /**
     * Queues work that needs the fragment view; it runs when a fragment reports its view created.
     */
    public void setPendingSocketCallback(Runnable callback) {
        pendingSocketCallbacks.add(callback);
    }

    public void runPendingSocketCallback() {
        List<Runnable> callbacks = new ArrayList<>(pendingSocketCallbacks);
        pendingSocketCallbacks.clear();
        for (Runnable callback : callbacks) callback.run();
    }

    /**
     * View shaken by big gift effects: the room layout.
     */
    public View getPendingFragmentInit() {
        return findViewById(getRoomLayoutId());
    }

    /**
     * Fragment message listener registered with {@link FragmentManager}; forwards every socket
     * callback to the fragment's listener.
     */
    public static class MessageFilter extends FilterRoomMsgListener {
        public MessageFilter(RoomMessageListener listener) {
            super(listener);
        }
    }
}
