/*
 * Provides the compose dialog layout. Tapping its background forwards the click to the listener
 * and then dismisses the current pop, while the close button only dismisses.
 */
package com.galmeto.meshow.welfare.dialog.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.meshow.room.R
import com.galmeto.meshow.welfare.dialog.IWelfareDialogManager

class BlindBoxComposeDialogManager(
    private val context: Context?, private val popStack: RoomPopStack?, private val listener: View.OnClickListener?
) : IWelfareDialogManager {
    override fun getLayoutResId(): Int {
        return R.layout.blind_box_compose_dialog
    }

    override fun bindContent(contentView: View) {
        // The clickable background is three levels above the receive view
        val receive = contentView.findViewById<View>(R.id.receive_view)?.parent as ViewGroup
        val line = receive.parent as ViewGroup
        val bg = line.parent as ViewGroup
        bg.setOnClickListener {
            // The listener runs before dismissal and receives the background view.
            listener?.onClick(it)
            popStack?.dismissCurrent()
        }
        contentView.findViewById<View>(R.id.close_btn)?.let {
            it.setOnClickListener {
                popStack?.dismissCurrent()
            }
        }
    }
}
