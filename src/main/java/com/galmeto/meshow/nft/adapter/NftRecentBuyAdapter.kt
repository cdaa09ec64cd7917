/*
 * Binds each recent-purchase record to a row with the buyer's avatar, nickname, formatted buy time
 * and NFT series, and mixes in the library's load-more module so further records can be appended.
 */
package com.galmeto.meshow.nft.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.nft.nftdetail.bean.NftRecentBuyInfo
import com.galmeto.meshow.room.R

class NftRecentBuyAdapter : BaseQuickAdapter<NftRecentBuyInfo, BaseViewHolder>(R.layout.kk_item_nft_recent_buy), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: NftRecentBuyInfo) {
        // The avatar is requested at 50 dp converted to pixels.
        GlideUtil.loadAvatarNoSex(context, Util.dpToPx2(50f), item.portrait, holder.getView(R.id.buyer_avatar))
        holder.setText(R.id.buyer_nickname, item.nickname)
            .setText(R.id.buy_time, Util.formatDate(item.buyTime))
            .setText(R.id.nft_series, item.nftSeries)
    }
}
