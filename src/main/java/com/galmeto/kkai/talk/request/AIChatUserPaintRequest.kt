/*
 * Asks the server, by POST to /aiApi/chat/generateChatBackground, to generate a chat background.
 * The request adds user id and token. The reply goes through AIChatUserPaintParser, which may
 * update the stored balance before the callback sees the result.
 */
package com.galmeto.kkai.talk.request

import android.content.Context

import com.galmeto.kkai.talk.model.AIChatUserPaintData
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class AIChatUserPaintRequest(
    context: Context?,
    callback: IHttpCallback<ObjectValueParser<CommonBean<AIChatUserPaintData>>?>
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<AIChatUserPaintData>>?>(context, callback) {

    public override fun getMethod(): String {
        return "POST"
    }

    /**
     * Parsing also has a side effect: it writes the returned showMoney into CommonSetting.
     */
    override fun createParser(): ObjectValueParser<CommonBean<AIChatUserPaintData>> {
       return AIChatUserPaintParser()
    }

    /**
     * 40001001 is shared with AIDrawOnceMoreRequest and 40001013 with AIChatBackgroundRequest.
     */
    override fun getSilentCodes(): LongArray = longArrayOf(0,40001001,40001013,40001014)

   override fun getNormalParamFlags(): Int {
       return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
   }

    override fun getPath(): String {
        return "/aiApi/chat/generateChatBackground"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

}
