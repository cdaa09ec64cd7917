/*
 * Holds one welfare task's server fields and works out its display type from the completion and
 * claim state. Example: isCompleted=false with a non-empty gotoUrl gives type 1. A taskId of 0
 * marks the total task.
 */
package com.galmeto.meshow.welfare.model

import android.text.TextUtils
import androidx.annotation.Keep

@Keep
data class NormalTaskData(
    var taskId: Int,
    var taskName: String?,
    var taskAwardDesc: String?,
    var taskDescription: String?,
    var conditionValue: Int,
    var iconUrl: String?,
    var gotoUrl: String?,  //跳转链接
    var alreadyGetAward: Int,    //0：未领取 1:已领取
    var isCompleted: Boolean,    //是否完成
    var taskProgress: Int,
    var taskCategory: Int
) : IWelfare {
    // 每次读取时按完成与领取状态重新计算
    var type: Int = 2 //福利任务类型
        get() {
                // Completion is checked first. A completed task with alreadyGetAward outside 0 and
                // 1 falls through to 2.
                field = when {
                    isCompleted && alreadyGetAward == 1 -> {
                        3 // 完成已领取
                    }
                    isCompleted && alreadyGetAward == 0 -> {
                        4 // 完成未领取
                    }
                    // An incomplete task with no link, either null or empty, gets the default type
                    // 2.
                    !isCompleted && !TextUtils.isEmpty(gotoUrl) -> {
                        1 // 未完成可前往
                    }
                    else -> 2
                }
            return field
        }

    //是否是总任务
    fun isTotalTask(): Boolean = taskId == 0
}
