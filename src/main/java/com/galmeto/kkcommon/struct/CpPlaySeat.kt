/*
 * Mutable seat record for a CP room, with display flags, image URLs and heartbeat values. Equality
 * and hashing use only userId and position, so two seats that differ in ranking, show flag or
 * heartbeat values still compare equal, and a set or map keeps only one of them.
 */
package com.galmeto.kkcommon.struct

import androidx.annotation.Keep

@Keep
class CpPlaySeat {
    var userId = 0L

    /**
     * 位置
     * */
    var position = 0

    var groupNo = 0

    /**
     * 主播在整个CP房的排名
     */
    var ranking = 0

    /**
     * 麦位上的是否显示
     */
    var show = false

    var hasCp = false

    var appHeartBeatImgUrl: String? = null

    var appAvatarFrameImgUrl: String? = null

    var appAvatarFrameTitleImgUrl: String? = null

    var heartBeatValue: Long = 0

    var heartBeatCharm: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects subclasses, which an is check would accept.
        if (other?.javaClass != CpPlaySeat::class.java) return false
        other as CpPlaySeat
        return userId == other.userId && position == other.position
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + position
        return result
    }
}
