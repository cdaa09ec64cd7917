/*
 * Models one user's help entry in a room war ranking; equality and hashing use userId alone, while
 * sorting puts higher helpValue first and breaks ties by later createTime.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

import com.galmeto.kkbasiclib.struct.UserPropBean

@Keep
class RoomWarHelpRank(
    var roomId: Long,
    var userId: Long,
    var avatar: String?,
    var gender: Int,
    var userLevel: Int,
    var nickName: String,
    var helpValue: Long,
    var userPropList: ArrayList<UserPropBean>?,
    var createTime: Long = 0
) : Comparable<RoomWarHelpRank> {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals a RoomWarHelpRank.
        if (RoomWarHelpRank::class.java != other?.javaClass) return false

        other as RoomWarHelpRank
        return userId == other.userId
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }

    /**
     * Example: helpValue 50 sorts before 30; when both are 40, createTime 200 sorts before 100.
     */
    override fun compareTo(other: RoomWarHelpRank): Int =
        if (other.helpValue.compareTo(helpValue) != 0) {
            other.helpValue.compareTo(helpValue)
        } else {
            other.createTime.compareTo(createTime)// 时间大的放前面
        }
}
