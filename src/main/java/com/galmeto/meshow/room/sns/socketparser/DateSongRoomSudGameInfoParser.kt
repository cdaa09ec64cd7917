/*
 * Converts a game-info socket payload into SudRoomGameInfo. BaseSudGameSocketListener creates one
 * per event, calls parseData and passes the getter's value to onSudGameInfoChanged.
 */
package com.galmeto.meshow.room.sns.socketparser

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser
import com.galmeto.kkcommon.struct.SudRoomGameInfo
import com.galmeto.kkcommon.util.GsonUtil
import org.json.JSONObject

class DateSongRoomSudGameInfoParser(json: JSONObject) : SocketBaseParser(json) {

    private var sudRoomGameInfo: SudRoomGameInfo? = null

    fun getSudRoomGameInfo(): SudRoomGameInfo? {
        return sudRoomGameInfo
    }

    override fun parseData() {
        try {
            sudRoomGameInfo = GsonUtil.fromJson(json.toString(), SudRoomGameInfo::class.java)
        } catch (e: Exception) {
            // On a parse error the stack trace is printed and the getter returns null.
            e.printStackTrace()
        }
    }
}
