/*
 * Immutable award entry; @Keep stops shrinking tools from renaming or removing it.
 */
package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

@Keep
data class Award(
    val awardIcon: String,
    val awardName: String,
    val count: Int,
    val propId: String,
    val propType: Int,
) {
}
