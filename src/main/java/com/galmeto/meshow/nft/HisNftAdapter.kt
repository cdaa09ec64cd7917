/*
 * Binds each StockNftInfo into a grid cell showing its picture, an optional level icon, its name,
 * its buy time and a status label. LoadMoreModule gives the activity paging through
 * loadMoreModule.
 */
package com.galmeto.meshow.nft

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.nft.struct.StockNftInfo
import com.galmeto.meshow.room.R

class HisNftAdapter : BaseQuickAdapter<StockNftInfo, BaseViewHolder>(R.layout.kk_item_his_nft), LoadMoreModule {
    /**
     * Cell image width is the screen width minus Util.dpToPx2(40f), halved for two columns. For
     * example, a 1080 screen and a value of 120 give (1080-120)/2 = 480.
     */
    private val imageSize: Int = (Global.screenWidth - Util.dpToPx2(40f)) / 2
    override fun convert(helper: BaseViewHolder, item: StockNftInfo) {
        GlideUtil.loadImageWithId(context, imageSize, item.nftPic, helper.getView(R.id.iv_nft_pic))
        // A null or empty icon hides the level view, so no image load is started.
        if (item.nftLevelIcon.isNullOrEmpty()) {
            helper.setGone(R.id.iv_nft_level, true)
        } else {
            helper.setGone(R.id.iv_nft_level, false)
            GlideUtil.loadImageWithId(context, Util.dpToPx2(38f), item.nftLevelIcon, helper.getView(R.id.iv_nft_level))
        }
        helper.setText(R.id.tv_nft_name, item.nftName).setText(R.id.tv_buy_time,
            ResourceUtil.getStringById(R.string.kk_nft_buy_time) + Util.formatDate(item.buyTime)
        )
            .setGone(R.id.tv_nft_status, item.status == 1)
    }
}
