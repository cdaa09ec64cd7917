/*
 * Reads the inviter and invitee ids. The parser does not read whether the invitation was accepted;
 * that is told by the MsgTag, which getMsgTag returns.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * Three-party PK invitation answer (10010531 rejected, 10010536 accepted). Missing keys read 0.
 */
public class ThreeInvitePKCancelParser extends SocketBaseParser {
    public long inviterId;
    public long inviteeId;

    public ThreeInvitePKCancelParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        inviterId = json.optLong("inviterId");
        inviteeId = json.optLong("inviteeId");
    }
}
