/*
 * Holds a role with its position, optional avatar and two UI flags set after construction.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

@Keep
data class PiaRole(var role: String?, var position: String?, var avatar:String? = null) {
    var isSelected: Boolean = false

    var isEnable: Boolean = true

    /**
     * Equal by role alone, so entries sharing a role match even with different positions, avatars
     * or flags.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PiaRole

        if (role != other.role) return false

        return true
    }

    override fun hashCode(): Int {
        return role.hashCode()
    }
}
