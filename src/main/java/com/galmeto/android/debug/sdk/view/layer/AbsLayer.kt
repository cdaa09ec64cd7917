package com.galmeto.android.debug.sdk.view.layer

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A full-size overlay layer: its owner draws it through [drawLayer]; it learns when it is put on
 * and taken off the window.
 */
abstract class AbsLayer(context: Context) : View(context) {

    /** Draws the layer; [root] is the root of the view tree the layer sits in. */
    open fun drawLayer(canvas: Canvas, root: View?) {}

    open fun onLayerAttached(root: View?) {}

    open fun onLayerDetached(root: View?) {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onLayerAttached(rootView)
    }

    override fun onDetachedFromWindow() {
        onLayerDetached(rootView)
        super.onDetachedFromWindow()
    }

    /** Makes the given params fill the parent. */
    fun createLayoutParams(params: FrameLayout.LayoutParams): ViewGroup.LayoutParams {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        return params
    }

    fun dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    /** The view's screen bounds as left, top, width, height; null when it is not laid out. */
    fun findViewBounds(view: View): IntArray? {
        if (!view.isAttachedToWindow || view.width <= 0 || view.height <= 0) return null
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return intArrayOf(location[0], location[1], view.width, view.height)
    }
}
