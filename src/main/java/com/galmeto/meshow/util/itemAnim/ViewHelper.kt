/*
 * Restores a view's alpha, scale, translation, rotation and pivot to neutral values and clears its
 * animator's interpolator and start delay.
 */
package com.galmeto.meshow.util.itemAnim

import android.view.View
import kotlin.jvm.JvmStatic

/**
 * 功能描述：view reset 操作
 **/
object ViewHelper {
    @JvmStatic
    fun reset(v: View) {
        v.alpha = 1f
        v.scaleY = 1f
        v.scaleX = 1f
        v.translationY = 0f
        v.translationX = 0f
        v.rotation = 0f
        v.rotationY = 0f
        v.rotationX = 0f
        // The pivot is centred from the measured size; for example, a 200x100 view gets pivot
        // (100, 50), and an unmeasured view gets (0, 0).
        v.pivotY = v.measuredHeight / 2f
        v.pivotX = v.measuredWidth / 2f
        v.animate().setInterpolator(null).setStartDelay(0)
    }
}
