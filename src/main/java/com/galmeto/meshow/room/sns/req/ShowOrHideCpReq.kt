/*
 * Posts to the cp showOrHideCp path on HTTP_SERVER_NEW, turning one position index into two
 * neighbouring values before sending. The position parameter itself is not stored; only lposition
 * and rposition go out, along with roomId and operateType.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class ShowOrHideCpReq(
    context: Context?, roomId: Long,
    position: Int, operateType: Int,
    callback: IHttpCallback<RcParser>?
) :
    HttpTaskV2ErrorToast<RcParser>(context, callback) {
    override fun createParser(): RcParser {
        return object : RcParser() {}
    }

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_NEW.url
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    @HttpParam
    private var roomId = roomId

    @HttpParam
    private var operateType = operateType

    /**
     * For example, position 3 gives lposition 6 and rposition 7.
     */
    @HttpParam
    private var lposition = 2 * position

    /**
     * This must stay declared after lposition, because property initializers run in declaration
     * order and this one reads lposition.
     */
    @HttpParam
    private var rposition = lposition + 1
    override fun getPath(): String {
        return "/kk-sc-emotional-song-server/cp/showOrHideCp"
    }
}
