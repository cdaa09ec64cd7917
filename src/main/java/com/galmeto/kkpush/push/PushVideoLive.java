/*
 * Runs a KKEngine_Push for video live streaming. It builds the push config from PushSetting's
 * definition type, starts the preview and then the push, and turns the engine's numbered messages
 * into listener callbacks and KKAgentUtilActionEvent reports. setFlashMode has to run first,
 * because setPushUrl does nothing until previewing is true. setPushUrl then installs an audio
 * callback that copies resampled audio into AudioDataPool while it is recording. One engine
 * message sets an interrupted flag that holds back some later reports until setPushUrl gets past
 * its guards again. SpeedModify averages the reported push speeds once and stores its result in
 * ConfigMapDatabase.
 */
package com.galmeto.kkpush.push;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPreviewConfig;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.push.KKEngine_Push;
import com.galmeto.engine.push.listener.AudioDataCallbackInterface;
import com.galmeto.engine.push.listener.OnPushMessageListener;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.util.KKAgentUtilActionEvent;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;

public class PushVideoLive extends BasePushLive<KKEngine_Push, IPushVideoListener, KKPushConfig> implements OnPushMessageListener {

    private static final String TAG8 = "PushVideoLive";

    /**
     * Set when the engine sends the message that triggers onPushRetry. While it is true, the
     * camera-error and preview-closed messages skip their event reports. setPushUrl clears it.
     */
    protected boolean mIsInterrupted;

    /**
     * Becomes true once SpeedModify.checkPushSpeed returns true. After that, speed messages are
     * only logged.
     */
    private boolean mSpeedCheckDone;

    /**
     * Created on the first speed message, so its target bitrate is read from PushSetting at that
     * moment.
     */
    SpeedModify mSpeedModify;

    /**
     * Audio callback that setPushUrl installs. It keeps no reference to the engine passed to its
     * constructor.
     */
    public static class AudioGot2 implements AudioDataCallbackInterface{
        public AudioGot2(KKLiveEngine engine) {
        }

        @Override
        public void audioDataCallback(byte[] bytes, int length) {
            // Incoming audio is dropped unless AudioDataPool is recording.
            if(AudioDataPool.recording){
               byte[] result = new byte[2048];
               // Resample writes into the fixed 2048-byte buffer, and its return value is passed
               // on to addData as the count of bytes to take. The 48000 matches the audio sample
               // rate set in createConfig.
               int resultSize = KKEngine_Push.Resample(bytes, length, result, 48000, 16000 , 3, 4,true);
               AudioDataPool.addData(result, resultSize);
            }

        }
    }


    public PushVideoLive(Context context, int previewViewId, IPushVideoListener listener) {
        super(context, previewViewId, listener);
        ensureEngine();
    }

    @Override
    protected KKPushConfig createConfig() {
        // A config already held in pushConfig is returned as it is, so the values below are only
        // built when none exists.
        if (pushConfig != null) {
            return pushConfig;
        }
        KKPushConfig config = new KKPushConfig();
        PushEnginParamType definitionType = PushSetting.getInstance().getDefinitionType();
        config.setAudioBitRate(50000);
        config.setAudioChannel(2);
        config.setAudioSampleRate(48000);
        config.setAppID("1042176497");
        config.setVideoBitRate(definitionType.getBitrate());
        // when it is true, only audio is sent.
        config.setNoVideo(false);
        config.setVideoFormat(17);
        config.setVideoFrameRate(definitionType.getFps());
        // The definition's width is used as the video height, and the width is derived as 9/16 of
        // it, giving a portrait frame. For example, 1280 gives a height of 1280 and a width of
        // 1280 * 9 / 16 = 720.
        final int vh = definitionType.getWidth();
        final int vw = vh * 9 / 16;
        config.setVideoHeight(vh);
        config.setVideoWidth(vw);
        Log.logHttpReturn(TAG8, "711=========  pushEngine.createEngineConfig");
        return config;
    }

    @Override
    public int getPushFps() {
        return PushSetting.getInstance().getCameraId();
    }

    @Override
    protected KKEngine_Push createEngine(KKPreviewConfig previewConfig) {
        return new KKEngine_Push(KKCommonApplication.getInstance(), previewConfig);
    }

    protected AudioDataCallbackInterface createAudioCallback() {
        return new AudioGot2(engine);
    }


    @Override
    protected void onEngineCreated(KKEngine_Push engine) {
        // Registers the object returned by getMessageListener, which subclasses may override, as
        // the engine's push message listener. The other three listener slots are passed as null.
        this.engine.setOnMessageListener(null, getMessageListener(), null, null);
    }

    protected OnPushMessageListener getMessageListener() {
        return this;
    }

    /**
     * Starts the camera preview on previewView with the given facing. A call made while already
     * previewing returns at once. Once the preview starts, beauty parameters are applied and the
     * flash is forced off.
     */
    @Override
    public void setFlashMode(int cameraFacing) {
        Log.logDoTaskMsgIn(TAG8, "startPreview() **** cameraId = " + cameraFacing);
        if (previewing) {
            return;
        }
        this.cameraFacing = cameraFacing;
        engine.startPreview(cameraFacing, previewView, 1, isLandscape());
        previewing = true;
        applyBeautyParams();
        flashOn = false;
        setFlash(false);
    }

    @Override
    public void setPushUrl(String pushUrl) {
        String mTAG = TAG8;
        Log.logDoTaskMsgIn(mTAG, "startPush()   *** mIsPreviewing = " + previewing);
        // Each guard returns silently: no preview yet or no engine, a push already running,
        // getNetworkType2 reporting 0, or an empty URL.
        if (!previewing || engine == null) {
            return;
        }
        if (pushing) {
            return;
        }
        if (Util.getNetworkType2(context) == 0) {
            return;
        }
        if (TextUtils.isEmpty(pushUrl)) {
            return;
        }

        // startEngine2 runs before startPush. streamUrl is stored before the push starts so the
        // message handler can report against it.
        startEngine2();
        streamUrl = pushUrl;
        // The URL goes through buildPushUrl. The return code is only logged, so pushing becomes
        // true even when startPush returns an error code.
        int ret = engine.startPush(TextUtils.isEmpty(pushUrl)  ? null : buildPushUrl(pushUrl));
        Log.logDoTaskMsgIn(mTAG, "startPush() 2  ****   ret = " + ret);

        // A new AudioGot2 from createAudioCallback is installed after startPush.
        engine.setAudioDataCallbackInterface(createAudioCallback());

        pushing = true;

        // muted is cleared first; setMute then mutes unless PushSetting's mic state is 1.
        muted = false;
        setMute(PushSetting.getInstance().getMicState() != 1);
        applyFlip(PushSetting.getInstance().isPushEnabled(), false);
        // Clearing the interrupted flag lets camera-error and preview-closed messages be reported
        // again.
        if(pushing){
            mIsInterrupted = false;
        }
    }

    @Override
    public void onPause() {
       // Nothing happens while cameraFacing is 0. Otherwise applyFlip gets the inverse of
       // PushSetting's push-enabled flag, with true as its second argument.
       if (cameraFacing == 0) {
           return;
       }
       boolean isFrontCamera = !PushSetting.getInstance().isPushEnabled();
       applyFlip(isFrontCamera, true);
    }

    @Override
    public void onPushMessage(int what, Object arg1, Object arg2) {
        // Messages are told apart by number. Each case calls the listener when one is set and
        // reports to KKAgentUtilActionEvent, mostly with an empty string when no stream URL has
        // been stored.
        switch (what) {
            case 268435461: {
                if(listener != null) {
                    listener.onCameraError();
                }
                // No report is sent while mIsInterrupted is set.
                if(!mIsInterrupted) {
                    if (streamUrl != null) {
                        KKAgentUtilActionEvent.reportPushEvent(context, streamUrl, 0, 2);
                    } else {
                        KKAgentUtilActionEvent.reportPushEvent(context, "", 0, 2);
                    }
                }
                break;
            }
            case 268435468: {
                Log.logHttpReturn("hsw", "push speed " + arg1);
                // arg1 carries an Integer speed sample. Once the check has finished, the handler
                // returns at once.
                if(mSpeedCheckDone) {
                    return;
                }
                if(mSpeedModify == null) {
                    mSpeedModify = new SpeedModify();
                }
                mSpeedCheckDone = mSpeedModify.checkPushSpeed((Integer) arg1);
                break;
            }
            case 268435456: {
                // The push is marked interrupted before the listener hears onPushRetry. Unlike the
                // camera-error case, nothing is reported when streamUrl is null.
                mIsInterrupted = true;

                if(listener != null) {
                    listener.onPushRetry();
                }
                if (streamUrl != null) {
                    KKAgentUtilActionEvent.reportPushEvent(context, streamUrl, 1, 0);
                }
                break;
            }
            // Codes 22 and 23 report a connection result with true and false respectively, and
            // only when a stream URL is known.
            case 22: {
                if (streamUrl != null) {
                    KKAgentUtilActionEvent.reportPushConnection(context, streamUrl, 0L, 1, true);
                }
                break;
            }
            case 23: {
                if (streamUrl != null) {
                    KKAgentUtilActionEvent.reportPushConnection(context, streamUrl, 0L, 1, false);
                }
                break;
            }
            case 268435464: {
                if(listener != null) {
                    listener.onNetworkLost();
                }
                if (streamUrl != null) {
                    KKAgentUtilActionEvent.reportPushDisconnect(context, streamUrl, 0L, 1);
                }
                break;
            }
            case 268435462: {
                if(listener != null) {
                    listener.onPreviewClosed();
                }
                if(!mIsInterrupted) {
                    if (streamUrl != null) {
                        KKAgentUtilActionEvent.reportPushEvent(context, streamUrl, 0, 1);
                    } else {
                        KKAgentUtilActionEvent.reportPushEvent(context, "", 0, 1);
                    }
                }
                break;
            }
            case 268435463: {
                // onDestroy runs before the listener hears onPushResumed and before the event
                // report.
                onDestroy();
                if(listener != null) {
                    listener.onPushResumed();
                }
                if (streamUrl != null) {
                    KKAgentUtilActionEvent.reportPushEvent(context, streamUrl, 0, 3);
                } else {
                    KKAgentUtilActionEvent.reportPushEvent(context, "", 0, 3);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Collects speed samples once, compares their average times 8 with the configured bitrate, and
     * stores the outcome under push_rate_half.
     */
    static class SpeedModify {
        int sampleCount = 0;
        int totalSpeed = 0;
        /**
         * Read once, when the SpeedModify is created.
         */
        private final int targetBitRate = PushSetting.getInstance().getDefinitionType().getBitrate();

        public SpeedModify() {
        }

        public boolean checkPushSpeed(int currentRate) {
            // Any stored value, true or false, means the check already ran, so it reports done at
            // once without sampling.
            String flag =  ConfigMapDatabase.getInstance().getString("push_rate_half");
            if(flag != null) {
                return true;
            } else {
                // The first 100 calls only add to the total and return false. The 101st call
                // decides.
                if(sampleCount < 100) {  // collect 100 samples first
                    totalSpeed +=currentRate;
                    sampleCount++;
                } else {
                    // totalSpeed / 100 is integer division done before the multiply by 8. For
                    // example, samples summing to 20000 give 200 * 8 = 1600. With a target of
                    // 800000, 800000 * 2 / 1000 = 1600 and 1600 * 0.85 = 1360.0, so 1600 > 1360.0
                    // stores true.
                    int averageBitRate = totalSpeed / 100 * 8;// average bitrate = bytes * 8
                    if(averageBitRate > targetBitRate * 2 /1000 * 0.85) {
                        ConfigMapDatabase.getInstance().putValue("push_rate_half", "true");
                    } else {
                        ConfigMapDatabase.getInstance().putValue("push_rate_half", "false");
                    }
                    // Either value is stored, so every later call takes the early return.
                    return  true;
                }
            }
            return false;
        }

    }

    @Override
    public void onFrameAvailable() {
        // The push-enabled setting is switched on before the base class handles the frame.
        PushSetting.getInstance().setPushEnabled(true);
        super.onFrameAvailable();
    }
}
