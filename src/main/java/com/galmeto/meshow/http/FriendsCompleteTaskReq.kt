/*
 * Reports a task id as completed to the friend chat service and parses the reply into a
 * CompleteTaskBean. Failure text follows the same rule as the two award requests: the server
 * message when present, otherwise the base text. Unlike them, this class is not open. Unlike
 * FriendsAwardRedTaskReq, it lists no silent codes.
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
 * 用户完成主聊任务
 */
class FriendsCompleteTaskReq(
    context: Context?,
    @HttpParam private val taskId: Int,
    callback: IHttpCallback<DataValueParser<CompleteTaskBean>>?
) :
    HttpTaskV2ErrorToast<DataValueParser<CompleteTaskBean>>(context, callback) {

    /**
     * A null parser or a null or empty message falls back to the base task's error text.
     */
    override fun getErrorMessage(parser: DataValueParser<CompleteTaskBean>?): String {
        return if (parser != null && !parser.message.isNullOrEmpty()) {
            parser.message
        } else {
            super.getErrorMessage(parser)
        }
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

    /**
     * This is the completion endpoint; claiming the reward afterwards goes to getAward through the
     * award requests.
     */
    override fun getPath(): String {
        return "/userApi/friendChat/completeTask"
    }

}
