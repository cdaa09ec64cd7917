/*
 * Binds the code the user was invited with through the real-certificate endpoint as a POST, and
 * parses the reply's data into a PreJudgeBean. The code goes out as an HttpParam field, and the
 * normal parameter flags add the user id. Errors use the toast-on-error base task, with the
 * bind-invite error table registered on top of the defaults.
 */
package com.galmeto.meshow.http

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.faceauth.PreJudgeBean

/**
 * 绑定被邀请码
 */
class BindInvCodeReq(context: Context?,
                     @HttpParam private val inviteCode: String,
                     callback: IHttpCallback<DataValueParser<PreJudgeBean>>?
) :
    HttpTaskV2ErrorToast<DataValueParser<PreJudgeBean>>(context, callback) {

    override fun createParser(): DataValueParser<PreJudgeBean>? {
        return object : DataValueParser<PreJudgeBean>() {}
    }

    /**
     * super runs first, so the default errors are in place before the bind-invite set is added.
     */
    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
        ErrorFactoryV2.registerBindInviteErrors(builder)
    }

    /**
     * This is the only request here that states its HTTP method; the others keep the base task's
     * choice.
     */
    override fun getMethod(): String {
        return "POST";
    }

    override fun isRepeatable(): Boolean {
        return true;
    }

    override fun getNormalParamFlags(): Int {
        // The flags are bits joined with or, so this asks for USER_ID plus the parameter the 0x80
        // bit selects, and not TOKEN.
        return HttpTaskV2.NormalParam.USER_ID or 0x80;
    }

    override fun getPath(): String {
        return "/userApi/userRealCertificate/bindInviteCode";
    }

}
