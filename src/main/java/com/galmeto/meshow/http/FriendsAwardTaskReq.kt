/*
 * Claims the reward for a task id at the friend chat award endpoint and parses the reply into a
 * CompleteTaskBean. On failure it shows the server's message when one is given. It is open, so
 * subclasses may override its hooks.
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
 * 领取主聊任务的奖励
 */
open class FriendsAwardTaskReq(
    context: Context?,
    @HttpParam private val taskId: Int,
    callback: IHttpCallback<DataValueParser<CompleteTaskBean>>?
) :
    HttpTaskV2ErrorToast<DataValueParser<CompleteTaskBean>>(context, callback) {

    /**
     * Non-empty server text is used as is; otherwise the base task builds the message.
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
     * FriendsAwardRedTaskReq posts to this same path, so the two requests differ only in that
     * class's silent codes.
     */
    override fun getPath(): String {
        return "/userApi/friendChat/getAward"
    }

}
