/*
 * Fetches the room-war room list with GET from the HTTP_SERVER_NEW host, given a room id, and
 * parses the reply into ConfigRoomWarData without a CommonBean wrapper. Its settings are all fixed
 * overrides except roomId, which varies per instance. The HttpTaskV2ErrorToast base performs the
 * call.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.ConfigRoomWarData

class GetRoomWarListReq (context: Context?, @HttpParam private val roomId: Long, callback: IHttpCallback<ObjectValueParser<ConfigRoomWarData>>?) : HttpTaskV2ErrorToast<ObjectValueParser<ConfigRoomWarData>>(context, callback) {
    override fun getBaseUrl(): String? = MeshowServerConfig.HTTP_SERVER_NEW.getUrl()

    override fun getPath(): String = "/kk-sc-emotional-song-server/roomWar/roomList"

    override fun createParser(): ObjectValueParser<ConfigRoomWarData> = object : ObjectValueParser<ConfigRoomWarData>() {}

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Or-ing USER_ID with TOKEN yields one flag value with both bits set.
     */
    override fun getNormalParamFlags() = HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN

    override fun isRepeatable(): Boolean {
        return true
    }


}
