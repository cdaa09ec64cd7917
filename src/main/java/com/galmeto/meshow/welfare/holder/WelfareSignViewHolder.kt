/*
 * Binds the sign-in card from a SignModel: the streak count drawn in a font loaded from assets,
 * the day strip in WelfareSignView, and the sign button. bindSignModel must run before
 * todaySignData is read, because the button's text and enabled state come from that field. Data of
 * any other type leaves the card unchanged.
 */
package com.galmeto.meshow.welfare.holder

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.room.R
import com.galmeto.meshow.welfare.WelfareUIManager
import com.galmeto.meshow.welfare.model.IWelfare
import com.galmeto.meshow.welfare.model.SignModel
import com.galmeto.meshow.welfare.widget.WelfareSignView

class WelfareSignViewHolder internal constructor(
    context: Context?,
    parent: ViewGroup,
    listener: WelfareUIManager.WelfareListener?
) :
    BaseWelfareViewHolder<IWelfare>(
        LayoutInflater.from(context).inflate(R.layout.welfare_sign_layout, parent, false)
        , listener
    ) {
    private var context: Context? = null
    private val signDayView: TextView = itemView.findViewById(R.id.welfare_sign_day_value)
    private val taskView: WelfareSignView = itemView.findViewById(R.id.welfare_task_view)
    private val ruleView: TextView = itemView.findViewById(R.id.welfare_sign_rule)
    private val signButton: TextView = itemView.findViewById(R.id.welfare_sign)

    init {
        this.context = context
    }

    private fun onRuleClick() {
        listener?.showSignRule()
    }

    private fun onSignClick() {
        // todaySignData is read when the button is tapped, not when the card is bound, and is sent
        // together with false.
        listener?.signUp(taskView.todaySignData, false)
    }

    override fun bindData(data: IWelfare) {
        if (data is SignModel) {
            signDayView.typeface =
                Typeface.createFromAsset(context?.assets, "fonts/DIN-Condensed-Bold-2.ttf")
            signDayView.text = data.continuousSingUp.toString()
            taskView.listener = listener
            taskView.bindSignModel(data)
            ruleView.setOnClickListener { onRuleClick() }
            if (taskView.todaySignData?.isCompleted == true) {
                signButton.text = ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.welfare_signed)
            } else {
                signButton.text = ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.welfare_sign_in)
            }
            // A null todaySignData counts as not completed, so the button stays enabled and shows
            // the sign-in text.
            signButton.isEnabled =
                !(taskView.todaySignData?.isCompleted == true)
            signButton.setOnClickListener { onSignClick() }
        }
    }
}
