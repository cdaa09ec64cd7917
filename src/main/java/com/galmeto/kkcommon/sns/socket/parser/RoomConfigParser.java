package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * The room configuration message (MsgTag 10010265). The listeners get the parser and read the
 * message from it.
 */
public class RoomConfigParser extends SocketBaseParser {

    public RoomConfigParser(JSONObject json) {
        super(json);
    }
}
