/*
 * Takes the pkId of a successful PK match from the socket JSON as a long when parse runs.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * PK matched (10010417). A missing pkId reads 0.
 */
public class PKMatchSuccessParser extends SocketBaseParser {
    public long pkId;

    public PKMatchSuccessParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        pkId = json.optLong("pkId");
    }
}
