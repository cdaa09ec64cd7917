/*
 * Requests fan-club task information for one actor from the HTTP_SERVER_SG host and parses the
 * reply directly into FansTaskInfoData, with no CommonBean wrapper. Here the context and callback
 * are non-null, unlike most sibling requests. The method falls back to the base default.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.FansTaskInfoData

class GetFansTaskInfoReq(context: Context, @HttpParam private var actorId : Long, callback: IHttpCallback<ObjectValueParser<FansTaskInfoData>>) : HttpTaskV2ErrorToast<ObjectValueParser<FansTaskInfoData>>(context, callback) {

    override fun getBaseUrl(): String? = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    override fun getPath(): String = "/fanApi/kkFanClub/fansTaskInfo"

    override fun createParser(): ObjectValueParser<FansTaskInfoData> = object : ObjectValueParser<FansTaskInfoData>() {}

    /**
     * Sets both the USER_ID and TOKEN bits by or-ing them together.
     */
    override fun getNormalParamFlags() = HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN

    override fun isRepeatable(): Boolean {
        return true
    }

}
