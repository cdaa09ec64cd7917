/*
 * Pairs a role name with an integer position; equality and hashing cover both fields.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

@Keep
data class PiaRoleData(var role: String?, var position: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PiaRoleData) return false

        if (role != other.role) return false
        if (position != other.position) return false

        return true
    }

    override fun hashCode(): Int {
        var result = role?.hashCode() ?: 0
        // Example: a null role with position 3 hashes to 31 * 0 + 3 = 3.
        result = 31 * result + position
        return result
    }
}
