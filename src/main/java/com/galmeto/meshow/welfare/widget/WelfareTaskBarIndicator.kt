/*
 * Two-tab indicator built on BaseBarIndicator. setupViews inflates the two TextViews, wires them
 * to the base tabClickListener and registers them in tabViews. selectTab first restyles every tab
 * as unselected, then bolds the chosen one with the selected colour and size. The title, size and
 * colour setters touch mTxTaskOne and mTxTaskTwo directly, so setupViews must have run before them
 * or the lateinit fields throw.
 */
package com.galmeto.meshow.welfare.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import com.galmeto.kkcommon.widget.BaseBarIndicator
import com.galmeto.meshow.room.R

class WelfareTaskBarIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseBarIndicator(context, attrs, defStyleAttr) {
    private lateinit var mTxTaskOne: TextView
    private lateinit var mTxTaskTwo: TextView
    // text size of unselected tabs
    private var rightTextSize = 14
    // text size of the selected tab
    private var leftTextSize = 14

    /**
     * A null or empty title is ignored and the previous text stays.
     */
    fun setLeftTitle(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            mTxTaskOne.text = title
        }
    }

    fun setRightTitle(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            mTxTaskTwo.text = title
        }
    }

    /**
     * Must match the two tabs added to tabViews in setupViews.
     */
    override fun getItemNum(): Int {
        return 2
    }

    /**
     * Gives mTxTaskOne the selected size and mTxTaskTwo the normal size whatever the current
     * position. The next selectTab reapplies both sizes by position.
     */
    fun setTextSizes(normalTextSize: Int, selectedTextSize: Int) {
        this.rightTextSize = normalTextSize
        this.leftTextSize = selectedTextSize
        mTxTaskOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.leftTextSize.toFloat())
        mTxTaskTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.rightTextSize.toFloat())
    }

    override fun setupViews() {
        directionChecker.checkLayoutDirection()
        LayoutInflater.from(context).inflate(R.layout.welfare_task_bar_indicator, this, true)
        mTxTaskOne = findViewById(R.id.txt_one)
        mTxTaskTwo = findViewById(R.id.txt_two)
        mTxTaskOne.setOnClickListener(tabClickListener)
        mTxTaskTwo.setOnClickListener(tabClickListener)
        tabViews.add(mTxTaskOne)
        tabViews.add(mTxTaskTwo)
    }

    override fun adjustIndicatorLayout() {
        // Skipped in the layout editor preview.
        if (isInEditMode) return

        // Posted so the indicator moves after the pending layout pass. The loop only matches i ==
        // position in 1 until itemNum. For position 1 it calls updateIndicatorPosition(0, 1f, 1),
        // placing the bar as if fully scrolled from tab 0 to tab 1. Position 0 or any position of
        // itemNum or more leaves it unchanged.
        post {
            if (position > 0) {
                for (i in 1 until itemNum) {
                    if (position == i) {
                        updateIndicatorPosition(i - 1, 1f, 1)
                        break
                    }
                }
            }
        }
    }

    override fun selectTab(position: Int) {
        for (i in tabViews.indices) {
            val tab = tabViews[i]
            tab.isSelected = false
            tab.setTextColor(unselectedColor)
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize.toFloat())
            tab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        // position must be a valid index into tabViews, or this throws IndexOutOfBoundsException.
        val selectTab = tabViews[position]
        selectTab.isSelected = true
        selectTab.setTextColor(selectedColor)
        selectTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize.toFloat())
        selectTab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        this.position = position
        directionChecker.checkLayoutDirection()
    }

    /**
     * Both tabs get the unselected colour here; the selected colour appears only on the next
     * selectTab.
     */
    fun setTextColors(selectedColor: Int, unselectedColor: Int) {
        this.selectedColor = selectedColor
        this.unselectedColor = unselectedColor
        mTxTaskOne.setTextColor(unselectedColor)
        mTxTaskTwo.setTextColor(unselectedColor)
    }
}
