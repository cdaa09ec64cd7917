package com.galmeto.meshow.room.UI.vert.mgr.date

import com.galmeto.kkcommon.struct.PiaRoleSeat
import com.galmeto.meshow.room.struct.PiaDataInfo
import kotlin.LazyThreadSafetyMode

/**
 * One shared instance, created on first access under a lock; its fields keep their values until
 * overwritten.
 */
class DateSongPiaSeatManager {
    companion object {
        val instance: DateSongPiaSeatManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DateSongPiaSeatManager()
        }
    }

    var piaDataInfo: PiaDataInfo? = null
    var isCompere: Boolean = false

    fun isInPiaPlay(): Boolean {
        // A null piaDataInfo or a null inPiaPlay counts as false.
        return piaDataInfo?.inPiaPlay == true
    }

    fun getCompereSeat(): PiaRoleSeat? {
        return piaDataInfo?.piaPlayCompereInfo
    }

    fun getPiaPlayUserSeats(): List<PiaRoleSeat>? {
        return piaDataInfo?.piaPlayUserInfos
    }

    /**
     * Role seats carry no user id, so only the compere seat is known to be ours while a pia play
     * runs.
     */
    fun isSelfInSeat(): Boolean {
        return isInPiaPlay() && isCompere
    }
}
