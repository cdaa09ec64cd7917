/*
 * Parses a room rank payload into RoomWarHelpRank and stamps it with the local time it was
 * received.
 */
package com.galmeto.meshow.room.sns.socketparser

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser
import com.galmeto.kkcommon.util.GsonUtil
import com.galmeto.meshow.room.struct.RoomWarHelpRank
import org.json.JSONObject

//房间排行解析
class DateSongRoomRankUpdateParser(json: JSONObject) : SocketBaseParser(json) {

    private var roomWarHelpRank: RoomWarHelpRank? = null

    fun getRoomWarHelpRank(): RoomWarHelpRank? {
        return roomWarHelpRank
    }

    override fun parseData() {
        try {
            roomWarHelpRank = GsonUtil.fromJson(json.toString(), RoomWarHelpRank::class.java)
            // createTime comes from the device clock in milliseconds, not from the payload. The ?.
            // skips the stamp when Gson returns null.
            roomWarHelpRank?.createTime = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
