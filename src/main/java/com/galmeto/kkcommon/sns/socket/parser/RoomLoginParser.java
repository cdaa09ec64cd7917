package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * The answer to the room login (MsgTag 10010201). The listeners get the parser and read the
 * message from it.
 */
public class RoomLoginParser extends SocketBaseParser {

    public RoomLoginParser(JSONObject json) {
        super(json);
    }
}
