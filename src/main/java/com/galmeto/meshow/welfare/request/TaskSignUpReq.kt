/*
 * Sends a task sign-up with the given signDays string to signUp on HTTP_SERVER_SG, parsing the
 * reply into a TaskAwardModel. Like the award claims, it copies the server "message" into message
 * for result code 1. It also returns codes 0 and 1 as silent codes and registers the welfare task
 * errors after the base ones.
 */
package com.galmeto.meshow.welfare.request

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.welfare.model.TaskAwardModel
import org.json.JSONObject

class TaskSignUpReq(context: Context?, signDays: String?, callback: IHttpCallback<ObjectValueParser<TaskAwardModel>>) : HttpTaskV2ErrorToast<ObjectValueParser<TaskAwardModel>>(context, callback) {

    /**
     * This field is nullable: a null signDays argument is stored as null. The init block, which
     * runs after this initializer, copies the argument in.
     */
    @HttpParam
    private var signDays: String? = null

    override fun createParser(): ObjectValueParser<TaskAwardModel> {
        return object : ObjectValueParser<TaskAwardModel>() {
            override fun onBeforeParse(s: String?) {
                val rootJson = JSONObject(s)
                // Any code other than 1 keeps whatever message the parser already holds.
                if (resultCode == 1L) {
                    message = rootJson.optString("message", message)
                }
            }
        }
    }

    override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 1)
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_SG.url
    }

    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
        ErrorFactoryV2.registerWelfareTaskErrors(builder)
    }

    override fun getPath(): String {
        return "/userApi/task/signUp"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return 144
    }

    init {
        this.signDays = signDays
    }
}
