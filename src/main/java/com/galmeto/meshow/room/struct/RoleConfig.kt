/*
 * Holds a role assignment: a seat list, a role list and a play type number, compared field by
 * field.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

/**
 * 角色分配数据
 */
@Keep
data class RoleConfig(
    var positionRoleList: List<PiaSeat>?,
    var roleInfoList: List<PiaRole>?,
    var piaPlayType: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoleConfig) return false

        // List equality is element by element, so seats match on role, position and name, while
        // roles match on role alone through PiaRole.equals.
        if (positionRoleList != other.positionRoleList) return false
        if (roleInfoList != other.roleInfoList) return false
        if (piaPlayType != other.piaPlayType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = positionRoleList?.hashCode() ?: 0
        result = 31 * result + (roleInfoList?.hashCode() ?: 0)
        result = 31 * result + piaPlayType
        return result
    }
}
