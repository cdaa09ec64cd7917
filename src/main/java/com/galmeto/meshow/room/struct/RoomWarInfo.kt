/*
 * Holds one side of a room war: display fields, pkValue and an optional list of helper ranks.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

@Keep
data class RoomWarInfo(
    var poster: String?,
    var gender: Int,
    var nickName: String,
    var pkValue: Long,
    var roomId: Long,
    var compereAvatar: String?,
    var compereGender: Int,
    var helpRank: ArrayList<RoomWarHelpRank>?
)
