/*
 * Parses a room host payload into RoomStarHost through Gson. Call parseData before the getter,
 * which stays null until a parse succeeds.
 */
package com.galmeto.meshow.room.sns.socketparser

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser
import com.galmeto.kkcommon.util.GsonUtil
import com.galmeto.meshow.room.struct.RoomStarHost
import org.json.JSONObject

//房间主播解析
class DateSongRoomStarHostParser(json: JSONObject) : SocketBaseParser(json) {

    private var roomStarHost: RoomStarHost? = null

    fun getRoomStarHost(): RoomStarHost? {
        return roomStarHost
    }

    override fun parseData() {
        try {
            roomStarHost = GsonUtil.fromJson(json.toString(), RoomStarHost::class.java)
        } catch (e: Exception) {
            // Failures are only printed, so callers must handle a null result.
            e.printStackTrace()
        }
    }
}
