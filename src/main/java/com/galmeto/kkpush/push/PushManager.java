/*
 * Wraps one push-live engine and one push-URL request manager behind a single facade for a room.
 * setStreamType must run before the engine-facing methods do anything, because it builds the
 * engine from the stream type. Until then, those methods are no-ops or return fixed defaults. The
 * engine asks for push URLs through a callback that is routed to the request manager, and
 * startLive hands the manager's cached URL to the engine. roomId and callBack are shared with the
 * manager, and destroy tears down the engine, then the manager, then drops the callback.
 */
package com.galmeto.kkpush.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.room.RoomTestLog;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkpush.agora.AgoraPushAudioLive;
import com.galmeto.kkpush.agora.AgoraPushVideoLive;
import com.galmeto.kkpush.room.BaseKKPushRoom;

import java.util.ArrayList;

public class PushManager {
    private final static String TAG = "PushManager";
    private Context context;
    private long roomId;
    /**
     * 0 selects the local PushVideoLive; bit 0x20 marks the audio-only variants built in
     * createPushLive.
     */
    private int streamType = 0;
    private PushCallBack callBack;
    private BaseKKPushRoom.KKPushRoomListener roomListener;
    private IBasePushLive pushLive;
    private PushRequestManager requestManager;
    /**
     * Last mode passed to setPushMode, kept even while no engine exists and reapplied to the
     * engine by releaseLive.
     */
    private int pushMode;
    /**
     * Default used by the three-argument constructor, which never sets screenType.
     */
    private int screenType = KKType.LiveScreenType.screenType6;

    public PushManager(Context context, long roomId, int screenType, PushCallBack callBack, BaseKKPushRoom.KKPushRoomListener roomListener) {
        this.context = context;
        this.roomId = roomId;
        this.callBack = callBack;
        this.screenType = screenType;
        // Inside the anonymous class the name roomListener resolves to the constructor parameter,
        // not the field being assigned, so both queries reach the listener the caller passed in.
        this.roomListener = new BaseKKPushRoom.KKPushRoomListener() {
            @Override
            public boolean isPkMode() {
                return roomListener.isPkMode();
            }

            @Override
            public boolean isMultiPushMode() {
                return roomListener.isMultiPushMode();
            }
        };
        initRequestManager();
    }

    /**
     * This constructor leaves roomListener null, so an Agora video engine built later receives a
     * null room listener.
     */
    public PushManager(Context context, long roomId, PushCallBack callBack) {
        this.context = context;
        this.roomId = roomId;
        this.callBack = callBack;

        initRequestManager();
    }

    private void initRequestManager() {
        // No manager is made without a context; callBack also serves as the request listener, so
        // request results reach the same PushCallBack.
        if (requestManager == null && context != null)
            requestManager = new PushRequestManager(context, roomId, callBack);
    }

    private void createPushLive() {
        // Without a context no engine is ever built, so every engine-facing call stays a no-op.
        if (context == null) return;
        // 0: local push, 2/34: Agora video, 3/35: Agora audio; other types keep the current live
        switch (streamType) {
            case 0:
                pushLive = new PushVideoLive(context, screenType, callBack);
                break;
            // For example 34 is 0x22, so isAudioOnly is true and an audio-only Agora video engine
            // is made; 2 gives the same class with audio-only false.
            case 2:
            case 34:
                pushLive = new AgoraPushVideoLive(context, roomId, true, screenType, PushType.isAudioOnly(streamType), callBack, roomListener);
                break;
            case 3:
            case 35:
                pushLive = new AgoraPushAudioLive(context, roomId, true, PushType.isAudioOnly(streamType), callBack);
        }
        // The engine's URL requests go through dispatchCallback, which casts the object it
        // receives to Callback1<String>.
        if (pushLive != null)
            pushLive.setUrlCallback(o -> {
                dispatchCallback(o);
            });

    }

    private void dispatchCallback(Object o) {
        // With a manager, the URL is fetched using the manager's current cdnType; without one, the
        // caller is answered at once with null.
        if (null != requestManager)
            requestManager.fetchPushUrl((Callback1<String>) o);
        else
            ((Callback1<String>) o).invoke(null);
    }


    /**
     * Forwards to the engine's onPause; like the other engine-forwarding methods, it does nothing
     * until setStreamType has built an engine.
     */
    public void startPush() {
        if (pushLive != null)
            pushLive.onPause();
    }

    public void stopPush() {
        if (pushLive != null)
            pushLive.onEngineStarted();
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
        // Keeps the manager's room in step, so later URL and socket requests use the new room.
        if (requestManager != null)
            requestManager.setRoomId(roomId);
    }

    public void pauseLive() {
        if (pushLive != null)
            pushLive.onDestroy();
    }

    public void resumeLive() {
        if (pushLive != null)
            pushLive.onPrepare();
    }

    public void stopLive() {
        if (pushLive != null)
            pushLive.onResume();
    }

    public void releaseLive() {
        if (pushLive != null)
            pushLive.startPreview3();
        // Reapplying the stored mode after startPreview3 leaves the engine on the last mode that
        // was set.
        setPushMode(pushMode);
    }

    public void setStreamName(String streamName) {
        if (pushLive != null)
            pushLive.onMessage(streamName);
    }

    public void setPushMode(int mode) {
        if (pushLive != null)
            pushLive.onBitrateChanged(mode);
        // Stored even when no engine exists, so releaseLive can reapply it later.
        pushMode = mode;
    }

    public void setEncodeParams(int frameRate, boolean addWater, int water, boolean cropReset) {
        if (pushLive == null) return;
        pushLive.setRemoteStreamMuted(frameRate, addWater, water, cropReset);
    }

    public void setCropRegion(int offsetX, float offsetY, float marginTop, float
            marginBottom, float cropRatio, int shiftX, boolean deleteEnable) {
        if (pushLive != null)
            pushLive.onCameraParam(offsetX, offsetY, marginTop, marginBottom, cropRatio, shiftX, deleteEnable);
    }

    public void setFilter(int filter) {
        if (pushLive == null) return;
        pushLive.setAudioMode(filter);
    }

    public void setVideoParams(int resolution, int videoFormat, int frameRate, boolean crop) {
        if (pushLive != null)
            pushLive.configureCamera(resolution, videoFormat, frameRate, crop);
    }

    public void setBeautyLevel(int level) {
        if (pushLive != null)
            pushLive.setFlashMode(level);
    }

    public void setVolume(int volume) {
        if (pushLive != null)
            pushLive.onStatus(volume);
    }

    public void setCdnType(int cdnType) {
        if (requestManager != null)
            requestManager.setCdnType(cdnType);
    }

    public void setExtraInfo(String gameId, String gameName) {
        if (pushLive != null)
            pushLive.onEvent(gameId, gameName);
    }

    public void setMute(boolean needMute) {
        if (pushLive != null)
            pushLive.onMirrorChanged(needMute);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        if (requestManager != null)
            requestManager.resetPushUrl(autoRefresh);
    }

    public void setBackupUrl(String url) {
        if (pushLive != null)
            pushLive.onStreamId(url);
    }

    public void setMicUsers(ArrayList<Long> users) {
        if (pushLive == null) return;
        pushLive.onUserIds(users);
    }

    public void startLive() {
        // Acts only once the manager holds a non-empty push URL, which happens after a successful
        // push-URL response; before that, or after resetPushUrl clears it, nothing happens.
        if (requestManager != null
                && !TextUtils.isEmpty(requestManager.getPushUrl())) {
            HttpMessageDump.getInstance().sendNow(-50);

            try {
                // Reading pushLive.engine throws when no engine exists; the empty catch keeps that
                // logging from aborting the method, and the null check below then skips the push.
                RoomTestLog.log("start push " + pushLive.engine);
            } catch (Exception e) {
            }
            if (pushLive != null)
                pushLive.setPushUrl(requestManager.getPushUrl());
        }
    }

    public void refreshUrl() {
        if (requestManager != null)
            requestManager.refreshPushUrl();
    }

    public void requestSocket() {
        if (requestManager != null)
            requestManager.requestSocketUrl();
    }

    public String getPushUrl() {
        if (requestManager != null)
            return requestManager.getPushUrl();
        return null;
    }

    public void onResume() {
        if (callBack != null)
            callBack.onPushFinished();
    }

    /**
     * Reports onFirstFrame to the callback, then makes the same engine call as pauseLive.
     */
    public void onPause() {
        if (callBack != null)
            callBack.onFirstFrame();
        if (pushLive != null)
            pushLive.onDestroy();
    }

    public void destroy() {
        // The engine gets onFrameAvailable before its reference is dropped, then the manager is
        // released. Afterwards the null checks make the facade inert, though setStreamType could
        // still build an engine with a null callback.
        if (pushLive != null) {
            pushLive.onFrameAvailable();
            pushLive = null;
        }
        if (requestManager != null) {
            requestManager.release();
            requestManager = null;
        }
        callBack = null;
    }

    public int getPushStatus() {
        // 1 is the value returned when no engine exists; getNetworkQuality uses the same default.
        if (pushLive == null) return 1;
        return pushLive.getStreamType();
    }

    public boolean isStreaming() {
        if (pushLive != null) return pushLive.needsReconnect();
        return false;
    }

    public boolean isRecording() {
        if (pushLive != null) return pushLive.shouldRetry();
        return false;
    }

    public void enableVideo() {
        if (pushLive != null)
            pushLive.onEngineStopped();
    }

    public boolean isLiveReady() {
        // Reports ready when there is no engine, whereas isStreaming and isRecording report false
        // in that case.
        if (pushLive != null) return pushLive.isReady();
        return true;
    }

    public void setFrameRate(int frameRate, int k) {
        if (pushLive != null)
            pushLive.getBitrate(frameRate, k);
    }

    public void setPreviewSize(int width, int height) {
        if (pushLive != null)
            pushLive.adjustCamera(width, height);
    }

    public int getNetworkQuality() {
        if (pushLive == null) return 1;
        return pushLive.getPushType();
    }

    public SurfaceView getPreviewView() {
        if (pushLive == null) return null;
        // Only the two video engine classes supply a preview view; audio engines and a missing
        // engine yield null.
        if (pushLive instanceof PushVideoLive)
            return ((PushVideoLive) pushLive).createPreviewView();
        if (pushLive instanceof AgoraPushVideoLive)
            return ((AgoraPushVideoLive) pushLive).createPreviewView();
        return null;
    }

    public void startPreview() {
        Log.logDoTaskMsgIn(TAG, "PushManager startPreview");
        if (pushLive != null)
            pushLive.onConnected();
    }

    public void stopPreview() {
        if (pushLive != null)
            pushLive.onReset();
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
        // Each call builds a fresh engine from the type; a type outside the switch keeps whatever
        // engine already existed.
        createPushLive();
    }

    public IBasePushLive getPushLive() {
        return pushLive;
    }

    public void setOverlayBitmap(Bitmap bitmap, boolean prepared) {
        if (pushLive != null)
            pushLive.onSnapshot(bitmap, prepared);
    }

    public void setBitrate(int bitrate, int orientation, boolean limited) {
        if (pushLive == null) return;
        pushLive.setLocalStreamMuted(bitrate, orientation, limited);
    }

    public void onPreviewTouch(MotionEvent event) {
        if (pushLive != null)
            pushLive.onTouch(event);
    }

    public boolean isMirrored() {
        if (pushLive != null) return pushLive.startEngine();
        return false;
    }

    public void switchCamera() {
        if (pushLive != null)
            pushLive.stopEngine();
    }

    public static class PushType {
        public static boolean isAudioOnly(int type) {
            // Bit 0x20 marks audio-only: 35 & 0x20 is 0x20, giving true, while 3 & 0x20 is 0,
            // giving false.
            return (type & 0x20) == 0x20;
        }
    }
}
