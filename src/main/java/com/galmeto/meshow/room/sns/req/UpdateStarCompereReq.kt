/*
 * Posts a compereId and an operateType to the emotional room updateStarCompere path on
 * HTTP_SERVER_NEW and reads back only a result code. The fields are var, but nothing here
 * reassigns them, so they keep the constructor values.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class UpdateStarCompereReq(
    context: Context?,
    compereId: Long,
    operateType: Int,
    callback: IHttpCallback<RcParser>?
) :
    HttpTaskV2ErrorToast<RcParser>(context, callback) {
    override fun createParser(): RcParser {
        return object : RcParser() {

        }
    }

    @HttpParam
    private var compereId = compereId

    @HttpParam
    private var operateType = operateType

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_NEW.url
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getPath(): String {
        return "/kk-sc-emotional-song-server/emotional/room/updateStarCompere"
    }

    override fun getMethod(): String {
        return "POST"
    }

    /**
     * Only 0 and 1019 are handed to the base task as silent codes here, a shorter list than the
     * other emotional-song requests use.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 1019)
    }
}
