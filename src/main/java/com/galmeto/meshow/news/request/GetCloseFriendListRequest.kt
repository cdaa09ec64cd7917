/*
 * Defines an HTTP task that requests the path below and parses the reply as a CommonBean holding a
 * mutable list of Long values. The parsed result goes to the given callback. The task also reports
 * itself as repeatable and sets a fixed normal-parameter flag value.
 */
package com.galmeto.meshow.news.request

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class GetCloseFriendListRequest(context: Context?, callback: IHttpCallback<ObjectValueParser<CommonBean<MutableList<Long>>>>?) :
        HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<MutableList<Long>>>>(context, callback) {
    /**
     * A new empty anonymous subclass is returned on each call, so no parser state is shared
     * between requests.
     */
    override fun createParser(): ObjectValueParser<CommonBean<MutableList<Long>>> =
        object : ObjectValueParser<CommonBean<MutableList<Long>>>() {}
    override fun isRepeatable() = true
    override fun getPath() = "/profileSecurity/privateLetter/getBosomFriendList"

    override fun getNormalParamFlags(): Int = 144
}
