package com.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout whose background (shape, stroke, gradient and per-state colors) is configured from
 * the AdvancedTextView XML attributes during construction.
 */
open class AdvancedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    init {
        applyAttributes(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdvancedTextView)
        val background = AdvancedTextView.createBackgroundDrawable(this, a)
        a.recycle()
        setBackground(background)
    }

    /**
     * For a shape background, only the fill changes, so corners and stroke survive.
     */
    override fun setBackgroundColor(color: Int) {
        if (background is GradientDrawable)
            (background as GradientDrawable).setColor(color)
        else
            super.setBackgroundColor(color)
    }
}
