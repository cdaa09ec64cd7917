package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

/**
 * The user's level in the room (MsgTag 10010202). A missing level reads 0.
 */
public class UserLevelParser extends SocketBaseParser {
    private int level;

    public UserLevelParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        level = json.optInt("level");
    }

    public int getLevel() {
        return level;
    }
}
