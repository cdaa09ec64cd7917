/*
 * Shows a 134 dp tall, full-width settings popup for one AICollectionData item. The item's state
 * decides the status text, whether the price row is visible, and the container background. getView
 * binds the views; setCollectionData then styles them and attaches a container click handler that
 * captures that item. Taps go to ActionClickListener as onUse or onPurchase, and are ignored for
 * the item currently in use.
 */
package com.galmeto.kkai.album.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.galmeto.kkai.R
import com.galmeto.kkai.album.model.AICollectionData
import com.galmeto.kkai.ui.AiConfig
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.ViewUtil
import com.galmeto.kkcommon.util.setViewGone

class AIPreviewSettingPop(
    private var context: Context,
    private val stack: RoomPopStack?,
    private var listener: ActionClickListener?
) : RoomPopable {

    private var priceView: TextView? = null
    private var iconView: View? = null
    private var statusView: TextView? = null
    private var container: ViewGroup? = null

    override fun getHeight(): Int {
        return ViewUtil.dpToPx(context, 134f)
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getAnimStyle(): Int {
        return R.style.ai_pop_anim
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.ai_preview_setting_pop, null)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        iconView = view.findViewById(R.id.iv_price_icon)
        container = view.findViewById(R.id.setting_container)
        statusView = view.findViewById(R.id.tv_status)
        priceView = view.findViewById(R.id.tv_price)
    }

    fun setCollectionData(data: AICollectionData?) {
        // A null item leaves the previous styling and click handler in place.
        if (data == null) return

        // States are checked in this order: in use, generating, unpaid with a price, and otherwise
        // the set-use label. An item that is both in use and generating shows the in-use state.
        if (data.currentUsing) {
            priceView?.let { setViewGone(it, true) }
            iconView?.let { setViewGone(it, true) }
            statusView?.setText(ResourceUtil.getStringById(R.string.ai_current_using))
            container?.setBackgroundResource(R.drawable.ai_setting_bg_using)
        } else if (data.isGenerating) {
            priceView?.let { setViewGone(it, true) }
            iconView?.let { setViewGone(it, true) }
            statusView?.setText(ResourceUtil.getStringById(R.string.ai_generating))
            container?.setBackgroundResource(R.drawable.ai_setting_bg_normal)
        } else {
            // Not paid
            if (!data.isPaid && AiConfig.getInstance().startTime != 0L) {
                // This branch runs only when the item is unpaid and AiConfig's startTime is
                // non-zero, and that same value is what ai_unlock_price formats. If startTime is
                // 0, an unpaid item falls through to the set-use label instead.
                priceView?.let { setViewGone(it, false) }
                iconView?.let { setViewGone(it, false) }
                statusView?.setText(ResourceUtil.getStringById(R.string.ai_unlock))
                priceView?.setText(
                    ResourceUtil.getStringFormatted(
                        R.string.ai_unlock_price, AiConfig.getInstance().startTime
                    )
                )
                container?.setBackgroundResource(R.drawable.ai_setting_bg_unlock)
            } else {
                priceView?.let { setViewGone(it, true) }
                iconView?.let { setViewGone(it, true) }
                statusView?.setText(ResourceUtil.getStringById(R.string.ai_set_use))
                container?.setBackgroundResource(R.drawable.ai_setting_bg_normal)
            }
        }

        // This replaces any earlier listener, so taps act on the data from the latest non-null
        // call.
        container?.setOnClickListener { view ->
            onItemClick(data, view)
        }
    }

    /**
     * Only isPaid and currentUsing decide the callback, not the label shown. An unpaid item shown
     * as generating, or shown as set-use because startTime is 0, still calls onPurchase.
     */
    private fun onItemClick(data: AICollectionData, view: View) {
        if (data.currentUsing) return

        if (data.isPaid) {
            listener?.onUse(data)
        } else {
            listener?.onPurchase(data)
        }
    }

    fun onHidden() {
    }

    override fun release() {
        // No implementation needed
    }

    override fun getTag(): String {
        return ""
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getBackground(): Drawable? {
        return ResourcesCompat.getDrawable(context.resources, android.R.color.transparent, null)
    }

    override fun isOutsideTouchable2(): Boolean {
        return true
    }

    override fun isShowing2(): Boolean {
        return true
    }

    interface ActionClickListener {
        fun onUse(data: AICollectionData?)
        fun onPurchase(data: AICollectionData?)
    }
}
