package com.android.widget

import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View

import com.android.util.DrawableUtil

/**
 * Builds a view's background from the shape attributes of the AdvancedTextView styleable (default,
 * normal, pressed and selected shapes), the same way AdvancedTextView builds its own background.
 * Used by the advanced layouts.
 */
internal object AdvancedBackground {

    fun build(v: View, a: TypedArray): Drawable? {
        var baseDrawable: Drawable? = v.background
        // A background that already has its own states is kept as is.
        if (baseDrawable != null && baseDrawable.isStateful)
            return baseDrawable

        val defaultDrawable = shape(v, AdvancedTextView.AdvancedParams.parseDefault(a))
        val normal = AdvancedTextView.AdvancedParams.parseNormal(a)
        val pressed = AdvancedTextView.AdvancedParams.parsePressed(a)
        val selected = AdvancedTextView.AdvancedParams.parseSelected(a)
        val normalDrawable = stateDrawable(v, normal, normal.normalColor)
        val pressedDrawable = stateDrawable(v, pressed, pressed.pressedColor)
        val selectedDrawable = stateDrawable(v, selected, selected.selectedColor)

        var selector: StateListDrawable? = null
        if (normalDrawable != null || pressedDrawable != null || selectedDrawable != null) {
            // The first matching entry wins: selected before pressed before normal.
            selector = StateListDrawable()
            selector.addState(DrawableUtil.selectedState(), selectedDrawable)
            selector.addState(DrawableUtil.pressedState(), pressedDrawable)
            selector.addState(DrawableUtil.normalState(), normalDrawable)
        }

        if (defaultDrawable != null) {
            if (selector != null) {
                selector.addState(DrawableUtil.defaultState(), defaultDrawable)
                baseDrawable = selector
            } else
                baseDrawable = defaultDrawable
        } else if (selector != null) {
            if (baseDrawable == null)
                baseDrawable = ColorDrawable(Color.TRANSPARENT)
            selector.addState(DrawableUtil.defaultState(), baseDrawable)
            baseDrawable = selector
        }
        return baseDrawable
    }

    /** A state color of 1 means "unset" (see AdvancedParams). */
    private fun stateDrawable(v: View, params: AdvancedTextView.AdvancedParams, color: Int): Drawable? {
        val drawable = shape(v, params)
        return if (drawable != null) {
            if (color != 1)
                drawable.setColor(color)
            drawable
        } else if (color != 1)
            ColorDrawable(color)
        else
            null
    }

    private fun shape(v: View, params: AdvancedTextView.AdvancedParams): GradientDrawable? {
        if (params.strokeWidth == 0
            && params.cornerRadius == 0
            && params.bottomLeftRadius == 0
            && params.bottomRightRadius == 0
            && params.topLeftRadius == 0
            && params.topRightRadius == 0
            && params.orientationType == 0
        ) return null

        val d = GradientDrawable()
        if (params.strokeWidth > 0)
            d.setStroke(params.strokeWidth, params.strokeColor)

        if (params.cornerRadius != 0)
            d.cornerRadius = params.cornerRadius.toFloat()
        else if (params.topLeftRadius != 0 || params.topRightRadius != 0 || params.bottomLeftRadius != 0 || params.bottomRightRadius != 0)
            d.cornerRadii = floatArrayOf(
                params.topLeftRadius.toFloat(), params.topLeftRadius.toFloat(),
                params.topRightRadius.toFloat(), params.topRightRadius.toFloat(),
                params.bottomRightRadius.toFloat(), params.bottomRightRadius.toFloat(),
                params.bottomLeftRadius.toFloat(), params.bottomLeftRadius.toFloat()
            )

        val o = params.getOrientation()
        if (o != null) {
            d.orientation = o
            d.colors = intArrayOf(params.startColor, params.endColor)
        } else if (v.background is ColorDrawable) {
            d.setColor((v.background as ColorDrawable).color)
        } else {
            d.setColor(Color.TRANSPARENT)
        }
        return d
    }
}
