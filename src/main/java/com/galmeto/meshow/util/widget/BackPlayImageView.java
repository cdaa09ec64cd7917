/*
 * A circular image view that keeps rotating its drawing. initView builds an endless, linear,
 * 6-second animator from 0 to 360 whose updates store the angle and invalidate the view. onDraw
 * rotates the canvas about the view centre by that angle and draws the circle with the inherited
 * radius and imagePaint. The animator starts on attach once it exists and is cancelled on detach.
 */
package com.galmeto.meshow.util.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.galmeto.kkcommon.widget.CircleImageView;

public class BackPlayImageView extends CircleImageView {

    private ValueAnimator rotateAnimator;
    private float rotation;

    public BackPlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check avoids restarting a running animator. After the cancel in
        // onDetachedFromWindow, reattaching starts it again from 0.
        if (rotateAnimator != null && !rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // Example: 3 s into a cycle the angle is 180, so the image is drawn upside down.
        canvas.rotate(rotation, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, imagePaint);
    }

    public void cancelAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public void initView() {
        super.initView();

        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(6000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rotation = value;
                invalidate();
            }
        });
    }
}
