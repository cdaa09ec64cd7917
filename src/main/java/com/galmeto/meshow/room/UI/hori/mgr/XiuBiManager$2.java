package com.galmeto.meshow.room.UI.hori.mgr;

import android.animation.ValueAnimator;

class XiuBiEnterAnimListener implements ValueAnimator.AnimatorUpdateListener {
    XiuBiManager owner;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // update y的方式
        float move = (float)animation.getAnimatedValue();
        // The animated float becomes the Y translation as-is. owner.contentView must be non-null
        // here.
        owner.contentView.setTranslationY(move);
    }
}
