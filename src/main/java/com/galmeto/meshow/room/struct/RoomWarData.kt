/*
 * Carries room-war state: a status code, a time value and two optional RoomWarInfo values, one for
 * the own side and one for the rival.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

@Keep
data class RoomWarData(
    var roomWarStatus: Int,
    var lastTime: Long,
    var myRoomWarInfo: RoomWarInfo?,
    var rivalRoomWarInfo: RoomWarInfo?
) {
    /**
     * True when either side's info is present; only both being null gives false.
     */
    fun hasRoomWarInfo(): Boolean {
        return myRoomWarInfo != null || rivalRoomWarInfo != null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomWarData) return false

        if (roomWarStatus != other.roomWarStatus) return false
        if (lastTime != other.lastTime) return false
        if (myRoomWarInfo != other.myRoomWarInfo) return false
        if (rivalRoomWarInfo != other.rivalRoomWarInfo) return false

        return true
    }

    /**
     * Starts from the Int status directly, then folds in the Long time and each info's hash, with
     * null info adding 0.
     */
    override fun hashCode(): Int {
        var result = roomWarStatus
        result = 31 * result + lastTime.hashCode()
        result = 31 * result + (myRoomWarInfo?.hashCode() ?: 0)
        result = 31 * result + (rivalRoomWarInfo?.hashCode() ?: 0)
        return result
    }
}
