/*
 * Copies a share-chest message's type, userId, nickname and amount into public fields; missing
 * keys yield 0 or an empty string through org.json's opt defaults.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

public class RoomMsgShareChestParser extends SocketBaseParser {

    public int type;
    public long userId;
    public String nickname;
    public int amount;

    public RoomMsgShareChestParser(JSONObject json) {
        super(json);
    }

    public void parseShareChest() {
        type = json.optInt("type");
        userId = json.optLong("userId");
        nickname = json.optString("nickname");
        amount = json.optInt("amount");
    }
}
