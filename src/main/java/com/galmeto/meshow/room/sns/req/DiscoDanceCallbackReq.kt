/*
 * Posts a disco dance callback to HTTP_SERVER_SG with the room, actor, duration and user id as
 * annotated parameters, plus the user-id and token flags. The reply is parsed into a nullable
 * CommonBean whose payload has no fixed type. Its base, parser shape and flags match the other
 * disco requests in this package.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2.NormalParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

/**
 * 蹦迪游戏
 */
class DiscoDanceCallbackReq(context: Context?,
                            @HttpParam private val roomId: Long,
                            @HttpParam private val actorId: Long,
                            @HttpParam private val duration: Int,
                            @HttpParam private val userId: Long,
                            listener: IHttpCallback<ObjectValueParser<CommonBean<Any>?>?>?) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<Any>?>?>(context, listener) {

    /**
     * The anonymous subclass keeps the nested nullable generic type in its superclass signature
     * for reflection. The parser type is nullable to match the listener's type argument.
     */
    override fun createParser(): ObjectValueParser<CommonBean<Any>?> = object : ObjectValueParser<CommonBean<Any>?>() {}

    override fun getBaseUrl(): String = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    override fun getMethod() = "POST"

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun getPath() = "/game/disco/danceCallback"

    override fun isRepeatable() = true
}
