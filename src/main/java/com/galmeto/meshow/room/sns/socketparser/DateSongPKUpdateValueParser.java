/*
 * Reads a team update message whose pkDataList array holds one object per team. Each entry goes
 * through DateParseUtil.parsePkTeamInfo and is stored in one of two public fields, which callers
 * read after calling parseTeams.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.meshow.room.struct.DateSongPKTeamInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateSongPKUpdateValueParser extends SocketBaseParser{
    public DateSongPKTeamInfo firstTeam;
    public DateSongPKTeamInfo secondTeam;

    public DateSongPKUpdateValueParser(JSONObject json) {
        super(json);
    }

    /**
     * Index 0 goes to firstTeam and every later index writes secondTeam. With three entries,
     * secondTeam ends up holding entry 2. A missing or non-array pkDataList leaves both fields
     * null.
     */
    public void parseTeams() {
        JSONArray array = json.optJSONArray("pkDataList");
        if (array != null) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    DateSongPKTeamInfo team = DateParseUtil.parsePkTeamInfo(array.getJSONObject(i));
                    if (i == 0) {
                        firstTeam = team;
                    } else {
                        secondTeam = team;
                    }
                }
            } catch (JSONException e) {
                // A JSONException from a non-object entry stops the loop, but any team already
                // assigned is kept.
                e.printStackTrace();
            }
        }
    }
}
