/*
 * Spinning loading indicator: startLoading attaches an endless rotation about the image's centre,
 * and isLoading reports whether that rotation is attached and still running.
 */
package com.galmeto.kkai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Loading indicator of the AI creating pages: the image spins endlessly from startLoading until
 * clearAnimation is called.
 */
public class AiLoadingView extends AppCompatImageView {

    public AiLoadingView(Context context) {
        super(context);
    }

    public AiLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AiLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        // Pivots at half the view's own width and height, so the image turns in place, one full
        // turn every 1000 ms at even speed thanks to the linear interpolator.
        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public boolean isLoading() {
        Animation animation = getAnimation();
        // An infinite rotation never ends on its own, so this stays true until clearAnimation
        // removes it and getAnimation returns null.
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }
}
