/*
 * Parses pia data from a socket payload and writes it straight into the shared seat-manager
 * singleton, with no getter to read it back.
 */
package com.galmeto.meshow.room.sns.socketparser

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser
import com.galmeto.kkcommon.util.GsonUtil
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongPiaSeatManager
import com.galmeto.meshow.room.struct.PiaDataInfo
import org.json.JSONObject

//pia数据变化解析，并同步到座位管理
class DateSongPiaDataChangeValueParser(json: JSONObject) : SocketBaseParser(json) {

    private var piaDataInfo: PiaDataInfo? = null

    override fun parseAndUpdateSeat() {
        try {
            piaDataInfo = GsonUtil.fromJson(json.toString(), PiaDataInfo::class.java)
            // The seat manager is updated only when fromJson returns without throwing. An
            // exception skips this line and is dropped silently.
            DateSongPiaSeatManager.instance.piaDataInfo = piaDataInfo
        } catch (ignore: Exception) {
        }
    }

}
