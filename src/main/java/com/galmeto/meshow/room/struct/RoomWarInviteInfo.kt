/*
 * Carries a room war invitation: inviter room and names, a duration and a poster.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

@Keep
data class RoomWarInviteInfo(
    var inviterRoomId: Long,
    var inviterName: String?,
    var inviterRoomName: String?,
    var duration: Int,
    var poster: String?
)
