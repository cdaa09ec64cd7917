/*
 * Pairs a title with a nullable, reassignable list of TaskInfo entries.
 */
package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

@Keep
data class FriendsTaskItem(
    val itemTitle: String,
    var taskInfoList: List<TaskInfo>?,
)
