/*
 * Singleton that submits a user-task request and reduces the reply to one boolean for a badge. The
 * optional IHttpCallback gets the raw parsed reply first, then CallBack gets data.hasNewAward(),
 * or false when the parsed value or its data is null. The enabled flag is only stored by
 * initEnabled; nothing in this class reads it.
 */
package com.galmeto.meshow.welfare.util

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.welfare.model.UserTaskModel
import com.galmeto.meshow.welfare.request.GetUserTaskInfoReq

/**
 * 任务角标管理，仅用于显示是否有可领取的任务
 */
class TaskDotManager private constructor() {

    private var enabled = false

    fun initEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * receiveRedBag is passed unchanged to GetUserTaskInfoReq; ctx may be null here.
     */
    fun requestUserTaskInfo(ctx: Context?, callback: IHttpCallback<ObjectValueParser<UserTaskModel>>?, back: CallBack?, receiveRedBag: Boolean) {
        HttpTaskManager.getInstance().submit(GetUserTaskInfoReq(ctx, {
            callback?.onResult(it)
            it.value?.let { model ->
                model.data?.let { data ->
                    back?.onResult(data.hasNewAward())
                } ?: kotlin.run {
                    back?.onResult(false)
                }
            } ?: kotlin.run {
                back?.onResult(false)
            }
        }, receiveRedBag))
    }

    interface CallBack {
        fun onResult(hasNewAward: Boolean)
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creation builds exactly one instance even when first reached from
         * several threads.
         */
        val instance: TaskDotManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TaskDotManager()
        }
    }
}
