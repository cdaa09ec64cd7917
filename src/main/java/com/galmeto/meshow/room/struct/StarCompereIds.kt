package com.galmeto.meshow.room.struct

import androidx.annotation.Keep

/**
 * 直播间明星
 */
@Keep
data class StarCompereIds(
    var starCompereIds: ArrayList<Long>
)
