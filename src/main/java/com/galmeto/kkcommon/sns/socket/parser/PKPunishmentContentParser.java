/*
 * On parse, reads a PK punishment's id, name and content from the socket JSON. A missing id reads
 * 0, and the missing strings read "" rather than null.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * The content of the PK punishment (10010435).
 */
public class PKPunishmentContentParser extends SocketBaseParser {
    public long punishmentId;
    public String punishmentName;
    public String punishmentContent;

    public PKPunishmentContentParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        punishmentId = json.optLong("punishmentId");
        punishmentName = json.optString("punishmentName");
        punishmentContent = json.optString("punishmentContent");
    }
}
