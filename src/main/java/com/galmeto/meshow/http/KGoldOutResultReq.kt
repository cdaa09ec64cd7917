/*
 * Requests a K-coin transfer of txAmount as a signed POST to /friend/kGold/tx, with the user id
 * and token flags set. The reply is handed to the callback through an RcParser rather than a data
 * parser.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

/**
 * K币转出结果
 */
class KGoldOutResultReq(
    context: Context,
    callback: IHttpCallback<RcParser>,
    @HttpParam private val txAmount: Long
) : HttpTaskV2ErrorToast<RcParser>(context, callback) {

    override fun getPath(): String {
        return "/friend/kGold/tx"
    }

    override fun createParser(): RcParser {
        return object : RcParser() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }
    /**
     * Only this task in the package asks for a signed request; the other requests shown here leave
     * the signature off.
     */
    override fun needsSignature(): Boolean {
        return true
    }
    override fun getMethod(): String {
        return "POST"
    }

}
