/*
 * On parse, copies pkId, result and endType of a common PK end message into int fields, each read
 * with optInt from the socket JSON.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * Common PK end (10010510). Missing keys read 0.
 */
public class CommonPKEndParser extends SocketBaseParser {
    public int pkId;
    public int result;
    public int endType;

    public CommonPKEndParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        pkId = json.optInt("pkId");
        result = json.optInt("result");
        endType = json.optInt("endType");
    }
}
