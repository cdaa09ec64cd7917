/*
 * Requests one page of K-coin transfer-out records from /friend/kGold/tx/record/list, sending
 * pageIndex and pageSize as @HttpParam fields. The overrides below supply the path, the parser and
 * the common-parameter flags, and the reply reaches the callback as a DataValueParser holding a
 * KGoldOutRecordList.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.struct.KGoldOutRecordList

/**
 * k币转出记录列表
 */
class KGoldOutRecordReq(
    context: Context,
    callback: IHttpCallback<DataValueParser<KGoldOutRecordList>>,
    @HttpParam private val pageIndex: Int,
    @HttpParam private val pageSize: Int
) : HttpTaskV2ErrorToast<DataValueParser<KGoldOutRecordList>>(context, callback) {

    override fun getPath(): String {
        return "/friend/kGold/tx/record/list"
    }

    override fun createParser(): DataValueParser<KGoldOutRecordList> {
        return object : DataValueParser<KGoldOutRecordList>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    /**
     * Adds both the user id and the token flags, so this request carries the token as well as the
     * two paging fields.
     */
    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

}
