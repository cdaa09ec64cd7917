/*
 * Drives an Android live-stream push engine through its lifecycle. It builds the engine lazily
 * with a preview size and beauty model paths, configures and creates it once, and attaches a
 * render SurfaceView. After that it forwards camera, beauty, filter, makeup, sticker, zoom, flash,
 * mute and flip requests to the engine and reports changes to a listener. Flags for engine
 * presence, engineCreated, previewing, pushing and surfaceReady gate most calls, so initEngine or
 * ensureEngine must run before startEngine2 and createPreviewView. Stop requests are queued on a
 * TaskThread, a main-looper Handler restores stickers after a delay, and onFrameAvailable performs
 * the full teardown.
 */
package com.galmeto.kkpush.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.engine.constant.BeautyFlag;
import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPreviewConfig;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.room.RoomTestLog;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.TaskThread;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.agora.EngineConfigWrap;

import java.io.File;
import java.util.List;

/**
 * T is the engine type, L the listener and M the push config; subclasses supply createConfig,
 * createEngine and onEngineCreated.
 */
public abstract class BasePushLive<T extends KKLiveEngine, L extends IBasePushListener, M extends KKPushConfig> extends IBasePushLive<T> {

    private static final String TAG = "BasePushLive";

    /**
     * Built by createConfig in initEngine, or in startEngine2 if still null, and set back to null
     * by releaseResources.
     */
    public M pushConfig = null;

    protected String streamUrl;
    protected Context context;
    /**
     * isLandscape tests this value with hasFlagOne, and onStatus replaces it.
     */
    protected int screenType = KKType.LiveScreenType.screenType6;
    /**
     * Created in the constructor and set to null after quit in onFrameAvailable, so runTask and
     * onDestroy must not be called after that teardown.
     */
    protected TaskThread taskThread;
    /**
     * Message 1 on this handler restores the beauty sticker once a follow-gift sticker has been
     * shown for its delay.
     */
    protected Handler handler;

    /**
     * Gates stopPushInternal, setMute and the mute notifications; stopPushInternal clears it after
     * stopping.
     */
    protected boolean pushing = false;

    protected SurfaceView previewView = null;
    /**
     * onTouch only sends focus requests while this is true, so taps before the surface exists are
     * ignored.
     */
    protected boolean surfaceReady = false;

    protected SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Log.logDoTaskMsgIn(TAG, "PushVideoLive  surfaceCreated");
            // The identity check ignores callbacks for any holder other than the one registered by
            // setupPreview.
            if (surfaceHolder == BasePushLive.this.surfaceHolder) {
                surfaceReady = true;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            Log.logDoTaskMsgIn(TAG, "PushVideoLive  surfaceChanged  width : " + i1 + " height : " + i2);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (surfaceHolder == BasePushLive.this.surfaceHolder) {
                surfaceReady = false;
            }
        }
    };

    protected SurfaceHolder surfaceHolder;
    /**
     * Set once by startEngine2; stopEngine and startPreview3 do nothing until it is true.
     */
    protected boolean engineCreated = false;
    protected boolean muted = false;
    /**
     * Stays -1 until initEngine chooses SENSEME_ENGINE or KK_ENGINE; adjustCamera and
     * applyBeautyParams act only in SENSEME_ENGINE mode.
     */
    protected int beautyFlag = -1;
    protected L listener;
    /**
     * Updated from switchCamera in onEngineStarted; stickers and flips are applied only while this
     * is the front camera.
     */
    protected int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    protected boolean flashOn = false;
    protected boolean previewing = false;
    /**
     * The beauty sticker persists, while the follow-gift sticker overrides it until the delayed
     * message 1 clears it.
     */
    protected String beautyStickPath = null;
    protected String followGiftStickPath = null;

    public BasePushLive(Context context, L listener) {
        super();

        this.context = context;
        this.listener = listener;

        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        applyPendingStick();
                        break;
                }
            }
        };
        taskThread = new TaskThread(10);
    }

    /**
     * Runs on message 1: it drops the gift sticker and reapplies the beauty sticker, and a null
     * path makes applyStickPath clear the sticker.
     */
    private void applyPendingStick() {
        if (engine == null)
            return;

        followGiftStickPath = null;

        if (beautyStickPath != null) {
            applyStickPath(beautyStickPath);
        } else {
            applyStickPath(null);
        }
    }

    public BasePushLive(Context context, int screenType, L listener) {
        this(context, listener);
        this.screenType = screenType;
    }

    /**
     * Only debug builds get log level 0 and log saving to the app's file path.
     */
    private void initLog() {
        if (ReleaseConfig.isDebugEnabled()) {
            KKLiveEngine.setLogLevel(0);
            KKLiveEngine.enableSaveLog(FileUtils.getMeShowPath());
        }
    }

    protected abstract M createConfig();

    protected abstract T createEngine(KKPreviewConfig config);

    private void forwardFilterPara(Integer filterId, Integer strength) {
        setFilterPara(filterId, strength);
    }

    private void forwardBeautyPara(Integer type, Integer value) {
        adjustCamera(type, value);
    }

    /**
     * Replays the stored tone, filter, skin and makeup settings onto the engine; it does nothing
     * unless previewing in SENSEME_ENGINE mode. The tone calls pass the stored level as factor and
     * the codes 601 to 603 as the type argument of adjustCamera.
     */
    protected void applyBeautyParams() {
        if (!previewing)
            return;
        if (beautyFlag == BeautyFlag.SENSEME_ENGINE) {
            adjustCamera(BeautySetting.getInstance().getToneContrast(), 601);
            // 调整饱和度
            adjustCamera(BeautySetting.getInstance().getToneSaturation(), 602);
            adjustCamera(BeautySetting.getInstance().getToneSharpen(), 603);

            STBeautyConfig.getInstance().getCurrentFilterInfo((type, strength) -> forwardFilterPara(type, strength));

            BeautySetting blury = BeautySetting.getInstance();
            blury.forEachSkinItem((type, lv) -> forwardBeautyPara(type, lv));

            blury.forEachMakeupItem((makeupId, id, strength) -> forwardMakeupPara(makeupId, id, strength));
        }
    }

    private void forwardMakeupPara(Integer makeupId, Integer id, Integer strength) {
        configureCamera(makeupId, id, strength, false);
    }

    /**
     * Clears both stored paths so onEngineStarted will not reapply them, and then removes the
     * sticker with an empty path; engine exceptions are only printed.
     */
    private void clearStick() {
        if (engine == null)
            return;
        followGiftStickPath = null;
        beautyStickPath = null;
        try {
            engine.setStickPicNew("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns previewing; setAudioMode uses it to decide whether a snapshot is taken.
     */
    @Override
    public boolean shouldRetry() {
        return previewing;
    }

    public void runTask(TaskThread.AbstractTask task) {
        taskThread.addTask(task);
    }

    @Override
    public void onPrepare() {
        setMute(!muted);
    }

    /**
     * Does nothing once an engine exists. The beauty mode comes from CommonSetting and is also
     * published as an app extra.
     */
    protected void initEngine() {
        if (engine == null) {
            if (CommonSetting.getInstance().getPushBeauty())
                beautyFlag = BeautyFlag.SENSEME_ENGINE;
            else {
                beautyFlag = BeautyFlag.KK_ENGINE;
            }
            KKCommonApplication.getInstance().putIntegerExtra(KKType.AppParamType.beautyFlag, beautyFlag);
            KKPreviewConfig config = new KKPreviewConfig();
            PushEnginParamType paramType;
            // The parameter type's width becomes the preview height and its height the preview
            // width.
            if (useFixedPreview()) {
                paramType = PushEnginParamType.P540;
            } else {
                paramType = PushSetting.getInstance().getDefinitionType();
            }
            config.setPreviewHeight(paramType.getWidth());
            config.setPreviewWidth(paramType.getHeight());
            config.setPreviewFps(paramType.getFps());
            SenseBean sense = STBeautyConfig.getInstance().senseConfig;
            if (sense != null) {
                // Model paths are modelRootPath + version + separator + the URL's file name; for
                // version "v2" and a URL ending in "face.model" this gives modelRootPath +
                // "v2/face.model".
                config.setVideoModelPath(Global.modelRootPath + sense.version + File.separator + FileUtils.getFileName(sense.sensetime_model_facevideo_android));
                config.setLicensePath(Global.modelRootPath + sense.version + File.separator + FileUtils.getFileName(sense.sensetime_license_android));
                String[] modelPath = sense.getModelSubPath();
                // Sub-model paths are set only when the list is non-empty.
                if (modelPath != null && modelPath.length > 0) {
                    config.setSubModelsPath(sense.getModelSubPath());
                }
            }

            // The engine is only constructed here; startEngine2 later configures and creates it.
            engine = createEngine(config);
            initLog();
            pushConfig = createConfig();
        }
    }

    /**
     * Returns false without an engine; otherwise it returns glCapture's result and the bitmap
     * arrives through the callbacks.
     */
    public boolean captureBitmap(SurfaceView surfaceView, KKLiveEngine.BitmapReadyCallbacks callbacks, int result, int size) {
        if (engine == null)
            return false;
        return engine.glCapture(surfaceView, callbacks, result, size);
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (event != null && engine != null && previewView != null) {
            if (surfaceReady && previewing) {
                engine.setFocus((int) event.getX(), (int) event.getY());
            }
        }
    }

    @Override
    public void onSnapshot(Bitmap bitmap, boolean reverse) {
        if (engine != null) {
            engine.pushExternalPic(bitmap, reverse);
        }
    }

    @Override
    public void onMirrorChanged(boolean enable) {
        if (engine != null)
            engine.enableBeauty(enable);
    }

    /**
     * @param factor
     * @param type
     * @return 0 : ok   -1 : error
     */
    @Override
    public int adjustCamera(int factor, int type) {
        Log.logDoTaskMsgIn(TAG, "setBeautyPara lv = " + factor + " flag = " + type + " mBeautyFlag = " + beautyFlag);
        int ret = -1;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && engine != null && factor >= 0 && factor <= 100 && type != -1) {
            if (beautyFlag == BeautyFlag.SENSEME_ENGINE
                    && engine.setBeautyPara(type, BeautySetting.getInstance().toEffectStrength(factor, type)) == 0) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * @param filterId
     * @param strength
     * @return 0 : ok   -1 : error
     */
    @Override
    public int setFilterPara(int filterId, int strength) {
        Log.logDoTaskMsgIn(TAG, "setFilterPara type = " + filterId + " strength = " + strength);
        if (engine == null)
            return -1;
        SenseBean sense = STBeautyConfig.getInstance().senseConfig;
        if (sense == null)
            return -1;
        List<SenseBean.ModelBean> filters = sense.sensetime_model_filter;
        if (filters != null && filters.size() > 0) {
            for (SenseBean.ModelBean f : sense.sensetime_model_filter) {
                if (f.id == filterId) {
                    if (!TextUtils.isEmpty(f.url))
                        engine.setFilterPara(Global.modelRootPath + sense.version + File.separator + FileUtils.getFileName(f.url), strength / 100.0f);
                    else
                        engine.setFilterPara(null, 0);
                    return 0;
                }
            }
        }
        return -1;
    }

    @Override
    public int configureCamera(int makeupId, int id, int strength, boolean reset) {
        Log.logDoTaskMsgIn(TAG, "setMakeupPara makeupId = " + makeupId + " id = " + id + "  strength = " + strength);
        if (engine == null)
            return -1;
        SenseBean sense = STBeautyConfig.getInstance().senseConfig;
        if (sense == null)
            return -1;
        List<SenseBean.MakeupBean> makeup = sense.sensetime_model_makeup_filter;
        if (makeup != null && makeup.size() > 0) {
            for (SenseBean.MakeupBean b : makeup) {
                if (b.makeupId == makeupId) {
                    if (id >= 0) {
                        List<SenseBean.MakeupItemBean> items = b.makeupList;
                        if (items != null && items.size() > 0) {
                            for (SenseBean.MakeupItemBean i : items) {
                                if (i.id == id) {
                                    // A negative type means the group has no engine type, so the
                                    // search stops and -1 is returned.
                                    if (b.getTypeSTType() >= 0) {
                                        if (!reset && engine.setMakeupType(b.getTypeSTType(), Global.modelRootPath + sense.version + File.separator + FileUtils.getFileName(i.url)) != 0) {
                                            return -1;
                                        }
                                        return engine.setMakeupStrength(b.getTypeSTType(), strength / 100.0f) == 0 ? 0 : -1;
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        if (b.getTypeSTType() >= 0) {
                            return engine.setMakeupType(b.getTypeSTType(), null);
                        }
                    }
                    break;
                }
            }
        }
        return -1;
    }

    /**
     * Without a preview view this returns early, so surfaceHolder stays unset and surfaceReady
     * stays false.
     */
    protected void setupPreview() {
        if (previewView == null)
            return;
        previewView.setKeepScreenOn(true);
        previewView.setZOrderOnTop(false);
        surfaceHolder = previewView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
    }

    /**
     * 创建渲染view
     */
    public SurfaceView createPreviewView() {
        // Without an engine the view is null, and setupPreview then returns at once.
        previewView = engine == null ? null : engine.createRenderView(context);
        setupPreview();
        return previewView;
    }

    @Override
    public void onDestroy() {
        Log.logDoTaskMsgIn(TAG, "stopPush ---- ");
        taskThread.addTask(new TaskThread.AbstractTask() {
            @Override
            public void execute() {
                stopPushInternal();
            }
        });
    }

    /**
     * Clears stickers before stopping; the pushing flag makes repeated calls no-ops.
     */
    protected void stopPushInternal() {
        Log.logDoTaskMsgIn(TAG, "onStopPush ----  ** mIsPushing = " + pushing);
        if (pushing && engine != null) {
            clearStick();
            int ret = engine.stopPush();
            Log.logDoTaskMsgIn(TAG, "onStopPush ---- ret = " + ret);
            pushing = false;
        }
    }

    /**
     * Engine listeners and the audio callback are detached before destroyEngine. Once engine is
     * null, most methods here return early.
     */
    protected void releaseResources() {
        if (engine != null) {
            engine.setOnMessageListener(null, null, null, null);
            engine.setAudioDataCallbackInterface(null);
            engine.destroyEngine();
            engine = null;
        }
        if (context != null) {
            context = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (previewView != null) {
            previewView = null;
        }
        pushConfig = null;
    }

    /**
     * stopPreview must run while the engine still exists. Removing all handler messages cancels
     * any pending sticker restore.
     */
    protected void releaseView() {
        stopPreview();
        handler.removeCallbacksAndMessages(null);

        if (surfaceHolder != null)
            surfaceHolder.removeCallback(surfaceCallback);
        listener = null;
    }

    @Override
    public boolean isReady() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public void stopPreview() {
        Log.logDoTaskMsgIn(TAG, "stopPreview()  ****  ");
        if (engine != null && previewing) {
            closeFlash();
            engine.stopPreview();
            previewing = false;
        }
    }

    @Override
    public boolean startEngine() {
        return pushing;
    }

    @Override
    public void stopEngine() {
        if (engine == null || !engineCreated || previewView == null)
            return;
        if (pushing) {
            if (listener != null)
                listener.onMuteChanged(true);
        }
        engine.enterBackGroud(true, null);
        previewView.setVisibility(View.GONE);
    }

    @Override
    public void startPreview3() {
        if (engine == null || !engineCreated || previewView == null)
            return;
        if (pushing) {
            if (listener != null)
                listener.onMuteChanged(false);
        }
        engine.enterBackGroud(false, null);
        previewView.setVisibility(View.VISIBLE);
    }

    public boolean isLandscape() {
        return KKType.LiveScreenType.hasFlagOne(screenType);
    }

    /**
     * Applies only while pushing, and muted is updated only then. Muting notifies onBitrateLow and
     * unmuting notifies onStreamStopped.
     */
    public void setMute(boolean mute) {
        if (engine != null && pushing) {
            RoomTestLog.log("set mute =" + mute);
            engine.mutedLocalStream(0, 1, mute);
            muted = mute;
            if (listener != null) {
                if (mute)
                    listener.onBitrateLow();
                else
                    listener.onStreamStopped();
            }

        }
    }

    public Camera.Size getPreviewSize() {
        if (engine != null) {
            return engine.getPreviewSize();
        }
        return null;
    }

    public boolean isMuted() {
        return muted;
    }

    protected void ensureEngine() {
        if (engine == null) {
            initEngine();
        }
    }

    /**
     * Subclasses returning true force the P540 preview parameters in initEngine.
     */
    public boolean useFixedPreview() {
        return false;
    }

    /**
     * when engine created after do some other things
     *
     * @param engine
     */
    protected abstract void onEngineCreated(T engine);

    /**
     * Returns the engine's maximum camera zoom, or the superclass value when there is no engine;
     * getPushType does the same with the current zoom.
     */
    @Override
    public int getStreamType() {
        if (engine == null) {
            return super.getStreamType();
        }
        return engine.getCameraZoom(KKLiveEngine.CamZoomType.MaxZoom.ordinal());
    }

    @Override
    public int getPushType() {
        if (engine == null) {
            return super.getPushType();
        }
        return engine.getCameraZoom(KKLiveEngine.CamZoomType.CurrentZoom.ordinal());
    }

    @Override
    public void onBitrateChanged(int factor) {
        if (engine != null) {
            engine.setCameraZoom(factor);
        }
    }

    @Override
    public void onFrameAvailable() {
        clearStick();
        Log.logHttpReturn("kkpush", "engine releaseEngine out thread");
        handler.removeCallbacksAndMessages(null);
        stopPushInternal();

        releaseView();

        releaseResources();
        if (taskThread != null) {
            taskThread.quit();
            taskThread = null;
        }
    }

    @Override
    public void onStreamId(String streamId) {
        Log.logDoTaskMsgIn(TAG, "setFollowGiftStick **** mIsEngineInited = " + (engine != null) + " ** path = " + streamId);
        if (engine == null)
            return;

        handler.removeMessages(1);
        followGiftStickPath = streamId;
        applyStickPath(streamId);
        if (!TextUtils.isEmpty(streamId)) {
            handler.sendEmptyMessageDelayed(1, 10 * 1000);
        }
    }

    /**
     * 设置贴纸效果
     *
     * @param path
     */
    protected synchronized void applyStickPath(String path) {
        Log.logDoTaskMsgIn(TAG, "setStick ** 1 ** mIsEngineInited = " + (engine != null));
        if (engine == null)
            return;
        //前置摄像头情况下才设置贴纸
        try {
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT && !TextUtils.isEmpty(path) && Util.fileExists(path)) {
                Log.logDoTaskMsgIn(TAG, "setStick ** 2 ** path = " + path);
                engine.setStickPicNew(path);
            } else {
                engine.setStickPicNew("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onReset() {
        if (urlCallback != null) {
            urlCallback.invoke(value -> setPushRtmpPath(value));

        }
    }

    private void setPushRtmpPath(String rtmpPath) {
        if (engine != null)
            engine.setPushRtmp(true, buildPushUrl(rtmpPath));
    }

    @Override
    public void setAudioMode(int audioMode) {
        KKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (engine != null && shouldRetry() && listener != null) {
                    captureBitmap(null, new KKLiveEngine.BitmapReadyCallbacks() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            listener.onSnapshot(Bitmap.createBitmap(bitmap), audioMode);
                        }
                    }, 10, 0);
                }
            }
        });
    }

    /**
     * Acts only while previewing and when the state actually changes. If the engine throws,
     * flashOn is left unchanged and the listener gets the same onStreamStarted as for flash off.
     */
    protected void setFlash(boolean on) {
        if (engine != null && previewing && on != flashOn) {
            try {
                engine.setFlashMode(on);
                flashOn = on;
                if (listener != null) {
                    if (on) {
                        listener.onPushPaused();
                    } else {
                        listener.onStreamStarted();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onStreamStarted();
                }
            }
        }
    }

    protected void closeFlash() {
        if (!previewing)
            return;
        setFlash(false);
    }

    /**
     * Returns the camera id stored in PushSetting, which onConnected passes to setFlashMode.
     */
    public int getPushFps() {
        return PushSetting.getInstance().getCameraId();
    }

    @Override
    public void onEngineStarted() {
        if (engine == null || !previewing)
            return;
        cameraFacing = engine.switchCamera();
        HttpMessageDump.getInstance().sendNow(-50);
        if (followGiftStickPath != null) {
            applyStickPath(followGiftStickPath);
        } else if (beautyStickPath != null) {
            applyStickPath(beautyStickPath);
        }
        PushSetting.getInstance().setCameraId(cameraFacing);
        applyBeautyParams();

        if (listener == null)
            return;
        if (listener != null) {
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                listener.onEncoderReset();
            else
                listener.onBitrateRecovered();
        }
    }

    /**
     * Ignored for the back camera. The flip state is stored in PushSetting, and notify true
     * requires a non-null listener.
     */
    protected void applyFlip(boolean flip, boolean notify) {
        Log.logDoTaskMsgIn(TAG, " *** isFliped = " + flip + " **  needNotify = " + notify);
        if (engine == null)
            return;

        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
            return;

        engine.setFlipHorizontal(flip);
        if (flip) {
            PushSetting.getInstance().setPushEnabled(true);
            if (notify)
                listener.onPreviewReady();
        } else {
            PushSetting.getInstance().setPushEnabled(false);
            if (notify)
                listener.onNetworkRestored();
        }
    }

    @Override
    public void onConnected() {
        setFlashMode(getPushFps());
    }

    @Override
    public void onMessage(String message) {
        Log.logDoTaskMsgIn(TAG, "setBeautyFaceStick **** mIsEngineInited = " + (engine != null) + " ** path = " + message);
        if (engine == null)
            return;
        beautyStickPath = message;
        if (followGiftStickPath == null)
            applyStickPath(message);
    }

    @Override
    public void onStatus(int data) {
        screenType = data;
    }

    @Override
    public void onEngineStopped() {
        if (engine != null)
            if (previewing) {
                setFlash(!flashOn);

            }

    }

    /**
     * Runs once, after initEngine has set engine. An EngineConfigWrap is unwrapped so the engine
     * receives its inner config. configEngine must come before createEngine, and the subclass hook
     * and adaptive bitrate follow before engineCreated is set.
     */
    protected void startEngine2() {
        if (engine != null && !engineCreated) {
            if (pushConfig == null)
                pushConfig = createConfig();
            T tmp = engine;
            KKPushConfig conf = pushConfig;
            if (conf instanceof EngineConfigWrap) {
                conf = ((EngineConfigWrap) pushConfig).getConfig();
            }
            tmp.configEngine(conf);
            tmp.createEngine();
            onEngineCreated(tmp);
            // 设置主播端自适应码率
            tmp.setIsAdaptiveBitrate(true, KKLiveEngine.AdaptiveBitrate_level.AdaptiveBitrate_1.ordinal());
            engineCreated = true;
        }
    }

}
