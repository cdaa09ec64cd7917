/*
 * Repeats a drawing for one entry, sending cid by POST to /aiApi/companionCollection/onceAgain
 * with user id and token. The reply has the same data type as the background-generation request.
 * It is parsed by AIDrawOnceMoreParser, which can update the stored balance.
 */
package com.galmeto.kkai.talk.request

import android.content.Context

import com.galmeto.kkai.talk.model.AIChatUserPaintData
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class AIDrawOnceMoreRequest(
    context: Context?,
    @HttpParam private val cid: Long,
    callback: IHttpCallback<ObjectValueParser<CommonBean<AIChatUserPaintData>>?>
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<AIChatUserPaintData>>?>(context, callback) {

    public override fun getMethod(): String {
        return "POST"
    }

    override fun createParser(): ObjectValueParser<CommonBean<AIChatUserPaintData>> {
        // This parser updates CommonSetting's balance when the reply carries a usable showMoney.
        return AIDrawOnceMoreParser()
    }

    /**
     * Only 0 and 40001001 are silent, a narrower list than the background-generation request.
     */
    override fun getSilentCodes(): LongArray = longArrayOf(0, 40001001)

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/aiApi/companionCollection/onceAgain"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

}
