/*
 * A full-width positioned popup that ends the friends guide: on creation it binds the layout,
 * moves the heart image below the status bar, wires the finish button and builds the two-color
 * info text. Tapping finish dismisses the popup first and then runs the callback passed to the
 * constructor.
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
import com.galmeto.meshow.databinding.KkPopFriendGuideEndBinding

/**
 * 结束引导指引Pop
 */
class FriendsGuideEndPop(context: Context, onClickFinish: () -> Unit) : PositionPopupView(context) {
    var binding: KkPopFriendGuideEndBinding? = null
    /**
     * Callback run after dismissal when finish is tapped; only this class can replace it.
     */
    var onClickFinish: () -> Unit = onClickFinish
        private set

    override fun getImplLayoutId(): Int {
        return R.layout.kk_pop_friend_guide_end
    }

    override fun getPopupWidth(): Int {
        return XPopupUtils.getAppWidth(context)
    }

    override fun onCreate() {
        // Without an impl view nothing is bound, so binding stays null and no listener or text is
        // set.
        val v = popupImplView ?: return
        binding = KkPopFriendGuideEndBinding.bind(v)

        binding?.apply {
            (loveImage.layoutParams as RelativeLayout.LayoutParams).apply {
                // The margin is the status bar height plus 49dp; for example, a 24px bar plus
                // 147px gives 171px.
                topMargin = Util.getStatusBarHeight(context) + Util.dp2Px(49f)
            }.also {
                // Reassigning the params makes the view request a new layout with the changed
                // margin.
                loveImage.layoutParams = it
            }

            finishButton.setOnClickListener {
                dismiss()
                onClickFinish()
            }

            // Five strings are appended in order, with gray and orange alternating, so parts two
            // and four stand out in orange.
            SpanUtils.with(infoText)
                .append(ResourceUtil.getStringById(R.string.kk_friend_guide_end_info1))
                .setForegroundColor(ContextCompat.getColor(context, R.color.kk_999999))
                .append(ResourceUtil.getStringById(R.string.kk_friend_guide_end_info2))
                .setForegroundColor(ContextCompat.getColor(context, R.color.kk_ff8400))
                .append(ResourceUtil.getStringById(R.string.kk_friend_guide_end_info3))
                .setForegroundColor(ContextCompat.getColor(context, R.color.kk_999999))
                .append(ResourceUtil.getStringById(R.string.kk_friend_guide_end_info4))
                .setForegroundColor(ContextCompat.getColor(context, R.color.kk_ff8400))
                .append(ResourceUtil.getStringById(R.string.kk_friend_guide_end_info5))
                .setForegroundColor(ContextCompat.getColor(context, R.color.kk_999999))
                .create()
        }
    }
}
