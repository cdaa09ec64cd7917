/*
 * Caps a RecyclerView's height at a limit taken from the maxHeight attribute or from setMaxHeight,
 * and applies that limit in onMeasure.
 */
package com.galmeto.meshow.room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.galmeto.meshow.room.R

class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var maxHeight: Int = 0

    init {
        //获得自定义属性
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        // When the attribute is absent, this is 0, which means no cap.
        maxHeight = typeArray.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_maxHeight, 0)
        typeArray.recycle()
    }

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        // Re-measures so that a new cap takes effect at once.
        requestLayout()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // With a cap, the parent's height spec is replaced by AT_MOST maxHeight, so the list grows
        // with its content up to the cap; a value of 0 or less keeps the given spec.
        super.onMeasure(widthSpec, if (maxHeight > 0) {
            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        } else {
            heightSpec
        })
    }
}
