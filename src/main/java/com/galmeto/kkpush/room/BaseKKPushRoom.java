package com.galmeto.kkpush.room;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.LiveFinishInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.SudRoomGameInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.push.IBasePushLive;
import com.galmeto.kkpush.push.PushCallBack;
import com.galmeto.kkpush.push.PushManager;

import java.util.ArrayList;

import io.agora.rtc2.IRtcEngineEventHandler;

/**
 * Base of the push (broadcaster) room activity. It owns the push (PushManager), keeps the room's
 * push state, shows the preview or the push fragment, and passes the push events on to the
 * fragment registered with setPushListener.
 */
public abstract class BaseKKPushRoom extends CommonRoom<BaseKKPushFragment> implements PushCallBack {

    private static final String TAG = "BaseKKPushRoom";

    /**
     * Asked by the push engine about the room's current push mode.
     */
    public interface KKPushRoomListener {
        boolean isPkMode();

        boolean isMultiPushMode();
    }

    protected long roomId;
    protected RoomInfo roomInfo;
    protected int roomMode;
    protected boolean roomClosed;
    protected boolean closing;
    protected int screenType = KKType.LiveScreenType.screenType6;
    protected int liveState;
    protected int countdown;
    protected int cdnType;
    protected boolean audioOnly;
    protected boolean pkMode;
    protected boolean multiPushMode;
    protected boolean beautyEnabled = true;
    protected boolean micEnabled = true;
    protected boolean fullScreen;
    protected boolean touching;
    protected String animationPath;
    protected String downloadPath;
    protected String pushKey;
    protected final ArrayList<Integer> liveModes = new ArrayList<>();

    protected PushManager pushManager;
    protected IPushMain2FragAction pushListener;
    protected BaseKKPushFragment mainFragment;
    protected BaseKKPushFragment pushFragment;
    protected int roomSource;
    private String messageDump;
    private PushSocketMsgFilter pushMsgFilter;
    private boolean startLiveSent;

    /**
     * Messages sent to the "BaseKKPushRoom" alias by the push socket filters: -65533 the room info,
     * -65500 the start-live answer, -65455 the summary of the ended live.
     */
    private final IHttpCallback<Parser> dumpCallback = parser -> {
        if (!(parser instanceof AppMsgParser)) {
            return;
        }
        Object data = ((AppMsgParser) parser).getData();
        switch (parser.getMode()) {
            case -65533:
                if (data instanceof RoomInfo) {
                    setRoomInfo((RoomInfo) data);
                    onRoomStateChanged();
                    // The live fragment takes the room info up (its openRecharge hook, as BaseKKRoom.onRoomLoaded).
                    if (pushFragment != null && pushFragment.isViewCreated()) {
                        pushFragment.openRecharge();
                    }
                }
                if (pushFragment != null && !startLiveSent) {
                    startLiveSent = true;
                    sendSocketMessage(SocketMessagFormer.formStartLiveMessage(
                            PushSetting.getInstance().getDefinition(), screenType, roomSource));
                }
                break;
            case -65500:
                // HttpMessageDump hands a Boolean on as the parser's enabled flag, not as its data.
                if (((AppMsgParser) parser).isEnabled()) {
                    onPushStarted();
                }
                break;
            case -65455:
                if (data instanceof LiveFinishInfo && pushListener != null) {
                    pushListener.showFinishInfo((LiveFinishInfo) data);
                }
                break;
            default:
                break;
        }
    };

    public abstract int getSurfaceContainerId();

    public abstract int getPreviewContainerId();

    protected abstract int getRootViewId();

    /**
     * The first fragment shown, before the push starts (the preview).
     */
    public abstract BaseKKPushFragment createMainFragment();

    /**
     * The push fragment for a screen type.
     */
    public abstract BaseKKPushFragment createFragment(int fragmentCode);

    public abstract SudRoomGameInfo getGameInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            roomId = getIntent().getLongExtra("roomId", roomId);
            roomSource = getIntent().getIntExtra("roomSource", roomSource);
        }
        messageDump = HttpMessageDump.getInstance().addCallbackWithAlias(dumpCallback, TAG);
        pushManager = new PushManager(this, roomId, screenType, this, new KKPushRoomListener() {
            @Override
            public boolean isPkMode() {
                return pkMode;
            }

            @Override
            public boolean isMultiPushMode() {
                return multiPushMode;
            }
        });
        mainFragment = createMainFragment();
        if (mainFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(getPreviewContainerId(), mainFragment).commitAllowingStateLoss();
            activate(mainFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The room's fragments are ready while it is in front (as BaseKKRoom's).
        PushFragmentManager.getInstance().forEach((flag, fragment) -> fragment.setRoomReady(true));
        if (pushManager != null) {
            pushManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PushFragmentManager.getInstance().forEach((flag, fragment) -> fragment.setRoomReady(false));
        if (pushManager != null) {
            pushManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushManager != null) {
            pushManager.destroy();
            pushManager = null;
        }
        PushFragmentManager.getInstance().release();
        pushListener = null;
        HttpMessageDump.getInstance().unregister(messageDump);
        SocketManager socketManager = SocketManager.getInstance();
        if (socketManager != null && pushMsgFilter != null) {
            socketManager.removeFilter(pushMsgFilter);
            SocketManager.releasePush();
        }
    }

    /**
     * Room messages and page changes of the room, passed on to the fragment that gets the push
     * events.
     */
    public interface MessageDispatcher {
        void onMessageReceived(int messageType, String message);

        void onPageShown();
    }

    private final MessageDispatcher messageDispatcher = new MessageDispatcher() {
        @Override
        public void onMessageReceived(int messageType, String message) {
            if (pushListener != null) {
                pushListener.showFragmentMessage(messageType, message);
            }
        }

        @Override
        public void onPageShown() {
            if (pushListener != null) {
                pushListener.onResume2();
            }
        }
    };

    /**
     * Connects the room to its active push fragment, which then gets the push events.
     */
    public void createRoomAction() {
        BaseKKPushFragment active = PushFragmentManager.getInstance().getActiveFragment();
        if (active != null) {
            setPushListener(active);
        }
    }

    public MessageDispatcher getMessageDispatcher() {
        return messageDispatcher;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    /**
     * The fragment that gets the push events; null stops them.
     */
    public void setPushListener(IPushMain2FragAction listener) {
        this.pushListener = listener;
    }

    /**
     * Registers the fragment as the active one; it then gets the room messages and push events.
     */
    private void activate(BaseKKPushFragment fragment) {
        PushFragmentManager.getInstance().register(fragment);
        PushFragmentManager.getInstance().setActiveId(fragment.getRoomFlags());
        setPushListener(fragment);
    }

    /**
     * Leaves the preview for the live: the push fragment of the chosen screen type is shown in
     * the surface container and becomes the active fragment.
     */
    public void startLive() {
        if (pushFragment == null) {
            pushFragment = createFragment(screenType);
            if (pushFragment == null) {
                return;
            }
            activate(pushFragment);
            getSupportFragmentManager().beginTransaction().replace(getSurfaceContainerId(), pushFragment).commitNowAllowingStateLoss();
            // Started from the room in front: ready at once, as the room's fragments are on each resume.
            pushFragment.setRoomReady(true);
            if (audioOnly) {
                pushFragment.setBitrate(3); // an audio-only live chosen in the preview
            }
        }
        hidePreview();
        if (pushManager != null && pushMsgFilter == null) {
            pushManager.requestSocket();
        }
    }

    /**
     * Shows the push fragment in the surface container in place of the preview.
     */
    public void attachFragmentView(View rootView, BaseKKPushFragment fragment) {
        if (pushFragment != fragment) {
            pushFragment = fragment;
            activate(fragment);
        }
        ViewGroup container = findViewById(getSurfaceContainerId());
        if (container != null && rootView != null && rootView.getParent() == null) {
            container.addView(rootView);
        }
    }

    public void hidePreview() {
        View preview = findViewById(getPreviewContainerId());
        if (preview != null) {
            preview.setVisibility(View.GONE);
        }
    }

    /**
     * The room background: the drawable when there is one, else the resource backgroundId, else
     * defaultId.
     */
    public void setBackground(boolean fixed, Drawable drawable, int backgroundId, int defaultId) {
        View root = findViewById(getRootViewId());
        if (root == null) {
            return;
        }
        if (drawable != null) {
            root.setBackground(drawable);
        } else if (backgroundId != 0) {
            root.setBackgroundResource(backgroundId);
        } else if (defaultId != 0) {
            root.setBackgroundResource(defaultId);
        }
    }

    // ------------------------------------------------------------------ room state

    @Override
    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
        if (pushManager != null) {
            pushManager.setRoomId(roomId);
        }
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public int getRoomMode() {
        return roomMode;
    }

    @Override
    public SudRoomGameInfo getSudRoomGameInfo() {
        return getGameInfo();
    }

    @Override
    public int getSurfaceViewId() {
        return getSurfaceContainerId();
    }

    @Override
    public boolean isRoomClosed() {
        return roomClosed;
    }

    public boolean isClosing() {
        return closing || isFinishing();
    }

    public int getScreenType() {
        return screenType;
    }

    public int getRoomFlags() {
        return screenType;
    }

    /**
     * Sets the screen type of the live.
     */
    public void setStatus(int screenType) {
        this.screenType = screenType;
    }

    public int getLiveState() {
        return liveState;
    }

    /**
     * A PK or link's status from the push fragment's managers (a partner's uid or the PK's length, a
     * PK state such as 18 or 21, a stage), for the push engine's mix of the partners' streams, which
     * the stand-in engine does not make. It is not the live's own room id, live state or screen type,
     * which stay, so that ending the live still sends its end.
     */
    public void updateRoomStatus(long roomId, int newState, int showType) {
    }

    /**
     * Live modes the broadcaster may choose from.
     */
    public ArrayList<Integer> getLiveModes() {
        return liveModes;
    }

    public void setLiveModes(ArrayList<Integer> modes) {
        liveModes.clear();
        if (modes != null) {
            liveModes.addAll(modes);
        }
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setCdnType(int cdnType) {
        this.cdnType = cdnType;
        if (pushManager != null) {
            pushManager.setCdnType(cdnType);
        }
    }

    public boolean isPkMode() {
        return pkMode;
    }

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    public void setMultiPushMode(boolean multiPushMode) {
        this.multiPushMode = multiPushMode;
    }

    public void onRoomStateChanged() {
        if (pushListener != null) {
            pushListener.refreshView();
        }
    }

    public void refreshUi() {
        if (pushListener != null) {
            pushListener.refreshView();
        }
    }

    public void hideLoading() {
        hidePreview();
    }

    public void showLoading() {
        View preview = findViewById(getPreviewContainerId());
        if (preview != null) {
            preview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a message to the room over the push socket; ignored while no socket exists.
     */
    public void sendSocketMessage(String message) {
        SocketManager socketManager = SocketManager.getInstance();
        if (!TextUtils.isEmpty(message) && socketManager != null) {
            socketManager.sendText(message);
        }
    }

    public void showExitDialog() {
        if (pushListener != null) {
            pushListener.showEndDialog();
        }
    }

    public void showGiftPanel() {
        if (pushListener != null) {
            pushListener.showGiftPanel();
        }
    }

    public void showSettings() {
        if (pushListener != null) {
            pushListener.showSettingsPanel();
        }
    }

    public void setOrientation(int orientation) {
        setRequestedOrientation(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Switches between landscape and portrait.
     */
    public void toggleOrientation() {
        setOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void switchFullScreen() {
        fullScreen = !fullScreen;
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The landscape layout (flag one) goes back to its container's full size.
     */
    public void resetFlagOneLayout() {
        resetContainerLayout();
    }

    /**
     * The portrait layout (flag two) goes back to its container's full size.
     */
    public void resetFlagTwoLayout() {
        resetContainerLayout();
    }

    private void resetContainerLayout() {
        View container = findViewById(getSurfaceContainerId());
        if (container != null && container.getLayoutParams() != null) {
            container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            container.requestLayout();
        }
    }

    public void onPageHidden() {
        if (pushListener != null) {
            pushListener.pauseMedia();
        }
    }

    // ------------------------------------------------------------------ push control

    /**
     * Audio-only live (true) or camera live (false): the camera preview stops or starts with it.
     */
    public void setPushActive(boolean audioOnly) {
        this.audioOnly = audioOnly;
        if (pushListener != null) {
            // The fragment's push type: 3 is the audio-only live, else the mic mode.
            pushListener.setBitrate(audioOnly ? 3 : PushSetting.getInstance().getMicMode());
        }
        if (pushManager == null) {
            return;
        }
        if (audioOnly) {
            pushManager.stopPreview();
        } else {
            pushManager.startPreview();
        }
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void onPushStarted() {
        liveState = 1;
        if (pushManager != null) {
            pushManager.startLive();
        }
    }

    public void retryPush() {
        if (pushManager != null) {
            pushManager.refreshUrl();
        }
    }

    public void resumePush() {
        if (pushManager != null) {
            pushManager.resumeLive();
        }
    }

    public void reconnect() {
        if (pushManager != null) {
            pushManager.requestSocket();
        }
    }

    /**
     * Stops the push and closes the room.
     */
    public void finishRoom() {
        if (closing) {
            return;
        }
        if (liveState == 1) {
            // A running live is ended first (the live-type frame 10010211): the room answers with
            // the live's summary (10010410, -65455), whose pop closes the room.
            liveState = 0;
            sendSocketMessage(SocketMessagFormer.formLiveTypeMessage());
            if (pushManager != null) {
                pushManager.stopPush();
            }
            return;
        }
        closing = true;
        roomClosed = true;
        if (pushManager != null) {
            pushManager.stopPush();
        }
        finish();
    }

    @Override
    public void exitRoom() {
        finishRoom();
    }

    @Override
    public void releaseRoom() {
        if (pushManager != null) {
            pushManager.pauseLive();
        }
    }

    @Override
    public void exitAVChat() {
        if (pushManager != null) {
            pushManager.setMicUsers(new ArrayList<>());
        }
    }

    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
        if (pushManager != null) {
            pushManager.setMute(!enabled);
        }
    }

    /**
     * Turns the microphone off when it is on and on when it is off.
     */
    public void toggleMic() {
        micEnabled = !micEnabled;
        setMicEnabled(micEnabled);
    }

    public void setAudioMute(boolean mute) {
        if (pushManager != null) {
            pushManager.setMute(mute);
        }
    }

    public void switchCamera() {
        if (pushManager != null) {
            pushManager.switchCamera();
        }
    }

    /**
     * Stops the preview and starts it again.
     */
    public void restartCamera() {
        if (pushManager != null) {
            pushManager.stopPreview();
            pushManager.startPreview();
        }
    }

    public void pauseLocalVideo() {
        if (pushManager != null) {
            pushManager.pauseLive();
        }
    }

    public void setVideoResolution(int width, int height) {
        if (pushManager != null) {
            pushManager.setPreviewSize(width, height);
        }
    }

    public void setCameraParams(int resolution, int videoFormat, int frameRate, boolean crop) {
        if (pushManager != null) {
            pushManager.setVideoParams(resolution, videoFormat, frameRate, crop);
        }
    }

    public void setZoomLevel(int frameRate, int level) {
        if (pushManager != null) {
            pushManager.setFrameRate(frameRate, level);
        }
    }

    /**
     * Places a user's video in the mixed picture; position and size are fractions of the picture.
     */
    public void sendVideoParams(long uid, float x, float y, float width, float height, int zOrder, boolean visible) {
        if (pushManager != null) {
            pushManager.setCropRegion((int) uid, x, y, width, height, zOrder, visible);
        }
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
        IBasePushLive live = pushManager == null ? null : pushManager.getPushLive();
        if (live != null && live.engine != null) {
            live.engine.enableBeauty(enabled);
        }
    }

    /**
     * A beauty value of the given type.
     */
    public void setValue(int value, int beautyType) {
        IBasePushLive live = pushManager == null ? null : pushManager.getPushLive();
        if (live != null) {
            live.adjustCamera(value, beautyType);
        }
    }

    public void setMakeup(int makeupType, int id, int strength, boolean reset) {
        IBasePushLive live = pushManager == null ? null : pushManager.getPushLive();
        if (live != null) {
            live.configureCamera(makeupType, id, strength, reset);
        }
    }

    public void setFilter(int filterId, int strength) {
        IBasePushLive live = pushManager == null ? null : pushManager.getPushLive();
        if (live != null) {
            live.setFilterPara(filterId, strength);
        }
    }

    /**
     * While the broadcaster touches the beauty panel the preview is not refreshed from outside.
     */
    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    /**
     * The face sticker shown on the broadcaster; null removes it.
     */
    public void setAnimationPath(String path) {
        animationPath = path;
        IBasePushLive live = pushManager == null ? null : pushManager.getPushLive();
        if (live != null) {
            live.onMessage(path);
        }
    }

    /**
     * The sticker of a gift that follows the broadcaster for a while; null removes it.
     */
    public void setDownloadPath(String path) {
        downloadPath = path;
        IBasePushLive live = pushManager == null ? null : pushManager.getPushLive();
        if (live != null) {
            live.onStreamId(path);
        }
    }

    /**
     * The sticker chosen as beauty effect; null removes it.
     */
    public void setPushKey(String path) {
        pushKey = path;
        setAnimationPath(path);
    }

    // ------------------------------------------------------------------ push events

    @Override
    public void onRequestStarted() {
        Log.d(TAG, "push url requested");
    }

    @Override
    public void onRequestAccepted(String url) {
        Log.d(TAG, "push url accepted");
        // The room socket: its filter posts the room's answers to this room's alias; once the
        // room has answered the entry (room info, -65533) the start-live frame goes out.
        SocketManager socketManager = SocketManager.acquirePush();
        if (pushMsgFilter == null) {
            pushMsgFilter = new PushSocketMsgFilter();
            socketManager.addFilter(pushMsgFilter);
        }
        SocketGetRoomInfoManager.setSocketManager(socketManager);
        socketManager.connectRoomWithListener(roomId, roomSource, url, new com.galmeto.kkpush.sns.socket.PushSocketListener());
    }

    @Override
    public void onRequestError(long resultCode) {
        if (pushListener != null) {
            pushListener.showNetworkError();
        }
    }

    @Override
    public void onRequestTimeout(long resultCode) {
        if (pushListener != null) {
            pushListener.showNetworkError();
        }
    }

    @Override
    public void onRequestCancelled() {
        Log.d(TAG, "push url request cancelled");
    }

    @Override
    public void onFirstFrame() {
        if (pushListener != null) {
            pushListener.onLiveStart();
        }
    }

    @Override
    public void onPushFinished() {
        if (pushListener != null) {
            pushListener.onFinishLive();
        }
    }

    @Override
    public void onStreamStarted() {
        if (pushListener != null) {
            pushListener.onPushSuccess();
        }
    }

    @Override
    public void onStreamStarted2() {
        onStreamStarted();
    }

    @Override
    public void onStreamStopped() {
        if (pushListener != null) {
            pushListener.onPushStopped();
        }
    }

    @Override
    public void onPushStopped() {
        onStreamStopped();
    }

    @Override
    public void onPushPaused() {
        if (pushListener != null) {
            pushListener.pauseMedia();
        }
    }

    @Override
    public void onPreviewReady() {
        if (pushListener != null) {
            pushListener.onPreviewStart();
        }
    }

    @Override
    public void onPreviewStarted() {
        onPreviewReady();
    }

    @Override
    public void onEngineReady() {
        if (pushListener != null) {
            pushListener.onEngineReady();
        }
    }

    @Override
    public void onMuteChanged(boolean muted) {
        if (pushListener != null) {
            pushListener.setMuted(muted);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (pushListener != null) {
            pushListener.onError(errorCode);
        }
    }

    @Override
    public void onCameraError() {
        Log.e(TAG, "camera error");
        onError(-1);
    }

    @Override
    public void onPreviewClosed() {
        Log.d(TAG, "preview closed");
    }

    @Override
    public void onConnectionLost() {
        if (pushListener != null) {
            pushListener.showNetworkError();
        }
    }

    @Override
    public void onConnectionInterrupted() {
        onConnectionLost();
    }

    @Override
    public void onNetworkLost() {
        onConnectionLost();
    }

    @Override
    public void onNetworkRestored() {
        if (pushListener != null) {
            pushListener.onNetworkRecovered();
        }
    }

    @Override
    public void onPushRecovered() {
        onNetworkRestored();
    }

    @Override
    public void onPushResumed() {
        onNetworkRestored();
    }

    @Override
    public void onPushRetry() {
        Log.d(TAG, "push retry");
    }

    @Override
    public void onBitrateLow() {
        Log.d(TAG, "push bitrate low");
    }

    @Override
    public void onBitrateRecovered() {
        Log.d(TAG, "push bitrate recovered");
    }

    @Override
    public void onEncoderReset() {
        Log.d(TAG, "push encoder reset");
    }

    @Override
    public void onSnapshot(Bitmap bitmap, int audioMode) {
        if (pushListener != null) {
            pushListener.setCoverImage(bitmap, 0);
        }
    }

    @Override
    public void onUserStateChanged(long uid, int state) {
        Log.d(TAG, "user " + uid + " state " + state);
    }

    @Override
    public void onPublishStateChanged() {
        Log.d(TAG, "publish state changed");
    }

    @Override
    public void onStreamUrlEvent(String userId, int status) {
        Log.d(TAG, "stream url event " + userId + " " + status);
    }

    @Override
    public void onStateChanged(int newState) {
        liveState = newState;
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] infos, int maxVolume) {
        if (pushListener != null) {
            pushListener.onAudioVolumeIndication(infos, maxVolume);
        }
    }

    @Override
    public void onVideoSurfaceAdded(long uid, SurfaceView view) {
        if (pushListener != null) {
            pushListener.setPreview(uid, view);
        }
    }

    @Override
    public void onVideoSurfaceRemoved(long uid, SurfaceView view) {
        if (pushListener != null) {
            pushListener.setPreview(uid, null);
        }
    }

    /**
     * Multi-PK mute state: the local stream (local=true) or a partner's remote stream.
     */
    public void onVideoStateChanged(boolean local, int userId, boolean muted) {
        IBasePushLive live = pushManager == null ? null : pushManager.getPushLive();
        if (live != null && !local) {
            live.setRemoteStreamMuted(userId, muted, 0, false);
        }
    }

    @Override
    public Region getRegion(long uid) {
        return pushListener == null ? null : pushListener.getRegion(uid);
    }
}
