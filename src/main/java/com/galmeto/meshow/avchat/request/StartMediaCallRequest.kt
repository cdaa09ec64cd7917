/*
 * Defines a POST request to /friend/media/call/start that asks to open a call to toUserId, with
 * mediaType selecting the kind of call. The reply is parsed into a CommonBean wrapping
 * MediaCallData. Unlike the other requests here, it overrides configureErrors. That override adds
 * the entries from ErrorFactoryV2.registerAvChatErrors to the same error builder the base class
 * fills, so call-specific error codes are configured alongside the defaults.
 */
package com.galmeto.meshow.avchat.request

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.avchat.model.MediaCallData

/**
 * @Description :视频或语音通话申请
 */
class StartMediaCallRequest(
        context: Context?,
        @HttpParam private var toUserId: Long,
        @HttpParam private var mediaType: Int,
        callback: IHttpCallback<ObjectValueParser<CommonBean<MediaCallData>>>?
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<MediaCallData>>>(context, callback) {

    override fun createParser(): ObjectValueParser<CommonBean<MediaCallData>> {
        return object : ObjectValueParser<CommonBean<MediaCallData>>() {}
    }

    override fun getPath(): String {
        return "/friend/media/call/start"
    }

    /**
     * super runs first, so the builder gets the base class's entries and then the audio/video chat
     * ones on top.
     */
    override fun configureErrors(errors: HttpTask.ErrorBuilder?) {
        super.configureErrors(errors)
        ErrorFactoryV2.registerAvChatErrors(errors)
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun getNormalParamFlags(): Int {
        // USER_ID and TOKEN are OR-ed into one flag value, the same as in the charge and
        // state-update requests.
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun isRepeatable(): Boolean {
        return true
    }
}
