/*
 * Retrieves the list of gameplay entries for one room from the HTTP_SERVER_SG host and delivers it
 * as a CommonBean<List<RoomTrickData>>. The HTTP method is not overridden and comes from the base
 * default. The overrides here are fixed settings, except roomId, which the caller supplies per
 * request.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.room.struct.RoomTrickData

class GetRoomGameListReq(context: Context?, @HttpParam private val roomId : Long, callback: IHttpCallback<ObjectValueParser<CommonBean<List<RoomTrickData>>>>?)
    : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<List<RoomTrickData>>>>(
    context,
    callback
) {


    override fun getBaseUrl(): String = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    override fun getPath(): String = "/roomApi/room/roomGamePlayList"

    /**
     * A block-bodied override with the same anonymous-subclass trick, which keeps
     * List<RoomTrickData> visible at runtime.
     */
    override fun createParser(): ObjectValueParser<CommonBean<List<RoomTrickData>>> {
        return object : ObjectValueParser<CommonBean<List<RoomTrickData>>>() {}
    }

    /**
     * Both the USER_ID and TOKEN bits are set via bitwise or.
     */
    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun isRepeatable(): Boolean {
        return true
    }
}
