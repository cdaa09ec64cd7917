/*
 * Loads AI chat history page by page with a GET to /aiApi/chat/getChatRecord. The request sends
 * queryTime and pageSize and adds user id and token. The reply is parsed into a CommonBean holding
 * an ArrayList of AIHistoryMessage. This request does not override getSilentCodes, so the base
 * class default applies.
 */
package com.galmeto.kkai.talk.request

import android.content.Context

import com.galmeto.kkai.talk.model.AIHistoryMessage
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class AIChatHistoryRequest(
    context: Context?,
    @HttpParam private val queryTime: Long?,
    @HttpParam private val pageSize: Int ,
    callback: IHttpCallback<ObjectValueParser<CommonBean<ArrayList<AIHistoryMessage>>>>
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<ArrayList<AIHistoryMessage>>>>(context, callback) {

    public override fun getMethod(): String {
        return "GET"
    }

    /**
     * The parser's type parameter is the list itself, so one reply carries the whole page of
     * messages.
     */
    override fun createParser(): ObjectValueParser<CommonBean<ArrayList<AIHistoryMessage>>> {
       return AIChatHistoryParser()
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/aiApi/chat/getChatRecord"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

}
