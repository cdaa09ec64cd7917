/*
 * Wraps a nullable list of StockNftInfo records with a non-null stockCount and nullable text
 * fields.
 */
package com.galmeto.meshow.nft.struct

import androidx.annotation.Keep

@Keep
data class StockNftList(
    var portrait: String?,
    var address: String?,
    var nickname: String?,
    var stockCount: Int,
    var nftList: ArrayList<StockNftInfo>?,
)
