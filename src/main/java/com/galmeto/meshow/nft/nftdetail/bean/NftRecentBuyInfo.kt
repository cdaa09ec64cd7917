/*
 * Immutable recent-buyer record; @Keep stops shrinkers from removing or renaming it, and portrait
 * alone is nullable.
 */
package com.galmeto.meshow.nft.nftdetail.bean

import androidx.annotation.Keep

@Keep
data class NftRecentBuyInfo(
    val buyTime: Long,
    val gender: Int,
    val nickname: String,
    val portrait: String? = "",
    val userId: Long,
    val nftSeries: String
)
