/*
 * Holds one side's room war outcome as a pkResult code and pkValue, with display fields.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

@Keep
data class RoomWarResult(
    var poster: String?,
    var gender: Int,
    var nickName: String?,
    val pkResult: Int,
    var pkValue: Long
)
