/*
 * Posts a heartbeat for one user id to the friend pickup endpoint and reads a single Int from the
 * response's data key. The caller supplies the id and an optional callback, and the overrides
 * below set the path, the POST method, the user id and token flags, and the errors to register.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class FriendsHomeHeartReq(
    context: Context?,
    @HttpParam private val heartbeatUserId: Long,
    callback: IHttpCallback<SingleValueParser<Int>>?
) : HttpTaskV2ErrorToast<SingleValueParser<Int>>(context, callback) {

    override fun getPath(): String = "/friend/pickup/heartbeat"

    override fun getMethod(): String = "POST"

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun isRepeatable(): Boolean = true

    /**
     * Calls super first so the base error registrations stay in place, then adds the friends error
     * set to the same builder.
     */
    override fun configureErrors(builder: ErrorBuilder?) {
        super.configureErrors(builder)
        ErrorFactoryV2.registerFriendsErrors(builder)
    }

    override fun createParser(): SingleValueParser<Int>? = object : SingleValueParser<Int>() {
        override fun getDataKey(): String = "data"
    }
}
