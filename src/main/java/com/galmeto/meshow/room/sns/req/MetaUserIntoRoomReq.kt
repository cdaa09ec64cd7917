/*
 * Posts roomId to the metaverse userIntoRoom path on HTTP_SERVER_NEW and reads the reply with a
 * plain RcParser. Unlike its siblings it passes no callback to the base task and does not override
 * isRepeatable.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast

class MetaUserIntoRoomReq(context: Context?, roomId: Long) :
    HttpTaskV2ErrorToast<RcParser>(context) {
    override fun createParser(): RcParser {
        return object : RcParser() {
        }
    }

    @HttpParam
    private val roomId = roomId

    /**
     * The flags are joined with or, so the user id and token bits are both set.
     */
    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_NEW.url
    }

    override fun getPath(): String {
        return "/kk-sc-emotional-song-server/metaverse/userIntoRoom"
    }

    override fun getMethod(): String {
        return "POST"
    }
}
