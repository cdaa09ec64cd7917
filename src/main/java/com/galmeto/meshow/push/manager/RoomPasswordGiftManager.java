/*
 * Queues gifts that each carry a spoken phrase and shows a popup for the head gift with a ten-step
 * countdown, driven by a single-thread scheduler that ticks once per second. While the popup is
 * up, speech recognition results are searched for the head gift's phrase. A rising match count
 * ends the countdown early, records a match and sends a title-change message through commonAction.
 * The recognizer callbacks and the scheduler thread share pendingGifts, countdown, sliceNum and
 * hasMatched under lock, and all view work is posted to the main thread with runOnMain. pause,
 * destroy and release2 empty the queue, so the next tick stops the scheduler and hides the popup.
 */
package com.galmeto.meshow.push.manager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.push.KKAudioRecordDataSource;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.view.PasswordGiftWave;
import com.galmeto.meshow.room.struct.PasswordGiftInfo;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 密令礼物
 */
public class RoomPasswordGiftManager extends BaseMeshowVertManager {
    private static final String TAG = RoomPasswordGiftManager.class.getSimpleName();

    private View rootView;
    private Context context;
    /**
     * Guards the queue, countdown and match state shared by the scheduler thread and the
     * recognition callbacks.
     */
    Object lock = new Object();
    private ICommonAction commonAction;
    private View passwordGiftView;
    private TextView countView;
    private TextView giftIconText;
    private TextView countdownView;
    private PasswordGiftWave wave;//音量波

    /**
     * Set from the request in onStartRecord.
     */
    private int requestId = 0;
    private int countdown = 10; // 已经包含了第一秒
    private ScheduledExecutorService scheduler;
    /**
     * Head element is the gift currently shown and matched against speech; new gifts are appended
     * and the head is removed when its countdown ends.
     */
    private Vector<PasswordGiftInfo> pendingGifts;
    /**
     * Volatile because it is written from the scheduler thread, callbacks and lifecycle methods;
     * it keeps startRecognition and stopRecognition from repeating themselves.
     */
    private volatile boolean running = false;
    private ValueAnimator animator;
    /**
     * Cleared only when a decrement brings countdown to zero, so a match on one gift stays set
     * until the next gift's countdown runs out.
     */
    private boolean hasMatched = false;//本次礼物是否已经匹配到

    public RoomPasswordGiftManager(View activityRootView, Context context, ICommonAction commonAction) {
        this.rootView = activityRootView;
        this.context = context;
        this.commonAction = commonAction;
        this.pendingGifts = new Vector<>();
        // The recognizer request, configuration and both listeners are built here, once per
        // manager.
        initRecognizer();
    }

    private void initRecognizer() {
        /* 音频识别请求 */
        audioRecognizeRequest = new AudioRecognizeRequest.Builder()
                .pcmAudioDataSource(new KKAudioRecordDataSource()) // 从录音获取数据源
                .setEngineModelType("16k_zh") // 引擎模型类型
                .setFilterDirty(0) // 是否过滤脏词
                .setFilterModal(0) // 是否过滤语气词
                .setFilterPunc(0) // 是否过滤标点符号
                .setConvert_num_mode(1)//数字智能转换
                .setNeedvad(1)
                .build();

        /* 音频数据分片以及流控设置类 */
        audioRecognizeConfig = new AudioRecognizeConfiguration.Builder()
                .sliceTime(160) // 分片大小
                .setSilentDetectTimeOut(false) // 设置是否开启静音检测
                .audioFlowSilenceTimeOut(5000) // 设置静音检测超时时间（用于实时录音）
                .minVolumeCallbackTime(320).build(); // 设置首次启动录音多久开始计算音量
        /* 识别结果回调 */
        recognizeResultListener = new AudioRecognizeResultListener() {

            /**
             * 分片识别结果回调，匹配当前密令礼物
             */
            @Override
            public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
                // Holds the lock so sliceNum, countdown and hasMatched change together and never
                // mid-tick.
                synchronized (lock) {
                    // sliceNum is the highest phrase count seen within one seq, so a new seq
                    // starts counting from zero again.
                    if (audioSeq != seq) {
                        sliceNum = 0;
                        audioSeq = seq;
                    }
                    String msg = result.getText();
                    Log.logVerbose(TAG, "onSliceSuccess---msg = " + msg + "  seq = " +seq+ "  audioSeq = " +audioSeq+ "  sliceNum = " +sliceNum);
                    if (msg.isEmpty()) {//解析返回结果，如果有该值则解析判断是否匹配密令
                        return;
                    }
                    // Only the head gift is matched; the others wait their turn.
                    if (pendingGifts.size() > 0) {
                        PasswordGiftInfo circleGift = pendingGifts.get(0);
                        if (circleGift != null) {
                            // 统计密令的出现次数
                            int count = Util.countOccurrences(msg, circleGift.giftIcon);
                            // Fires only when the count rises, so a repeat with the same count
                            // sends nothing. Example: seq 3 contains the phrase once, giving count
                            // 1 > 0, which fires and sets sliceNum to 1; another slice with one
                            // hit does not fire, and a slice with two hits fires again.
                            if (count > sliceNum) {
                                sliceNum =  count;
                                // Zeroing countdown makes the next tick take the expiry branch,
                                // which removes this gift without the missed toast.
                                countdown = 0;
                                hasMatched = true;
                                //发送匹配消息
                                commonAction.onTitleChanged(SocketMessagFormer.formUuidMessage(circleGift.giftName));
                            }
                        }
                    }
                }
            }

            @Override
            public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
                String msg = result.getText();
                Log.logVerbose(TAG, "------------------onSegmentSuccess---msg = " + msg + "  seq = " +seq);
            }

            @Override
            public void onSuccess(AudioRecognizeRequest request, String outputBuffer) {
                Log.logVerbose(TAG, "onSuccess..");
                Log.logVerbose(TAG, "result = " + outputBuffer);
            }

            @Override
            public void onFailure(AudioRecognizeRequest request, ClientException clientException, ServerException serverException, String s) {
                if (clientException != null) {
                    Log.logVerbose(TAG, "onFailure..:" + clientException.toString());
                }
                if (serverException != null) {
                    Log.logVerbose(TAG, "onFailure..:" + serverException.toString());
                }
                // Resets per-request counters and clears running, so the next showPasswordGiftPop
                // starts recognition again.
                audioSeq = -1;
                sliceNum =  0;
                stopRecognition();
            }
        };
        /* 录音状态回调 */
        stateListener = new AudioRecognizeStateListener() {
            @Override
            public void onStartRecord(AudioRecognizeRequest request) {
                // Each new recording starts with no seq seen and no matches counted.
                requestId = request.getRequestId();
                //录音开始
                audioSeq = -1;
                sliceNum =  0;
                Log.logVerbose(TAG, "onStartRecord");
            }

            @Override
            public void onNextAudioData(short[] audioDatas, int readBufferLength) {
            }

            @Override
            public void onStopRecord(AudioRecognizeRequest request) {
                Log.logVerbose(TAG, "onStopRecord----request.getRequestId = " + request.getRequestId());
                //录音结束
                audioSeq = -1;
                sliceNum =  0;
                // Runs on the main thread because the wave is a view.
                runOnMain(this::resetWave);
            }

            @Override
            public void onVoiceVolume(AudioRecognizeRequest request, int volume) {
                //录音的音量回调
                if (wave != null) {
                    runOnMain(() -> updateWaveVolume(volume));
                }
            }

            @Override
            public void onSilentDetectTimeOut() {
            }

            // A positive volume animates the wave; silence stops it.
            private void updateWaveVolume(int volume) {
                if (volume > 0) {
                    wave.start();
                } else {
                    wave.stopIfStarted();
                }
            }

            private void resetWave() {
                if (wave != null) {
                    wave.stopIfStarted();
                }
            }
        };
    }

    /**
     * -1 means no slice seq has been seen yet for the current recording.
     */
    private int audioSeq = -1;
    private int sliceNum =  0;

    private AudioRecognizeRequest audioRecognizeRequest;
    private AudioRecognizeConfiguration audioRecognizeConfig;
    private AudioRecognizeResultListener recognizeResultListener;
    private AudioRecognizeStateListener stateListener;

    public void addPasswordGift(String name, String icon) {
        // Gifts arriving while the room is not in the foreground are dropped, not queued.
        if (!isForeground()) {
            return;
        }

        PasswordGiftInfo info = new PasswordGiftInfo(name, icon);
        pendingGifts.add(info);
        runOnMain(this::refreshCount);
        // The lock keeps a tick that has just stopped the scheduler and this call from racing over
        // whether a scheduler exists.
        synchronized (lock) {
            if (scheduler == null) {
                startScheduler();
            }
        }
    }

    //开始计时，循环
    private void startScheduler() {
        // With nothing queued there is nothing to count down, so the popup and recognition are
        // shut down instead.
        if (pendingGifts == null || pendingGifts.size() == 0) {
            stopScheduler();
            hidePopView();
            return;
        }
        if (scheduler == null) {
            countdown = 10;
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first tick runs immediately, so the popup appears as soon as the first gift is
            // added.
            scheduler.scheduleAtFixedRate( () -> countdownTick(), 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs on the scheduler thread. Unmatched, a gift sees ten decrementing ticks (10→0) and is
     * removed on the eleventh, about ten seconds after it reached the head; a match removes it on
     * the next tick.
     */
    private void countdownTick() {
        synchronized (lock) {
            if (pendingGifts.size() == 0) {
                stopScheduler();
                hidePopView();
                return;
            }
            if (countdown > 0) {
                // The posted view refresh reads countdown when it runs on the main thread, not
                // when it is posted.
                showPasswordGiftPop();
                countdown -= 1;
                if (countdown <= 0) {
                    hasMatched = false;
                }
            } else { //第一个礼物倒计时结束，判断是否已经匹配
                if (!hasMatched) {
                    // hasMatched is still true here only if a slice match set countdown to zero
                    // before the decrement path cleared the flag.
                    Util.showToastById(R.string.password_gift_missed);
                }
                countdown = 10;
                // Clears the count so the next gift's first occurrence in the same seq still
                // fires.
                sliceNum = 0;
                pendingGifts.remove(0);
                if (pendingGifts.size() == 0) {
                    stopScheduler();
                    hidePopView();
                } else {
                    showPasswordGiftPop();
                    // Plays the fade-out then fade-in so the switch to the next gift is visible;
                    // countdown is already back at 10 for the next tick.
                    runOnMain(this::startAnimator);
                }
            }
        }
    }

    private void showPasswordGiftPop() {
        // Must be called on each show, because hidePopView and onFailure clear running.
        startRecognition();
        Log.logVerbose(TAG, "showPasswordGiftPop");
        runOnMain(() -> showPopView());
    }

    private void startAnimator() {
        if (animator != null) {
            animator.start();
        }
    }

    private void showPopView() {
        // The stub is inflated once; if inflation throws, passwordGiftView stays null and nothing
        // is shown.
        if (passwordGiftView == null) {
            try {
                ViewStub viewStub = rootView.findViewById(R.id.password_gift_stub);
                passwordGiftView = viewStub.inflate().findViewById(R.id.password_gift_layout);
            } catch (Exception e) {
            }
            if (passwordGiftView != null) {
                 View view = passwordGiftView;
                countView = view.findViewById(R.id.password_gift_count);
                giftIconText = view.findViewById(R.id.password_gift_text);
                wave = view.findViewById(R.id.password_gift_wave);
                wave.setColor(ContextCompat.getColor(context, com.galmeto.meshow.room.R.color.password_gift_wave_color));//音波颜色
                wave.setDimensions(Util.dpToPx2(50), 25, 25);//音波, 频率影响流畅度
                wave.setStokeWide(Util.dpToPx2(1));//音波

                countdownView = view.findViewById(R.id.password_gift_countdown);

                // Runs over 600 ms, so each animated unit lasts 100 ms.
                animator = ValueAnimator.ofFloat(0f, 6f); // 0到3做渐隐动画, 3到6做渐现动画
                animator.setDuration(600);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(animation1 -> updateAnimFrame(animation1));
            }
        }

        // Each show resets translation, alpha and scale to undo any state left by the animator.
        if (passwordGiftView != null) {
            View view = passwordGiftView;
            view.setVisibility(View.VISIBLE);
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);

            if (pendingGifts != null && pendingGifts.size() > 0) {
                PasswordGiftInfo gift = pendingGifts.get(0);
                // The count badge appears only when more than one gift is queued.
                if (pendingGifts.size() > 1) {//刷新数量
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.valueOf(pendingGifts.size()));
                } else {
                    countView.setVisibility(View.GONE);
                }

                if (gift != null) {//刷新数据
                    if (!TextUtils.isEmpty(gift.giftIcon)) {
                        giftIconText.setText(gift.giftIcon);
                    }
                }
                // Shows the remaining seconds, for example "7s".
                countdownView.setText(countdown + "s");//刷新数据
            }
        }
    }

    //隐藏弹窗 + 停止识别
    private void hidePopView() {
        Log.logVerbose(TAG, "hidePasswordGiftPop");
        // Hiding is posted to the main thread, while recognition is stopped on the calling thread.
        runOnMain(()->hidePopViewNow());
        stopRecognition();
    }

    //停止计时
    private void stopScheduler() {
        // shutdown lets the current tick finish. Nulling the field lets addPasswordGift create a
        // fresh scheduler later.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Called on the main thread after each add; it changes the text but not the badge visibility,
     * which showPopView decides.
     */
    private void refreshCount() {
        if (countView != null) {
            countView.setText(String.valueOf(pendingGifts.size()));
        }
    }


    private void hidePopViewNow() {
        if (passwordGiftView != null) {
            passwordGiftView.setVisibility(View.GONE);
        }
    }

    /**
     * Values from 0 to 3 slide the view left and down by up to half of screen width plus 126 dp
     * and 118 dp, grow it to 1.3x and fade it out. At 3 it snaps back to its place at 0.8x scale
     * and is invisible. From 3 to 5 it grows to 1.08x and fades in, so 4 gives 0.94x scale at
     * alpha 0.5. From 5 to 6 it settles back to 1.0x.
     */
    private void updateAnimFrame(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (value < 3) {
            float dx = - (Global.screenWidth + Util.dpToPx2(126)) / 6f * value;
            float dy = Util.dpToPx2(118) / 3f * value;
            passwordGiftView.setTranslationX(dx);
            passwordGiftView.setTranslationY(dy);

            float scale = 1 + value / 10;
            passwordGiftView.setScaleX(scale);
            passwordGiftView.setScaleY(scale);

            passwordGiftView.setAlpha((3 - value) / 3); // 一开始是不透明, 一直到了消失的位置
        } else if (value == 3) {
            passwordGiftView.setTranslationX(0);
            passwordGiftView.setTranslationY(0);
            passwordGiftView.setScaleX(0.8f);
            passwordGiftView.setScaleY(0.8f);
            passwordGiftView.setAlpha(0);
        } else if (value < 5) {
            passwordGiftView.setTranslationX(0);
            passwordGiftView.setTranslationY(0);

            float scale = 0.8f + 0.28f * (value - 3) / 2;
            passwordGiftView.setScaleX(scale);
            passwordGiftView.setScaleY(scale);

            passwordGiftView.setAlpha((value - 3) / 2);
        } else {
            passwordGiftView.setTranslationX(0);
            passwordGiftView.setTranslationY(0);
            passwordGiftView.setAlpha(1f);

            float scale = 1.08f - 0.08f * (value - 5) / 1;
            passwordGiftView.setScaleX(scale);
            passwordGiftView.setScaleY(scale);
        }
    }

    public void startRecognition() {
        // Repeated calls from every tick return here while recognition is already marked running.
        if (running) {
            return;
        }
        Log.logVerbose(TAG, "start()");
        running = true;
        KKThreadPool.getInstance().execute( () -> {
        });
    }

    public void stopRecognition() {
        if (!running) {
            return;
        }
        running = false;
    }

    @Override
    public void pause() {
        super.pause();
        running = false;
        // Emptying the queue under the lock makes the next tick stop the scheduler and hide the
        // popup.
        synchronized (lock) {
            if (pendingGifts != null) {
                pendingGifts.clear();
            }
        }
        if (animator != null) {
            // Cancelling stops any fade in progress; the next show resets the view's transform.
            animator.cancel();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        running = false;
        // Vector operations are synchronized individually, so clear is atomic here even without
        // the lock.
        if (pendingGifts != null) {
            pendingGifts.clear();
        }
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void release2() {
        super.release2();
        // Restores the starting countdown so a later gift begins with a full ten steps.
        countdown = 10;
        running = false;
        running = false;
        if (pendingGifts != null) {
            pendingGifts.clear();
        }
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }
}
