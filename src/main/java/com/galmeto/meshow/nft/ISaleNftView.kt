/*
 * Declares the view callbacks for a SaleNftInfo listing: empty and end-of-paging states,
 * ActivityInfo entries, a nullable Long count, messages, and NFT pages that either replace or
 * append the list depending on refresh.
 */
package com.galmeto.meshow.nft

import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.meshow.nft.struct.SaleNftInfo

interface ISaleNftView {
    fun showEmpty()
    fun showActivities(data: MutableList<ActivityInfo>?)
    fun showMessage(message: String?)
    fun showLoadEnd()
    fun showCount(count: Long?)
    fun showNfts(refresh: Boolean, list: MutableList<SaleNftInfo>)
}
