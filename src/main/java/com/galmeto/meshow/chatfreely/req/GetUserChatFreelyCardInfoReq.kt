/*
 * Builds the request that fetches chat-freely card info for toUserId and parses the reply as
 * CommonBean<UserChatFreelyCardInfo>. The shared task base class calls the overrides: createParser
 * gives the response parser, the flags mask selects the common user id and token parameters,
 * getPath selects the endpoint, and isRepeatable returns true.
 */
package com.galmeto.meshow.chatfreely.req

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.chatfreely.model.UserChatFreelyCardInfo

/**
 * 获取卡片相关信息
 */
class GetUserChatFreelyCardInfoReq(
    context: Context?,
    @HttpParam
    private val toUserId: Long,
    callback: IHttpCallback<ObjectValueParser<CommonBean<UserChatFreelyCardInfo>>>?
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<UserChatFreelyCardInfo>>>(context, callback) {
    override fun createParser(): ObjectValueParser<CommonBean<UserChatFreelyCardInfo>> {
        // The empty anonymous subclass records the full generic argument in its superclass
        // signature, where reflection can read it.
        return object : ObjectValueParser<CommonBean<UserChatFreelyCardInfo>>() {}
    }

    override fun getNormalParamFlags(): Int {
        // A bitwise or joins both flags into one mask, so both parameters are selected.
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/friend/chatFreelyCard/getUserChatFreelyCardInfo"
    }

    override fun isRepeatable(): Boolean {
        return true
    }
}
