/*
 * Holds a seat's role, role card, avatar and position; equals and hashCode use only position, so
 * two seats with the same position count as equal in sets and maps.
 */
package com.galmeto.kkcommon.struct

import androidx.annotation.Keep

@Keep
class PiaRoleSeat {
    var role: String? = null  //角色
    var roleCard: String? = null //角色卡
    var position: Int = 0 //座位号，用于判断是否为同一座位
    var avatar: String? = null //头像


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PiaRoleSeat

        if (position != other.position) return false

        return true
    }

    override fun hashCode(): Int {
        return position
    }
}
