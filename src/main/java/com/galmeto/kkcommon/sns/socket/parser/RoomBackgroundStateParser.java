package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.BackgroundInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * Room background change (MsgTag 10034200): the state and the nested "backgroundInfo" object,
 * mapped onto BackgroundInfo by name. backgroundInfo is null when the message has none.
 */
public class RoomBackgroundStateParser extends SocketBaseParser {
    public int state;
    public BackgroundInfo backgroundInfo;

    public RoomBackgroundStateParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        state = json.optInt("state");
        JSONObject info = json.optJSONObject("backgroundInfo");
        if (info == null) {
            return;
        }
        try {
            backgroundInfo = new Gson().fromJson(info.toString(), BackgroundInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }
}
