/*
 * Requests a face compare result from the friend service, sending certifyId and resId as HttpParam
 * fields, and reads an integer from the response's data field.
 */
package com.galmeto.meshow.http

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast

/**
 * 拍脸
 */
class FaceCompareResultReq : HttpTaskV2ErrorToast<SingleValueParser<Int>>() {
    @HttpParam
    private lateinit var certifyId: String
    /**
     * Unlike the lateinit certifyId, resId is nullable and starts as null.
     */
    @HttpParam
    private var resId: Int? = null

    override fun createParser(): SingleValueParser<Int> {
        return object : SingleValueParser<Int>() {
            override fun getDataKey(): String {
                return "data"
            }
        }
    }

    /**
     * This is the same silent set as FaceCheckCertifyIdReq, without 31000000.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 204,205, 206,208)
    }

    override fun isRepeatable(): Boolean {
        return true;
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/friend/getFaceCompareResult";
    }

}
