/*
 * Lists the callbacks HisNftPresenter drives on its screen: an empty state, a page of NFTs with a
 * total count, end of paging and messages.
 */
package com.galmeto.meshow.nft

import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.nft.struct.StockNftInfo

interface IHisNftView : BaseMVPView {
    fun showEmpty()
    fun showNfts(refresh: Boolean, count: Int, list: MutableList<StockNftInfo>)
    fun showMessage(message: String?)
    fun showLoadEnd()
}
