/*
 * Copies the pkId of a cancelled PK match out of the socket JSON into a long field when parse
 * runs.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * PK matching cancelled (10010416). A missing pkId reads 0.
 */
public class CancelPKMatchParser extends SocketBaseParser {
    public long pkId;

    public CancelPKMatchParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        pkId = json.optLong("pkId");
    }
}
