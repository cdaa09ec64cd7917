package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.PKScoreInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * PK combo score refresh (10010519). The message fields are mapped onto PKScoreInfo by name; a
 * message that does not map leaves score null.
 */
public class PKScoreParser extends SocketBaseParser {
    public PKScoreInfo score;

    public PKScoreParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        try {
            score = new Gson().fromJson(json.toString(), PKScoreInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }
}
