/*
 * Binds the given zf8Account through a signed POST that carries the user id and token flags. The
 * reply is parsed with a bare RcParser rather than a value parser.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

/**
 * Both context and callback are non-null in this constructor. zf8Account is a plain String that
 * this class does not check, so an empty value is still sent.
 */
class KGoldBindAliPayReq(context: Context, callback: IHttpCallback<RcParser?>, @HttpParam private val zf8Account: String) :
    HttpTaskV2ErrorToast<RcParser?>(context, callback) {
    
    override fun getPath(): String = "/friend/kGold/bind/zf8"

    override fun isRepeatable(): Boolean = true

    override fun getMethod(): String = "POST"

    override fun needsSignature(): Boolean = true

    override fun getNormalParamFlags(): Int  = NormalParam.USER_ID or NormalParam.TOKEN

    override fun createParser(): RcParser = object : RcParser() {}
}
