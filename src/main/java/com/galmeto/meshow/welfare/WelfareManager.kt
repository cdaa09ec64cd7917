/*
 * Shows the welfare popup at the bottom of the room pop stack and reuses one lazily created
 * RoomWelfarePop across calls. Each show refreshes the pop's data and dims the window, and the
 * stack's dismiss listener restores the alpha. Activity resume and pause reach the pop only after
 * the first show has created it.
 */
package com.galmeto.meshow.welfare

import android.content.Context
import android.view.Gravity
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr

class WelfareManager(
    private val context: Context?,
    private val stack: RoomPopStack?,
    private val roomId: Long,
    private val listener: OnClickListener?
) : BaseMeshowVertManager(),
    IMeshowVertMgr.IActivityLifeCycle {

    private var welfarePop: RoomWelfarePop? = null

    fun show() {
        if (welfarePop == null) {
            welfarePop = RoomWelfarePop(context, stack, roomId,listener)
        }
        // When the stack is null the chain stops here, but the refresh and dim calls below still
        // run.
        this.stack?.setStackOptions(false, false)
            ?.show(welfarePop!!)?.showAtGravityOnly(Gravity.BOTTOM)
        // The dismiss listener is registered again on every show.
        this.stack?.setOnDismissListener { onWelfarePopDismissed() }
        welfarePop?.refreshData()
        welfarePop?.dimBackground()
    }

    private fun onWelfarePopDismissed() {
        // 恢复背景透明度
        welfarePop?.restoreBackgroundAlpha()
    }

    override fun onResume() {
        welfarePop?.onResume()
    }

    override fun onPause() {
        welfarePop?.onPause()
    }

    override fun onRoomInfoChanged(info: RoomInfo?) {
    }

    interface OnClickListener {
        /**
         * 福利按钮点击回调
         */
        fun onWelfareClick()
    }

}
