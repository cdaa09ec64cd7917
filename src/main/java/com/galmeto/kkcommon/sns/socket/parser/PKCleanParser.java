/*
 * When parse runs, reads which PK (pkId) and which target (targetId) a score board clean applies
 * to, both as longs.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * Props PK score board clean (10010406). Missing keys read 0.
 */
public class PKCleanParser extends SocketBaseParser {
    public long pkId;
    public long targetId;

    public PKCleanParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        pkId = json.optLong("pkId");
        targetId = json.optLong("targetId");
    }
}
