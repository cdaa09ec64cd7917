package com.galmeto.kkcommon.util;

import android.view.animation.TranslateAnimation;

/**
 * Builds view animations; none is started.
 */
public class AnimationFactory {

    /**
     * Moves by absolute pixel deltas from (fromX, fromY) to (toX, toY) over duration ms.
     */
    public static TranslateAnimation createTranslateAnimation(int duration, float fromX, float toX, float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        return animation;
    }
}
