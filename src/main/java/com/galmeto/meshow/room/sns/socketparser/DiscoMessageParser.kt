/*
 * Maps a disco socket payload to DiscoMessage. BaseSudGameSocketListener uses it for one of its
 * event codes and forwards the getter's value to onDiscoMessage.
 */
package com.galmeto.meshow.room.sns.socketparser

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser
import com.galmeto.kkcommon.struct.DiscoMessage
import com.galmeto.kkcommon.util.GsonUtil
import org.json.JSONObject

class DiscoMessageParser(json: JSONObject) : SocketBaseParser(json) {

    private var discoMessage: DiscoMessage? = null

    fun getDiscoMessage(): DiscoMessage? {
        return discoMessage
    }

    override fun parseData() {
        try {
            discoMessage = GsonUtil.fromJson(json.toString(), DiscoMessage::class.java)
        } catch (e: Exception) {
            // A thrown error is printed and leaves the message null.
            e.printStackTrace()
        }
    }
}
