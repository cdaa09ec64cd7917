/*
 * Wraps a nullable UserTaskData; @Keep stops code shrinking from removing it.
 */
package com.galmeto.meshow.welfare.model

import androidx.annotation.Keep

@Keep
data class UserTaskModel(
        val data: UserTaskData?
)
