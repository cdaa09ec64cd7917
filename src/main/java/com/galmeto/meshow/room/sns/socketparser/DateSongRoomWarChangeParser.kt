/*
 * Parses room war change data into RoomWarData through Gson. The result is available from the
 * getter after parseData runs.
 */
package com.galmeto.meshow.room.sns.socketparser

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser
import com.galmeto.kkcommon.util.GsonUtil
import com.galmeto.meshow.room.struct.RoomWarData
import org.json.JSONObject

//房间war数据变化解析
class DateSongRoomWarChangeParser(json: JSONObject) : SocketBaseParser(json) {

    private var roomWarData: RoomWarData? = null

    fun getRoomWarData(): RoomWarData? {
        return roomWarData
    }

    override fun parseData() {
        try {
            roomWarData = GsonUtil.fromJson(json.toString(), RoomWarData::class.java)
        } catch (e: Exception) {
            // Errors are printed and swallowed, so a failed parse yields null instead of an
            // exception.
            e.printStackTrace()
        }
    }
}
