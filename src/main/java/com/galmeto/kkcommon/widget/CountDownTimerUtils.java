/*
 * Counts down and writes the remaining time, formatted by Util.formatDurationMillis, into a
 * TextView on each tick, then writes the zero value when the count ends. The view is held only
 * through a weak reference. Once the view has been collected, the next tick or finish cancels the
 * timer instead of drawing. An optional listener is told of each tick and of the end before the
 * text changes.
 */
package com.galmeto.kkcommon.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;

import java.lang.ref.WeakReference;

public class CountDownTimerUtils extends CountDownTimer {
    /**
     * Weak, so the running timer does not by itself keep the view reachable.
     */
    private WeakReference<TextView> viewRef;
    private OnTimerListener listener;

    public interface OnTimerListener {
        void onTick2(long millisUntilFinished);

        void onFinish();
    }

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.viewRef = new WeakReference(textView);
    }

    public void cancelTimer() {
        this.cancel();
    }

    @Override
    public void onFinish() {
        if (this.viewRef.get() == null) {
            this.cancelTimer();
        } else {
            if (this.listener != null) {
                this.listener.onFinish();
            }

            ((TextView) this.viewRef.get()).setText(Util.formatDurationMillis(0L, true));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (this.viewRef.get() == null) {
            this.cancelTimer();
        } else {
            if (this.listener != null) {
                this.listener.onTick2(millisUntilFinished);
            }

            ((TextView) this.viewRef.get()).setText(Util.formatDurationMillis(millisUntilFinished, true));
        }
    }

    public void setListener(OnTimerListener listener) {
        this.listener = listener;
    }
}
