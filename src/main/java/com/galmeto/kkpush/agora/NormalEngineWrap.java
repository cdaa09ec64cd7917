/*
 * Wraps either a URTCEngine_Push or an AgoraEngine_Push behind the KKLiveEngine interface, so
 * callers need not know which one is in use. create picks the engine, and most overrides forward
 * to the inner engine unchanged. The exceptions are destroyEngine, which goes through
 * RtcEngineHelper, stopPush, which clears the recorded push info first, and the guards in
 * doRenderRemote and setBeautyPara. addEventHandler2, removeEventHandler2, setRtcEngine2 and
 * stopRemoteRender branch on the engine's runtime type and do nothing for a type they do not
 * handle. URtcEventHandlerLike adapts URTC callbacks into AGEventHandler calls, so one handler
 * serves both engines.
 */
package com.galmeto.kkpush.agora;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.galmeto.engine.agora.AGEventHandler;
import com.galmeto.engine.agora.AgoraEngine_Push;
import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPreviewConfig;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.push.listener.AudioDataCallbackInterface;
import com.galmeto.engine.push.listener.AudioInterface;
import com.galmeto.engine.push.listener.OnGetMixTextureListener;
import com.galmeto.engine.push.listener.OnPreviewMessageListener;
import com.galmeto.engine.push.listener.OnPushMessageListener;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkpush.push.RtcEngineHelper;
import com.galmeto.urtc.IURtcEventHandler;
import com.galmeto.urtc.URTCEngine_Push;
import com.galmeto.urtcsdkapi.AudioVolumeInfo;
import com.galmeto.urtcsdkapi.StreamVideoStats;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import java.util.List;

/**
 * 包裹底层Engine，做一些代理，保持接口兼容
 */
public class NormalEngineWrap<T extends KKLiveEngine> extends KKLiveEngine {

    /**
     * Set once in the constructor. The forwarding methods call this object rather than the
     * inherited KKLiveEngine implementation.
     */
    T engine;

    /**
     * The superclass and the inner engine receive the same context and config.
     */
    public NormalEngineWrap(T engine, Context context, KKPreviewConfig config) {
        super(context, config);
        this.engine = engine;

    }

    public static NormalEngineWrap create(boolean useURtc, Context context, KKPreviewConfig config) {
        // This runs before either engine is constructed, so a new engine is built only after it
        // returns. useURtc true picks URTC, and false picks Agora.
        RtcEngineHelper.waitForDestroy();
        Log.d("hsw", "start create new engine");
        if (useURtc) {
            return new NormalEngineWrap<>(new URTCEngine_Push(context, config), context, config);
        } else {
            return new NormalEngineWrap<>(new AgoraEngine_Push(context, config), context, config);
        }
    }

    /**
     * An Agora engine registers the handler with its own event handler. A URTC engine gets a new
     * URtcEventHandlerLike wrapping it, so the same AGEventHandler receives events from both. Any
     * other engine type is ignored.
     */
    public void addEventHandler2(AGEventHandler handler) {
        if (engine instanceof AgoraEngine_Push) {
            ((AgoraEngine_Push) engine).getEngineEventHandler().addEventHandler(handler);
        } else if (engine instanceof URTCEngine_Push) {
            ((URTCEngine_Push) engine).addEventHandler(new URtcEventHandlerLike(handler));
        }
    }

    public void removeEventHandler2(AGEventHandler handler) {
        if (engine instanceof AgoraEngine_Push) {
            ((AgoraEngine_Push) engine).getEngineEventHandler().removeEventHandler(handler);
        } else if (engine instanceof URTCEngine_Push) {
            ((URTCEngine_Push) engine).addEventHandler(null);
        }
    }

    /**
     * A null RtcEngine or a non-Agora engine leaves everything unchanged.
     */
    public void setRtcEngine2(RtcEngine rtcEngine) {
        if (rtcEngine != null && engine instanceof AgoraEngine_Push) {
            ((AgoraEngine_Push) engine).setRtcEngine(rtcEngine);
        }
    }

    /**
     * Acts only for a URTC engine; for Agora the call does nothing.
     */
    public void stopRemoteRender(int uid) {
        if (engine instanceof URTCEngine_Push) {
            ((URTCEngine_Push) engine).stopRenderRemote(uid);
        }
    }

    /**
     * Translates URTC event callbacks into AGEventHandler calls, renaming and reshaping their
     * arguments. The wrapped handler must be non-null, or each forwarding callback throws
     * NullPointerException.
     */
    static class URtcEventHandlerLike extends IURtcEventHandler {

        AGEventHandler handler;

        public URtcEventHandlerLike(AGEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onError(int err) {
            handler.onError(err);
        }

        @Override
        public void onWarning(int warn) {
            handler.onWarning(warn);
        }

        @Override
        public void onFirstVideoFrame(int uid, int width, int height, int elapsed) {
            // URTC's first video frame is reported as Agora's first remote video decoded, with the
            // same uid, size and elapsed time.
            handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        /**
         * The info, stream-type, stream-stats and per-stream volume callbacks here have empty
         * bodies, so those events never reach the handler.
         */
        @Override
        public void onInfo(int code, String msg) {

        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            handler.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onLeaveChannel(String channel) {
            handler.onLeaveChannel(null);
        }

        @Override
        public void onRemoteVideoStreamType(Integer uid, int streamType) {

        }

        @Override
        public void onStreamStats(Integer uid, String channel, StreamVideoStats stats) {

        }

        @Override
        public void onAudioVolume(Integer uid, int volume) {
        }

        @Override
        public void onAudioVolumeIndication(List<AudioVolumeInfo> speakers) {
            // Null or empty lists are dropped. Each entry's uid and volume are copied in order,
            // and the first entry's volume is passed as the maximum: speakers [uid 5 vol 40, uid 9
            // vol 200] give maxVolume 40.
            if (speakers != null && speakers.size() > 0) {
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = new IRtcEngineEventHandler.AudioVolumeInfo[speakers.size()];

                for (int i = 0; i < speakers.size(); i++) {
                    infos[i] = new IRtcEngineEventHandler.AudioVolumeInfo();
                    infos[i].uid = speakers.get(i).getUid();
                    infos[i].volume = speakers.get(i).getVolume();
                }
                handler.onAudioVolumeIndication(infos, infos[0].volume);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            handler.onAudioRouteChanged(routing);
        }

        @Override
        public void onStreamAudioMuteStatus(Integer uid, String name, Boolean status) {
            // The stream name is dropped; only the uid and the mute flag reach the handler. The
            // video variant below works the same way.
            handler.onUserMuteAudio(uid, status);
        }

        @Override
        public void onStreamVideoMuteStatus(Integer uid, String name, Boolean status) {
            handler.onUserMuteVideo(uid, status);
        }

        @Override
        public void onUserOffline(String url, int uid) {
            // The offline reason is passed as 0, and the URL is dropped.
            handler.onUserOffline(uid, 0);
        }

        @Override
        public void onUserJoined(String channel, int uid) {
            // Elapsed time is passed as -1. The three-argument overload below has an empty body.
            handler.onUserJoined(uid, -1);
        }

        @Override
        public void onUserJoined(String channel, int uid, String url) {

        }

        @Override
        public void onRTMPForward(int status, int uid, String url, int code) {
            // The forward status is reported as a stream-published event carrying the URL and
            // status, and the uid and code are dropped.
            handler.onStreamPublished(url, status);
        }

    }

    /************以下照抄父类********/

    @Override
    public SurfaceView createRenderView(Context context) {
        // From here on, each override passes identical arguments to the inner engine and returns
        // its result, except where a comment says otherwise.
        return engine.createRenderView(context);
    }

    @Override
    public SurfaceView createRemoteRenderView(Context context) {
        return engine.createRemoteRenderView(context);
    }

    @Override
    public void configEngine(KKPushConfig config) {
        engine.configEngine(config);
    }

    @Override
    public int adjustAudioMixingPlayoutVolume(int volume) {
        return engine.adjustAudioMixingPlayoutVolume(volume);
    }

    @Override
    public int mutedRemoteStream(int uid, boolean muted, int mediaType, boolean useDualStream) {
        return engine.mutedRemoteStream(uid, muted, mediaType, useDualStream);
    }

    @Override
    public int adjustAudioMixingPublishVolume(int volume) {
        return engine.adjustAudioMixingPublishVolume(volume);
    }

    @Override
    public void changePauseState(boolean offBackgroud) {
        engine.changePauseState(offBackgroud);
    }

    @Override
    public int createEngine() {
        return engine.createEngine();
    }

    @Override
    public void delPreVClip() {
        engine.delPreVClip();
    }

    @Override
    public void destroyEngine() {
        // Destruction is handed to RtcEngineHelper with the inner engine instead of being
        // forwarded; create calls RtcEngineHelper.waitForDestroy before building the next engine.
        RtcEngineHelper.destroyEngine(engine);
    }

    @Override
    public int doRenderRemote(int uid, SurfaceView view, int renderMode) {
        // The only null check on the inner engine: it returns 0 without rendering when the engine
        // is null.
        if (engine == null) {
            return 0;
        }
        return engine.doRenderRemote(uid, view, renderMode);
    }

    @Override
    public void enableBeauty(boolean enable) {
        engine.enableBeauty(enable);
    }

    @Override
    public int enableDualStreamMode(boolean enable) {
        return engine.enableDualStreamMode(enable);
    }

    @Override
    public int enableReverb(int sessionId) {
        return engine.enableReverb(sessionId);
    }

    @Override
    public void enterBackGroud(boolean needWebEncode, Bitmap face) {
        engine.enterBackGroud(needWebEncode, face);
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return engine.getAudioMixingCurrentPosition();
    }

    @Override
    public int getAudioMixingDuration() {
        return engine.getAudioMixingDuration();
    }

    @Override
    public int getAudioMixingPlayoutVolume() {
        return engine.getAudioMixingPlayoutVolume();
    }

    @Override
    public int getAudioMixingPublishVolume() {
        return engine.getAudioMixingPublishVolume();
    }

    @Override
    public int getCameraZoom(int zoomRatio) {
        return engine.getCameraZoom(zoomRatio);
    }

    @Override
    public String getOutputPath() {
        return engine.getOutputPath();
    }

    @Override
    public String getParameter(String key, String defaultValue) {
        return engine.getParameter(key, defaultValue);
    }

    @Override
    public Camera.Size getPreviewSize() {
        return engine.getPreviewSize();
    }

    @Override
    public String getPushIp() {
        return engine.getPushIp();
    }

    @Override
    public boolean glCapture(SurfaceView mCaptureView, BitmapReadyCallbacks callbacks, int i, int i1) {
        return engine.glCapture(mCaptureView, callbacks, i, i1);
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return engine.isSpeakerphoneEnabled();
    }

    @Override
    public boolean isTextureEncodeSupported() {
        return engine.isTextureEncodeSupported();
    }

    @Override
    public int mutedLocalStream(int streamType, int streamId, boolean muted) {
        return engine.mutedLocalStream(streamType, streamId, muted);
    }

    @Override
    public void onGLRenderCallback(boolean enterBack, int textureId, float[] mtx, int width, int height) {
        engine.onGLRenderCallback(enterBack, textureId, mtx, width, height);
    }

    @Override
    public int pauseAllEffects() {
        return engine.pauseAllEffects();
    }

    @Override
    public int pauseAudioMixing() {
        return engine.pauseAudioMixing();
    }

    @Override
    public int pauseEffect(int soundId) {
        return engine.pauseEffect(soundId);
    }

    @Override
    public int playEffect(int sessionId, String soundPath, int loopCount, double pitch, double pan, double gain, boolean isPublish) {
        return engine.playEffect(sessionId, soundPath, loopCount, pitch, pan, gain, isPublish);
    }

    @Override
    public int preloadEffect(int sessionId, String filePath) {
        return engine.preloadEffect(sessionId, filePath);
    }

    @Override
    public void pushExternalPic(Bitmap bitmap, boolean needRelease) {
        engine.pushExternalPic(bitmap, needRelease);
    }

    @Override
    public int renewToken(String newToken) {
        return engine.renewToken(newToken);
    }

    @Override
    public int resumeAllEffects() {
        return engine.resumeAllEffects();
    }

    @Override
    public int resumeAudioMixing() {
        return engine.resumeAudioMixing();
    }

    @Override
    public int resumeEffect(int soundId) {
        return engine.resumeEffect(soundId);
    }

    @Override
    public void setAudioDataCallbackInterface(AudioDataCallbackInterface audioObj) {
        engine.setAudioDataCallbackInterface(audioObj);
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        return engine.setAudioMixingPosition(pos);
    }

    @Override
    public int setBeautyPara(int val, float arg2) {
        // A val of -1 returns -1 without reaching the engine.
        if (val == -1) {
            return -1;
        }
        return engine.setBeautyPara(val, arg2);
    }

    @Override
    public void setCameraZoom(int zoomRatio) {
        engine.setCameraZoom(zoomRatio);
    }

    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        return engine.setEnableSpeakerphone(enabled);
    }

    @Override
    public int setFilterPara(String id, float val) {
        return engine.setFilterPara(id, val);
    }

    @Override
    public boolean setFlashMode(boolean opentorch) {
        return engine.setFlashMode(opentorch);
    }

    @Override
    public void setFlipHorizontal(boolean isFlipHorizontal) {
        engine.setFlipHorizontal(isFlipHorizontal);
    }

    @Override
    public void setFocus(int x, int y) {
        engine.setFocus(x, y);
    }

    @Override
    public void setIsAdaptiveBitrate(boolean isAdaptive, int size) {
        engine.setIsAdaptiveBitrate(isAdaptive, size);
    }

    @Override
    public int setMakeupStrength(int type, float strength) {
        return engine.setMakeupStrength(type, strength);
    }

    @Override
    public int setMakeupType(int type, String typeStr) {
        return engine.setMakeupType(type, typeStr);
    }

    @Override
    public void setOnMessageListener(OnPreviewMessageListener onPreviewListener, OnPushMessageListener onPushListener,
                                     AudioInterface onAudioInterface, OnGetMixTextureListener onGetMixTextureListener) {
        engine.setOnMessageListener(onPreviewListener, onPushListener, onAudioInterface, onGetMixTextureListener);
    }

    @Override
    public void setParameters(String strParam) {
        engine.setParameters(strParam);
    }

    @Override
    public void setParameters(int i, String s) {
        engine.setParameters(i,s);
    }

    /**
     * EngineTransCodingBuilder.applyConfig calls this in Agora mode with save true and the stream
     * URL.
     */
    @Override
    public int setPushRtmp(boolean save, String url) {
        return engine.setPushRtmp(save, url);
    }

    @Override
    public int setRemoteVideoStreamType(int uid, int streamType) {
        return engine.setRemoteVideoStreamType(uid, streamType);
    }

    @Override
    public void setSoftEncode(boolean isSoftEncode) {
        engine.setSoftEncode(isSoftEncode);
    }

    @Override
    public int setSpeakerphoneVolume(int volume) {
        return engine.setSpeakerphoneVolume(volume);
    }

    @Override
    public int setStickPicNew(String dir) {
        return engine.setStickPicNew(dir);
    }

    @Override
    public int setVolume(int streamId, int volume) {
        return engine.setVolume(streamId, volume);
    }

    @Override
    public int startAudioMixing(String filePath, Boolean loopback, Boolean replace, int cycle) {
        return engine.startAudioMixing(filePath, loopback, replace, cycle);
    }

    @Override
    public boolean startPreview(int imageFormat, SurfaceView mCaptureView, int imageWidth, boolean switchCamera) {
        return engine.startPreview(imageFormat, mCaptureView, imageWidth, switchCamera);
    }

    @Override
    public int startPush(String rtmpUrl) {
        return engine.startPush(rtmpUrl);
    }

    @Override
    public int startRecord(int format, String path, String audioSource) {
        return engine.startRecord(format, path, audioSource);
    }

    @Override
    public int stopAllEffects() {
        return engine.stopAllEffects();
    }

    @Override
    public int stopAudioMixing() {
        return engine.stopAudioMixing();
    }

    @Override
    public int stopEffect(int soundId) {
        return engine.stopEffect(soundId);
    }

    @Override
    public void stopPreview() {
        engine.stopPreview();
    }

    @Override
    public int stopPush() {
        // Recorded push info is cleared through RtcEngineHelper before the engine stops pushing;
        // EngineTransCodingBuilder.needsPush reads that same recorded info.
        RtcEngineHelper.clearPushInfo();
        return engine.stopPush();
    }

    @Override
    public int stopRecord() {
        return engine.stopRecord();
    }

    @Override
    public int switchCamera() {
        return engine.switchCamera();
    }

    @Override
    public int unloadEffect(int sessionId) {
        return engine.unloadEffect(sessionId);
    }

    @Override
    public int voiceChange(int select) {
        return engine.voiceChange(select);
    }

    /**
     * EngineTransCodingBuilder checks this engine's runtime type to choose URTC or Agora mode, and
     * casts it to apply the config.
     */
    public T getEngine() {
        return engine;
    }
}
