/*
 * Sends a POST to the roomWar openOrCloseRoomWar path with roomId, operateType and an optional
 * PKRoomConfig, and reads back only a result code with RcParser. It declares the longest
 * silent-code list of these requests. Like the others, it takes its host from HTTP_SERVER_NEW and
 * sets the user id and token flags.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.PKRoomConfig

class OpenOrCloseRoomWarReq(context: Context?,
                            roomId: Long,
                            operateType: Int,
                            config: PKRoomConfig?,
                            callback: IHttpCallback<RcParser>?)
    : HttpTaskV2ErrorToast<RcParser>(context, callback) {

    @HttpParam
    private var roomId: Long = roomId

    @HttpParam
    private var operateType: Int = operateType

    /**
     * Unlike the plain fields, this one is marked type = 2, and it may be null when no config is
     * given.
     */
    @HttpParam(type = 2)
    private var config: PKRoomConfig? = config

    override fun createParser(): RcParser {
        return object : RcParser() {}
    }

    /**
     * The list holds fourteen codes and is not in numeric order: 1006 and 1030 come after 1045.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0,
            1024,
            1031,
            1032,
            1033,
            1036,
            1037,
            1038,
            1039,
            1040,
            1041,
            1045,
            1006,
            1030
        )
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_NEW.url
    }

    override fun getPath(): String {
        return "/kk-sc-emotional-song-server/roomWar/openOrCloseRoomWar"
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }
}
