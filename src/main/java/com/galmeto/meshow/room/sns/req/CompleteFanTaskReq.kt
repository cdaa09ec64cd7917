/*
 * Reports a completed fan-club task to HTTP_SERVER_SG for an actor, with the task given by its
 * enum value as a string. The user-id and token flags are added. Its context and callback
 * parameters are non-null types, and it does not override getMethod.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2.NormalParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class CompleteFanTaskReq(
    context: Context, @HttpParam private var actorId: Long, @HttpParam private var taskEnumValue: String, callback: IHttpCallback<RcParser>
) : HttpTaskV2ErrorToast<RcParser>(context, callback) {
    override fun createParser(): RcParser {
        // This is a plain RcParser instance, not an anonymous subclass as in
        // AcceptOrRejectInviteReq.
        return RcParser()
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/fanApi/kkFanClub/completeFanTask"
    }

    override fun isRepeatable(): Boolean {
        return true
    }
}
