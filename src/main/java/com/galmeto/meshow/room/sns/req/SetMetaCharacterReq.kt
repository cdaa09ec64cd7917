/*
 * Posts roomId and audienceId to the metaverse setVirtualCharacter path on HTTP_SERVER_NEW and
 * reads back only a result code. isRepeatable is not overridden, so the base default applies. Its
 * silent-code list differs from every other request here.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class SetMetaCharacterReq(
    context: Context?,
    roomId: Long,
    audienceId: Long,
    callback: IHttpCallback<RcParser>?
) :
    HttpTaskV2ErrorToast<RcParser>(context, callback) {
    override fun createParser(): RcParser {
        return object : RcParser() {}
    }

    /**
     * Six codes are returned to the base task as silent. They are not in numeric order, and Kotlin
     * allows the trailing comma.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(
            0,
            1006,
            1049,
            1046,
            1050,
            1048,
        )
    }


    @HttpParam
    private val roomId = roomId

    @HttpParam
    private val audienceId = audienceId

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_NEW.url
    }

    override fun getPath(): String {
        return "/kk-sc-emotional-song-server/metaverse/setVirtualCharacter"
    }

    override fun getMethod(): String {
        return "POST"
    }
}
