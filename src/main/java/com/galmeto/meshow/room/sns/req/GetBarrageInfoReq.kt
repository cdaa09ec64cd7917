/*
 * Fetches blind-box barrage entries from HTTP_SERVER_SG with a GET and no per-call parameters. The
 * reply is parsed into a CommonBean holding a list of BarrageInfoData. It shares its base URL,
 * parameter flags and repeat flag with BlindBoxDrawReq, and differs in path, method and payload
 * type.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTask.ErrorBuilder
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.room.struct.BarrageInfoData

/**
 * 盲盒-获取弹幕数据
 */
class GetBarrageInfoReq(context: Context?, listener: IHttpCallback<ObjectValueParser<CommonBean<ArrayList<BarrageInfoData>>>>?) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<ArrayList<BarrageInfoData>>>>(context, listener) {

    override fun createParser(): ObjectValueParser<CommonBean<ArrayList<BarrageInfoData>>> {
        return object : ObjectValueParser<CommonBean<ArrayList<BarrageInfoData>>>() {}
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

    override fun configureErrors(errorBuilder: ErrorBuilder?) {
        super.configureErrors(errorBuilder)
    }

    override fun getPath(): String {
        return "/lotteryApi/blindBox/getBarrageInfo"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getMethod(): String {
        return "GET"
    }

    override fun getNormalParamFlags(): Int {
        // BlindBoxDrawReq and BuyVipOrderNoReq return the same raw value. Each copy is separate,
        // so changing one leaves the others as they are.
        return 144
    }
}
