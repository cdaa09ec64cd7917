/*
 * Sends a blind-box draw as a POST to HTTP_SERVER_SG with the chosen draw mode and the device id.
 * The reply is parsed into a CommonBean holding a list of BlindBoxDrawData. The error-toast base
 * takes its silent codes, path, repeat flag and parameter flags from the overrides below.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTask.ErrorBuilder
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.struct.DeviceInfo
import com.galmeto.meshow.room.struct.BlindBoxDrawData

/**
 * 盲盒抽奖
 */
class BlindBoxDrawReq(context: Context?, @HttpParam private var drawMode: Int, listener: IHttpCallback<ObjectValueParser<CommonBean<ArrayList<BlindBoxDrawData>>>>?) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<ArrayList<BlindBoxDrawData>>>>(context, listener) {

    /**
     * Read once from the DeviceInfo singleton when the request is built, so a later device-id
     * change does not reach a request that already exists. The type is nullable, so the value may
     * be null.
     */
    @HttpParam
    private var deviceId: String? = DeviceInfo.getInstance().deviceUid

    /**
     * The anonymous subclass stores the full nested generic type in its superclass signature,
     * where reflection can read it.
     */
    override fun createParser(): ObjectValueParser<CommonBean<ArrayList<BlindBoxDrawData>>> {
        return object : ObjectValueParser<CommonBean<ArrayList<BlindBoxDrawData>>>() {}
    }

    override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 100003)
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

    override fun configureErrors(errorBuilder: ErrorBuilder?) {
        super.configureErrors(errorBuilder)
    }

    override fun getPath(): String {
        return "/lotteryApi/blindBox/draw"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun getNormalParamFlags(): Int {
        // This is a raw flag value, not a combination of the NormalParam constants that other
        // requests here use.
        return 144
    }
}
