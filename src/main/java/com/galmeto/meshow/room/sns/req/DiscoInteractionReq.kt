/*
 * Posts a disco interaction, chosen by its integer id, for a room to HTTP_SERVER_SG with the
 * user-id and token flags. The reply is parsed into a nullable CommonBean whose payload has no
 * fixed type, the same shape the other disco POST requests use.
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
class DiscoInteractionReq(context: Context?,
                          @HttpParam private val interactionId: Int,
                          @HttpParam private val roomId: Long,
                          listener: IHttpCallback<ObjectValueParser<CommonBean<Any>?>?>?) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<Any>?>?>(context, listener) {

    override fun createParser(): ObjectValueParser<CommonBean<Any>?> = object : ObjectValueParser<CommonBean<Any>?>() {}

    override fun getBaseUrl(): String = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    /**
     * This is POST like the other disco requests, except DiscoProgramReq, which uses GET.
     */
    override fun getMethod() = "POST"

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun getPath() = "/game/disco/interaction"

    override fun isRepeatable() = true
}
