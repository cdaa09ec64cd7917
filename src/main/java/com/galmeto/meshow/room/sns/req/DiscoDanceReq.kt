/*
 * Posts an actor dance request for a room to HTTP_SERVER_SG, sending the duration, the room id and
 * a list of actor ids with the user-id and token flags. It matches DiscoDanceCallbackReq in
 * parser, base and method, and differs only in path and parameters.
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
class DiscoDanceReq(context: Context?,
                    @HttpParam private val duration: Int,
                    @HttpParam private val roomId: Long,
                    @HttpParam(type = 3) private val actorIds: List<Long>,
                    listener: IHttpCallback<ObjectValueParser<CommonBean<Any>?>?>?) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<Any>?>?>(context, listener) {

    override fun createParser(): ObjectValueParser<CommonBean<Any>?> = object : ObjectValueParser<CommonBean<Any>?>() {}

    override fun getBaseUrl(): String = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    override fun getMethod() = "POST"

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun getPath() = "/game/disco/actorDance"

    override fun isRepeatable() = true
}
