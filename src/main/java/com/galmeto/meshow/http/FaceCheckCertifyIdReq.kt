/*
 * Sends a face image URL and its meta info to the real-certificate service and reads back a
 * certify id string from the data field. The two-argument constructor fills both lateinit
 * HttpParam fields. An instance built through the empty primary constructor leaves them
 * unassigned, and reading them then throws.
 */
package com.galmeto.meshow.http

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast

/**
 * 拍脸
 */
class FaceCheckCertifyIdReq() : HttpTaskV2ErrorToast<SingleValueParser<String>>() {
    /**
     * The secondary constructor sets these; lateinit has no default, so callers must supply both
     * before the task runs.
     */
    @HttpParam
    private lateinit var faceUrl: String
    @HttpParam
    private lateinit var metaInfo: String

    /**
     * Both fields are assigned here after the primary constructor runs, so they are set before any
     * override reads them.
     */
    constructor(faceUrl: String, metaInfo: String) : this() {
        this.faceUrl = faceUrl
        this.metaInfo = metaInfo
    }

    override fun createParser(): SingleValueParser<String> {
        return object : SingleValueParser<String>() {
            override fun getDataKey(): String {
                return "data"
            }
        }
    }

    /**
     * These are the result codes the base task treats as silent. The list matches
     * FaceCompareResultReq's 0, 204, 205, 206 and 208, plus 31000000.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 204,205, 206,208,31000000)
    }

    override fun isRepeatable(): Boolean {
        return true;
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/userApi/userRealCertificate/getFaceCheckCertifyId";
    }

}
