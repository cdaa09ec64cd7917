package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.CommonPKInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * Common PK info (10010509). The nested "pkInfo" object, or the message itself when it has none,
 * is mapped onto CommonPKInfo by name; getPKInfo is null when nothing maps.
 */
public class CommonPKInfoParser extends SocketBaseParser {
    private CommonPKInfo pkInfo;

    public CommonPKInfoParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        JSONObject source = json.optJSONObject("pkInfo");
        if (source == null) {
            source = json;
        }
        try {
            pkInfo = new Gson().fromJson(source.toString(), CommonPKInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    public CommonPKInfo getPKInfo() {
        return pkInfo;
    }
}
