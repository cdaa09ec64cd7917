/*
 * Holds a payment popup with two pay tabs, a balance line, a description, a hint and a help
 * dialog. The listener is told about user choices. The layout is inflated and its views are bound
 * during construction. `setPayInfo`, `setCustomDescription` and `setTipText` only store values,
 * and `refresh` then pushes the tab state, description and hint into the views. `setBalance`, by
 * contrast, writes its text right away. Pressing confirm passes the stored amount, order id,
 * balance and pay mode to the listener method for the selected tab, unless the listener asks to
 * intercept.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R

/**
 * 直播间调起支付
 */
class PlayPayPop(private val context: Context, private val listener: PlayPayPop.IPlayPayPopListener?) :
    RoomPopableWithWindow() {

    //金额
    private var amount: Long = 0L

    //订单ID
    private var orderId: String? = null

    //余额
    private var balance: Long = 0L

    //充值方式
    private var payMode: Int = 0

    /**
     * These are filled by `bindViews` from `init`; a view stays null if its id is missing from the
     * layout, and every use goes through a safe call.
     */
    private var hintView: TextView? = null
    private var firstTabLayout: RelativeLayout? = null
    private var secondTabLayout: RelativeLayout? = null
    private var firstTabIcon: ImageView? = null
    private var secondTabIcon: ImageView? = null
    private var confirmButton: TextView? = null
    private var helpIcon: ImageView? = null
    private var tipText: CharSequence? = null
    private var balanceView: TextView? = null
    private var descriptionView: TextView? = null

    // 自定义文案
    private var customDescription: String? = null

    // 选中的Tab: 0-第一个，1-第二个
    private var selectedTab = 0

    /**
     * The first access happens in `bindViews` during `init`, so inflation happens at construction.
     * It uses a null parent, so the root's layout params from the XML are not applied.
     */
    private val contentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.pop_play_pay, null)
    }

    init {
        bindViews()
    }

    private fun updateTipText() {
        hintView?.text = tipText ?: ""
    }

    fun setTipText(str: CharSequence?) {
        this.tipText = str
    }


    private fun bindViews() {
        helpIcon = contentView.findViewById(R.id.help_icon)
        // In the help dialog, the neutral button confirms the current `orderId` through the
        // listener and closes the whole popup, while the positive button only closes the dialog.
        helpIcon?.setOnClickListener {
            KKDialog.Builder(context)
                .setMessage(R.string.play_pay_dialog_message)
                .setPositiveButton(
                    R.string.play_pay_dialog_positive
                ) {
                    it.dismiss()
                }.setNeutralButton(
                    R.string.play_pay_dialog_neutral
                ) {
                    listener?.onOrderConfirmed(orderId)
                    getPopWindow()?.dismiss()
                }.create().show()
        }
        balanceView = contentView.findViewById(R.id.balance_text)
        descriptionView = contentView.findViewById(R.id.description_text)
        firstTabLayout = contentView.findViewById(R.id.first_tab_layout)
        // Tab clicks update the icons at once, without waiting for `refresh`.
        firstTabLayout?.setOnClickListener {
            selectedTab = 0
            updateTabSelection()
        }
        firstTabIcon = contentView.findViewById(R.id.first_tab_icon)
        secondTabLayout = contentView.findViewById(R.id.second_tab_layout)
        secondTabLayout?.setOnClickListener {
            selectedTab = 1
            updateTabSelection()
        }
        secondTabIcon = contentView.findViewById(R.id.second_tab_icon)
        confirmButton = contentView.findViewById(R.id.confirm_button)
        confirmButton?.setOnClickListener {
            // A true result swallows the click. With a null listener the check fails, and the
            // calls below do nothing.
            if (listener?.shouldIntercept() == true) {
                return@setOnClickListener
            }
            when (selectedTab) {
                0 -> listener?.onFirstTabPay(amount, orderId, balance, payMode)
                1 -> listener?.onSecondTabPay(amount, orderId, balance, payMode)
            }
        }

        hintView = contentView.findViewById(R.id.hint_text)
    }

    /**
     * 更新描述文本
     * 如果有自定义文案则显示自定义文案，否则根据payMode显示默认文案
     */
    private fun updateDescription() {
        // Example: with an empty custom description, `payMode` 6 and `balance` 250, the string
        // gets "250", the raw value rather than the form shown by `setBalance`.
        val desc = when {
            // 优先使用自定义文案
            !TextUtils.isEmpty(customDescription) -> customDescription
            // payMode 为 4 或 6 时显示余额文案
            payMode == 4 || payMode == 6 -> {
                context.getString(R.string.play_pay_balance_description, balance.toString())
            }

            else -> ""
        }
        descriptionView?.text = desc
    }

    fun clickHelp() {
        helpIcon?.performClick()
    }

    /**
     * Any `selectedTab` other than 0 or 1 leaves both icons as they are.
     */
    private fun updateTabSelection() {
        when (selectedTab) {
            0 -> {
                firstTabIcon?.isSelected = true
                secondTabIcon?.isSelected = false
            }

            1 -> {
                firstTabIcon?.isSelected = false
                secondTabIcon?.isSelected = true
            }
        }
    }

    override fun getBackground(): Drawable? {
        return ContextCompat.getDrawable(context, R.color.play_pay_background)
    }

    override fun getTag(): String {
        // No tag: the pop stack posts no show event for an empty tag.
        return ""
    }

    /**
     * The next four overrides return fixed values and do not depend on the popup's state.
     */
    override fun isOutsideTouchable2(): Boolean {
        return false
    }

    override fun isShowing2(): Boolean {
        return false
    }

    /**
     * The height is a fixed 367 passed through `Util.dpToPx2`, while the width fills the parent.
     */
    override fun getHeight(): Int {
        return Util.dpToPx2(367f)
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getView(): View {
        return contentView
    }

    /**
     * The raw value is kept for the listener and description. The view gets `Util.divideDecimal`
     * of the balance with "100" and scale 2, and the old text stays if that result is empty.
     */
    fun setBalance(balance: Long) {
        this.balance = balance
        val balanceStr = Util.divideDecimal(balance.toString(), "100", 2)
        if (!TextUtils.isEmpty(balanceStr)) {
            balanceView?.text = balanceStr
        }
    }

    /**
     * The stored values are read by the confirm button and by `updateDescription`; the views
     * change only on the next `refresh`.
     */
    fun setPayInfo(amount: Long, orderId: String?, payMode: Int) {
        this.amount = amount
        this.orderId = orderId
        this.payMode = payMode
    }

    /**
     * 设置自定义描述文案
     * @param description 自定义描述文案，为空时使用默认逻辑
     */
    fun setCustomDescription(description: String?) {
        this.customDescription = description
    }

    override fun getAnimStyle(): Int {
        return R.style.play_pay_pop_anim
    }

    /**
     * Call this after the setters; each step reads only stored fields, so the three steps do not
     * depend on each other's order.
     */
    fun refresh() {
        updateTabSelection()
        updateDescription()
        updateTipText()
    }

    interface IPlayPayPopListener {
        fun shouldIntercept(): Boolean
        fun onOrderConfirmed(orderId: String?)
        fun onFirstTabPay(amount: Long, orderId: String?, balance: Long, payMode: Int)
        fun onSecondTabPay(amount: Long, orderId: String?, balance: Long, payMode: Int)
    }

    /**
     * Returns the id from the latest `setPayInfo`, or null before any call.
     */
    fun getOrderId(): String? {
        return orderId
    }

    companion object


}
