/*
 * Asks the NEW server for an Agora RTM token, adding the user id and token flags, and reads the
 * reply as an RtmTokenBean. It uses the no-argument base constructor, so no context or callback is
 * passed here.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.struct.RtmTokenBean

class GetRtmTokenReq : HttpTaskV2ErrorToast<ObjectValueParser<RtmTokenBean>>() {

    override fun getPath(): String {
        return "/config/getAgoraRtmToken"
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl()
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun createParser(): ObjectValueParser<RtmTokenBean> = object : ObjectValueParser<RtmTokenBean>() {}

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }
}
