/*
 * Reads a user id plus new and old nicknames from a nickname change message into private fields,
 * returned by getters after parseFields runs.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

public class InviteNickNameParser extends SocketBaseParser {

    private long userId;
    private String newNickname;
    private String oldNickname;

    public InviteNickNameParser(JSONObject json) {
        super(json);
    }

    /**
     * Must be called before any getter; until then the id is 0 and both nicknames are null.
     */
    public void parseFields() {
        userId = getLong("userId");
        newNickname = getString("newNickname");
        oldNickname = getString("oldNickname");
    }

    public String getNewNickname() {
        return newNickname;
    }

    public String getOldNickname() {
        return oldNickname;
    }

    public long getUserId() {
        return userId;
    }
}
