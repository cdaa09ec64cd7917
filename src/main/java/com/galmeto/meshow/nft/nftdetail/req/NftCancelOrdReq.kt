/*
 * Describes the call that cancels an NFT order. HttpTaskV2ErrorToast runs the task and asks these
 * overrides for the parser, base URL, path and standard parameter flags. nftOrderId is held as an
 * HttpParam field, and the callback is typed to a parser holding a Boolean.
 */
package com.galmeto.meshow.nft.nftdetail.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.SingleDataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class NftCancelOrdReq(context: Context?, @field:HttpParam
private val nftOrderId: String, callback: IHttpCallback<SingleDataValueParser<Boolean>>
) : HttpTaskV2ErrorToast<SingleDataValueParser<Boolean>>(context, callback) {
    override fun createParser(): SingleDataValueParser<Boolean> {
        return object : SingleDataValueParser<Boolean>() {
            override fun getDataKey(): String {
                return "data"
            }
        }
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/nftApi/order/cancelOrder"
    }

    override fun isRepeatable(): Boolean {
        return true
    }
}
