/*
 * Sends a GET to the blind-box intact-gift endpoint on the HTTP_SERVER_SG host. The reply arrives
 * as a CommonBean holding an ArrayList of IntactGiftInfoData. The class is a set of fixed
 * overrides consumed by HttpTaskV2ErrorToast, and it takes no request-specific parameters of its
 * own.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.room.struct.IntactGiftInfoData

class GetIntactGiftInfoReq(context: Context?, callback: IHttpCallback<ObjectValueParser<CommonBean<ArrayList<IntactGiftInfoData>>>>?) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<ArrayList<IntactGiftInfoData>>>>(context, callback) {
    override fun getBaseUrl(): String? = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    override fun getPath(): String = "/lotteryApi/blindBox/getIntactGiftInfo"

    /**
     * The anonymous subclass captures the nested ArrayList type in its superclass signature, which
     * plain generic instantiation would erase.
     */
    override fun createParser(): ObjectValueParser<CommonBean<ArrayList<IntactGiftInfoData>>> = object : ObjectValueParser<CommonBean<ArrayList<IntactGiftInfoData>>>() {}

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Hardcoded flag value 144, matching the other blind-box requests in this package.
     */
    override fun getNormalParamFlags() = 144

    override fun isRepeatable(): Boolean {
        return true
    }


    /**
     * Only forwards to super, so error handling is the base behaviour.
     */
    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
    }
}
