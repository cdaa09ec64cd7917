/*
 * Describes one seat: the role it holds, its position key and display name, plus UI selection and
 * enable flags.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

@Keep
data class PiaSeat(var role: String?, var position: String, var positionName: String?) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy leave these flags out; a copy
     * starts unselected and enabled.
     */
    var isSelected: Boolean = false

    var isEnable: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PiaSeat) return false

        if (role != other.role) return false
        if (position != other.position) return false
        if (positionName != other.positionName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = role?.hashCode() ?: 0
        result = 31 * result + position.hashCode()
        result = 31 * result + (positionName?.hashCode() ?: 0)
        return result
    }
}
