/*
 * Lets the user pick one of six fixed amounts in a full-height popup and reports the choice
 * through a callback. The layout is inflated once, lazily, and ensureContentView wires the six
 * amount tabs plus confirm and cancel to one click handler. selectedIndex is the only selection
 * state: selectTab moves the selected flag from the old tab to the new one, and confirm reports
 * amounts[selectedIndex]. selectAmount may run before the view exists, and the stored index is
 * applied when the tabs are created.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmeto.kkbasiclib.callbacks.Callback2
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.meshow.room.R
import com.noober.background.view.BLTextView

class VertAlertMoneyPop(
    private val mContext: Context,
    private val callback: Callback2<Long, Boolean>?
) : RoomPopableWithWindow(), View.OnClickListener {

    private var contentView: View? = null
    /**
     * Index into both amounts and tabViews; it defaults to 0, the 1000 entry.
     */
    private var selectedIndex: Int = 0
    /**
     * Slots match amounts by position and stay null until ensureContentView runs, so a selection
     * made before then only changes selectedIndex.
     */
    private var tabViews = arrayOfNulls<BLTextView>(6)
    private val amounts = arrayOf(
        1000L,
        2000L,
        5000L,
        10000L,
        20000L,
        50000L
    )

    /**
     * lazy inflates the layout only once, so repeated getView calls return the same view.
     */
    private val contentLazy = lazy {
        LayoutInflater.from(mContext).inflate(R.layout.pop_vert_alert_money, null)
    }

    protected fun createContentView(): View {
        return contentLazy.value
    }

    override fun getView(): View {
        return ensureContentView()!!
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getWidth(): Int {
        return Global.screenWidth
    }

    override fun getPriority(): Int{
        return 0
    }

    override fun getTag(): String {
        // No tag: the pop stack posts no show event for an empty tag.
        return ""
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getBackground(): Drawable? {
        return null
    }

    override fun getAnimStyle(): Int {
        return R.style.PopupAnimation
    }

    fun ensureContentView(): View? {
        if (contentView == null) {
            val view = createContentView()
            contentView = view
            tabViews[0] = view.findViewById(R.id.tv_money_1000)
            tabViews[1] = view.findViewById(R.id.tv_money_2000)
            tabViews[2] = view.findViewById(R.id.tv_money_5000)
            tabViews[3] = view.findViewById(R.id.tv_money_10000)
            tabViews[4] = view.findViewById(R.id.tv_money_20000)
            tabViews[5] = view.findViewById(R.id.tv_money_50000)

            // The root gets the handler too, but its id matches no branch in onClick, so taps
            // there change nothing.
            view.setOnClickListener(this)
            tabViews[0]!!.setOnClickListener(this)
            tabViews[1]!!.setOnClickListener(this)
            tabViews[2]!!.setOnClickListener(this)
            tabViews[3]!!.setOnClickListener(this)
            tabViews[4]!!.setOnClickListener(this)
            tabViews[5]!!.setOnClickListener(this)
            view.findViewById<View>(R.id.btn_confirm).setOnClickListener(this)
            view.findViewById<View>(R.id.btn_cancel).setOnClickListener(this)

            // Applies a selection made before inflation; for example, an earlier
            // selectAmount(5000) set index 2, so the 5000 tab starts selected.
            tabViews[selectedIndex]?.isSelected = true
        }
        selectTab(selectedIndex)
        return contentView
    }

    override fun onClick(view: View?) {
        val viewId = view?.id
        when {
            viewId == R.id.btn_confirm -> {
                // Confirm and cancel both call the callback before dismissing the window.
                callback?.accept(amounts[selectedIndex], false)
                getPopWindow().dismiss()
            }

            viewId == R.id.btn_cancel || viewId == R.id.iv_close -> {
                callback?.accept(0L, true)
                getPopWindow().dismiss()
            }

            viewId == R.id.tv_money_1000 -> selectTab(0)
            viewId == R.id.tv_money_2000 -> selectTab(1)
            viewId == R.id.tv_money_5000 -> selectTab(2)
            viewId == R.id.tv_money_10000 -> selectTab(3)
            viewId == R.id.tv_money_20000 -> selectTab(4)
            viewId == R.id.tv_money_50000 -> selectTab(5)
        }
    }

    fun selectAmount(amount: Long) {
        // Only exact matches count: 3000 gives -1 and keeps the current selection.
        val index = amounts.indexOf(amount)
        if (index >= 0) {
            selectTab(index)
        }
    }

    fun selectTab(index: Int) {
        // Re-selecting the current tab returns early, so tapping the same tab twice never clears
        // its flag.
        if (selectedIndex == index) {
            return
        }
        tabViews[selectedIndex]?.isSelected = false
        selectedIndex = index
        tabViews[selectedIndex]?.isSelected = true
    }
}
