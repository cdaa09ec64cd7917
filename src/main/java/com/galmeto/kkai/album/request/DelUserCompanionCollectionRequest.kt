/*
 * Builds a POST to the delUserCompanionCollection endpoint for one picture id, with user id and
 * token added and the reply read by RcParser. isRepeatable returns true, as in the other requests
 * here.
 */
package com.galmeto.kkai.album.request

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

class DelUserCompanionCollectionRequest(
    context: Context?,
    @field:HttpParam private val picId: Long,
    callback: IHttpCallback<RcParser>
) : HttpTaskV2ErrorToast<RcParser>(context, callback) {
    public override fun createParser(): RcParser {
        return object : RcParser() {}
    }

    /**
     * Lists 0 and one further result code for the base task's getSilentCodes hook;
     * ChargeSuperSizeRequest gives two non-zero codes here instead.
     */
    override fun getSilentCodes(): LongArray = longArrayOf(0, 40001016)

    public override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/aiApi/companionCollection/delUserCompanionCollection"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getMethod(): String {
        return "POST"
    }
}
