/*
 * Tab title for a MagicIndicator navigator that keeps the parent's colour transition and adds a
 * size and weight change: fake-bold at selectTextSize when selected, normal weight at
 * normalTextSize when deselected.
 */
package com.galmeto.kkai.album.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
    /**
     * Both sizes default to 16, so no size change is visible until a caller sets them; the values
     * are in sp, because the textSize setter uses sp.
     */
    var selectTextSize = 16f
    var normalTextSize = 16f
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        paint.setFakeBoldText(true)
        textSize = selectTextSize
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        paint.isFakeBoldText = false
        textSize = normalTextSize
    }
}
