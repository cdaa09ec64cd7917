/*
 * Pages through media users for make-friends. It takes the same page index, page size, excluded
 * ids and callback as FriendsHomePageReq and returns the same bean list, but from a different
 * path. Its main difference from that request is the getSilentCodes override.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.sns.http.parser.DataListParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.makefriends.bean.FriendsHomePageBean

class FriendsVideoPageReq(
    context: Context?,
    @HttpParam private val pageIndex: Int,
    @HttpParam private val pageSize: Int,
    @HttpParam private val excludeUserIds: String,
    callback: IHttpCallback<DataListParser<FriendsHomePageBean?>?>?
) : HttpTaskV2ErrorToast<DataListParser<FriendsHomePageBean?>?>(context, callback) {

    override fun getPath(): String = "/profileSecurity/makeFriend/getMediaUserPage"

    override fun isRepeatable(): Boolean = true

    override fun getNormalParamFlags(): Int = NormalParam.USER_ID_OPTIONAL

    /**
     * Hands the base task two result codes, 0 and one more; no other request in this package
     * overrides this method.
     */
    override fun getSilentCodes(): LongArray = longArrayOf(0L, 40010013L)

    override fun createParser(): DataListParser<FriendsHomePageBean?>? = object : DataListParser<FriendsHomePageBean?>() {}

    /**
     * Computed once, at construction, from Global.isAuditMode(): 1 in audit mode, 0 otherwise.
     */
    @HttpParam
    private var audit: Int = if (Global.isAuditMode()) 1 else 0
}
