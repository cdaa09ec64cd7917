/*
 * Fetches the chat background for one painting key with a GET to /aiApi/chat/getBackground, adding
 * user id and token parameters. AIChatBackgroundParser turns the reply into a CommonBean of
 * AIChatBackground, which is handed to the callback. The class overrides equals and hashCode so
 * that two requests compare by the base task's equality plus the key.
 */
package com.galmeto.kkai.talk.request

import com.galmeto.kkai.talk.model.AIChatBackground
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class AIChatBackgroundRequest(
    @HttpParam private val paintingKey: String?,
    callback: IHttpCallback<ObjectValueParser<CommonBean<AIChatBackground>>>
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<AIChatBackground>>>(callback) {

    /**
     * Equality needs the exact same runtime class, equal base-class state and the same
     * paintingKey. Two requests with null keys count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as AIChatBackgroundRequest

        if (paintingKey != other.paintingKey) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash matches equals. For example, a base hash of 7 with a null key gives 31 × 7 + 0
        // = 217.
        return 31 * super.hashCode() + (paintingKey?.hashCode() ?: 0)
    }

    public override fun getMethod(): String {
        return "GET"
    }

    override fun createParser(): ObjectValueParser<CommonBean<AIChatBackground>> {
        return AIChatBackgroundParser()
    }

    /**
     * These result codes are reported to the base class as silent: 0, and a code this request
     * shares with AIChatUserPaintRequest.
     */
    override fun getSilentCodes(): LongArray = longArrayOf(0,40001013)

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/aiApi/chat/getBackground"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

}
