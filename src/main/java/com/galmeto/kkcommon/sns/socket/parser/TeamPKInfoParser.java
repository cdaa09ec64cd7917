package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.TeamPKInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * Team PK info (10022024, 10022029). The nested "teamPkInfo" object, or the message itself, is
 * mapped onto TeamPKInfo by name; teamInfo is null when nothing maps.
 */
public class TeamPKInfoParser extends SocketBaseParser {
    public TeamPKInfo teamInfo;

    public TeamPKInfoParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        JSONObject source = json.optJSONObject("teamPkInfo");
        if (source == null) {
            source = json;
        }
        try {
            teamInfo = new Gson().fromJson(source.toString(), TeamPKInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }
}
