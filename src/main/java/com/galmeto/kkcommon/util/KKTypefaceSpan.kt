/*
 * Draws and measures text with a fixed Typeface. Any bold or italic that the paint had but the new
 * typeface lacks is faked: for example, an old style of BOLD_ITALIC (3) with a NORMAL (0) typeface
 * gives 3, so fake bold is set and the text is skewed by -0.25. The empty family name passed to
 * TypefaceSpan goes unused, because both update methods are overridden.
 */
package com.galmeto.kkcommon.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class KKTypefaceSpan(newType: Typeface) : TypefaceSpan("") {
    private var typeface: Typeface = newType
    private fun applyTypeface(paint: Paint, typeface: Typeface?) {

        val oldStyle = paint.typeface?.style ?: 0

        val fakeStyle = oldStyle and typeface!!.style.inv()

        if (fakeStyle and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fakeStyle and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.shader
        paint.typeface = typeface
    }

    override fun updateDrawState(textPaint: TextPaint) {
        applyTypeface(textPaint, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }

}
