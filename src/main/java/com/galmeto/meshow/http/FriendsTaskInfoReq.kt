/*
 * Loads the user's friend chat task info into a nullable TaskInfoData and reports it through the
 * callback passed in. The request sends the user id and token flags and registers one extra error
 * set.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.makefriends.bean.TaskInfoData

class FriendsTaskInfoReq(context: Context?, callback: IHttpCallback<DataValueParser<TaskInfoData?>?>?) :
    HttpTaskV2ErrorToast<DataValueParser<TaskInfoData?>?>(context, callback) {
    override fun getPath(): String = "/userApi/friendChat/getUserTaskInfo"

    override fun isRepeatable(): Boolean = true
    override fun getNormalParamFlags(): Int = NormalParam.USER_ID or NormalParam.TOKEN

    /**
     * Same order as in the other requests: the base errors are registered first, then the work
     * recommend set, which is the only set this request adds.
     */
    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
        ErrorFactoryV2.registerWorkRecommendErrors(builder)
    }

    override fun createParser(): DataValueParser<TaskInfoData?>? = object : DataValueParser<TaskInfoData?>() {}
}
