/*
 * Issues a GET to the blind-box draw-amount endpoint on the HTTP_SERVER_SG host and parses the
 * reply into a CommonBean<DrawAmountInfo> for the callback. All behaviour comes from overridden
 * settings. The HttpTaskV2ErrorToast base class carries out the request itself.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.room.struct.DrawAmountInfo

class GetDrawAmountInfoReq(context: Context?, callback: IHttpCallback<ObjectValueParser<CommonBean<DrawAmountInfo>>>?) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<DrawAmountInfo>>>(context, callback) {
    override fun getBaseUrl(): String? = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    override fun getPath(): String = "/lotteryApi/blindBox/getDrawAmountInfo"

    /**
     * The empty object body exists only to fix the generic type argument in a concrete subclass
     * visible at runtime.
     */
    override fun createParser(): ObjectValueParser<CommonBean<DrawAmountInfo>> = object : ObjectValueParser<CommonBean<DrawAmountInfo>>() {}

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * The flag value is the literal 144, not built from named NormalParam constants.
     */
    override fun getNormalParamFlags() = 144

    override fun isRepeatable(): Boolean {
        return true
    }


    /**
     * Delegates wholly to the base error configuration without adding entries.
     */
    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
    }
}
