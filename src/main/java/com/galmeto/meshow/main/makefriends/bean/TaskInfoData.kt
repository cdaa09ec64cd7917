package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

/**
 * 任务列表
 */
@Keep
data class TaskInfoData(
    val dailyTaskInfo: List<TaskInfo>?,
    val newUserTaskInfo: List<TaskInfo>?,
    val eachDaySignUpTask: TaskInfo?,
    val enableGetKGold: Int,  // 能否领取K币奖励
    val enableGetChatCard: Int //能否领取聊天卡奖励
)
