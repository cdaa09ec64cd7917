/*
 * Shows blind-box draw results in a six-column grid, with a title chosen by the number of results.
 * Building the manager posts an action event, and the confirm button dismisses the pop and then
 * posts another event.
 */
package com.galmeto.meshow.welfare.dialog.manager

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.poplayout.adapter.BlindBoxGetDialogAdapter
import com.galmeto.meshow.room.struct.BlindBoxDrawData
import com.galmeto.meshow.welfare.dialog.IWelfareDialogManager
import java.util.ArrayList

class BlindBoxGetAlotDialogManager(
    private val context: Context?, private val popStack: RoomPopStack?, drawDataList: ArrayList<BlindBoxDrawData>?
) : IWelfareDialogManager {

    /**
     * The event is posted when the manager is constructed, not when the dialog is shown, so
     * creating the manager alone reports it.
     */
    init {
        MeshowUtilActionEvent.postParamList(
            "739", "73904"
        )
    }

    /**
     * Kept as given and nullable. A null list gets span 2 per item and the multi-result title.
     */
    val drawDataList = drawDataList
    override fun getLayoutResId(): Int {
        return R.layout.blind_box_get_alot_dialog
    }

    override fun bindContent(contentView: View) {
        (contentView.findViewById<View>(R.id.fragment_rv) as RecyclerView).apply {
            val adapter = BlindBoxGetDialogAdapter(this@BlindBoxGetAlotDialogManager.context)
            this.adapter = adapter
            adapter.setDrawList(this@BlindBoxGetAlotDialogManager.drawDataList)
            // Six columns divide evenly into one, two or three items per row: 6/6 = 1, 6/3 = 2 and
            // 6/2 = 3.
            val layoutManager = GridLayoutManager(this@BlindBoxGetAlotDialogManager.context, 6)
            // One item fills the row, two items share it, otherwise three per row
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {

                    // The span depends on the list size, not on the position. For example, 5 items
                    // each take span 2 and fill rows of 3 then 2, while 4 items give rows of 3
                    // then 1.
                    return when (this@BlindBoxGetAlotDialogManager.drawDataList?.size) {
                        1 -> 6
                        2 -> 3
                        else -> 2
                    }
                }
            }
            this.layoutManager = layoutManager
        }
        contentView.findViewById<TextView>(R.id.confirm_btn)?.let {
            it.setOnClickListener {
                // Dismissal happens before the event is posted.
                popStack?.dismissCurrent()

                MeshowUtilActionEvent.postParamList(
                    "742", "74201"
                )
            }
        }
        contentView.findViewById<TextView>(R.id.tip_text)?.let {
            // Only exactly one result gets the single title. Zero, null or more results all get
            // the multi title.
            it.text = if (this.drawDataList?.size == 1) {
                ResourceUtil.getStringById(R.string.blind_box_get_single_title)
            } else {
                ResourceUtil.getStringById(R.string.blind_box_get_multi_title)
            }
        }
    }
}
