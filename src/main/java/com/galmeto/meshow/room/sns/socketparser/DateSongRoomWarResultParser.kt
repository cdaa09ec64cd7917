/*
 * Parses a room war result payload into RoomWarResult through Gson. The getter returns that value
 * once parseData has run.
 */
package com.galmeto.meshow.room.sns.socketparser

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser
import com.galmeto.kkcommon.util.GsonUtil
import com.galmeto.meshow.room.struct.RoomWarResult
import org.json.JSONObject

//房间war结果解析
class DateSongRoomWarResultParser(json: JSONObject) : SocketBaseParser(json) {

    private var roomWarResult: RoomWarResult? = null

    fun getRoomWarResult(): RoomWarResult? {
        return roomWarResult
    }

    override fun parseData() {
        try {
            roomWarResult = GsonUtil.fromJson(json.toString(), RoomWarResult::class.java)
        } catch (e: Exception) {
            // Errors are printed rather than rethrown, so callers see null after a failed parse.
            e.printStackTrace()
        }
    }
}
