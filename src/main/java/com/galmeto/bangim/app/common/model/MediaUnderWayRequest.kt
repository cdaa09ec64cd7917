/*
 * Defines a GET request to "/friend/media/under/way/info" whose response is parsed into a
 * CommonBean wrapping a MediaWayInfo and delivered to the optional callback. The base
 * HttpTaskV2ErrorToast reads its path, method, parameter flags, repeatability and silent codes
 * from the overrides below.
 */
package com.galmeto.bangim.app.common.model

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class MediaUnderWayRequest(
    @field:HttpParam private var userId: Long,
    callback: IHttpCallback<ObjectValueParser<CommonBean<MediaWayInfo>>>?
) :
    HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<MediaWayInfo>>>(callback) {
    /**
     * An anonymous subclass is created so that the full generic type stays recorded in its
     * superclass signature.
     */
    override fun createParser(): ObjectValueParser<CommonBean<MediaWayInfo>> {
        return object : ObjectValueParser<CommonBean<MediaWayInfo>>() {}
    }

    /**
     * Bitwise or asks for both the user id and the token among the standard parameters.
     */
    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/friend/media/under/way/info"
    }

    override fun getMethod(): String {
        return "GET"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    /**
     * Only these two response codes are returned as silent codes.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0L, 41200003)
    }
}
