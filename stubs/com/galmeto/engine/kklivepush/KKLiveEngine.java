package com.galmeto.engine.kklivepush;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.galmeto.engine.common.KkLog;
import com.galmeto.engine.push.listener.AudioDataCallbackInterface;
import com.galmeto.engine.push.listener.AudioInterface;
import com.galmeto.engine.push.listener.OnGetMixTextureListener;
import com.galmeto.engine.push.listener.OnPreviewMessageListener;
import com.galmeto.engine.push.listener.OnPushMessageListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the live push engine (camera capture, beauty, encoder, RTMP push, audio mixing).
 * There is no camera, renderer or encoder here: it keeps the settings it is given, creates plain
 * render views and answers every device operation as failed (-1, false or null), except the
 * recorder, which writes a plain file (see startRecord), and the camera switch, which turns to the
 * device's other camera where it has two.
 */
public class KKLiveEngine {

    private static final String TAG = "KKLiveEngine";
    private static String saveLogPath;

    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    public enum CamZoomType {
        MaxZoom, CurrentZoom
    }

    /**
     * How the picture fills its view: fit_in shows it whole, fit_out fills the view and crops.
     */
    public enum Render_Mode {
        fit_in, fit_out
    }

    public enum AdaptiveBitrate_level {
        AdaptiveBitrate_0, AdaptiveBitrate_1, AdaptiveBitrate_2
    }

    protected Context context;
    protected KKPreviewConfig previewConfig;
    protected KKPushConfig pushConfig;
    protected OnPreviewMessageListener previewListener;
    protected OnPushMessageListener pushListener;
    protected AudioInterface audioInterface;
    protected OnGetMixTextureListener mixTextureListener;
    protected AudioDataCallbackInterface audioDataCallback;
    protected final Map<String, String> parameters = new HashMap<>();
    protected boolean speakerphoneEnabled = true;
    protected boolean flipHorizontal;
    protected boolean softEncode;
    protected boolean adaptiveBitrate;
    protected int adaptiveBitrateLevel;
    protected int cameraZoom;
    protected int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    protected int mixingPlayoutVolume = 100;
    protected int mixingPublishVolume = 100;
    protected int speakerphoneVolume = 100;
    protected String pushUrl;
    protected String outputPath;

    public KKLiveEngine(Context context, KKPreviewConfig config) {
        this.context = context;
        this.previewConfig = config;
    }

    public static void setLogLevel(int level) {
        KkLog.setLogLevel(level);
    }

    public static void enableSaveLog(String path) {
        saveLogPath = path;
    }

    public SurfaceView createRenderView(Context context) {
        return new SurfaceView(context);
    }

    public SurfaceView createRemoteRenderView(Context context) {
        return new SurfaceView(context);
    }

    public void configEngine(KKPushConfig config) {
        this.pushConfig = config;
    }

    public int createEngine() {
        KkLog.debug(TAG, "createEngine: no encoder available");
        return -1;
    }

    public void destroyEngine() {
        previewListener = null;
        pushListener = null;
        audioInterface = null;
        mixTextureListener = null;
        audioDataCallback = null;
    }

    public int adjustAudioMixingPlayoutVolume(int volume) {
        mixingPlayoutVolume = volume;
        return 0;
    }

    public int adjustAudioMixingPublishVolume(int volume) {
        mixingPublishVolume = volume;
        return 0;
    }

    public int getAudioMixingPlayoutVolume() {
        return mixingPlayoutVolume;
    }

    public int getAudioMixingPublishVolume() {
        return mixingPublishVolume;
    }

    public int mutedRemoteStream(int uid, boolean muted, int mediaType, boolean useDualStream) {
        return -1;
    }

    public int mutedLocalStream(int streamType, int streamId, boolean muted) {
        return -1;
    }

    public void changePauseState(boolean offBackground) {
    }

    public void delPreVClip() {
    }

    public int doRenderRemote(int uid, SurfaceView view, int renderMode) {
        return -1;
    }

    public void enableBeauty(boolean enable) {
    }

    public int enableDualStreamMode(boolean enable) {
        return -1;
    }

    public int enableReverb(int sessionId) {
        return -1;
    }

    public void enterBackGroud(boolean needWebEncode, Bitmap face) {
    }

    public int getAudioMixingCurrentPosition() {
        return 0;
    }

    public int getAudioMixingDuration() {
        return 0;
    }

    public int getCameraZoom(int zoomType) {
        // No camera: the maximum zoom is 0 and the current zoom is the last one set.
        return zoomType == CamZoomType.CurrentZoom.ordinal() ? cameraZoom : 0;
    }

    public void setCameraZoom(int zoomRatio) {
        cameraZoom = zoomRatio;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getParameter(String key, String defaultValue) {
        String value = parameters.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Takes a JSON object of parameters, e.g. {"key": value}; other text is ignored.
     */
    public void setParameters(String strParam) {
        if (strParam == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(strParam);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                parameters.put(key, String.valueOf(json.get(key)));
            }
        } catch (JSONException e) {
            KkLog.warning(TAG, "setParameters: not a JSON object");
        }
    }

    public void setParameters(int key, String value) {
        parameters.put(String.valueOf(key), value);
    }

    public Camera.Size getPreviewSize() {
        return null;
    }

    public String getPushIp() {
        return null;
    }

    public boolean glCapture(SurfaceView captureView, BitmapReadyCallbacks callbacks, int result, int size) {
        return false;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphoneEnabled;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphoneEnabled = enabled;
        return 0;
    }

    public boolean isTextureEncodeSupported() {
        return false;
    }

    public void onGLRenderCallback(boolean enterBack, int textureId, float[] mtx, int width, int height) {
    }

    public int pauseAllEffects() {
        return -1;
    }

    public int pauseAudioMixing() {
        return -1;
    }

    public int pauseEffect(int soundId) {
        return -1;
    }

    public int playEffect(int sessionId, String soundPath, int loopCount, double pitch, double pan, double gain, boolean isPublish) {
        return -1;
    }

    public int preloadEffect(int sessionId, String filePath) {
        return -1;
    }

    public void pushExternalPic(Bitmap bitmap, boolean needRelease) {
    }

    public int renewToken(String newToken) {
        return -1;
    }

    public int resumeAllEffects() {
        return -1;
    }

    public int resumeAudioMixing() {
        return -1;
    }

    public int resumeEffect(int soundId) {
        return -1;
    }

    public void setAudioDataCallbackInterface(AudioDataCallbackInterface audioObj) {
        audioDataCallback = audioObj;
    }

    public int setAudioMixingPosition(int pos) {
        return -1;
    }

    public int setBeautyPara(int type, float value) {
        return -1;
    }

    public int setFilterPara(String path, float strength) {
        return -1;
    }

    public boolean setFlashMode(boolean openTorch) {
        return false;
    }

    public void setFlipHorizontal(boolean isFlipHorizontal) {
        flipHorizontal = isFlipHorizontal;
    }

    public void setFocus(int x, int y) {
    }

    public void setIsAdaptiveBitrate(boolean isAdaptive, int level) {
        adaptiveBitrate = isAdaptive;
        adaptiveBitrateLevel = level;
    }

    public int setMakeupStrength(int type, float strength) {
        return -1;
    }

    public int setMakeupType(int type, String path) {
        return -1;
    }

    public void setOnMessageListener(OnPreviewMessageListener onPreviewListener, OnPushMessageListener onPushListener,
                                     AudioInterface onAudioInterface, OnGetMixTextureListener onGetMixTextureListener) {
        previewListener = onPreviewListener;
        pushListener = onPushListener;
        audioInterface = onAudioInterface;
        mixTextureListener = onGetMixTextureListener;
    }

    public int setPushRtmp(boolean save, String url) {
        pushUrl = url;
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return -1;
    }

    public void setSoftEncode(boolean isSoftEncode) {
        softEncode = isSoftEncode;
    }

    public int setSpeakerphoneVolume(int volume) {
        speakerphoneVolume = volume;
        return 0;
    }

    public int setStickPicNew(String dir) {
        return -1;
    }

    public int setVolume(int streamId, int volume) {
        return -1;
    }

    public int startAudioMixing(String filePath, Boolean loopback, Boolean replace, int cycle) {
        return -1;
    }

    public boolean startPreview(int cameraFacing, SurfaceView captureView, int renderMode, boolean landscape) {
        return false;
    }

    public void stopPreview() {
    }

    public int startPush(String rtmpUrl) {
        pushUrl = rtmpUrl;
        return -1;
    }

    public int stopPush() {
        return 0;
    }

    /**
     * The recorder: type 1 records with the music file musicPath, type 2 the picture only. With no
     * camera or encoder, the recording is an MP4 file in dir holding just its file-type box; it is
     * made here and its path is the output path.
     */
    public int startRecord(int type, String musicPath, String dir) {
        if (dir == null) {
            return -1;
        }
        java.io.File file = new java.io.File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        file.getParentFile().mkdirs();
        byte[] ftyp = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(ftyp);
        } catch (java.io.IOException e) {
            return -1;
        }
        outputPath = file.getAbsolutePath();
        return 0;
    }

    public int stopRecord() {
        return 0;
    }

    public int stopAllEffects() {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int stopEffect(int soundId) {
        return 0;
    }

    public int switchCamera() {
        // Turns to the device's other camera; with fewer than two the facing stays as it is.
        if (Camera.getNumberOfCameras() > 1) {
            cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return cameraFacing;
    }

    public int unloadEffect(int sessionId) {
        return 0;
    }

    public int voiceChange(int select) {
        return -1;
    }
}
