/*
 * Claims the reward for a task id at the friend chat award endpoint and parses the reply into a
 * CompleteTaskBean. It shares its path, parser and error-message rule with FriendsAwardTaskReq. It
 * differs only in also listing 40000020 as a silent code. The class is open, so subclasses may
 * override these hooks.
 */
package com.galmeto.meshow.http

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.makefriends.bean.CompleteTaskBean

/**
 * 领取红包补充任务的奖励
 */
open class FriendsAwardRedTaskReq(
    context: Context?,
    @HttpParam private val taskId: Int,
    callback: IHttpCallback<DataValueParser<CompleteTaskBean>>?
) :
    HttpTaskV2ErrorToast<DataValueParser<CompleteTaskBean>>(context, callback) {

    /**
     * The server's own message wins when the parser has one. A null parser or a null or empty
     * message falls back to super. For example, a message of "" yields the base text.
     */
    override fun getErrorMessage(parser: DataValueParser<CompleteTaskBean>?): String {
        return if (parser != null && !parser.message.isNullOrEmpty()) {
            parser.message
        } else {
            super.getErrorMessage(parser)
        }
    }

    /**
     * 0 and 40000020 are returned as the silent codes for this award call.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 40000020)
    }

    override fun createParser(): DataValueParser<CompleteTaskBean>? {
        return object : DataValueParser<CompleteTaskBean>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/userApi/friendChat/getAward"
    }

}
