/*
 * Parses a room war invitation payload into RoomWarInviteInfo. Callers invoke parseData first and
 * then read the getter.
 */
package com.galmeto.meshow.room.sns.socketparser

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser
import com.galmeto.kkcommon.util.GsonUtil
import com.galmeto.meshow.room.struct.RoomWarInviteInfo
import org.json.JSONObject

//房间war邀请解析
class DateSongRoomWarInviteParser(json: JSONObject) : SocketBaseParser(json) {

    private var roomWarInviteInfo: RoomWarInviteInfo? = null

    fun getRoomWarInviteInfo(): RoomWarInviteInfo? {
        return roomWarInviteInfo
    }

    override fun parseData() {
        try {
            // The payload is turned back into a JSON string because GsonUtil.fromJson takes text,
            // not a JSONObject.
            roomWarInviteInfo =
                GsonUtil.fromJson(json.toString(), RoomWarInviteInfo::class.java)
        } catch (e: Exception)
        {
            // A failed parse leaves the result null.
            e.printStackTrace()
        }
    }
}
