/*
 * Buy-order reply handed to onOrderBuyInfo; every field is mutable, nullable and starts as null.
 */
package com.galmeto.meshow.nft.nftdetail.bean

import androidx.annotation.Keep

@Keep
class NftOrderBuyInfo {
    var roomNickname: String? = null
    var roomPortrait: String? = null
    var orderId: String? = null
    var payTimeCountDown: Long? = null
}
