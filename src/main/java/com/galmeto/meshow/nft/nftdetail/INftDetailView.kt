/*
 * Callbacks the presenter calls on its view: detail data for a first load or a reload, and
 * buy-order info or the error code.
 */
package com.galmeto.meshow.nft.nftdetail

import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.nft.nftdetail.bean.NftDetail
import com.galmeto.meshow.nft.nftdetail.bean.NftOrderBuyInfo

interface INftDetailView : BaseMVPView {
    fun onOrderBuyError(sysCode: Long)
    fun onOrderBuyInfo(orderInfo: NftOrderBuyInfo?)
    fun onNftDetailLoaded(nftDetail: NftDetail?)
    fun onNftDetailReloaded(nftDetail: NftDetail?)
}
