package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * A PK prop used by a user (10010431, 10022015). Missing numbers read 0 and a missing name "".
 */
public class UsePKPropsParser extends SocketBaseParser {
    public int type;
    public long userId;
    public String name;
    public long propId;
    public long count;

    public UsePKPropsParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        type = json.optInt("type");
        userId = json.optLong("userId");
        name = json.optString("nickname", json.optString("name"));
        propId = json.optLong("propId");
        count = json.optLong("count");
    }
}
