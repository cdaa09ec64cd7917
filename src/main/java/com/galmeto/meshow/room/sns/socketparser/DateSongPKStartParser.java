/*
 * Builds a DateSongPKInfo for a team PK start message. parsePkStart reads three top-level values
 * through the base parser's getters, then reads the team entries from "pkData". It creates a new
 * info object on each call, so pkInfo stays null until parsePkStart runs.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.meshow.room.struct.DateSongPKInfo;
import com.galmeto.meshow.room.struct.DateSongPKTeamInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateSongPKStartParser extends SocketBaseParser {

    public DateSongPKInfo pkInfo;

    public DateSongPKStartParser(JSONObject jo) {
        super(jo);
    }

    public void parsePkStart() {
        pkInfo = new DateSongPKInfo();
        pkInfo.startTime = getLongValue("roomId");
        pkInfo.round = getIntValue("teamPkTotalTime");
        pkInfo.pkType = getIntValue("teamPkPunishTime");

        JSONArray pkData = jo.optJSONArray("pkData");
        if (pkData != null) {
            try {
                // Entry 0 becomes teamA and each later entry overwrites teamB, as in
                // DateParseUtil.parsePkInfo. A non-object entry ends the loop, keeping the teams
                // already set.
                for (int i = 0; i < pkData.length(); i++) {
                    DateSongPKTeamInfo teamInfo = DateParseUtil.parsePkTeamInfo(pkData.getJSONObject(i));
                    if (i == 0) {
                        pkInfo.teamA = teamInfo;
                    } else {
                        pkInfo.teamB = teamInfo;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
