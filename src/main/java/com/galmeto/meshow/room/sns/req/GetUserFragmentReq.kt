/*
 * Issues a GET to the blind-box user-fragment endpoint on the HTTP_SERVER_SG host. The reply is
 * returned as a CommonBean wrapping an ArrayList of UserFragmentData. The class takes no
 * request-specific parameters, so every instance describes the same call.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.room.struct.UserFragmentData

class GetUserFragmentReq(context: Context?, callback: IHttpCallback<ObjectValueParser<CommonBean<ArrayList<UserFragmentData>>>>?) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<ArrayList<UserFragmentData>>>>(context, callback) {
    override fun getBaseUrl(): String? = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    override fun getPath(): String = "/lotteryApi/blindBox/getUserFragment"

    /**
     * The empty anonymous subclass keeps the nested generic type readable through its superclass
     * signature.
     */
    override fun createParser(): ObjectValueParser<CommonBean<ArrayList<UserFragmentData>>> = object : ObjectValueParser<CommonBean<ArrayList<UserFragmentData>>>() {}

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Uses the literal 144 as the flag value, as the other blind-box requests do.
     */
    override fun getNormalParamFlags() = 144

    override fun isRepeatable(): Boolean {
        return true
    }


    /**
     * Contributes nothing beyond the base error configuration.
     */
    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
    }
}
