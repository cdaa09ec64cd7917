/*
 * Asks the server, by POST to /aiApi/chat/chatContent2voice, to turn one chat message into voice.
 * The message is identified by aiChatId. The reply is parsed into a CommonBean of
 * AIChatContent2Voice and handed to the callback. User id and token parameters are added, and the
 * context is passed on to the base task.
 */
package com.galmeto.kkai.talk.request

import android.content.Context

import com.galmeto.kkai.talk.model.AIChatContent2Voice
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class AIChatContent2VoiceRequest(
    context: Context?,
    @HttpParam private var aiChatId:Long,
    callback: IHttpCallback<ObjectValueParser<CommonBean<AIChatContent2Voice>>?>
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<AIChatContent2Voice>>?>(context, callback) {

    public override fun getMethod(): String {
        return "POST"
    }

    override fun createParser(): ObjectValueParser<CommonBean<AIChatContent2Voice>> {
      return  AIChatContent2VoiceParser()
    }

    /**
     * Code 40001007 is silent here and in no other request in this package.
     */
    override fun getSilentCodes(): LongArray = longArrayOf(0,40001007)

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/aiApi/chat/chatContent2voice"
    }

    override fun isRepeatable(): Boolean {
        return true
    }


}
