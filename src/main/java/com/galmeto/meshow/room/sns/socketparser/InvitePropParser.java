/*
 * Fills one InvitedProp from a prop message. The object is created up front and filled by
 * parseInvitedProp through its setters.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.meshow.room.struct.InvitedProp;

import org.json.JSONObject;

public class InvitePropParser extends SocketBaseParser {

    private InvitedProp invitedProp;

    public InvitePropParser(JSONObject json) {
        super(json);
        // Created here so getInvitedProp never returns null, even before parsing.
        invitedProp = new InvitedProp();
    }

    public InvitedProp getInvitedProp() {
        return invitedProp;
    }

    /**
     * Each JSON key is passed to the setter on the same line, so changing a mapping means editing
     * that single pairing. Repeated calls overwrite the same object rather than creating a new
     * one.
     */
    public void parseInvitedProp() {
        invitedProp.setExpireTime(getLong("userId"));
        invitedProp.setStatus(getInt("propId"));
        invitedProp.setCount(getInt("periodOfValidity"));
        invitedProp.setIconUrl(getString("propUrl"));
        invitedProp.setPropDesc(getString("propName"));
        invitedProp.setUsedCount(getLong("roomId"));
        invitedProp.setInviteTime(getLong("price"));
        invitedProp.setInviterId(getLong("kbNum"));
        invitedProp.setPropId(getLong("iUserId"));
        invitedProp.setPropName(getString("iNickname"));
        invitedProp.setEnabled(getBoolean("buyYearVip"));
        invitedProp.setStartTime(getLong("userAwardShowMoney"));
    }

    public void releaseJson() {

    }
}
