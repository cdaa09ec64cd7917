/*
 * Holds pia-play state: role seats, host seat, play type and an in-play flag.
 */
package com.galmeto.meshow.room.struct

import androidx.annotation.Keep
import com.galmeto.kkcommon.struct.PiaRoleSeat

@Keep
data class PiaDataInfo(
    var piaPlayUserInfos: ArrayList<PiaRoleSeat>? = ArrayList(),
    var piaPlayCompereInfo: PiaRoleSeat?,
    var piaPlayType: Int,
    var inPiaPlay: Boolean
)
