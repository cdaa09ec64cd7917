/*
 * Sends the new-user chat card using the user id and token flags and parses the reply into a
 * nullable FriendsAboutBean. It takes no arguments, so the request depends only on those flags and
 * the path below.
 */
package com.galmeto.meshow.http

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.meshow.main.makefriends.bean.FriendsAboutBean

class FriendsSendCardsReq :
    HttpTaskV2ErrorToast<DataValueParser<FriendsAboutBean?>?>() {

    override fun getPath(): String  = "/friend/sendNewUserChatCard"

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun createParser(): DataValueParser<FriendsAboutBean?>? = object : DataValueParser<FriendsAboutBean?>() {}

    override fun isRepeatable(): Boolean = true
}
