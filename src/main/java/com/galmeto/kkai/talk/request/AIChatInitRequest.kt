/*
 * Starts an AI chat session with a GET to /aiApi/chat/chatInit, with no parameters of its own
 * beyond user id and token. The reply is parsed into a CommonBean of AIChatInitModel and handed to
 * the callback. The context is passed on to the base task.
 */
package com.galmeto.kkai.talk.request

import android.content.Context

import com.galmeto.kkai.talk.model.AIChatInitModel
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class AIChatInitRequest(
    context: Context?,
    callback: IHttpCallback<ObjectValueParser<CommonBean<AIChatInitModel>>?>
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<AIChatInitModel>>?>(context, callback) {

    public override fun getMethod(): String {
        return "GET"
    }

    override fun createParser(): ObjectValueParser<CommonBean<AIChatInitModel>> {
      return  AIChatInitParser()
    }

    /**
     * Shares silent code 40001006 with the info and send requests.
     */
    override fun getSilentCodes(): LongArray = longArrayOf(0,40001006)

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/aiApi/chat/chatInit"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

}
