/*
 * Asks the HTTP_SERVER_SG host whether a target user recently opened a yearly VIP and parses the
 * answer into IsLatelyYearInfo through a DataValueParser. The method and normal-param flags are
 * not overridden and fall back to the base defaults.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.IsLatelyYearInfo

class IsLatelyYearVipReq(context: Context?,@HttpParam private val toUserId:Long,
                         callback: IHttpCallback<DataValueParser<IsLatelyYearInfo>>?) : HttpTaskV2ErrorToast<DataValueParser<IsLatelyYearInfo>>(context, callback) {

    override fun getPath(): String = "/assetApi/vip/isLatelyOpenYearVip"

    /**
     * The anonymous subclass keeps IsLatelyYearInfo as a runtime-visible type argument.
     */
    override fun createParser(): DataValueParser<IsLatelyYearInfo> = object : DataValueParser<IsLatelyYearInfo>() {}
    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getBaseUrl(): String? = MeshowServerConfig.HTTP_SERVER_SG.getUrl()
}
