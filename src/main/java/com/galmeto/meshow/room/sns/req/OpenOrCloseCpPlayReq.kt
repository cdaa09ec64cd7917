/*
 * Sends a POST to the cp openOrCloseCpPlay path on HTTP_SERVER_NEW with roomId and operateType and
 * parses the reply into a TrickResult. Both values are copied from the constructor into @HttpParam
 * fields. The nullable callback is handed straight to the base task.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.TrickResult

class OpenOrCloseCpPlayReq(
    context: Context?,
    roomId: Long,
    operateType: Int,
    callback: IHttpCallback<ObjectValueParser<TrickResult>>?
) : HttpTaskV2ErrorToast<ObjectValueParser<TrickResult>>(context, callback) {
    @HttpParam
    private var roomId: Long = roomId

    @HttpParam
    private var operateType: Int = operateType

    /**
     * The anonymous subclass keeps TrickResult in the generic superclass signature after erasure.
     */
    override fun createParser(): ObjectValueParser<TrickResult> {
        return object : ObjectValueParser<TrickResult>() {

        }
    }

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_NEW.url
    }

    override fun getPath(): String {
        return "/kk-sc-emotional-song-server/cp/openOrCloseCpPlay"
    }

    /**
     * These codes, including 0, are the ones this request reports to the base task as silent.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 1024, 1030)
    }
}
