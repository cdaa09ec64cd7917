/*
 * Describes the order that buys an NFT, parsed into NftOrderBuyInfo, with user id and token flags
 * added. nftId, buyTargetUser and roomId are held as HttpParam fields. Beyond the usual overrides,
 * it narrows the silent codes and registers coupon errors on top of the base error setup.
 */
package com.galmeto.meshow.nft.nftdetail.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.nft.nftdetail.bean.NftOrderBuyInfo

/**
 * buyTargetUser is a Long, while nftId and roomId are Strings.
 */
class NftOrdBuyReq (
    context: Context?,
    @field: HttpParam
    private val nftId: String, @field: HttpParam
    private val buyTargetUser: Long, @field: HttpParam
    private val roomId: String, callback: IHttpCallback<DataValueParser<NftOrderBuyInfo?>?>
) : HttpTaskV2ErrorToast<DataValueParser<NftOrderBuyInfo?>?>(context, callback) {
    override fun createParser(): DataValueParser<NftOrderBuyInfo?> {
        return object : DataValueParser<NftOrderBuyInfo?>() {}
    }

   override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 4, 8, 9, 10, 11, 12) //静默无错误转码
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

    /**
     * super runs first, so the base errors are in the builder before ErrorFactoryV2 adds the
     * coupon ones. The possibly null builder is passed to both unchanged.
     */
    override fun configureErrors(errorsBuilder: HttpTask.ErrorBuilder?) {
        super.configureErrors(errorsBuilder)
        ErrorFactoryV2.registerCouponErrors(errorsBuilder)
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/nftApi/order/buyNft"
    }

    override fun isRepeatable(): Boolean {
        return true
    }
}
