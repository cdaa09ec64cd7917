/*
 * Describes the detail lookup for a published NFT by publishNftId. HttpTaskV2ErrorToast runs it
 * through these overrides, and an empty anonymous DataValueParser subclass types the reply as
 * NftDetail.
 */
package com.galmeto.meshow.nft.nftdetail.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.nft.nftdetail.bean.NftDetail

class NftDetailInfoReq(
    context: Context?,
    @field:HttpParam private val publishNftId: String,
    callback: IHttpCallback<DataValueParser<NftDetail>>?
) : HttpTaskV2ErrorToast<DataValueParser<NftDetail>>(context, callback) {
    override fun createParser(): DataValueParser<NftDetail>? {
        return object : DataValueParser<NftDetail>() {}
    }

    /**
     * This list has 3, 5, 6 and 7, which NftOrdBuyReq's list does not.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12) //静默无错误转码
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

    override fun getPath(): String {
        return "/nftApi/product/nftDetail"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    /**
     * A literal mask of 16, unlike the USER_ID or TOKEN combination the sibling requests use.
     */
    override fun getNormalParamFlags(): Int {
        return 16
    }

}
