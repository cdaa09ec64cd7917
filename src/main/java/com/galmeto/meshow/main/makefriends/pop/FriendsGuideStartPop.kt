/*
 * A full-width positioned popup that starts the friends guide, showing the given count as "x<num>"
 * beside a button for the next step. onCreate binds the layout, lifts the top row a little
 * relative to the status bar, wires the button and builds the colored info text. The next button
 * dismisses the popup before running its callback.
 */
package com.galmeto.meshow.main.makefriends.pop

import android.content.Context
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.lxj.xpopup.core.PositionPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.SpanUtils
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkPopFriendGuideStartBinding

/**
 * 开始引导指引Pop
 */
class FriendsGuideStartPop(context: Context, num: Int, onClickNext: () -> Unit) :
    PositionPopupView(context) {
    var binding: KkPopFriendGuideStartBinding? = null

    /**
     * Shown as given with no range check, so 0 displays as "x0" and -1 as "x-1".
     */
    var num: Int = num
        private set
    var onClickNext: () -> Unit = onClickNext
        private set

    override fun getImplLayoutId(): Int {
        return R.layout.kk_pop_friend_guide_start
    }

    override fun getPopupWidth(): Int {
        return XPopupUtils.getAppWidth(context)
    }

    override fun onCreate() {
        val v = popupImplView ?: return
        binding = KkPopFriendGuideStartBinding.bind(v)

        binding?.apply {
            (defLinearLayout.layoutParams as RelativeLayout.LayoutParams).apply {
                // Status bar height minus 3dp; for example, a 24px bar minus 9px gives a 15px top
                // margin.
                topMargin = Util.getStatusBarHeight(context) - Util.dp2Px(3f)
            }.also {
                defLinearLayout.layoutParams = it
            }

            // The text is built in the code rather than taken from a resource.
            numText.text = "x$num"
            nextButton.setOnClickListener {
                dismiss()
                onClickNext()
            }

            // Four parts are appended: info1, info3, info4 and info5. Only info4 is orange and the
            // rest are gray.
            SpanUtils.with(infoText)
                .append(ResourceUtil.getStringById(R.string.kk_friend_guide_start_info1))
                .setForegroundColor(ContextCompat.getColor(context, R.color.kk_999999))
                .append(ResourceUtil.getStringById(R.string.kk_friend_guide_start_info3))
                .setForegroundColor(ContextCompat.getColor(context, R.color.kk_999999))
                .append(ResourceUtil.getStringById(R.string.kk_friend_guide_start_info4))
                .setForegroundColor(ContextCompat.getColor(context, R.color.kk_ff8400))
                .append(ResourceUtil.getStringById(R.string.kk_friend_guide_start_info5))
                .setForegroundColor(ContextCompat.getColor(context, R.color.kk_999999))
                .create()
        }
    }
}
