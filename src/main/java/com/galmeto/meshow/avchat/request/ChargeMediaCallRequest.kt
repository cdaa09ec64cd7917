/*
 * Defines a POST request to /friend/media/call/charges that fetches the charges for the call
 * identified by cid. The reply is parsed as a CommonBean wrapping ChargeData. The cid field
 * carries the HttpParam annotation, and the user id and token flags are both requested. Results
 * reach the given IHttpCallback through the HttpTaskV2ErrorToast base.
 */
package com.galmeto.meshow.avchat.request

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.avchat.model.ChargeData

/**
 * @Description :获取通话费用
 */
class ChargeMediaCallRequest(
        context: Context?,
        @HttpParam
        private var cid: String?,
        callback: IHttpCallback<ObjectValueParser<CommonBean<ChargeData>>>?
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<ChargeData>>>(context, callback) {


    override fun getPath(): String {
        return "/friend/media/call/charges"
    }

    override fun getMethod(): String {
        return "POST"
    }

    /**
     * The flags are bits OR-ed together, so both the USER_ID and TOKEN flags are selected.
     */
    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun createParser(): ObjectValueParser<CommonBean<ChargeData>> {
        // An anonymous subclass keeps the full generic type CommonBean<ChargeData> in its
        // superclass signature. A plain instance would lose that type to erasure.
        return object : ObjectValueParser<CommonBean<ChargeData>>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }
}
