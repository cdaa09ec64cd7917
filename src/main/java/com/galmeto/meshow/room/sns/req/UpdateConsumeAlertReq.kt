/*
 * Posts the consume reminder switch and amount, together with the user id and token flags, to the
 * consume remind update path. It has no getBaseUrl override, so the host comes from the base
 * task's default rather than from a MeshowServerConfig entry.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class UpdateConsumeAlertReq(
    context: Context?,
    remindSwitch: Int,
    remindAmount: Long,
    callback: IHttpCallback<RcParser>?
) :
    HttpTaskV2ErrorToast<RcParser>(context, callback) {
    override fun createParser(): RcParser {
        return object : RcParser() {}
    }

    @HttpParam
    private val remindSwitch = remindSwitch  //消费提醒开关

    /**
     * Because this is a Long, large amounts are sent without Int overflow.
     */
    @HttpParam
    private val remindAmount = remindAmount  //消费提醒额度

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/userApi/consume/remind/user/update"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getMethod(): String {
        return "POST"

    }

}
