/*
 * Shows a bottom pop that turns the CP display for one seat on or off with a ShowOrHideCpReq, then
 * closes itself through the shared RoomPopStack. getView must run before setCpState, because
 * setCpState writes to the lateinit cpSwitch that initView assigns, and calling it earlier throws.
 * setCpState stores the seat, target and current state, and a tap on the switch sends the inverse
 * of that state.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.sns.req.ShowOrHideCpReq

class DateSongTrickCPSwitchPop(private var context: Context?, private var popStack: RoomPopStack?) : RoomPopableWithWindow() {
    private lateinit var cpSwitch: TextView
    private lateinit var cancel: View

    /**
     * These defaults hold until setCpState runs. seatIndex is zero-based and is shown as seatIndex
     * + 1.
     */
    private var targetId = 0L
    private var seatIndex = 0
    private var cpEnabled = false

    private fun initView(view: View) {
        cpSwitch = view.findViewById(R.id.switch_cp_status)
        cpSwitch.setOnClickListener(this::onSwitchClick)
        cancel = view.findViewById(R.id.cancel_button)
        cancel.setOnClickListener(this::onCancelClick)
    }

    private fun onSwitchClick(view: View) {
        // Sends the opposite of the stored state without changing cpEnabled itself.
        sendShowOrHideCp(!cpEnabled)
    }

    private fun sendShowOrHideCp(enable: Boolean) {
        // The request carries the new state as 1 for show and 0 for hide. The lambda hands the
        // resulting parser to onSwitchResult together with the requested state.
        HttpTaskManager.getInstance().submit(ShowOrHideCpReq(context, targetId, seatIndex, if (enable) 1 else 0) {
            onSwitchResult(enable, it)
        })
    }

    private fun onSwitchResult(enable: Boolean, parser: RcParser) {
        // Only on success does the pop close and a toast name the seat, so index 2 reads as seat
        // 3. On failure nothing happens and the pop stays open.
        if (parser.isSuccess()) {
            popStack?.dismissCurrent()
            if (enable) {
                Util.showToastSafe(ResourceUtil.getStringFormatted(R.string.cp_shown_toast, seatIndex + 1), Gravity.CENTER, 0, 0)
            } else {
                Util.showToastSafe(ResourceUtil.getStringFormatted(R.string.cp_hidden_toast, seatIndex + 1), Gravity.CENTER, 0, 0)
            }
        }
    }

    private fun onCancelClick(view: View) {
        // Dismisses the current pop on the stack. With a null popStack the tap does nothing.
        popStack?.dismissCurrent()
    }

    override fun getBackground(): Drawable? {
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_date_song_trick_cp_switch, null)
        initView(view)
        return view

    }

    fun setCpState(seatIndex: Int, cpEnabled: Boolean, targetId: Long) {
        this.targetId = targetId
        this.seatIndex = seatIndex
        this.cpEnabled = cpEnabled
        // Picks the on or off label from the state, and both labels are formatted with the
        // one-based seat number.
        cpSwitch.setText(if (cpEnabled) ResourceUtil.getStringFormatted(R.string.cp_switch_on_text, seatIndex + 1) else ResourceUtil.getStringFormatted(R.string.cp_switch_off_text, seatIndex + 1))
    }

    override fun getAnimStyle(): Int {
        return R.style.pop_bottom_anim
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPosition(): Int {
        return 0
    }
}
