package com.galmeto.meshow.util.widget;

import android.view.View;
import android.view.animation.Animation;

class ScreenTextDialog$2 implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the hide animation ends, the content stays GONE on both sides of clearAnimation,
        // and then the dialog is dismissed.
        dialog.contentView.setVisibility(View.GONE);
        dialog.contentView.clearAnimation();
        dialog.contentView.setVisibility(View.GONE);
        dialog.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    ScreenTextDialog dialog;
}
