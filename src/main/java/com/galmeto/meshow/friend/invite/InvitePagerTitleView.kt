/*
 * Title tab for a two-sided pager indicator, inflating the left or right layout according to
 * isLeft. The indicator calls onSelected and onDeselected as the selected page changes. Selection
 * widens the tab's LinearLayout weight to 1.2, shows the highlight background, enlarges the text
 * to 16sp and posts an action event. Deselection restores weight 1, hides the highlight and
 * returns the text to 14sp. The scroll-progress callbacks are empty, so these changes happen at
 * once rather than being animated.
 */
package com.galmeto.meshow.friend.invite

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.meshow.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class InvitePagerTitleView @JvmOverloads constructor(
    context: Context,
    private val isLeft : Boolean,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), IPagerTitleView{
    private val selectBgImg : View
    private val titleText : TextView
    init {
        LayoutInflater.from(context).inflate(
            if (isLeft) R.layout.kk_invite_pager_title_left else R.layout.kk_invite_pager_title_right,
        this, true)
        selectBgImg = findViewById(R.id.select_bg_img)
        titleText = findViewById(R.id.pager_title_tv)
    }
    override fun onSelected(index: Int, totalCount: Int) {
        Log.logDoTaskMsgIn("InvitePagerTitleView", "onSelected width = ${layoutParams.width}, weight = ${(layoutParams as LinearLayout.LayoutParams).weight}")
        (layoutParams as LinearLayout.LayoutParams).weight = 1.2f
        selectBgImg.visibility = View.VISIBLE
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        MeshowUtilActionEvent.postSimple("808", if (isLeft) "80802" else "80803")
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        Log.logDoTaskMsgIn("InvitePagerTitleView", "onDeselected width = ${layoutParams.width}, weight = ${(layoutParams as LinearLayout.LayoutParams).weight}")
        (layoutParams as LinearLayout.LayoutParams).weight = 1f
        selectBgImg.visibility = View.GONE
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }
}
