/*
 * Defines a centered popup that spans the app width and fills its title, message and buttons from
 * CommonPopData. initPopupContent binds the view inflated from getImplLayoutId. Each button first
 * calls the matching OnclickButton method and then dismisses the popup, so a callback runs before
 * the popup closes.
 */
package com.galmeto.meshow.main.mynamecard

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkDialogNewBinding
import com.galmeto.meshow.main.makefriends.bean.CommonPopData

class ChangeHeadPop(
    context: Context,
    val data: CommonPopData,
    val onClick: OnclickButton
) : CenterPopupView(context) {

    interface OnclickButton {
        fun onCancel()
        fun onButton1()
        fun onButton2()
    }

    override fun getPopupWidth() = XPopupUtils.getAppWidth(context)
    var binding: KkDialogNewBinding? = null

    // Binds the popup content and the button listeners
    @SuppressLint("SetTextI18n")
    override fun initPopupContent() {
        // Without an inflated view, binding stays null and no listeners are set.
        if (popupImplView == null) {
            return
        }

        binding = KkDialogNewBinding.bind(popupImplView)
        binding?.apply {
            commonTitle.text = data.title
            commonMessage.text = data.content
            // Empty content hides the whole scroll area rather than showing a blank message.
            messageScrollView.visibility = if (data.content.isEmpty()) View.GONE else View.VISIBLE
            commonOk.text = data.buttonStr1
            // When cancelStr is null, the cancel text from the layout is kept.
            data.cancelStr?.let {
                commonCancel.text = it
            }
            // A null buttonStr2 hides both commonButton and commonButtonView, which leaves only
            // the cancel and OK buttons.
            commonButton.visibility = if (data.buttonStr2 == null) View.GONE else View.VISIBLE
            commonButtonView.visibility = if (data.buttonStr2 == null) View.GONE else View.VISIBLE
            data.buttonStr2?.let {
                commonButton.text = it
            }
            commonCancel.setOnClickListener { onCancelClick(it) }
            commonOk.setOnClickListener { onButton1Click(it) }
            commonButton.setOnClickListener { onButton2Click(it) }
        }
    }

    private fun onCancelClick(it: View) {
        onClick.onCancel()
        dismiss()
    }

    private fun onButton1Click(it: View) {
        onClick.onButton1()
        dismiss()
    }

    private fun onButton2Click(it: View) {
        onClick.onButton2()
        dismiss()
    }


    override fun getImplLayoutId(): Int {
        return R.layout.kk_dialog_new
    }

}
