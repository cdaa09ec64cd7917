/*
 * Pairs a task id with its awards, which may be null rather than empty.
 */
package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

@Keep
data class CompleteTaskBean(val awards: List<Award>?,
                            val taskId: Int) {
}
