/*
 * Turns a socket JSON payload into a CpDataInfo through Gson. Callers run parseData and then read
 * the result through the getter.
 */
package com.galmeto.meshow.room.sns.socketparser

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser
import com.galmeto.kkcommon.util.GsonUtil
import com.galmeto.meshow.room.struct.CpDataInfo
import org.json.JSONObject

class DateSongDataChangeValueParser(json: JSONObject) : SocketBaseParser(json) {

    private var cpDataInfo: CpDataInfo? = null

    fun getCpDataInfo(): CpDataInfo? {
        return cpDataInfo
    }

    override fun parseData() {
        try {
            // A thrown error is ignored and leaves the previous value in place, which is null if
            // no earlier parse succeeded.
            cpDataInfo = GsonUtil.fromJson(json.toString(), CpDataInfo::class.java)
        } catch (ignore: Exception) {
        }
    }

}
