/*
 * Runs a one-shot delay by animating a ValueAnimator from 0 to 1 over delayMillis, then calls the
 * registered ITimeUpListener when the animation ends. The animator and its end hook are built on
 * the first startWait and reused for later starts. The running flag blocks overlapping starts.
 * When an animator exists, reset discards both the animator and the listener, so setTimeUpListener
 * must be called again before the next wait.
 */
package com.galmeto.meshow.room.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class WaitTimmer {
    private boolean running;
    private ValueAnimator animator;
    private ITimeUpListener listener;
    protected long delayMillis;

    public WaitTimmer() {
    }

    public WaitTimmer(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void reset() {
        if (null != animator) {
            // Listeners are removed before cancel because cancelling fires onAnimationEnd, which
            // would otherwise report a time-up that never happened.
            animator.removeAllListeners();
            animator.cancel();
            running = false;
            animator = null;
            listener = null;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setTimeUpListener(ITimeUpListener listener) {
        this.listener = listener;
    }

    /**
     * A zero or negative delay, or a wait already in progress, returns without starting anything,
     * and the listener is not called.
     */
    public void startWait() {
        if (delayMillis <= 0)
            return;

        if (running)
            return;

        running = true;
        if (null == animator) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(delayMillis);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    running = false;
                    if (null != listener) {
                        listener.onTimeUp();
                    }
                }
            });
        }
        animator.start();
    }

    public interface ITimeUpListener {
        void onTimeUp();
    }
}
