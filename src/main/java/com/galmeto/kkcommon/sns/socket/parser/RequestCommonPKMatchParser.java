package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * A common PK match request (10010505). A missing matchType reads 0.
 */
public class RequestCommonPKMatchParser extends SocketBaseParser {
    public int matchType;

    public RequestCommonPKMatchParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        matchType = json.optInt("matchType");
    }
}
