/*
 * Most builders go through create, which wraps ObjectAnimator.ofFloat on a typed View property and
 * sets the duration. scaleAnimator is the exception: it drives SCALE_X and SCALE_Y from one
 * animator. The short-named methods forward unchanged to the longer ones. Values follow
 * ObjectAnimator's rules: a single value animates from the property's current value to it, and
 * several values are passed through in order.
 */
package com.galmeto.kkcommon.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Builds single-property ObjectAnimators on a view. Each takes the duration in ms and the values
 * the property passes through; none is started.
 */
public class AnimatorFactory {

    /**
     * Uses typed Property objects rather than property names, so no method lookup by string is
     * needed.
     */
    private static ObjectAnimator create(View target, android.util.Property<View, Float> property, int duration, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, values);
        // The duration is in milliseconds; the int widens to the long that setDuration takes.
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator createTranslationXAnimator(View target, int duration, float... values) {
        return create(target, View.TRANSLATION_X, duration, values);
    }

    public static ObjectAnimator createTranslationYAnimator(View target, int duration, float... values) {
        return create(target, View.TRANSLATION_Y, duration, values);
    }

    public static ObjectAnimator createTranslationX(View target, int duration, float... values) {
        return createTranslationXAnimator(target, duration, values);
    }

    public static ObjectAnimator createTranslationY(View target, int duration, float... values) {
        return createTranslationYAnimator(target, duration, values);
    }

    public static ObjectAnimator createAlphaAnimator(View target, int duration, float... values) {
        return create(target, View.ALPHA, duration, values);
    }

    public static ObjectAnimator alphaAnimator(View target, int duration, float... values) {
        return createAlphaAnimator(target, duration, values);
    }

    public static ObjectAnimator createScaleXAnimator(View target, int duration, float... values) {
        return create(target, View.SCALE_X, duration, values);
    }

    public static ObjectAnimator createScaleYAnimator(View target, int duration, float... values) {
        return create(target, View.SCALE_Y, duration, values);
    }

    /**
     * Scales x and y together through the same values.
     */
    public static ObjectAnimator scaleAnimator(View target, int duration, float... values) {
        // One animator with two holders keeps x and y in step under a single timing, which two
        // separate animators would not guarantee.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, values),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, values));
        animator.setDuration(duration);
        return animator;
    }
}
