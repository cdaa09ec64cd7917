/*
 * Fills the complement sign dialog with the cost taken from signModel and the user's current money
 * from CommonSetting. Its confirm button hands signData to the callback and then dismisses the
 * current pop.
 */
package com.galmeto.meshow.welfare.dialog.manager

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.welfare.dialog.IWelfareDialogManager
import com.galmeto.meshow.welfare.model.SignData
import com.galmeto.meshow.welfare.model.SignModel

class WelfareComplementSignDialogManager(
    private val context: Context?,
    private val popStack: RoomPopStack?,
    private val signData: SignData?,
    private val signModel: SignModel?,
    private val callBack: CallBack?
) : IWelfareDialogManager {

    override fun getLayoutResId(): Int {
        return R.layout.welfare_complement_sign_dialog
    }

    override fun bindContent(contentView: View) {
        contentView.findViewById<TextView>(R.id.cost_text)?.apply {
            // The value of reissueSignUpShowMoney is passed as the format argument, and it is null
            // when signModel is null.
            text = ResourceUtil.getStringFormatted(
                R.string.complement_sign_cost,
                signModel?.reissueSignUpShowMoney,
            )
        }
        contentView.findViewById<TextView>(R.id.confirm_btn)?.apply {
            setOnClickListener {
                // The callback runs before dismissal and receives signData even when it is null.
                callBack?.onSignDataSelected(signData)
                popStack?.dismissCurrent()
            }
        }
        contentView.findViewById<TextView>(R.id.tip_text)?.let {
            it.text =
                ResourceUtil.getStringFormatted(R.string.current_money, Util.formatNumber2(CommonSetting.getInstance().money))
        }
    }


    /**
     * Implemented by the caller, which is given the signData passed to this manager's constructor.
     */
    interface CallBack {
        /**
         * Invoked with the sign data when the confirm button is clicked.
         */
        fun onSignDataSelected(signData: SignData?)
    }
}
