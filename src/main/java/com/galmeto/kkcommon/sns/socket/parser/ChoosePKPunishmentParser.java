/*
 * On parse, reads the chosen punishment's id and text from the socket JSON; a missing id reads 0
 * and missing content reads "".
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * The punishment chosen for the PK loser (10010432).
 */
public class ChoosePKPunishmentParser extends SocketBaseParser {
    public long punishmentId;
    public String content;

    public ChoosePKPunishmentParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        punishmentId = json.optLong("punishmentId");
        content = json.optString("content");
    }
}
