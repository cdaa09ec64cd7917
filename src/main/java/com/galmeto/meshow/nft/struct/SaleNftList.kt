/*
 * Wraps one page of sale NFTs together with the server time.
 */
package com.galmeto.meshow.nft.struct

import androidx.annotation.Keep

@Keep
data class SaleNftList(var serverTime: Long?, var nftList: ArrayList<SaleNftInfo>?) {

}
