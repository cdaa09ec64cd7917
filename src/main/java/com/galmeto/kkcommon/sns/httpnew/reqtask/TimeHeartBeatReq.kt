/*
 * Sends an online heartbeat to the SG server as a POST carrying duration and checking, with only
 * the user id flag added. It extends HttpTaskV2 directly rather than the error-toast variant,
 * takes no callback, and returns true from isSkipParse.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2

class TimeHeartBeatReq(@field:HttpParam private val duration: Int, @field:HttpParam private val checking: Int) : HttpTaskV2<RcParser>() {

    override fun createParser(): RcParser {
        return RcParser()
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun getPath(): String {
        return "/friend/user/online/heartbeat"
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID
    }

    override fun isSkipParse(): Boolean {
        return true
    }
}
