/*
 * Fetches KGold out info for the current user with the user id and token flags, parses the reply
 * into a nullable KGoldOutInfo and hands it to the optional callback. Unlike the bind request, it
 * does not override the method.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.struct.KGoldOutInfo

class KGoldOutInfoReq(context: Context?, callback: IHttpCallback<DataValueParser<KGoldOutInfo?>?>? ) :
    HttpTaskV2ErrorToast<DataValueParser<KGoldOutInfo?>?>(context, callback) {

    override fun getPath(): String = "/friend/kGold/tx/info"

    override fun isRepeatable(): Boolean = true

    override fun getNormalParamFlags(): Int = NormalParam.USER_ID or NormalParam.TOKEN

    override fun createParser(): DataValueParser<KGoldOutInfo?> = object : DataValueParser<KGoldOutInfo?>() {}
}
