/*
 * Reads the choosing user's id and the chosen punishment's name and content text.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * A user's pick of a PK punishment (10010434).
 */
public class UserChoosePKPunishmentParser extends SocketBaseParser {
    public long userId;
    public String punishmentName;
    public String punishmentContent;

    public UserChoosePKPunishmentParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        userId = json.optLong("userId");
        // Missing text keys give empty strings, not null, and a missing userId gives 0.
        punishmentName = json.optString("punishmentName");
        punishmentContent = json.optString("punishmentContent");
    }
}
