/*
 * Reads the unread-message info with a GET to /aiApi/chat/unreadMsg, adding user id and token. The
 * result is parsed into a CommonBean of AIChatInfo. Unlike most requests here, it takes no Context
 * and passes only the callback to the base task.
 */
package com.galmeto.kkai.talk.request

import com.galmeto.kkai.talk.model.AIChatInfo
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class AIChatInfoRequest(callback: IHttpCallback<ObjectValueParser<CommonBean<AIChatInfo>>>) :
    HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<AIChatInfo>>>(callback) {

    public override fun getMethod(): String {
        return "GET"
    }

   override fun createParser(): ObjectValueParser<CommonBean<AIChatInfo>>  {
       return AIChatInfoParser()
    }

    /**
     * Code 40001006 is also silent in AIChatInitRequest and AIChatRequest.
     */
    override fun getSilentCodes(): LongArray = longArrayOf(0, 40001006)

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/aiApi/chat/unreadMsg"
    }

    override fun isRepeatable(): Boolean {
        return true
    }


}
