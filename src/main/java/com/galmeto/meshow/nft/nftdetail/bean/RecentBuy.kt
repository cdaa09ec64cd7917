/*
 * Serializable mutable buyer record whose userId is an Int, not a Long.
 */
package com.galmeto.meshow.nft.nftdetail.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class RecentBuy(var buyTime: Long, var nickname: String, var portrait: String, var userId: Int) :
    Serializable
