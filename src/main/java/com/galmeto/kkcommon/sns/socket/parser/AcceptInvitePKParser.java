/*
 * Reads the inviteId and state of an answer to a PK invitation from the socket JSON into public
 * fields when parse runs.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * Answer to a PK invitation (10010412-10010414). Missing keys read 0.
 */
public class AcceptInvitePKParser extends SocketBaseParser {
    public long inviteId;
    public int state;

    public AcceptInvitePKParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        inviteId = json.optLong("inviteId");
        state = json.optInt("state");
    }
}
