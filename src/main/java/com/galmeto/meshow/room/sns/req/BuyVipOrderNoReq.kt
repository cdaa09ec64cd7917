/*
 * Asks HTTP_SERVER_SG for a VIP order number for an actor. It sends the actor id, the validity
 * period, a VIP type derived from the caller's type code and a fixed pay type. The reply is read
 * as a single String taken from the data key.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class BuyVipOrderNoReq(context: Context?, @HttpParam private val actorId: Long, type: Int, @HttpParam private val periodOfValidity: Int, listener: IHttpCallback<SingleValueParser<String>>?) :
        HttpTaskV2ErrorToast<SingleValueParser<String>>(context, listener) {
    @Suppress("unused")
    @HttpParam
    private val vipType: Int = if (type == 100001) 1 else 2

    @HttpParam
    private val payType: Int = 1

    override fun createParser(): SingleValueParser<String> {
        return object : SingleValueParser<String>() {
            override fun getDataKey(): String? {
                return "data"
            }
        }
    }

    override fun getBaseUrl() = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    override fun getPath() = "/assetApi/vip/getOrderNo"

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return 144
    }
}
