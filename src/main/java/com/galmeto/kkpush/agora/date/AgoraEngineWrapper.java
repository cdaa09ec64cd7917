package com.galmeto.kkpush.agora.date;

import android.content.Context;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.agora.AgoraPushVideoLive;
import com.galmeto.kkpush.agora.EngineConfigWrap;
import com.galmeto.kkpush.agora.NormalEngineWrap;
import com.galmeto.kkpush.push.PushEnginParamType;

/**
 * Wrapper for date rooms. localMuted and videoOpened record the last state sent to the engine, so
 * repeated toggles send only one engine call.
 */
public class AgoraEngineWrapper extends AgoraPushVideoLive implements IAngoraEngine {
    protected boolean localMuted = false;
    protected boolean videoOpened = false;
    protected boolean directPush = false;

    /**
     * Always built as screenType6. encodeVideo only sets directPush, which decides how setPushUrl
     * starts the push and whether createConfig applies the date-mode audio and video params.
     */
    public AgoraEngineWrapper(Context context, long userId, boolean encodeVideo, AgoraEngineCallback callback) {
        super(context, userId, true, KKType.LiveScreenType.screenType6, false, callback);
        this.directPush = encodeVideo;
    }

    /**
     * Does nothing until an engine exists, and does nothing again while videoOpened is set. The
     * result code is only logged and does not affect the flag.
     */
    public void openVideo() {
        KKLiveEngine engine = this.engine;
        if (engine == null) {
            return;
        }
        if(!this.videoOpened){
            if(engine!=null){
                int res = ((NormalEngineWrap)engine).mutedLocalStream(1, 0, false);
                Log.logVerbose("AgoraEngineWrapper", "openVideo---res = " + res);

                this.videoOpened = true;

            }
        }
    }

    /**
     * Undoes muteLocalVideo. It only reaches the engine while localMuted is set, and clears the
     * flag afterwards.
     */
    public void resumeLocalStream(){
        KKLiveEngine engine = this.engine;
        if (engine == null) {
            return;
        }
        if(localMuted){
            if(engine!=null){
                ((NormalEngineWrap)engine).mutedLocalStream(0, 1, true);
                localMuted = false;
            }
        }
    }

    @Override
    public void setPushUrl(String channelName) {
        Log.logDoTaskMsgIn("AgoraEngineWrapper", "startPush" );
        // Without direct push the channel name is not used: the push starts with a null url and
        // the third argument 0.
        if(directPush){
            super.setPushUrl(channelName);
        }else{
            //推流引擎 且无直接推流的情况
            doStartPush(null, true, 0);
        }
        // Runs after both branches, so the stream is always set to this mute state once the push
        // starts.
        engine.mutedLocalStream(1, 0, true);
    }


    /**
     * Makes this side role 1, but only while pushing with both an engine and a config. The engine
     * is reconfigured only when the role actually changes. Local video is muted either way.
     */
    public void setAnchor(){
        KKLiveEngine engine = this.engine;
        if(engine == null){

        }else{
            KKPushConfig config = this.pushConfig;
            if(config == null){

            }else {
                if (pushing) {
                    if(config == null){

                    }else {
                        if (engine == null) {

                        }else {
                            Log.logDoTaskMsgIn("AgoraEngineWrapper", "setAnchor");
                            if (pushConfig.getClientRole() != 1) {
                                pushConfig.setClientRole(1);
                                this.engine.configEngine(((EngineConfigWrap) pushConfig).getConfig());
                            }
                            this.muteLocalVideo();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onError(int err) {
        Log.logDoTaskMsgIn("AgoraEngineWrapper", "onError *** errcode = " + err);
        // While no listener is set nothing runs, not even the parent handler.
        if (listener == null) {
            return;
        }
        switch (err) {
            // Only codes 101 and 1003 get their own callbacks. Every other code goes to the parent
            // handler.
            case 101:
                ((AgoraEngineCallback)listener).onFatalError();
                break;
            case 1003:
                ((AgoraEngineCallback)listener).onRetryRequired();
                break;
            default:
                super.onError(err);
                break;
        }
    }
    @Override
    public void onRtmpStreamingStateChanged(String s, int i, int i1) {
        Log.logDoTaskMsgIn("AgoraEngineWrapper", "onRtmpStreamingStateChanged *** s = " + s  + "  i = " + i + "  i1 = " + i1);
        if (listener != null) {
            ((AgoraEngineCallback) listener).onRtmpStateChanged(s, i, i1);
        }
    }

    @Override
    public void onStreamPublished(String url, int error)
    {
        Log.logDoTaskMsgIn("AgoraEngineWrapper", "onStreamPublished *** s = " + url + "  i = " + error );
        // The parent handler runs first, and then the listener gets the same url and error.
        super.onStreamPublished(url, error);
        if (listener != null) {
            ((AgoraEngineCallback) listener).onStreamPublished(url, error);
        }
    }
    @Override
    public void onUserMuteVideo(int i, boolean b) {
        Log.logDoTaskMsgIn("AgoraEngineWrapper", "onUserMuteVideo *** i = " + i + "  b = " + b);
    }

    @Override
    protected EngineConfigWrap createConfig() {
        EngineConfigWrap engineConfig = EngineConfigWrap.createConfig(isPushing());
        engineConfig.applyAudioPreset(false);
        engineConfig.setAppID(isPushing()?"YOUR_APP_ID":appId);

        // pushMode is always 2 here, so both branches write role 2. setAnchor can raise it to 1
        // later.
        pushMode = 2;
        // The room id is narrowed to int. Ids above the int range wrap around.
        engineConfig.setUid((int)roomId);
        engineConfig.setChannelName(channelId);
        engineConfig.setChannelKey(pushUrl);

        if (directPush) {
            // PushSetting is set up lazily with the application context so the date-mode params
            // can be read.
            if (!PushSetting.isInitialized()) {
                PushSetting.init(context.getApplicationContext());
            }
            PushEnginParamType pet = PushSetting.getInstance().getDateModeType();
            engineConfig.setClientRole(pushMode);
            // Direct push fixes the audio at 50000 bps, 2 channels and 48000 Hz before the
            // mode-specific params are applied.
            engineConfig.setAudioBitRate(50000);
            engineConfig.setAudioChannel(2);
            engineConfig.setAudioSampleRate(48000);
            engineConfig.applyChannelParams(pet);
            engineConfig.applyVideoParams(pet);
        } else {
            engineConfig.setClientRole(pushMode);
        }
        return engineConfig;
    }

    public boolean isLocalMuted() {
        return localMuted;
    }

    @Override
    public void onConnected() {
        this.setFlashMode(1);
    }

    /**
     * Same as setAnchor but for role 2. It only clears localMuted and sends no unmute to the
     * engine.
     */
    public void setAudience(){
        KKLiveEngine engine = this.engine;
        if(engine == null){

        }else{
            KKPushConfig config = this.pushConfig;
            if(config == null){

            }else {
                if (pushing) {
                    if(config == null){

                    }else {
                        if (engine == null) {

                        }else {
                            Log.logDoTaskMsgIn("AgoraEngineWrapper", "setAudience");
                            if (pushConfig.getClientRole() != 2) {
                                pushConfig.setClientRole(2);
                                this.engine.configEngine(((EngineConfigWrap) pushConfig).getConfig());
                            }
                            if(localMuted){
                                localMuted = false;
                            }
                        }
                    }

                }
            }
        }
    }

    public void muteLocalVideo(){
        KKLiveEngine engine = this.engine;
        if(engine == null){
            return;
        }
        if(!this.localMuted){
            if(engine!=null){
                ((NormalEngineWrap)engine).mutedLocalStream(0, 1, false);
                localMuted = true;
            }
        }
    }
    /**
     * Reverses openVideo and runs only while videoOpened is set.
     */
    public void closeVideo(){
        KKLiveEngine engine = this.engine;
        if(engine == null){
            return;
        }
        if(videoOpened){
            if(engine!=null){
                int res = ((NormalEngineWrap)engine).mutedLocalStream(1, 0, true);
                Log.logVerbose("AgoraEngineWrapper", "closeVideo---res = " + res);
                videoOpened = false;
            }
        }

    }


}
