/*
 * Builds a request for the path /profileSecurity/privateLetter/removeSession. It carries
 * deleteUserIds as an @HttpParam field, asks for the token and user-id normal parameters, is
 * marked repeatable, and parses the reply with a plain RcParser subclass.
 */
package com.galmeto.meshow.im.request

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class RemoveSessionRequest(
    context: Context?,
    @HttpParam private val deleteUserIds: String?,
    callback: IHttpCallback<RcParser>?
) : HttpTaskV2ErrorToast<RcParser>(context, callback) {

    override fun getNormalParamFlags(): Int {
        // The two flags are combined with a bitwise or, so both parameters are requested together.
        return HttpTaskV2.NormalParam.TOKEN or HttpTaskV2.NormalParam.USER_ID
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getPath(): String {
        return "/profileSecurity/privateLetter/removeSession"
    }

    override fun createParser(): RcParser {
        // An anonymous subclass with no overrides, so parsing is RcParser's own behaviour.
        return object : RcParser() {}
    }
}
