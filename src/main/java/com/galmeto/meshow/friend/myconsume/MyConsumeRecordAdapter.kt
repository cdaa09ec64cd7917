/*
 * Binds each DateConsumeHistory to a consumption record row, with paging support from
 * LoadMoreModule. The record type decides which of two image views is shown and how the time is
 * laid out. The string fields incr and currency decide the amount's sign, the currency icon and an
 * extra description.
 */
package com.galmeto.meshow.friend.myconsume

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.SpanUtils
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.struct.DateConsumeHistory

/**
 * 消费记录列表 adapter.
 */
class MyConsumeRecordAdapter: BaseQuickAdapter<DateConsumeHistory, BaseViewHolder>(R.layout.kk_friend_my_consume_record_item),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: DateConsumeHistory) {

        // Types 1 and 3 hide the avatar view and load url into the icon view by id; every other
        // type does the reverse and passes sex to the image loader.
        if (item.type == 1 || item.type == 3) {
            holder.setGone(R.id.head_cimg, true)
                .setGone(R.id.head_icon_img, false)

            GlideUtil.loadImageWithId(context, Util.getAppContext()
                .resources.getDimensionPixelSize(R.dimen.dp_46), item.url, holder.getView(R.id.head_icon_img))
        } else {
            holder.setGone(R.id.head_cimg, false)
                .setGone(R.id.head_icon_img, true)

            GlideUtil.loadImageSized(context, item.sex, Util.getAppContext()
                .resources.getDimensionPixelSize(R.dimen.dp_46), item.url, holder.getView(R.id.head_cimg))
        }

        // An incr of "1" gives a plus sign and any other value a minus; for example incr "2" with
        // num 50 shows "-50". A currency of "2" picks the card icon, and any other value the beans
        // icon. The card description shows only when currency is "2" and incr is "2"; otherwise it
        // is emptied and hidden. A null title or nickname becomes an empty string.
        holder.setText(R.id.record_money_tv, SpanUtils().append(if (item.incr == "1") "+" else "-")
            .append(item.num.toString()).create())
            .setImageResource(R.id.record_money_icon_img, if (item.currency == "2") R.drawable.kk_consume_resord_card_icon else R.drawable.kk_consume_resord_beans_icon)
            .setText(R.id.record_money_desc,
                if ((item.currency == "2") && (item.incr == "2")) Util.getStringRes(R.string.kk_consume_record_card_desc) else "")
            .setGone(R.id.record_money_desc, !((item.currency == "2") && (item.incr == "2")))
            .setText(R.id.record_name_tv, item.title ?: "")
            .setText(R.id.record_nick_tv, item.nickname ?: "")
            .setText(R.id.record_time_tv,
                if (item.type == 10) Util.formatDateTime(item.createTime)
                else {
                    // Every type except 10 puts a 3dp space, a bar and another 3dp space before
                    // the time; type 10 shows the time alone.
                    SpanUtils().appendSpace(Util.getAppContext()
                    .resources.getDimensionPixelSize(R.dimen.dp_3))
                    .append("|").appendSpace(Util.getAppContext()
                        .resources.getDimensionPixelSize(R.dimen.dp_3))
                    .append(Util.formatDateTime(item.createTime))
                    .create()
                })
    }

}
