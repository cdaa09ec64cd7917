/*
 * Immutable value for one task's progress, completion and award; among its text fields only
 * taskEnum is non-null.
 */
package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

@Keep
data class TaskInfo(
    val alreadyGetAward: Int,
    val conditionValue: Int,
    val isCompleted: Boolean,
    val taskAwardDesc: String?,
    val taskCategory: Int,
    val taskId: Int,
    val taskName: String?,
    val taskProgress: Int,
    val gotoUrl: String?,
    val iconUrl: String?,
    val signDay: String?,
    val taskDescription: String?,
    val taskEnum: String
)
