/*
 * Wraps a streaming engine to start and stop a live push and turns the engine's callbacks into
 * calls on a typed listener. The engine must exist and receive a channel config before a push can
 * start. onEvent stores the app and channel ids, builds pushConfig and hands it to the engine.
 * doStartPush then starts the engine and the push and sets the shared pushing and muted flags.
 * onEngineCreated registers this object as event handler and preview listener. releaseResources
 * unregisters it and clears pushConfig, which makes needsReconnect return false.
 */
package com.galmeto.kkpush.agora;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.galmeto.engine.agora.AGEventHandler;
import com.galmeto.engine.kklivepush.KKPreviewConfig;
import com.galmeto.engine.push.KKEngine_Push;
import com.galmeto.engine.push.listener.AudioDataCallbackInterface;
import com.galmeto.engine.push.listener.OnPreviewMessageListener;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.RoomTestLog;
import com.galmeto.kkcommon.util.KKAgentUtilActionEvent;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.R;
import com.galmeto.kkpush.push.AudioDataPool;
import com.galmeto.kkpush.push.BasePushLive;

import io.agora.rtc2.IRtcEngineEventHandler;

public abstract class BaseAgoraPushLive<L extends IBaseAgoraPushListener, A extends NormalEngineWrap> extends BasePushLive<A, L, EngineConfigWrap> implements AGEventHandler, OnPreviewMessageListener {
    private static final String logTag = "BaseAgoraPushLive";
    protected static final String AGORA_PULL_APP_ID = "AGORA_PULL_APP_ID_PLACEHOLDER";

    /**
     * Only value 1 makes doStartPush apply the saved microphone state after starting; nothing in
     * this class changes it.
     */
    protected int pushMode = 1;
    protected long roomId = -1;
    protected String appId = null;
    protected String channelId = null;
    protected String pushUrl = "";
    protected boolean roomOwnerMode = false;
    /**
     * isPushing is true only when this equals 2; this class never assigns it, so it keeps its
     * default of 0 unless other code sets it.
     */
    protected int pushState;

    public BaseAgoraPushLive(Context context, long roomId, int ratio, boolean roomOwnerMode, L listener) {
        super(context, ratio, listener);
        this.roomId = roomId;
        this.roomOwnerMode = roomOwnerMode;
    }

    public BaseAgoraPushLive(Context context, long roomId, boolean roomOwnerMode, L listener) {
        super(context, listener);
        this.roomId = roomId;
        this.roomOwnerMode = roomOwnerMode;
    }

    /**
     * Hook for subclasses: returning true makes createEngine force a 640x480 preview before the
     * engine is built.
     */
    protected boolean useLowResPreview() {
        return false;
    }

    protected OnPreviewMessageListener getPreviewMessageListener() {
        return this;
    }

    /**
     * Reads from pushConfig, which stays null until onEvent has run.
     */
    private String getChannelName2() {
        return pushConfig.getChannelName();
    }

    /**
     * 开始推流
     */
    public void startPushWithoutUrl() {
        // Passes fromCallback = true so the room-owner check on an empty URL is skipped; in owner
        // mode the push then starts with a null config.
        Log.logDoTaskMsgIn(logTag, "startPush()  ****   mIsEngineInited = " + (engine != null) + " *** channelId = " + getChannelName2());
        doStartPush(null, true, 1);
    }

    protected void doStartPush(String rtmpUrl, boolean fromCallback, int reason) {
        Log.logDoTaskMsgIn(logTag, "startPush()  ****   mIsEngineInited = " + (engine != null) + " *** mIsRoomOwnerMode = " + roomOwnerMode + " *** pushUrl = " + rtmpUrl + " *** channelId = " + getChannelName2());
        // Ignores the call if no engine exists yet or a push is already running, so repeated
        // starts do nothing.
        if (engine == null || pushing)
            return;
        // A network type of 0 skips the whole start and leaves pushing false, so a later call can
        // try again.
        if (Util.getNetworkType2(context) != 0) {
            // A direct call (setPushUrl) in room-owner mode needs a real URL. For example,
            // setPushUrl("") returns here, while startPushWithoutUrl goes on.
            if (!fromCallback && roomOwnerMode && TextUtils.isEmpty(rtmpUrl))
                return;
            startEngine2();
            // Viewers never keep a stream URL, so the event reports from onError and
            // onJoinChannelSuccess carry null for them.
            streamUrl = roomOwnerMode ? rtmpUrl : null;
            String config = (roomOwnerMode && !TextUtils.isEmpty(rtmpUrl)) ? buildPushUrl(rtmpUrl) : null;
            int ret = engine.startPush(config);
            // A nonzero result is only logged; pushing is still set to true below, so a later
            // doStartPush returns early until the push is stopped.
            if (ret != 0) {
                RoomTestLog.log("start push fail!!!!!!");
            }
            Log.logError(logTag, "startPush() 2  ****   ret = " + ret);
            engine.setAudioDataCallbackInterface(createAudioDataCallback());
            pushing = true;
            muted = false;
            // The mic is unmuted only when the saved mic state is exactly 1; any other value mutes
            // it right after the start.
            if (pushMode == 1) {
                setMute(PushSetting.getInstance().getMicState() != 1);
            }
        }
    }

    @Override
    public void setPushUrl(String url) {
        doStartPush(url, false, 2);
        // Runs even when doStartPush returned early, for example on an empty URL or with no
        // network.
        applyFlip(PushSetting.getInstance().isPushEnabled(), false);
    }

    /**
     * Whether the push into the channel has been started and not stopped since.
     */
    public boolean isInChannel() {
        // Reads the local pushing flag set by doStartPush, unlike isPushing, which depends on
        // pushState.
        return pushing;
    }

    public boolean isPushing() {
        return pushState == 2;
    }

    @Override
    public void onEvent(String appId, String channelId) {
        Log.logDoTaskMsgIn(logTag, "setAppIdAndChannelId *** appId = " + appId + " *** channelId = " + channelId + " *** mEngine = " + engine);
        // With no engine, the ids are dropped and not kept, so an earlier pushConfig stays in
        // place.
        if (engine == null)
            return;
        this.appId = appId;
        this.channelId = channelId;
        // createConfig is called after the ids are stored so it can read them, and the result is
        // applied to the engine at once.
        pushConfig = createConfig();
        engine.configEngine(pushConfig.getConfig());
        Log.logDoTaskMsgIn(logTag, "setAppId *** 2   mChannelId = " + this.channelId);
    }

    @Override
    public void onAudioMixingStateChanged(int i, int i1) {
        Log.logDoTaskMsgIn(logTag, "onAudioMixingStateChanged *** i = " + i + ", i1 = " + i1);
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int i) {
        if (listener != null) {
            listener.onAudioVolumeIndication(audioVolumeInfos, i);
        }
    }

    @Override
    public void onConnectionInterrupted() {
        Log.logDoTaskMsgIn(logTag, "===============  onConnectionInterrupted  =================");
        if (listener != null)
            listener.onConnectionInterrupted();
    }

    @Override
    public void onConnectionLost() {
        Log.logDoTaskMsgIn(logTag, "===============  onConnectionLost  =================");
        if (listener != null)
            listener.onConnectionLost();
    }

    @Override
    public void onError(int i) {
        Log.logDoTaskMsgIn(logTag, "onError *** errcode = " + i);
        if (listener == null)
            return;
        // Codes 107, 105, 102, 1002, 1003 and 1001 each go to their own listener callback and are
        // reported with their own event type; any other code reaches listener.onError.
        switch (i) {
            case 107:
                listener.onPreviewStarted();
                KKAgentUtilActionEvent.reportPushEvent(context, streamUrl, 0, 3);
                break;
            case 105:
                listener.onPublishStateChanged();
                KKAgentUtilActionEvent.reportPushEvent(context, streamUrl, 0, 2);
                break;
            case 102:
                listener.onPushStopped();
                KKAgentUtilActionEvent.reportPushEvent(context, streamUrl, 0, 1);
                break;
            case 1002:
                listener.onPushRecovered();
                KKAgentUtilActionEvent.reportPushEvent(context, streamUrl, 0, 5);
                break;
            case 1003:
                listener.onStreamStarted2();
                KKAgentUtilActionEvent.reportPushEvent(context, streamUrl, 0, 6);
                break;
            case 1001:
                listener.onEngineReady();
                KKAgentUtilActionEvent.reportPushEvent(context, streamUrl, 0, 4);
                break;
            default:
                listener.onError(i);
                break;
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int i, int i1, int i2, int i3) {
        Log.logDoTaskMsgIn(logTag, "onFirstRemoteVideoDecoded()  ****  ** uid = " + i + " ** width = " + i1 + " ** height = " + i2 + " ** elapsed = " + i3);
    }

    @Override
    public void onJoinChannelSuccess(String s, int i, int i1) {
        Log.logDoTaskMsgIn(logTag, "onJoinChannelSuccess()  ****  ** uid = " + i + " ** channel = " + s);
        if (listener != null)
            listener.onStreamUrlEvent(s, i);
        KKAgentUtilActionEvent.reportPushEvent(context, streamUrl, 1, 0);
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats rtcStats) {
        Log.logDoTaskMsgIn(logTag, "onLeaveChannel ***");
    }

    @Override
    public void onNetworkQuality(int i, int i1, int i2) {
    }

    @Override
    public void onPreviewMessage(int i, Object i2, Object i1) {
        Log.logDoTaskMsgIn(logTag, "onPushMessage *** msg_id = " + i);
    }

    @CallSuper
    @Override
    public void onStreamPublished(String s, int i) {
        // A positive result calls the onPublishSuccess hook and a negative one shows a toast; zero
        // does nothing.
        if (i > 0) {
            onPublishSuccess();
        } else if (i < 0)
            Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.stringRes4));
    }

    protected void onPublishSuccess() {
    }

    @Override
    public void onUserJoined(int i, int i1) {
        Log.logDoTaskMsgIn(logTag, "onUserJoined()  ****  ** uid = " + i + " ** elapsed = " + i1);
        if (listener != null)
            listener.onStateChanged(i);
    }

    @Override
    public void onUserMuteAudio(int i, boolean b) {
        Log.logDoTaskMsgIn(logTag, "onUserMuteAudio i = " + i + "  b = " + b);
    }

    @Override
    public void onUserOffline(int i, int i1) {
        Log.logDoTaskMsgIn(logTag, "onUserOffline()  ****  ** uid = " + i + " ** reason = " + i1);
        if (listener != null)
            listener.onUserStateChanged(i, i1);

        engine.stopRemoteRender(i);
    }

    @Override
    public void onWarning(int i) {
        Log.logDoTaskMsgIn(logTag, "onWarning code = " + i);
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public boolean needsReconnect() {
        // True from onEvent until releaseResources clears pushConfig.
        return pushConfig != null;
    }

    protected AudioDataCallbackInterface createAudioDataCallback() {
        return new AudioGot();
    }

    public static class AudioGot implements AudioDataCallbackInterface {

        @Override
        public void audioDataCallback(byte[] data, int datalength) {
            // Audio is resampled and pooled only while AudioDataPool.recording is set; otherwise
            // each callback does nothing.
            if (AudioDataPool.recording) {
                byte[] audioData = new byte[2048];
                // Converts the 48000 Hz input to 16000 Hz in a 2048-byte buffer, and min, the
                // returned count, sets how many bytes the pool takes.
                int min = KKEngine_Push.Resample(data, datalength, audioData, 48000, 16000, 3, 4, true);
                AudioDataPool.addData(audioData, min);
            }
        }
    }

    @Override
    protected void onEngineCreated(NormalEngineWrap engine) {
        // Uses this.engine, not the parameter, to register the preview listener and event handler;
        // releaseResources undoes the handler registration.
        this.engine.setOnMessageListener(getPreviewMessageListener(), null, null, null);
        this.engine.addEventHandler2(this);
    }

    @Override
    protected A createEngine(KKPreviewConfig config) {
        if (useLowResPreview()) {
            config.setPreviewWidth(640);
            config.setPreviewHeight(480);
        }
        // The engine is created with isPushing(), which is false unless pushState is already 2.
        return (A) NormalEngineWrap.create(isPushing(), KKCommonApplication.getInstance(), config);
    }

    @Override
    protected void releaseResources() {
        Log.logDoTaskMsgIn(logTag, "releaseEngine()  ****  ** ");
        super.releaseResources();

        // Removes the handler only if the engine is still set after super.releaseResources.
        if (engine != null) {
            engine.removeEventHandler2(this);
        }
        // Clearing the config makes needsReconnect return false and getChannelName2 fail until
        // onEvent runs again.
        pushConfig = null;
    }

    @Override
    protected void stopPushInternal() {
        super.stopPushInternal();
    }
}
