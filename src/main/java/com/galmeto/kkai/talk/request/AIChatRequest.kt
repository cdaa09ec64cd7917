/*
 * Sends one user message to the AI with a POST to /aiApi/chat/send. The message text and an id
 * travel as HttpParam fields, and user id and token are added. The reply is parsed into a
 * CommonBean of AITalkResponseMessage.
 */
package com.galmeto.kkai.talk.request

import android.content.Context

import com.galmeto.kkai.talk.model.AITalkResponseMessage
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class AIChatRequest(
    context: Context?,
    content: String?,
    msgId: String?,
    callback: IHttpCallback<ObjectValueParser<CommonBean<AITalkResponseMessage>>?>
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<AITalkResponseMessage>>?>(context, callback) {

    /**
     * The constructor arguments are copied into annotated private fields because the annotation is
     * read from these fields. The constructor parameters are not properties.
     */
    @HttpParam
    private val msgId: String? = msgId

    @HttpParam
    private val content: String? = content

    public override fun getMethod(): String {
        return "POST"
    }

    override fun createParser(): ObjectValueParser<CommonBean<AITalkResponseMessage>> {
      return  AIChatParser()
    }

    /**
     * This request has the longest silent list in the package: 0 plus three codes, one of them
     * shared with the init and info requests.
     */
    override fun getSilentCodes(): LongArray = longArrayOf(0,40001006,40001005,40001003)

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/aiApi/chat/send"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

}
