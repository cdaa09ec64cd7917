/*
 * Serializable pair of the detail data and a path prefix string.
 */
package com.galmeto.meshow.nft.nftdetail.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class NftDetail(var nftDetail: NftDetailX, var pathPrefix: String) : Serializable
