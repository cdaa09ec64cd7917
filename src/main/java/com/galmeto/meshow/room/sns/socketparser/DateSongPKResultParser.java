/*
 * Turns a team PK result message into a DateSongPKResult that the constructor creates and
 * parsePkResult fills. The "pkResult" object supplies the draw and direct-end flags. The winning
 * team then goes to myTeam and the losing team to otherTeam, each with its name, number and list
 * of member ids.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.room.struct.DateSongPKResult;
import com.galmeto.meshow.room.struct.DateSongPKResultTeam;

import java.util.ArrayList;

import org.json.JSONObject;

public class DateSongPKResultParser extends SocketBaseParser {

    public DateSongPKResult result;

    public DateSongPKResultParser(JSONObject jo) {
        super(jo);
        result = new DateSongPKResult();
    }

    public void parsePkResult() {
        // Without pkResult, the result object keeps its default field values. Each team is set
        // only when its own object is present, so a message can fill one team, both or neither.
        JSONObject pkResult = jo.optJSONObject("pkResult");
        if (pkResult != null) {
            result.state = pkResult.optInt("isDraw");
            result.finished = pkResult.optInt("directEnd");
            JSONObject msgInfo = pkResult.optJSONObject("winTeam");
            if (msgInfo != null) {
                DateSongPKResultTeam team = new DateSongPKResultTeam();
                team.teamName = msgInfo.optString("teamName");
                team.result = msgInfo.optInt("teamNo");
                // teamUsers is read as text, so a JSON array value and its string form both reach
                // Gson as the same text, which it turns into a list of Long user ids.
                team.memberIds = GsonUtil.fromJson(msgInfo.optString("teamUsers"),
                        new TypeToken<ArrayList<Long>>() {
                        }.getType());
                result.myTeam = team;
            }

            msgInfo = pkResult.optJSONObject("failTeam");
            if (msgInfo != null) {
                DateSongPKResultTeam team = new DateSongPKResultTeam();
                team.teamName = msgInfo.optString("teamName");
                team.result = msgInfo.optInt("teamNo");
                team.memberIds = GsonUtil.fromJson(msgInfo.optString("teamUsers"),
                        new TypeToken<ArrayList<Long>>() {
                        }.getType());
                result.otherTeam = team;
            }
        }
    }
}
