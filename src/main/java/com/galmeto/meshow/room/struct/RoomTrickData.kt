/*
 * Describes one room game or mode entry read by Gson, where the JSON key roomMode fills gameType.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RoomTrickData(
    var name: String?,
    @SerializedName(value = "roomMode")
    var gameType: Int,
    var icon: String?,
    var status: Int,
    var desc: String?,
    var gameId: Long,
    var enable: Boolean = true
) {
    /**
     * Only status 1 counts as open; any other value, including 0, returns false.
     */
    fun isOpen(): Boolean {
        return status == 1
    }

    /**
     * Compares all seven constructor fields, including enable, so toggling enable makes two
     * otherwise identical entries unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomTrickData) return false

        if (name != other.name) return false
        if (gameType != other.gameType) return false
        if (icon != other.icon) return false
        if (status != other.status) return false
        if (desc != other.desc) return false
        if (gameId != other.gameId) return false
        if (enable != other.enable) return false

        return true
    }

    /**
     * Booleans add 1 or 0 and the Long gameId adds its own hashCode, so every field shapes the
     * result.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + gameType
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + status
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + gameId.hashCode()
        result = 31 * result + (if (enable) 1 else 0)
        return result
    }
}
