/*
 * Applies AdvancedTextView styled attributes from a TypedArray to a TextView: stateful text
 * colors, a shadow layer and a stroke on the text paint. Each method only reads the array, so the
 * caller keeps ownership of it and decides when to recycle it.
 */
package com.android.util

import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Paint
import android.widget.TextView

import com.android.widget.R

object TextUtil {

    /**
     * Builds a color state list from the per-state color attributes; the widget's own
     * stateful colors are kept when the text color attribute is set.
     */
    @JvmStatic
    fun buildTextColors(widget: TextView, a: TypedArray): ColorStateList {
        val themeTextColors = widget.textColors
        // When textColor is set and already gives stateful colors, those colors win and the state
        // color attributes are ignored.
        if (a.hasValue(R.styleable.AdvancedTextView_textColor) && themeTextColors.isStateful) {
            return themeTextColors
        }
        val array = ArrayList<IntArray>()
        val colors = ArrayList<Int>()

        if (a.hasValue(R.styleable.AdvancedTextView_primaryStateColor)) {
            array.add(DrawableUtil.primaryStates())
            // A color that is present but can't be read falls back to the widget's default color.
            colors.add(a.getColor(R.styleable.AdvancedTextView_primaryStateColor, themeTextColors.defaultColor))
        }
        if (a.hasValue(R.styleable.AdvancedTextView_secondaryStateColor)) {
            array.add(DrawableUtil.secondaryStates())
            colors.add(a.getColor(R.styleable.AdvancedTextView_secondaryStateColor, themeTextColors.defaultColor))
        }
        if (a.hasValue(R.styleable.AdvancedTextView_tertiaryStateColor)) {
            array.add(DrawableUtil.tertiaryStates())
            colors.add(a.getColor(R.styleable.AdvancedTextView_tertiaryStateColor, themeTextColors.defaultColor))
        }
        // The default entry goes last because ColorStateList picks the first state set that
        // matches. For example, with only primary set, the list holds the primary entry and then
        // the default.
        array.add(DrawableUtil.defaultStates())
        colors.add(themeTextColors.defaultColor)

        return ColorStateList(array.toTypedArray(), colors.toIntArray())
    }

    @JvmStatic
    fun applyShadow(widget: TextView, a: TypedArray) {
        val shadowRadius = a.getFloat(R.styleable.AdvancedTextView_shadowRadius, 0F)
        val shadowDx = a.getFloat(R.styleable.AdvancedTextView_shadowDx, 0F)
        val shadowDy = a.getFloat(R.styleable.AdvancedTextView_shadowDy, 0F)
        val shadowColor = a.getColor(R.styleable.AdvancedTextView_shadowColor, 0)
        // When all four values are zero, the paint is left as it was. A nonzero offset with radius
        // 0 still sets a layer.
        if (shadowRadius != 0F || shadowDx != 0F || shadowDy != 0F || shadowColor != 0) {
            widget.paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        }
    }

    // Stroke widths are given in thousandths of a pixel.
    @JvmStatic
    fun applyStroke(widget: TextView, a: TypedArray) {
        val borderWidthLarge = a.getInt(R.styleable.AdvancedTextView_borderWidthLarge, 0)
        val borderWidthSmall = a.getInt(R.styleable.AdvancedTextView_borderWidthSmall, 0)
        // borderWidthLarge takes precedence over borderWidthSmall. For example, 1500 gives a 1.5
        // px stroke, and if neither value is positive the paint is unchanged.
        if (borderWidthLarge > 0) {
            val paint = widget.paint
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.strokeWidth = borderWidthLarge.toFloat() / 1000
        } else if (borderWidthSmall > 0) {
            val paint = widget.paint
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.strokeWidth = borderWidthSmall.toFloat() / 1000
        }
    }
}
