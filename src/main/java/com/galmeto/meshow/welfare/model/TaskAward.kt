package com.galmeto.meshow.welfare.model

import androidx.annotation.Keep

/**
 * One award of a task. propType 0 is gold, 1 is show money, 2 brings its own icon and name,
 * any other type is a gift looked up by propId.
 */
@Keep
data class TaskAward(
    var count: Int,
    var propId: String,
    var propType: Int,
    var awardIcon: String?,
    var awardName: String?
)
