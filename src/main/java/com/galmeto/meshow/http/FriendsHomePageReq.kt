/*
 * Requests one page of make-friends home entries, using a page index, a page size and a string of
 * user ids to leave out, and parses the reply as a list of nullable FriendsHomePageBean. It sets
 * only the optional user id flag, not the token flag that the heartbeat request uses.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.sns.http.parser.DataListParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.makefriends.bean.FriendsHomePageBean

class FriendsHomePageReq(
    context: Context?,
    @HttpParam private val pageIndex: Int,
    @HttpParam private val pageSize: Int,
    @HttpParam private val excludeUserIds: String,
    callback: IHttpCallback<DataListParser<FriendsHomePageBean?>?>?
) : HttpTaskV2ErrorToast<DataListParser<FriendsHomePageBean?>?>(context, callback) {

    override fun getPath(): String = "/profileSecurity/makeFriend/getMakeFriendsPage"

    override fun isRepeatable(): Boolean = true

    override fun getNormalParamFlags(): Int = NormalParam.USER_ID_OPTIONAL

    override fun createParser(): DataListParser<FriendsHomePageBean?>? = object : DataListParser<FriendsHomePageBean?>() {}

    /**
     * Read once, when the request object is built: 1 if Global.isAuditMode() is true at that
     * moment, else 0, so a later change of audit mode does not reach an existing request.
     */
    @HttpParam
    private var audit: Int = if (Global.isAuditMode()) 1 else 0
}
