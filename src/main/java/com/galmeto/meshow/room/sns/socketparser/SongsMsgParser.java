package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

/**
 * Song request messages (MsgTag 10010217, 10010218), passed whole to onSongsMessage.
 */
public class SongsMsgParser extends SocketBaseParser {

    public SongsMsgParser(JSONObject json) {
        super(json);
    }
}
