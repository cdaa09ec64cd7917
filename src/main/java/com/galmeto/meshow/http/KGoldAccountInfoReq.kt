/*
 * Reads the current user's KGold account info into a nullable KGoldAccountInfo, sending the user
 * id and token flags.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.struct.KGoldAccountInfo

/**
 * The callback type here is non-null, unlike the nullable context, so a caller must always pass
 * one.
 */
class KGoldAccountInfoReq(
    context: Context?,
    callback: IHttpCallback<DataValueParser<KGoldAccountInfo?>?>
) : HttpTaskV2ErrorToast<DataValueParser<KGoldAccountInfo?>?>(context, callback) {

    override fun getPath(): String {
        return "/friend/kGold/account/info"
    }

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun createParser(): DataValueParser<KGoldAccountInfo?> = object : DataValueParser<KGoldAccountInfo?>() {}

    override fun isRepeatable(): Boolean = true

}
