/*
 * Extends the colour-transition pager title so that selecting a tab also makes its text bold and
 * sets it to selectTextSize, and deselecting restores normal weight and normalTextSize. Each
 * override calls the superclass first, so its colour transition still applies.
 */
package com.galmeto.meshow.news.view

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * item title切换时，颜色与形式的渐变
 *
 */
class MyScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
    /**
     * Both sizes go to TextView.setTextSize(float), which reads them as sp. They stay 0f until the
     * caller assigns them.
     */
    var normalTextSize = 0f
    var selectTextSize = 0f
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        //加粗
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        //选中时的字号
        setTextSize(selectTextSize)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        //取消加粗
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        //未选中时的字号
        setTextSize(normalTextSize)
    }
}
