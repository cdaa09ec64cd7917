/*
 * ViewPager whose height follows the current page. onMeasure measures the child tagged with
 * currentItem at unconstrained height and passes that height to the superclass as an exact spec.
 * Each page selection calls requestLayout so the height is recomputed. Pages must carry their Int
 * position as view tag, or the pager measures to zero height.
 */
package com.galmeto.meshow.welfare.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.galmeto.meshow.room.widget.PageEnabledViewPager

class AutoViewPager @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null)
    : PageEnabledViewPager(ctx, attrs) {

    init {
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                requestLayout()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredHeight = 0
        val child = findViewWithTag<View>(currentItem)
        if (child != null) {
            // UNSPECIFIED lets the child report its natural height instead of being clipped by the
            // parent's limit.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            measuredHeight = child.measuredHeight
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY))
    }
}
