/*
 * Builds a POST request on HTTP_SERVER_NEW that accepts or rejects an invite from another room. It
 * sends the current room, an operation code and the inviter's room as annotated parameters. The
 * error-toast base gets its parser, silent codes, path and the user-id and token flags from the
 * overrides below.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2.NormalParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class AcceptOrRejectInviteReq(
    context: Context?,
    @HttpParam private var roomId: Long,
    @HttpParam private var operateType: Int,
    @HttpParam private var inviterRoomId: Long,
    listener: IHttpCallback<RcParser>?,
) : HttpTaskV2ErrorToast<RcParser>(context, listener) {
    override fun createParser(): RcParser = object : RcParser() {}

    /**
     * The base reads these result codes through getSilentCodes. A new array is built on each call,
     * and 0 is one of the entries.
     */
    override fun getSilentCodes() = longArrayOf(0L, 1042, 1036, 1037, 1006, 1024, 1030, 1043,1038)

    override fun getBaseUrl() = MeshowServerConfig.HTTP_SERVER_NEW.getUrl()

    override fun getPath() = "/kk-sc-emotional-song-server/roomWar/acceptOrRejectInvite"

    override fun isRepeatable() = true

    override fun getMethod() = "POST"

    override fun getNormalParamFlags() = NormalParam.USER_ID or NormalParam.TOKEN
}
