/*
 * Shakes a view by running a small vertical wobble and a fast rotation together, then cancelling
 * both after a set time with a countdown timer. Each entry of a shake notification is posted to a
 * main-looper handler after its own delay, and that post starts the shake. Starting a shake while
 * one is still running cancels the running one first. The cancel listener puts translation and
 * rotation back to zero, and stopShake drops pending posts as well as the timer and animation.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.CycleInterpolator;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftPlayShake {
    private AnimatorSet animatorSet;
    private CountDownTimer countDownTimer;
    private View view;

    Handler handler;

    public GiftPlayShake(View view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
    }

    private void playShake(Shake shake) {
        startShake(shake.type, shake.duration);
    }

    /**
     * 开启抖动
     *
     * @param type     抖动类型
     * @param duration 抖动持续时长
     */
    public void startShake(int type, long duration) {
        // Cancelling fires the listener below, so the new shake starts from rest. The old timer is
        // cancelled as well, so it cannot cut the new shake short.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        // The view moves between -1 and 1 pixel. CycleInterpolator(10) fits ten back-and-forth
        // cycles into 2000 ms, which is one cycle per 200 ms, repeated until cancelled.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -1f, 1f);
        translationAnim.setDuration(2000);
        translationAnim.setInterpolator(new CycleInterpolator(10));
        translationAnim.setRepeatMode(ValueAnimator.REVERSE);
        translationAnim.setRepeatCount(ValueAnimator.INFINITE);

        // rotateDuration holds an angle in degrees, not a time. Type 3 gives ±2 degrees with 30 ms
        // swings, and every other type gives ±1 degree with 60 ms swings.
        float rotateDuration = 1f;
        int duration2 = 60;
        if (type == 3) {
            rotateDuration = 2f;
            duration2 = 30;
        }

        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, View.ROTATION, -rotateDuration, rotateDuration);
        rotationAnim.setDuration(duration2);
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnim.setRepeatMode(ValueAnimator.REVERSE);

        animatorSet = new AnimatorSet();
        animatorSet.play(translationAnim).with(rotationAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                view.setTranslationY(0);
                view.setRotation(0);
            }
        });
        animatorSet.start();

        // Only onFinish acts: after duration ms it cancels the set, which resets the view. The 100
        // ms ticks do nothing.
        countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
        };
        countDownTimer.start();
    }

    public void scheduleShake(Shake shake) {
        // The delay counts from when this call is made, so the delays in one notification are
        // offsets from the same moment, not gaps between entries.
        handler.postDelayed(() -> playShake(shake), shake.delay);
    }

    public void stopShake() {
        // Passing null removes every pending post on this handler, so all scheduled shakes are
        // dropped.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public void handleShakeNotify(ShakeNotify notify) {
        // Every entry is scheduled at once. If two entries overlap, the later one to start cancels
        // the earlier one.
        for (int index = 0; index < notify.shakes.size(); index++) {
            Shake shake = notify.shakes.get(index);

            scheduleShake(shake);
        }
    }

    @Keep
    public static class ShakeNotify {
        @SerializedName("notify")
        List<Shake> shakes;
    }

    @Keep
    public static class Shake {
        @SerializedName("time")
        public int delay; // 延时时间，ms
        @SerializedName("playType")
        public int type; // 抖动类型
        /**
         * This field has no annotation, so Gson reads it from a key of the same name.
         */
        public int duration; // 抖动的持续时间，ms
    }
}
