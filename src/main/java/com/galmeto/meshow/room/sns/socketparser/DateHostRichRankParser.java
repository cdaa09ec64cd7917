/*
 * Builds the rich ranking from the "richRankDTOList" text of a socket message. Each entry goes
 * through DateParseUtil.parseSeat, so a rank entry carries the same fields as a seat, and the
 * resulting DateSeat objects are stored as RoomMember. getMembers returns the live list, which is
 * filled only once parseRichRank has run.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 土豪榜
 */
public class DateHostRichRankParser extends SocketBaseParser {

    private final String tag = "DateHostRichRankParser";
    private ArrayList<RoomMember> members;

    public DateHostRichRankParser(JSONObject jo) {
        super(jo);
        members = new ArrayList<>();
    }

    public ArrayList<RoomMember> getMembers() {
        return members;
    }

    /**
     * When getStringValue yields null, the list stays empty and an error is logged. A malformed
     * array is printed and ends the loop, keeping the members added before it.
     */
    public void parseRichRank() {
        String userListStr = getStringValue("richRankDTOList");
        if (userListStr != null) {
            try {
                JSONArray array = new JSONArray(userListStr);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = (JSONObject) array.get(i);
                    DateSeat member = DateParseUtil.parseSeat(jo);
                    if (member != null)
                        members.add(member);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.logError(tag, "userListStr=null");
        }
    }
}
