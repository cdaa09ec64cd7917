/*
 * Fetches the user's chat card count as an integer read from the response's data field, with user
 * id and token attached.
 */
package com.galmeto.meshow.http

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

/**
 * 获取聊天卡数量
 */
class FriendsChatCardsReq(
    context: Context?,
    callback: IHttpCallback<SingleValueParser<Int>>?
) :
    HttpTaskV2ErrorToast<SingleValueParser<Int>>(context, callback) {

    /**
     * The return type allows null, but this override always returns a parser.
     */
    override fun createParser(): SingleValueParser<Int>? {
        return object : SingleValueParser<Int>() {
            override fun getDataKey(): String {
                return "data"
            }
        }
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/friend/chatCard/getChatCardCount"
    }
}
