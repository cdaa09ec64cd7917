/*
 * Builds a bottom-sheet popup with charge, report and cancel actions, plus a line showing the
 * user's coin balance. getView inflates the layout, and bindViews looks up the views and wires the
 * three clicks to the IMActionMoreListener. bindViews also writes the balance, taken from
 * CommonSetting's money value, formatted with Util.formatNumber2 and inserted into the
 * im_av_coin_balance string. refreshCoinValue repeats that write so the text can change after the
 * balance does. Like every member that touches the lateinit fields, it needs getView to have run
 * first.
 */
package com.galmeto.meshow.avchat.pop

import com.galmeto.kkbasiclib.pop.PopUtils
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R

class IMAVMorePop(
        private var hostContext: Context?,
        private var actionListener: IMActionMoreListener?
) : RoomPopable {

    /**
     * These are assigned in bindViews, so reading any of them before getView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chatReport: View
    private lateinit var chatCoinValue: TextView
    private lateinit var chatCancel: View
    private lateinit var chatCharge: View

    override fun getAnimStyle(): Int {
        return R.style.PopupBottomAnimation
    }

    override fun getTag(): String {
        return ""
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getWidth(): Int {
        return -1
    }

    override fun getHeight(): Int {
        return -2
    }

    override fun isOutsideTouchable2(): Boolean {
        return PopUtils.isAllowed(this)
    }

    override fun isShowing2(): Boolean {
        return true
    }

    /**
     * Returns a transparent drawable when the context has resources, and null when the context is
     * null.
     */
    override fun getBackground(): Drawable? {
        hostContext?.resources?.let {
            return it.getDrawable(android.R.color.transparent)
        }
        return null
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun release() {
    }

    override fun getView(): View {
        // Each call inflates a fresh view and rebinds the fields, so refreshCoinValue updates only
        // the most recently created view.
        val contentView = LayoutInflater.from(hostContext).inflate(R.layout.im_av_more_pop, null)
        bindViews(contentView)
        return contentView
    }

    private fun bindViews(rootView: View) {
        chatCharge = rootView.findViewById(R.id.kk_chat_charge)
        chatCoinValue = rootView.findViewById(R.id.kk_chat_xiubi_value)
        chatReport = rootView.findViewById(R.id.kk_chat_report)
        chatCancel = rootView.findViewById(R.id.kk_cancel)
        chatCancel.setOnClickListener {
            onCancelClick(it)
        }
        chatCharge.setOnClickListener {
            onChargeClick(it)
        }
        chatReport.setOnClickListener {
            onReportClick(it)
        }
        // The balance is read once at bind time and does not follow later changes unless
        // refreshCoinValue is called.
        chatCoinValue.text = ResourceUtil.getStringFormatted(R.string.im_av_coin_balance, Util.formatNumber2(CommonSetting.getInstance().money))
    }

    private fun onReportClick(view: View) {
        actionListener?.let {
            it.onReportClick()
        }
    }

    /**
     * This click is only forwarded to the listener, and with no listener it does nothing.
     */
    private fun onChargeClick(view: View) {
        actionListener?.let {
            it.onChargeClick()
        }
    }

    /**
     * Cancel hands closing to the listener's dismiss instead of hiding the popup here.
     */
    private fun onCancelClick(view: View) {
        actionListener?.let {
            it.dismiss()
        }
    }

    fun refreshCoinValue() {
        chatCoinValue.text = ResourceUtil.getStringFormatted(R.string.im_av_coin_balance, Util.formatNumber2(CommonSetting.getInstance().money))
    }

    interface IMActionMoreListener {

        fun dismiss()

        fun onReportClick()

        fun onChargeClick()
    }
}
