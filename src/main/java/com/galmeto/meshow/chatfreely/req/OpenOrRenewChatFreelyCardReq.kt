/*
 * Builds the request that opens or renews a chat-freely card for toUserId with the given payType
 * and parses the reply as CommonBean<ChatOpenedInfo>. It uses the same parser pattern, user id and
 * token flags and repeatable setting as the card-info request. Apart from the path and payType, it
 * differs only in overriding getMethod.
 */
package com.galmeto.meshow.chatfreely.req

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.chatfreely.model.ChatOpenedInfo

/**
 * 开通续费卡
 */
class OpenOrRenewChatFreelyCardReq(
    context: Context?,
    @HttpParam
    private val toUserId: Long,
    @HttpParam
    private val payType: Int,
    callback: IHttpCallback<ObjectValueParser<CommonBean<ChatOpenedInfo>>>?
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<ChatOpenedInfo>>>(context, callback) {
    override fun createParser(): ObjectValueParser<CommonBean<ChatOpenedInfo>> {
        return object : ObjectValueParser<CommonBean<ChatOpenedInfo>>() {}
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/friend/chatFreelyCard/openOrRenewChatFreelyCard"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    /**
     * This request forces POST, while the card-info request does not override the method.
     */
    override fun getMethod(): String = "POST"
}
