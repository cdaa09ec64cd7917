/*
 * Binds one KGoldOutRecord to each row of kk_item_kgold_out_record: the image URL goes to the
 * icon, the description to the account text, then a time, a formatted amount and a state label
 * with its color. LoadMoreModule adds paged loading to the list.
 */
package com.galmeto.meshow.main.kgold.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.struct.KGoldOutRecord

class KGoldOutRecordAdapter : BaseQuickAdapter<KGoldOutRecord, BaseViewHolder>(R.layout.kk_item_kgold_out_record), LoadMoreModule {

    /**
     * Records from the current year go through formatMonthTime; older ones go through
     * formatDateTimeDash, so the year only appears when it differs from the current one.
     */
    override fun convert(holder: BaseViewHolder, item: KGoldOutRecord) {
        GlideUtil.loadResourceImage(0, item.imgUrl, holder.getView<ImageView>(R.id.out_record_icon))
        holder.setText(R.id.out_record_account, item.describe)
            .setText(
                R.id.out_record_time,
                if (Util.isSameYear(item.time)) Util.formatMonthTime(item.time) else Util.formatDateTimeDash(
                    (item.time)
                )
            )
            .setText(R.id.out_record_amount, Util.formatMoneyAmount(item.amount))
            .setText(
                R.id.out_record_state,
                when (item.state) {
                    // State 0 and 1 get their own labels, and any other value falls to the failure
                    // label. The color below is kk_fe3824 only for state 2, so every other state,
                    // including an unknown one, is drawn in kk_999999.
                    0 -> context.getString(R.string.kk_out_state_ing)
                    1 -> context.getString(R.string.kk_out_state_success)
                    else -> context.getString(R.string.kk_out_state_fail)
                }
            ).setTextColor(
                R.id.out_record_state,
                if (item.state == 2) ResourceUtil.getColorById(R.color.kk_fe3824) else ResourceUtil.getColorById(
                    R.color.kk_999999
                )
            )
        // This is set on every bind, because row views are reused for different records.
        holder.getView<TextView>(R.id.out_record_account).isSelected = true
    }

}
