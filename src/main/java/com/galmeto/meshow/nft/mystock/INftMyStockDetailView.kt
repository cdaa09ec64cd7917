/*
 * Callback contract the presenter uses to hand a loaded collection detail, possibly null, to its
 * screen.
 */
package com.galmeto.meshow.nft.mystock

import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.nft.nftdetail.bean.NftDetailX

interface INftMyStockDetailView : BaseMVPView {
    fun showNftDetail(nftDetail: NftDetailX?)
}
