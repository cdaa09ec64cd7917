/*
 * Sends a face image URL and meta info to the friend service and reads a certify id string from
 * the data field. It has the same fields, constructors and parser as FaceCheckCertifyIdReq. It
 * differs in its path and in overriding no silent codes.
 */
package com.galmeto.meshow.http

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast

/**
 * 拍脸
 */
class FacecompareCertifyIdReq() : HttpTaskV2ErrorToast<SingleValueParser<String>>() {
    /**
     * Both fields are lateinit; the caller sets them through the two-argument constructor.
     */
    @HttpParam
    private lateinit var faceUrl: String
    @HttpParam
    private lateinit var metaInfo: String

    /**
     * Fills both lateinit fields; reading either before this runs throws
     * UninitializedPropertyAccessException.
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

    override fun isRepeatable(): Boolean {
        return true;
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/friend/getFacecompareCertifyId";
    }

}
