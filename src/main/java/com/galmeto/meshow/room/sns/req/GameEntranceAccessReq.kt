/*
 * Asks HTTP_SERVER_NEW whether the game entrance can be accessed for a room, sending a nullable
 * room id and parsing a GameEntranceAccess. It extends plain HttpTaskV2 rather than the
 * error-toast variant, and it overrides shouldDeliver to return false.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2.NormalParam
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.GameEntranceAccess

class GameEntranceAccessReq(
    context: Context?,
    @HttpParam private val roomId: Long?,
    listener: IHttpCallback<ObjectValueParser<GameEntranceAccess>>?
) : HttpTaskV2<ObjectValueParser<GameEntranceAccess>>(context, listener) {
    override fun createParser(): ObjectValueParser<GameEntranceAccess> = object : ObjectValueParser<GameEntranceAccess>() {}

    override fun getBaseUrl(): String? = MeshowServerConfig.HTTP_SERVER_NEW.getUrl()

    override fun getPath(): String = "/config/gameEntrance/canAccess"

    override fun getNormalParamFlags(): Int {
        // USER_ID is combined with the raw value 0x80 rather than a named NormalParam constant.
        return NormalParam.USER_ID or 0x80
    }

    override fun isRepeatable(): Boolean = true

    override fun shouldDeliver() = false
}
