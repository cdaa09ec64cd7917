/*
 * Shows and edits the room's consume-alert setting, which is a switch plus a reminder amount, in a
 * full-width pop. getView inflates and binds the layout once, wires the click listeners, then
 * redraws from the cached remindSwitch and remindAmount. loadConsumeAlert fetches the stored
 * setting and redraws. Turning the switch on, or tapping the amount row, opens VertAlertMoneyPop
 * through the RoomPopStack; its callback either redraws on cancel or sends the chosen amount to
 * updateConsumeAlert. The cached fields change only after a successful load or update, so every
 * redraw shows the last confirmed state.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkRoomPopConsumeAlertBinding
import com.galmeto.meshow.room.sns.req.GetConsumeAlertReq
import com.galmeto.meshow.room.sns.req.UpdateConsumeAlertReq

class VertConsumeAlertPop(
    private val mContext: Context,
    private val stack: RoomPopStack?
) : RoomPopableWithWindow() {
    private var binding: KkRoomPopConsumeAlertBinding? = null
    private val layoutLazy = lazy { LayoutInflater.from(mContext).inflate(R.layout.kk_room_pop_consume_alert, null) }
    private var rootView: View? = null

    private var remindSwitch = false
    private var moneyPop: VertAlertMoneyPop? = null
    /**
     * Shown until a load succeeds, rendered as "1000" followed by the unit string.
     */
    private var remindAmount = 1000L

    /**
     * Needs binding set by initView first; calling it earlier, for example from a load callback
     * before getView, throws on binding!!.
     */
    fun refreshViews() {
        binding!!.container.visibility = if (remindSwitch) View.VISIBLE else View.GONE
        binding!!.messageText.text = remindAmount.toString() + ResourceUtil.getStringById(R.string.consume_alert_unit)
        // Setting isChecked fires the checked listener, but remindSwitch already equals the value,
        // so the listener returns early and sends no request.
        binding!!.switchButton.isChecked = remindSwitch
    }

    fun loadConsumeAlert() {
        val getConsumeAlertReq = GetConsumeAlertReq(mContext) {
            if (it.isSuccess && it.value != null) {
                // The server sends the switch as an int, and only 1 counts as on.
                remindSwitch = it.value!!.remindSwitch == 1
                remindAmount = it.value!!.remindAmount
                refreshViews()
            }
        }
        HttpTaskManager.getInstance().submit(getConsumeAlertReq)
    }

    protected fun inflateLayout(): View {
        return layoutLazy.value
    }

    override fun getView(): View {
        // After the first call, initView only hides the price text and redraws, so each show
        // reflects the cached state.
        initView()
        return rootView!!
    }

    override fun getHeight(): Int {
        return LinearLayout.LayoutParams.WRAP_CONTENT
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getWidth(): Int {
        return Global.screenWidth
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getAnimStyle(): Int {
        return R.style.consume_alert_pop_anim
    }

    override fun getBackground(): Drawable? {
        return null
    }

    override fun getTag(): String {
        // No tag: the pop stack posts no show event for an empty tag.
        return ""
    }

    fun initView(): View? {
        if (rootView == null) {
            rootView = inflateLayout()
            binding = KkRoomPopConsumeAlertBinding.bind(rootView!!)
            // Tapping the button layout always hides the price text, while tapping the icon
            // toggles it.
            binding!!.buttonLayout.setOnClickListener {
                binding!!.priceText.visibility = View.GONE
            }

            binding!!.icon.setOnClickListener {
                binding!!.priceText.visibility =
                    if (binding!!.priceText.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }

            binding!!.container.setOnClickListener {
                showMoneyPop()
            }

            binding!!.switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
                if (remindSwitch == isChecked) return@setOnCheckedChangeListener
                binding!!.container.visibility = if (isChecked) View.VISIBLE else View.GONE
                if (isChecked) {
                    showMoneyPop()
                } else {
                    // Turning the alert off sends switch 0 with the current amount unchanged.
                    updateConsumeAlert(isChecked, remindAmount)
                }
            }

        }
        binding!!.priceText.visibility = View.GONE
        refreshViews()
        return rootView
    }

    fun showMoneyPop() {
        if (moneyPop == null) {
            // The pop and its callback are built once and reused. On cancel the redraw resets the
            // switch to remindSwitch, so a switch turned on and then cancelled goes back off.
            moneyPop = VertAlertMoneyPop(mContext) { amount, isCanceled ->
                if (isCanceled) {
                    refreshViews()
                } else {
                    updateConsumeAlert(true, amount)
                }
            }
        }
        // Preselects the current amount each time the pop opens.
        moneyPop?.selectAmount(remindAmount)
        stack?.setStackOptions(true, true)
            ?.show(moneyPop!!)?.showAtGravityOnly(Gravity.BOTTOM)
    }

    private fun updateConsumeAlert(isOn: Boolean, amount: Long) {
        val updateConsumeAlertReq = UpdateConsumeAlertReq(
            mContext,
            if (isOn) 1 else 0,
            amount
        ) {
            if (it.isSuccess) {
                if (isOn) {
                    // This must run before remindSwitch is overwritten below. If the alert was
                    // already on, only the amount changed; otherwise it was just turned on.
                    Util.showToastById(if (remindSwitch == isOn) R.string.consume_alert_amount_updated else R.string.consume_alert_turned_on)
                } else {
                    Util.showToastById(R.string.consume_alert_turned_off)
                }
                remindSwitch = isOn
                remindAmount = amount
            }
            // Runs on failure too. The cached values are then unchanged, so the switch and
            // container revert to the last confirmed state.
            refreshViews()
        }
        HttpTaskManager.getInstance().submit(updateConsumeAlertReq)
    }

}
