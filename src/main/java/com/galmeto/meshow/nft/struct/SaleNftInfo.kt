/*
 * Holds one NFT on sale as parsed from the list response; every field is nullable, and @Keep stops
 * shrinking from renaming them.
 */
package com.galmeto.meshow.nft.struct

import androidx.annotation.Keep

@Keep
data class SaleNftInfo(
    var publishNftId: String?,
    var nftName: String?,
    var nftPic: String?,
    var price: Long?,
    var publishCount: Int?,
    var enableBuyTime: Long?,
    var nftLevel: Int?,
    var nftLevelIcon: String?,
    var sellStatus: Int?,
    var currentCount: Int?
) {
}
