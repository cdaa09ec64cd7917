/*
 * Sends a POST to the piaPlay openOrClosePiaPlay path on HTTP_SERVER_NEW with roomId, operateType
 * and piaPlayType, parsing the reply into a TrickResult. Apart from the extra piaPlayType field
 * and the path, its settings match OpenOrCloseCpPlayReq, including the same silent-code list.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.TrickResult

class OpenOrClosePiaPlayReq(
    context: Context?,
    roomId: Long,
    operateType: Int,
    piaPlayType: Int,
    callback: IHttpCallback<ObjectValueParser<TrickResult>>?
) : HttpTaskV2ErrorToast<ObjectValueParser<TrickResult>>(context, callback) {
    @HttpParam
    private var roomId: Long = roomId

    @HttpParam
    private var operateType: Int = operateType

    /**
     * The class does no range check on this value and sends it as given.
     */
    @HttpParam
    private var piaPlayType: Int = piaPlayType

    override fun createParser(): ObjectValueParser<TrickResult> {
        return object : ObjectValueParser<TrickResult>() {}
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
        return "/kk-sc-emotional-song-server/piaPlay/openOrClosePiaPlay"
    }

    /**
     * These are the same three codes as in the CP play request: 0, 1024 and 1030.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 1024, 1030)
    }
}
