/*
 * Fetches the user's task info from getUserTaskInfo on HTTP_SERVER_SG and parses it into a
 * UserTaskModel, again copying the server "message" for result code 1. The useCache flag, set once
 * in the init block, drives two opposite answers: isCacheable returns it and shouldCacheResult
 * returns its negation.
 */
package com.galmeto.meshow.welfare.request

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.welfare.model.UserTaskModel
import org.json.JSONObject

class GetUserTaskInfoReq(context: Context?, callback: IHttpCallback<ObjectValueParser<UserTaskModel>>?, useCache: Boolean) : HttpTaskV2ErrorToast<ObjectValueParser<UserTaskModel>>(context, callback) {

    private var useCache = false

    /**
     * With useCache true, this returns true and shouldCacheResult returns false; with false, the
     * reverse holds, so exactly one of the two is true.
     */
    override fun isCacheable(): Boolean {
        return useCache
    }

    override fun createParser(): ObjectValueParser<UserTaskModel> {
        return object : ObjectValueParser<UserTaskModel>() {
            override fun onBeforeParse(s: String?) {
                // A null body returns here before a JSONObject is built, leaving message as it
                // was.
                s ?: return
                val rootJson = JSONObject(s)
                if (resultCode == 1L) {
                    message = rootJson.optString("message", message)
                }
            }
        }
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_SG.url
    }

    override fun shouldCacheResult(): Boolean {
        return !useCache
    }

    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
        ErrorFactoryV2.registerWelfareTaskErrors(builder)
    }

    override fun getPath(): String {
        return "/userApi/task/getUserTaskInfo"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    /**
     * Returns the fixed value 60000 (1000 * 60), whatever useCache is.
     */
    override fun getCacheVersion(): Int {
        return 1000 * 60
    }

    override fun getNormalParamFlags(): Int {
        return 144
    }

    init {
        this.useCache = useCache
    }
}
