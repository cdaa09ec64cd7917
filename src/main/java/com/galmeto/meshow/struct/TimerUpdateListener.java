/*
 * Feeds a ValueAnimator's integer values into a DailyBonus timer. It sets the bonus's time and
 * marks the bonus opened at 0. It tells the listener only when the value differs from lastValue,
 * and at 0 it calls onFinished and drops the listener.
 */
package com.galmeto.meshow.struct;

import android.animation.ValueAnimator;

class TimerUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    DailyBonus.Timer timer;
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs the animator to produce Integer values.
        int value = (int)valueAnimator.getAnimatedValue();
        timer.bonus.time = value;
        if( value == 0 )
            timer.bonus.state = 2;
        if( timer.listener != null ) {
            if( timer.lastValue != value ) {
                if (value == 0) {
                    timer.listener.onFinished();
                    timer.clearListener();
                    timer.lastValue = -1;
                } else
                    timer.listener.onTick(value);
            }
        }
        timer.lastValue = value;
    }
}
