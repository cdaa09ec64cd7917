/*
 * Provides the money dialog layout and posts an action event when constructed. Its confirm button
 * dismisses the current pop, forwards the click to the listener and posts a second event.
 */
package com.galmeto.meshow.welfare.dialog.manager

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.meshow.room.R
import com.galmeto.meshow.welfare.dialog.IWelfareDialogManager

class BlindBoxMoneyDialogManager(
    private val context: Context?, private val popStack: RoomPopStack?, private val listener: View.OnClickListener?
) : IWelfareDialogManager {
    init {
        MeshowUtilActionEvent.postParamList(
            "739", "73905"
        )
    }
    override fun getLayoutResId(): Int {
        return R.layout.blind_box_money_dialog
    }

    override fun bindContent(contentView: View) {
        contentView.findViewById<TextView>(R.id.confirm_btn)?.let {
            it.setOnClickListener {
                popStack?.dismissCurrent()
                // Runs after dismissal and receives the confirm button as the clicked view.
                listener?.onClick(it)

                MeshowUtilActionEvent.postParamList(
                    "743", "74301"
                )
            }
        }
    }
}
