/*
 * HTTP task that requests a message's extra info for a matchId and playType and parses the result
 * into a CommonBean wrapping IMMsgExtraInfo. It is submitted by IMDetailUtil.fetchMsgExtraInfo,
 * and the callback is handed to the error-toast base class.
 */
package com.galmeto.kkim.request

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkim.model.IMMsgExtraInfo

class GetIMMsgExtraInfoReq(
    matchId: String?,
    playType: String?,
    callback: IHttpCallback<ObjectValueParser<CommonBean<IMMsgExtraInfo>>>?
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<IMMsgExtraInfo>>>(callback) {

    @HttpParam
    private var matchId: String? = matchId

    @HttpParam
    private var playType: String? = playType

    init {
        // Retry is turned on for every instance as it is constructed.
        retryRequested = true
    }

    override fun getPath(): String = "/friend/private/letter/msg/extra/info"

    /**
     * The parser is an anonymous subclass, so its full generic type argument is kept in the
     * class's generic superclass at runtime.
     */
    override fun createParser(): ObjectValueParser<CommonBean<IMMsgExtraInfo>> =
        object : ObjectValueParser<CommonBean<IMMsgExtraInfo>>() {}

    /**
     * The user-id and token flags are combined bitwise so that both common parameters are
     * requested.
     */
    override fun getNormalParamFlags(): Int =
        HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
}
