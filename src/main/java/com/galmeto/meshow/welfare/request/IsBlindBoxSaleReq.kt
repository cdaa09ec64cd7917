/*
 * Asks the lotteryApi blindBox isSale path on HTTP_SERVER_SG and parses the reply into a
 * CommonBean holding an Int. It sets no silent codes and adds no message hook. configureErrors
 * registers nothing beyond what super does.
 */
package com.galmeto.meshow.welfare.request

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class IsBlindBoxSaleReq(context: Context?, callback: IHttpCallback<ObjectValueParser<CommonBean<Int>>>?) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<Int>>>(context, callback) {

    override fun createParser(): ObjectValueParser<CommonBean<Int>> {
        // The empty object body still makes an anonymous subclass, so the CommonBean<Int> type
        // argument is kept in that class's generic superclass signature.
        return object : ObjectValueParser<CommonBean<Int>>() {}
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_SG.url
    }

    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
    }

    override fun getPath(): String {
        return "/lotteryApi/blindBox/isSale"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return 144
    }
}
