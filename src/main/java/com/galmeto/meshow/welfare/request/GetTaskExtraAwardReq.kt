/*
 * Claims the extra award for a task category by sending taskCategory to the task getExtraAward
 * path on HTTP_SERVER_SG, and parses the reply into a TaskAwardModel. For result code 1 the parser
 * copies the top-level "message" into message. Codes 0 and 1 are returned as the silent codes.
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

class GetTaskExtraAwardReq(context: Context?, taskCategory: Int, callback: IHttpCallback<ObjectValueParser<TaskAwardModel>>) : HttpTaskV2ErrorToast<ObjectValueParser<TaskAwardModel>>(context, callback) {

    /**
     * Kotlin runs initializers in textual order, so this 0 is set first and then replaced in init;
     * for example, taskCategory 3 leaves 3 here.
     */
    @HttpParam
    private var taskCategory = 0

    override fun createParser(): ObjectValueParser<TaskAwardModel> {
        return object : ObjectValueParser<TaskAwardModel>() {
            override fun onBeforeParse(s: String?) {
                val rootJson = JSONObject(s)
                // Any code other than 1 keeps the parser's existing message. When the code is 1
                // and the key is absent, the optString fallback also keeps the existing message.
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
        return "/userApi/task/getExtraAward"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return 144
    }

    init {
        this.taskCategory = taskCategory
    }
}
