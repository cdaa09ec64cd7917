/*
 * Overrides parse with an empty body, so calling parse on this parser does nothing.
 */
package com.galmeto.kkcommon.sns.socket.parser

import org.json.JSONObject

class RoomMessageTaskAwardParser @JvmOverloads constructor(jo: JSONObject = JSONObject()) : SocketBaseParser(jo) {
    override fun parse() {

    }

}
