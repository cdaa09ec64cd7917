/*
 * Reads one integer war status from the payload instead of mapping a whole object.
 */
package com.galmeto.meshow.room.sns.socketparser

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser
import org.json.JSONObject

//房间war状态解析
class DateSongRoomWarStatusParser(json: JSONObject) : SocketBaseParser(json) {

    private var roomWarStatus: Int = 0

    fun getRoomWarStatus(): Int {
        return roomWarStatus
    }

    override fun parseData() {
        try {
            // optInt returns 0 when the key is missing or not numeric, the same as the field's
            // initial value, so an absent status and a status of zero look alike.
            roomWarStatus = json.optInt("roomWarStatus")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
