package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * PK info update (10010405). The message has the same nested "pkInfo" layout as the full PK info,
 * so the parsing of PKInfoParser is reused; the updated state is in pkInfo.
 */
public class UpdatePKInfoParser extends PKInfoParser {

    public UpdatePKInfoParser(JSONObject json) {
        super(json);
    }
}
