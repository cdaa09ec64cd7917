/*
 * Fetches K-coin detail records from /friend/kGold/detail/list, passing startTime and count, and
 * delivers the parsed KGoldRecordBean to the callback through a DataValueParser. Unlike the
 * transfer-out record request, it pages by a start time and a count instead of a page index, and
 * the context may be null.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.struct.KGoldRecordBean

/**
 * startTime accepts null while count does not, and the callback type is non-null even though the
 * context is nullable.
 */
class KGoldRecordReq(
    context: Context?,
    callback: IHttpCallback<DataValueParser<KGoldRecordBean>>,
    @HttpParam private val startTime: Long?,
    @HttpParam private val count: Long
) : HttpTaskV2ErrorToast<DataValueParser<KGoldRecordBean>>(context, callback) {

    override fun getPath(): String {
        return "/friend/kGold/detail/list"
    }


    override fun createParser(): DataValueParser<KGoldRecordBean> {
        return object : DataValueParser<KGoldRecordBean>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

}
