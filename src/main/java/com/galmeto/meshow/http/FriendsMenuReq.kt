/*
 * Fetches the friend hall menu list as FriendMenu items; the class is open, so a subclass can
 * override these settings.
 */
package com.galmeto.meshow.http

import com.galmeto.kkcommon.sns.http.parser.DataListParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.meshow.main.makefriends.bean.FriendMenu

open class FriendsMenuReq : HttpTaskV2ErrorToast<DataListParser<FriendMenu>>() {
    override fun getPath(): String = "/friend/hall/getMenuListV2"

    override fun isRepeatable(): Boolean = true

    override fun getNormalParamFlags(): Int = NormalParam.USER_ID_OPTIONAL

    /**
     * Prefers the server's own text: a non-null, non-empty parser message is returned as it is,
     * while a null parser, a null message or an empty string falls through to the base message.
     */
    override fun getErrorMessage(parser: DataListParser<FriendMenu>?): String {
        parser?.message?.let {
            if (it.isNotEmpty()) return it
        }
        return super.getErrorMessage(parser)
    }

    override fun createParser(): DataListParser<FriendMenu>? = object : DataListParser<FriendMenu>() {}

    /**
     * Starts at 0 and nothing in this class changes it, unlike the requests that take audit from
     * Global.isAuditMode().
     */
    @HttpParam
    private var audit = 0
}
