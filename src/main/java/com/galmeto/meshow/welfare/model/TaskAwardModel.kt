package com.galmeto.meshow.welfare.model

import androidx.annotation.Keep

/**
 * Reply of the award and sign-up requests; data may be null.
 */
@Keep
data class TaskAwardModel(val data: Data?) {
    @Keep
    data class Data(val awards: ArrayList<TaskAward>?)
}
