/*
 * Wraps a nullable list of NftRecentBuyInfo, so readers must handle null.
 */
package com.galmeto.meshow.nft.nftdetail.bean

import androidx.annotation.Keep

@Keep
data class RecentBuyListBean(var recentBuyList: List<NftRecentBuyInfo>?)
