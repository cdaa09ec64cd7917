/*
 * Defines a POST request to /friend/media/call/state/update that reports a state change for the
 * call identified by cid, with handleType as the new state. The reply is read by an RcParser
 * instead of an ObjectValueParser, so no CommonBean data object is parsed.
 */
package com.galmeto.meshow.avchat.request

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class UpdateMediaCallStateRequest(
    context: Context?,
    @HttpParam
    private var cid: String?,
    @HttpParam(key = "type")
    private var handleType: Int,
    callback: IHttpCallback<RcParser>?
) : HttpTaskV2ErrorToast<RcParser>(context, callback) {

    override fun getPath(): String {
        return "/friend/media/call/state/update"
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun createParser(): RcParser {
        // createParser builds a fresh anonymous RcParser on every call.
        return object : RcParser() {}
    }
}
