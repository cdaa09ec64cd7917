/*
 * Requests the sign-task bubble from showSignTaskBubble on HTTP_SERVER_SG and parses the reply
 * into a CommonBean of SignTaskBubble. The request is built through the no-argument base
 * constructor, so no Context or callback is passed in. shouldDeliver returns false.
 */
package com.galmeto.meshow.welfare.request

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.welfare.model.SignTaskBubble

class ShowSignTaskBubbleReq : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<SignTaskBubble>>>() {

    override fun createParser(): ObjectValueParser<CommonBean<SignTaskBubble>> {
        return object : ObjectValueParser<CommonBean<SignTaskBubble>>() {}
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_SG.url
    }

    /**
     * Only delegates to super; unlike the task award requests, no welfare task errors are
     * registered here.
     */
    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
    }

    override fun getPath(): String {
        return "/userApi/task/showSignTaskBubble"
    }

    /**
     * Returns false unconditionally, with no check of the reply or any field.
     */
    override fun shouldDeliver(): Boolean {
        return false
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return 144
    }
}
