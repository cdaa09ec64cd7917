/*
 * Posts a fragmentGiftId to the blindBox synthesiseFragment path and parses the reply as a
 * CommonBean<Boolean>. Unlike the emotional-song requests, it targets HTTP_SERVER_SG and sends a
 * literal flag value instead of NormalParam constants.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class SynthesiseFragmentReq(
    context: Context?,
    fragmentGiftId: Int,
    callback: IHttpCallback<ObjectValueParser<CommonBean<Boolean>>>?
) :
    HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<Boolean>>>(context, callback) {
    /**
     * The anonymous subclass keeps CommonBean<Boolean> in the generic superclass signature, which
     * survives type erasure.
     */
    override fun createParser(): ObjectValueParser<CommonBean<Boolean>> {
        return object : ObjectValueParser<CommonBean<Boolean>>() {}
    }

    @HttpParam
    private var fragmentGiftId = fragmentGiftId

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
    }

    override fun getMethod(): String {
        return "POST"
    }

    /**
     * This is a raw number, so it does not follow any change to the NormalParam constants.
     */
    override fun getNormalParamFlags(): Int {
        return 144
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_SG.url
    }

    override fun getPath(): String {
        return "/lotteryApi/blindBox/synthesiseFragment"
    }
}
