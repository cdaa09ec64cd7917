/*
 * A lazily created, lock-guarded singleton holding the current room info and mic on/ready flags,
 * which callers set directly.
 */
package com.galmeto.kkcommon.room

import com.galmeto.kkcommon.struct.RoomInfo
import kotlin.LazyThreadSafetyMode

class UserMicRoomInfoManager private constructor() {
    private var roomInfo: RoomInfo? = null

    var micOn: Boolean = false

    var micReady: Boolean = false

    fun setRoomInfo(info: RoomInfo?) {
        roomInfo = info
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserMicRoomInfoManager() }
    }
}
