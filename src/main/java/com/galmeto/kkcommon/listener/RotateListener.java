/*
 * Callbacks for rotating an ImageView: start, each animator frame, and degree updates carrying a
 * tag.
 */
package com.galmeto.kkcommon.listener;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface RotateListener {

    //旋转开始
    public void onRotationStart(ImageView animTarget);

    public void onAnimationUpdate(ValueAnimator animation);

    public void onRotationUpdate(int degree, String tag);



}
