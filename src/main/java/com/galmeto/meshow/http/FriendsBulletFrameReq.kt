/*
 * Fetches the friend hall bullet frame data, sending the firstRule integer as an HttpParam, and
 * parses the response into BulletFrameData. Error handling adds the work-recommend error table on
 * top of the base errors. The user id and token are attached through the normal parameter flags.
 */
package com.galmeto.meshow.http

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.makefriends.bean.BulletFrameData

/**
 * 大厅提示
 */
class FriendsBulletFrameReq(
    context: Context?,
    @HttpParam private val firstRule: Int,
    callback: IHttpCallback<DataValueParser<BulletFrameData>>?
) :
    HttpTaskV2ErrorToast<DataValueParser<BulletFrameData>>(context, callback) {

    override fun createParser(): DataValueParser<BulletFrameData>? {
        return object : DataValueParser<BulletFrameData>() {}
    }

    /**
     * super runs first so the default errors exist before the work-recommend set is registered.
     */
    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
        ErrorFactoryV2.registerWorkRecommendErrors(builder)
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/friend/hall/bulletFrame"
    }
}
