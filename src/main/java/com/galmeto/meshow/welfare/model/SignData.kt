package com.galmeto.meshow.welfare.model

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One day of the seven-day sign-in.
 */
@Keep
data class SignData(
    var taskId: Int,
    var taskCategory: Int,
    //第几天 (1..7)
    var conditionValue: Int,
    //签到日期 yyyyMMdd
    var signDay: String?,
    var taskAwardDesc: String?,
    var iconUrl: String?,
    var isCompleted: Boolean,
    var isToday: Boolean,
    var isFuture: Boolean
) {
    // Set while binding: the user has signed six days in a row before this day.
    var continuousSingUpSix: Boolean = false

    /**
     * Label of a future day, e.g. "20240305" gives "03.05". A day that does not parse is shown as
     * it is.
     */
    fun getTargetDay(signDay: String?): String {
        if (signDay.isNullOrEmpty()) return ""
        return try {
            val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(signDay)
            if (date == null) signDay else SimpleDateFormat("MM.dd", Locale.getDefault()).format(date)
        } catch (e: Exception) {
            signDay
        }
    }
}
