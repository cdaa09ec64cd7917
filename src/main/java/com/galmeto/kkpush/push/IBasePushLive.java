package com.galmeto.kkpush.push;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.kkbasiclib.callbacks.Callback1;

import java.util.ArrayList;

/**
 * What PushManager drives on a push live, whichever engine is underneath. Operations that only
 * some pushes support (camera, regions, remote streams) do nothing here and are overridden by
 * the pushes that have them.
 */
public abstract class IBasePushLive<T extends KKLiveEngine> {

    /**
     * The engine of this push, null until it is created and after it is released.
     */
    public T engine;

    /**
     * Asked for the push URL; the request is answered through the given callback (null when no
     * URL could be had).
     */
    protected Callback1<Callback1<String>> urlCallback;

    public void setUrlCallback(Callback1<Callback1<String>> urlCallback) {
        this.urlCallback = urlCallback;
    }

    /**
     * The URL the engine pushes to: the given URL without surrounding blanks, null when empty.
     */
    protected String buildPushUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.trim();
    }

    public abstract void setPushUrl(String url);

    public abstract boolean shouldRetry();

    public abstract void onPrepare();

    public abstract void onTouch(MotionEvent event);

    public abstract void onSnapshot(Bitmap bitmap, boolean reverse);

    public abstract void onMirrorChanged(boolean enable);

    public abstract int adjustCamera(int factor, int type);

    public abstract int setFilterPara(int filterId, int strength);

    public abstract int configureCamera(int makeupId, int id, int strength, boolean reset);

    public abstract void onDestroy();

    public abstract boolean isReady();

    public abstract void stopPreview();

    public abstract boolean startEngine();

    public abstract void stopEngine();

    public abstract void startPreview3();

    public abstract void onBitrateChanged(int factor);

    public abstract void onFrameAvailable();

    public abstract void onStreamId(String streamId);

    public abstract void onReset();

    public abstract void setAudioMode(int audioMode);

    public abstract void onEngineStarted();

    public abstract void onConnected();

    public abstract void onMessage(String message);

    public abstract void onStatus(int data);

    public abstract void onEngineStopped();

    /**
     * Without an engine there is no camera, so no zoom: 0.
     */
    public int getStreamType() {
        return 0;
    }

    public int getPushType() {
        return 0;
    }

    /**
     * Brings the engine back from the background; by default the same as startPreview3.
     */
    public void resumeEngine() {
        startPreview3();
    }

    /**
     * Pushes without a camera have no preview to start.
     */
    public void setFlashMode(int cameraFacing) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Only pushes that join a channel take an app id and channel id.
     */
    public void onEvent(String appId, String channelId) {
    }

    /**
     * Only pushes that mix several users have render regions.
     */
    public void onCameraParam(int uid, float x, float y, float width, float height, int zOrder, boolean visible) {
    }

    public void onUserIds(ArrayList<Long> userIds) {
    }

    public void setRemoteStreamMuted(int uid, boolean muted, int mediaType, boolean useDualStream) {
    }

    public void setLocalStreamMuted(int streamType, int streamId, boolean muted) {
    }

    public void getBitrate(int frameRate, int level) {
    }

    /**
     * Only channel pushes reconnect by themselves.
     */
    public boolean needsReconnect() {
        return false;
    }

    /**
     * Stops sending the local video of the given stream.
     */
    protected void muteVideo(int streamId) {
        if (engine != null) {
            engine.mutedLocalStream(1, streamId, true);
        }
    }
}
