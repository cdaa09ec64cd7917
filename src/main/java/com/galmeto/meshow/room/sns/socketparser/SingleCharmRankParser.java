/*
 * Reads one charm rank entry from a socket message into a RoomMember; each parse builds a new
 * member from the message's user id, nickname, gender, rich level and charm value.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

/**
 * The single first entry of the dating room charm rank. member is null until parse has run.
 */
public class SingleCharmRankParser extends SocketBaseParser {
    public RoomMember member;

    public SingleCharmRankParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        member = new RoomMember();
        member.setUserId(json.optLong("userId"));
        member.setNickName(json.optString("nickname"));
        member.setSex(json.optInt("gender"));
        member.setRichLevel(json.optInt("richLevel"));
        member.setCharmValue(json.optLong("charmValue"));
        String portrait = json.optString("portrait");
        // optString gives an empty string for a missing key, so an absent portrait leaves the new
        // member's portrait URL at whatever RoomMember starts with instead of setting it to empty.
        if (!portrait.isEmpty()) {
            member.setPortraitUrl(portrait);
        }
    }
}
