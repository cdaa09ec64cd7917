/*
 * Describes the lookup of one stock item the user holds, identified by buyNftId, against
 * HTTP_SERVER_SG with the user id and token flags. HttpTaskV2ErrorToast drives it. The result type
 * NftDetailX is declared nullable, so a callback must handle a parser whose value type allows
 * null.
 */
package com.galmeto.meshow.nft.nftdetail.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.nft.nftdetail.bean.NftDetailX

class NftMyStockDetailReq (
    context: Context?,
    @field:HttpParam private val buyNftId: String,
    callback: IHttpCallback<DataValueParser<NftDetailX?>?>,
) : HttpTaskV2ErrorToast<DataValueParser<NftDetailX?>?>(context, callback) {
    /**
     * Returns a non-null parser even though the callback's parser type allows null.
     */
    override fun createParser(): DataValueParser<NftDetailX?> {
        return object : DataValueParser<NftDetailX?>() {}
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/nftApi/user/myStockDetail"
    }

    override fun isRepeatable(): Boolean {
        return true
    }
}
