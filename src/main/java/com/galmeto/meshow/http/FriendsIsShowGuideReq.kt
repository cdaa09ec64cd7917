/*
 * Asks the new-user chat card endpoint whether to show the guide and reads a Boolean from the
 * response's data key. It takes no constructor arguments, so it sends only the user id and token
 * flags set below.
 */
package com.galmeto.meshow.http

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast

class FriendsIsShowGuideReq : HttpTaskV2ErrorToast<SingleValueParser<Boolean>>() {
    override fun getPath(): String = "/friend/checkNewUserChatCard"

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun createParser(): SingleValueParser<Boolean>? = object : SingleValueParser<Boolean>() {
        override fun getDataKey(): String = "data"
    }

    override fun isRepeatable(): Boolean = true
}
