/*
 * Asks the real-certificate service whether this is the user's first entry and reads a Boolean
 * from the response.
 */
package com.galmeto.meshow.http

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast

/**
 * 查询是否是首次进入
 */
class CheckFirstReq : HttpTaskV2ErrorToast<SingleValueParser<Boolean>>() {

    override fun createParser(): SingleValueParser<Boolean>? {
        return object : SingleValueParser<Boolean>() {
            /**
             * The single value is read from the data field of the response.
             */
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
        return "/userApi/userRealCertificate/checkFirst";
    }

}
