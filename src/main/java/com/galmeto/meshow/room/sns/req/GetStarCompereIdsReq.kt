/*
 * Requests the star compere ids for a room with GET on the HTTP_SERVER_NEW host and parses the
 * reply into StarCompereIds. roomId is the single caller-supplied parameter. All other behaviour
 * is fixed by the overrides below and interpreted by HttpTaskV2ErrorToast.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.StarCompereIds

/**
 * roomId is declared var, unlike the val used by similar requests, though nothing in this class
 * reassigns it.
 */
class GetStarCompereIdsReq(context: Context?,
                           @HttpParam private var roomId:Long,
                           callback: IHttpCallback<ObjectValueParser<StarCompereIds>>?) : HttpTaskV2ErrorToast<ObjectValueParser<StarCompereIds>>(context, callback) {

    override fun getBaseUrl(): String? = MeshowServerConfig.HTTP_SERVER_NEW.getUrl()

    override fun getPath(): String = "/kk-sc-emotional-song-server/emotional/song/getStarCompereIds"

    /**
     * The anonymous subclass pins StarCompereIds as the parser's type argument at runtime.
     */
    override fun createParser(): ObjectValueParser<StarCompereIds> = object : ObjectValueParser<StarCompereIds>() {}

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Combines USER_ID and TOKEN into one bitmask.
     */
    override fun getNormalParamFlags() = HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN

    override fun isRepeatable(): Boolean {
        return true
    }


}
