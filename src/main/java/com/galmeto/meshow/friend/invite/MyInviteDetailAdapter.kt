/*
 * Binds each invite detail row: portrait, nickname, formatted join time, and an amount group that
 * is shown only when kgold parses as a non-negative long. LoadMoreModule gives the adapter the
 * paging footer that the record view drives.
 */
package com.galmeto.meshow.friend.invite

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.struct.InviteDetailInfo

class MyInviteDetailAdapter : BaseQuickAdapter<InviteDetailInfo, BaseViewHolder>(R.layout.kk_my_invite_detail_item), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: InviteDetailInfo) {
        GlideUtil.loadImageSized(
            context, item.sex, Util.getAppContext().resources.getDimensionPixelSize(R.dimen.dp_46),
            item.portraitPath, holder.getView(R.id.invite_detail_head_cimg)
        )
        holder.setText(R.id.invite_detail_name_tv, item.nickname)
            .setText(R.id.invite_detail_time_tv, Util.getStringWithArgs(R.string.kk_invite_time, Util.formatDateTime(item.joinTime)))
        // Null or non-numeric kgold falls back to -1, so "abc" hides the group while "0" shows it.
        val kgold = item.kgold?.toLongOrNull() ?: -1L
        // Both branches set visibility because recycled holders keep the previous row's state.
        if (kgold >= 0L) {
            holder.setText(R.id.invite_detail_money_tv, Util.formatLongWithCommas(kgold))
                .setGone(R.id.invite_detail_group, false)
        } else {
            holder.setGone(R.id.invite_detail_group, true)
        }

    }
}
