/*
 * Wraps the superclass's push engine for a date room. It keeps local video and mute state in flags
 * and passes engine events on to an AgoraEngineCallback. The paired toggles openVideo/closeVideo
 * and muteLocalVideo/resumeLocalStream call the engine's mutedLocalStream only when their flag
 * shows a real change, so repeated calls do nothing. setAnchor and setAudience switch the push
 * config's client role between 1 and 2 and reconfigure the engine. createConfig builds the first
 * config with role 2 and adds audio and date-mode settings when direct push is on. The later
 * methods mostly forward to superclass calls such as setMute, startPreview3, stopEngine and
 * onDestroy.
 */
package com.galmeto.kkpush.agora.date;

import android.content.Context;
import android.view.SurfaceView;

import com.galmeto.engine.agora.AGEventHandler;
import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.TaskThread;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.agora.AgoraPushVideoLive;
import com.galmeto.kkpush.agora.EngineConfigWrap;
import com.galmeto.kkpush.agora.NormalEngineWrap;
import com.galmeto.kkpush.push.PushEnginParamType;

public class AgoraEngineWrapper extends AgoraPushVideoLive implements IAngoraEngine {
    /**
     * Set by muteLocalVideo and cleared by resumeLocalStream or setAudience; the guards in those
     * methods read it to skip repeated calls.
     */
    protected boolean localMuted = false;
    /**
     * Set by openVideo and cleared by closeVideo; setPushUrl calls the engine directly and leaves
     * this flag as it is.
     */
    protected boolean videoOpened = false;
    /**
     * Copied from the constructor's encodeVideo argument; it chooses the branch in setPushUrl and
     * createConfig.
     */
    protected boolean directPush = false;

    public AgoraEngineWrapper(Context context, long userId, boolean encodeVideo, AgoraEngineCallback callback) {
        // The superclass gets fixed values for everything except context, userId and callback, so
        // every instance starts with the same push and screen type.
        super(context, userId, true, KKType.LiveScreenType.screenType6, false, callback);
        this.directPush = encodeVideo;
    }

    public void openVideo() {
        KKLiveEngine engine = this.engine;
        if (engine == null) {
            return;
        }
        if(!this.videoOpened){
            if(engine!=null){
                // The engine is cast to NormalEngineWrap here, so this call assumes that concrete
                // engine type; the arguments are stream type 1, stream id 0 and mute false.
                int res = ((NormalEngineWrap)engine).mutedLocalStream(1, 0, false);
                Log.logVerbose("AgoraEngineWrapper", "openVideo---res = " + res);

                this.videoOpened = true;

            }
        }
    }

    public void resumeLocalStream(){
        KKLiveEngine engine = this.engine;
        if (engine == null) {
            return;
        }
        // The localMuted flag makes this undo only what muteLocalVideo did: it sends the same
        // stream type 0 and id 1 with mute false.
        if(localMuted){
            if(engine!=null){
                ((NormalEngineWrap)engine).mutedLocalStream(0, 1, false);
                localMuted = false;
            }
        }
    }

    @Override
    public void setPushUrl(String channelName) {
        Log.logDoTaskMsgIn("AgoraEngineWrapper", "startPush" );
        // With direct push the superclass handles the channel; otherwise the push starts through
        // doStartPush with no URL.
        if(directPush){
            super.setPushUrl(channelName);
        }else{
            //推流引擎 且无直接推流的情况
            doStartPush(null, true, 0);
        }
        // On both branches, stream type 1 id 0 is muted right after the push starts; openVideo
        // must be called to unmute it.
        engine.mutedLocalStream(1, 0, true);
    }


    public void setAnchor(){
        KKLiveEngine engine = this.engine;
        if(engine == null){

        }else{
            KKPushConfig config = this.pushConfig;
            if(config == null){

            }else {
                // The role changes only while pushing with both an engine and a config present; in
                // any other case the call does nothing.
                if (pushing) {
                    if(config == null){

                    }else {
                        if (engine == null) {

                        }else {
                            Log.logDoTaskMsgIn("AgoraEngineWrapper", "setAnchor");
                            // The engine is reconfigured only when the role really changes, so a
                            // repeat call just runs muteLocalVideo again, and that call is itself
                            // guarded.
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
        // With no listener the method returns early, so even the default case never reaches
        // super.onError.
        if (listener == null) {
            return;
        }
        switch (err) {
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
        // The superclass handles the event before the listener sees it.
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

        // Role 2 is the value setAudience also uses, so a new config starts in that role until
        // setAnchor sets role 1.
        pushMode = 2;
        engineConfig.setUid((int)roomId);
        engineConfig.setChannelName(channelId);
        engineConfig.setChannelKey(pushUrl);

        if (directPush) {
            // PushSetting is initialized on demand from the application context so getInstance can
            // return the date-mode parameters below.
            if (!PushSetting.isInitialized()) {
                PushSetting.init(context.getApplicationContext());
            }
            PushEnginParamType pet = PushSetting.getInstance().getDateModeType();
            engineConfig.setClientRole(pushMode);
            // Direct push sends 50000 bps audio in 2 channels at 48000 Hz; the date-mode type then
            // adds its channel and video parameters.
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
                            // This mirrors setAnchor with role 2, under the same engine, config
                            // and pushing conditions.
                            if (pushConfig.getClientRole() != 2) {
                                pushConfig.setClientRole(2);
                                this.engine.configEngine(((EngineConfigWrap) pushConfig).getConfig());
                            }
                            // Only the flag is reset; no engine call unmutes the stream here.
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
                ((NormalEngineWrap)engine).mutedLocalStream(0, 1, true);
                localMuted = true;
            }
        }
    }
    public void closeVideo(){
        KKLiveEngine engine = this.engine;
        if(engine == null){
            return;
        }
        if(videoOpened){
            if(engine!=null){
                // This is the same stream type 1 id 0 that openVideo unmutes, now with mute true.
                int res = ((NormalEngineWrap)engine).mutedLocalStream(1, 0, true);
                Log.logVerbose("AgoraEngineWrapper", "closeVideo---res = " + res);
                videoOpened = false;
            }
        }

    }



    /**
     * The handler added through setEventHandler; it is kept so a later call can remove it from the
     * engine.
     */
    private AGEventHandler extraEventHandler;
    /**
     * Cleared by disableLocalAudio and releaseLocalAudio; combined with the mute state in
     * isLocalAudioEnabled.
     */
    private boolean localAudioEnabled = true;

    /**
     * The local camera view; created on first use.
     */
    public SurfaceView getLocalView() {
        return previewView != null ? previewView : createPreviewView();
    }

    /**
     * Creates the engine when there is none and sets the app and channel to join.
     */
    public void initEngine(String appId, String channelId) {
        ensureEngine();
        onEvent(appId, channelId);
    }

    /**
     * An extra handler for the engine's events; null removes the current one.
     */
    public void setEventHandler(AGEventHandler handler) {
        // The old handler is removed first so replacing it never leaves two extra handlers on the
        // engine; without an engine the new one is only stored.
        if (engine != null && extraEventHandler != null) {
            engine.removeEventHandler2(extraEventHandler);
        }
        extraEventHandler = handler;
        if (engine != null && handler != null) {
            engine.addEventHandler2(handler);
        }
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Mutes or unmutes audio: the own microphone when local is true, else the stream of the
     * remote user uid.
     */
    public void muteAudio(int uid, boolean local, int mediaType, boolean mute) {
        if (local) {
            setMute(mute);
        } else if (engine != null) {
            // With no engine, a remote mute request is silently dropped, while a local one still
            // goes to setMute.
            engine.mutedRemoteStream(uid, mute, mediaType, false);
        }
    }

    /**
     * Mutes or unmutes a local stream of the engine.
     */
    public void muteVideo(int streamType, int streamId, boolean mute) {
        if (engine != null) {
            engine.mutedLocalStream(streamType, streamId, mute);
        }
    }

    public void enableMic() {
        setMute(false);
    }

    public void disableMic() {
        setMute(true);
    }

    public boolean isMicMuted() {
        return isMuted();
    }

    /**
     * Stops sending the local video.
     */
    public void stopLocalStream() {
        closeVideo();
    }

    /**
     * The local audio is captured and sent again.
     */
    public void enableLocalAudio() {
        localAudioEnabled = true;
        setMute(false);
    }

    /**
     * The local audio is no longer captured or sent.
     */
    public void disableLocalAudio() {
        localAudioEnabled = false;
        setMute(true);
    }

    public boolean isLocalAudioEnabled() {
        // Both conditions must hold. For example, after disableLocalAudio then enableMic the mic
        // is unmuted, but the flag stays false, so this returns false until enableLocalAudio.
        return localAudioEnabled && !isMuted();
    }

    public void muteLocalAudio() {
        setMute(true);
    }

    public void unmuteLocalAudio() {
        setMute(false);
    }

    /**
     * Drops the local audio capture: its data is no longer delivered.
     */
    public void releaseLocalAudio() {
        // Unlike disableLocalAudio, this does not call setMute; it only clears the flag and
        // detaches the engine's audio data callback.
        localAudioEnabled = false;
        if (engine != null) {
            engine.setAudioDataCallbackInterface(null);
        }
    }

    /**
     * Back from the background: the preview shows and the push goes on.
     */
    public void resume() {
        startPreview3();
    }

    /**
     * To the background: the preview hides and the engine pauses.
     */
    public void pause() {
        stopEngine();
    }

    /**
     * Stops the push and releases the preview.
     */
    public void release() {
        onDestroy();
        releaseView();
    }

    /**
     * Like release, and then destroys the engine once the push has stopped.
     */
    public void destroy() {
        release();
        // The engine resources are released in a task passed to runTask, not directly in this
        // call.
        runTask(new TaskThread.AbstractTask() {
            @Override
            public void execute() {
                releaseResources();
            }
        });
    }
}
