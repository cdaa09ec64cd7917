/*
 * Fetches the dance program list for a room from HTTP_SERVER_SG with a GET, sending the room id
 * with the user-id and token flags. The reply is parsed into a nullable CommonBean whose list is
 * also nullable and holds DiscoProgramInfo. Callers must handle both a missing bean and a missing
 * list.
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
import com.galmeto.kkcommon.struct.DiscoProgramInfo

/**
 * 蹦迪游戏
 */
class DiscoProgramReq(
    context: Context, @HttpParam private val roomId: Long, listener: IHttpCallback<ObjectValueParser<CommonBean<List<DiscoProgramInfo>?>?>?>?
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<List<DiscoProgramInfo>?>?>?>(context, listener) {

    override fun createParser(): ObjectValueParser<CommonBean<List<DiscoProgramInfo>?>?> = object : ObjectValueParser<CommonBean<List<DiscoProgramInfo>?>?>() {}

    override fun getBaseUrl(): String = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    /**
     * This is the only disco request here sent with GET. The other three use POST.
     */
    override fun getMethod() = "GET"

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun getPath() = "/game/disco/danceForm"

    override fun isRepeatable() = true
}
