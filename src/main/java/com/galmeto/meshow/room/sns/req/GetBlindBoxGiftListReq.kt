/*
 * Describes a GET call that fetches the blind-box gift list from the HTTP_SERVER_SG host and hands
 * the reply to the callback as a CommonBean wrapping an ArrayList of BlindBoxGiftData. The class
 * only supplies settings through overrides. Sending, parsing and error toasts are left to the
 * HttpTaskV2ErrorToast base class.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.room.struct.BlindBoxGiftData

class GetBlindBoxGiftListReq(context: Context?, callback: IHttpCallback<ObjectValueParser<CommonBean<ArrayList<BlindBoxGiftData>>>>?) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<ArrayList<BlindBoxGiftData>>>>(context, callback) {
    override fun getBaseUrl(): String? = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    override fun getPath(): String = "/lotteryApi/blindBox/giftList"

    /**
     * The empty anonymous subclass records the full nested generic type in its superclass
     * signature, so that type can still be read at runtime despite erasure.
     */
    override fun createParser(): ObjectValueParser<CommonBean<ArrayList<BlindBoxGiftData>>> = object : ObjectValueParser<CommonBean<ArrayList<BlindBoxGiftData>>>() {}

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Returns the fixed flag value 144 as a bare number instead of combining named NormalParam
     * constants.
     */
    override fun getNormalParamFlags() = 144

    override fun isRepeatable(): Boolean {
        return true
    }


    /**
     * Adds no error rules of its own and passes the builder straight to the base configuration.
     */
    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
    }
}
