/*
 * Holds one stock NFT record in mutable fields; only status and nftLevel are non-null Ints, and
 * every other field may be null.
 */
package com.galmeto.meshow.nft.struct

import androidx.annotation.Keep

@Keep
data class StockNftInfo(
    var buyNftId: String?,
    var nftName: String?,
    var buyTime: Long?,
    var status: Int,
    var nftLevel: Int,
    var nftLevelIcon: String?,
    var nftDisplayPic: String?,
    var nftDisplayVideo: String?,
    var nftVideo: String?,
    var nftModel: String?,
    var publishNftId: String?,
    var nftPic: String?,
)
