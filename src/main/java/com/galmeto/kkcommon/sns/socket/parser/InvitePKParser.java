/*
 * Fills public fields from a PK invitation socket message when parse runs: the inviter's and
 * invitee's ids, the inviter's name, the invitation text, the PK type and the PK id.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * PK invitation messages (10010411, 10010530, 10010534). Missing numbers read 0 and missing
 * strings "".
 */
public class InvitePKParser extends SocketBaseParser {
    public long inviterId;
    public long inviteeId;
    public String inviterName;
    public String inviteContent;
    public int pkType;
    public int pkIdById;

    public InvitePKParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        inviterId = json.optLong("inviterId");
        inviteeId = json.optLong("inviteeId");
        inviterName = json.optString("inviterName");
        inviteContent = json.optString("inviteContent");
        pkType = json.optInt("pkType");
        // The field pkIdById takes the JSON key pkId, read as an int.
        pkIdById = json.optInt("pkId");
    }
}
