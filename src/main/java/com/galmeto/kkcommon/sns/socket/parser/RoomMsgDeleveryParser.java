/*
 * Reads the integer FuncTag from a room delivery message into the public funcTag field.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

public class RoomMsgDeleveryParser extends SocketBaseParser {

    public int funcTag;

    public RoomMsgDeleveryParser(JSONObject json) {
        super(json);
    }

    public void parseFuncTag() {
        funcTag = getInt("FuncTag");
    }
}
