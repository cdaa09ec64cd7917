package com.galmeto.meshow.room.UI.hori.mgr;

import android.animation.ValueAnimator;

class XiuBiExitAnimListener implements ValueAnimator.AnimatorUpdateListener {
    XiuBiManager owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float move = (float)animation.getAnimatedValue();
        // As in the enter listener, the animated float becomes contentView's translationY.
        owner.contentView.setTranslationY(move);
    }
}
