/*
 * Holds one NFT record's display, chain, sale and recent-buy data in a mutable data class that
 * Java serialization can write whole.
 */
package com.galmeto.meshow.nft.nftdetail.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class NftDetailX(
    var nftName: String,
    var nftLevel: Int,
    var nftLevelIcon: String,
    var nftDisplayPic: String,
    var nftDisplayVideo: String?,
    var nftVideo: String?,
    var nftModel: String?,
    var nftSeries: String?,
    var nickname: String?,
    var nftAuthor: String?,
    var publisher: String?,
    var blockChain: String?,
    var adress: String?,
    var realName: String?,
    var buyTime: Long?,
    var userNftHash: String?,
    var publishTime: Long?,
    var publishHash: String?,
    var buyStatus: Int? = 0,
    var currentCount: Int,
    var enableBuyTime: Long,
    var nftLabelList: List<String>?,
    var nftPic: String,
    var nftPicDescList: List<String>?,
    var price: Long,
    var publishCount: Int,
    var publishNftId: String,
    var recentBuyList: List<RecentBuy>?,
    var sellStatus: Int,
    var serverTime: Long,
    var unPayNum: Int,
    var publishTxHash: String?,
    var sharePic:String?,
) : Serializable
