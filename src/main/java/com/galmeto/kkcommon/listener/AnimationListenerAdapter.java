package com.galmeto.kkcommon.listener;

import android.view.animation.Animation;

/**
 * Animation listener with empty defaults, so users override only the events they need.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
