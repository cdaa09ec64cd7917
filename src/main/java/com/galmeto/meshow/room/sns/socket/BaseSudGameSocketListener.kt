/*
 * Abstract room-socket filter for the small game that routes three raw JSON event codes to
 * abstract callbacks implemented by subclasses. The parent filter sees each event first. Only
 * events it leaves unhandled, and that carry non-null data, reach the switch. Two of the codes are
 * parsed into objects before dispatch.
 */
package com.galmeto.meshow.room.sns.socket

import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener
import com.galmeto.kkcommon.sns.socket.RoomMessageListener
import com.galmeto.kkcommon.struct.DiscoMessage
import com.galmeto.kkcommon.struct.SudRoomGameInfo
import com.galmeto.meshow.room.sns.socketparser.DateSongRoomSudGameInfoParser
import com.galmeto.meshow.room.sns.socketparser.DiscoMessageParser
import org.json.JSONObject

/**
 * SUD小游戏的抽象socket
 */
abstract class BaseSudGameSocketListener(listener: RoomMessageListener?) : FilterRoomMsgListener(listener) {
    override fun onRawJsonEvent(event: Int, data: JSONObject?): Boolean {
        // If the parent handles the event, returning true here keeps this class from dispatching
        // it a second time.
        if (super.onRawJsonEvent(event, data)) {
            return true
        }
        // A null payload is reported as unhandled, so no callback runs without data.
        data ?: return false
        return when (event) {
            //剩余时间
            10010391 -> {
                // Missing keys reach the callback as 0, because optLong and optInt default to
                // zero.
                onSurplusTimeChanged(data.optLong("userId"), data.optLong("actorId"), data.optInt("surplusTime"))
                true
            }
            10100001 -> {
                val parser = DateSongRoomSudGameInfoParser(data)
                parser.parseData()
                // The info can be null here, because the parser prints any parse error and does
                // not rethrow it.
                onSudGameInfoChanged(parser.getSudRoomGameInfo())
                true
            }
            10010458 -> {
                val parser = DiscoMessageParser(data)
                parser.parseData()
                onDiscoMessage(parser.getDiscoMessage())
                true
            }
            else -> false
        }
    }

    //剩余时间
    abstract fun onSurplusTimeChanged(userId: Long, actorId: Long, surplusTime: Int)

    abstract fun onSudGameInfoChanged(sudRoomGameInfo: SudRoomGameInfo?)

    abstract fun onDiscoMessage(discoMessage: DiscoMessage?)
}
