/*
 * Asks /userApi/userRealCertificate/getPreJudge for a pre-check of the review status and parses
 * the reply into PreJudgeBean for the callback. The request has no parameters of its own: it adds
 * only the user id and token flags. It also accepts a null context.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.faceauth.PreJudgeBean

/**
 * 审核状态预判断
 */
class PreJudgeReq(
    context: Context?,
    callback: IHttpCallback<DataValueParser<PreJudgeBean>>?
) : HttpTaskV2ErrorToast<DataValueParser<PreJudgeBean>>(context, callback) {
    override fun getPath(): String {
        return "/userApi/userRealCertificate/getPreJudge"
    }

    override fun createParser(): DataValueParser<PreJudgeBean>? {
        return object : DataValueParser<PreJudgeBean>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

}
