/*
 * On parse, copies the pkId (as a long) and matchType (as an int) of an opened PK match from the
 * socket JSON into public fields.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * PK matching opened (10010415). Missing keys read 0.
 */
public class OpenPKMatchParser extends SocketBaseParser {
    public long pkId;
    public int matchType;

    public OpenPKMatchParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        pkId = json.optLong("pkId");
        matchType = json.optInt("matchType");
    }
}
