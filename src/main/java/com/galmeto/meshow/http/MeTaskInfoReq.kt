/*
 * Loads the current user's task info from /userApi/friendChat/getUserTaskInfo with the user id and
 * token, parsing the reply into TaskInfoData. The constructor marks the task for retry.
 * configureErrors adds the work-recommend error set from ErrorFactoryV2 to the base task's error
 * setup.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.makefriends.bean.TaskInfoData

/**
 * 我的任务信息
 */
class MeTaskInfoReq(
    context: Context?,
    callback: IHttpCallback<DataValueParser<TaskInfoData>>?
) : HttpTaskV2ErrorToast<DataValueParser<TaskInfoData>>(context, callback) {

    /**
     * Because the flag is set in init, it is already in place before the task is run.
     */
    init {
        retryRequested = true
    }

    override fun getPath(): String {
        return "/userApi/friendChat/getUserTaskInfo"
    }

    override fun createParser(): DataValueParser<TaskInfoData>? {
        return object : DataValueParser<TaskInfoData>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        // The base configuration runs first, and the work-recommend errors are then registered on
        // the same builder; the builder may be null and is passed on as received.
        super.configureErrors(builder)
        ErrorFactoryV2.registerWorkRecommendErrors(builder)
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

}
