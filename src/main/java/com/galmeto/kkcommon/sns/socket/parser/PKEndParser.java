package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PK end (10010401): pkId and the final state of each team from the "teams" array. Entries that do
 * not map are skipped; teams is never null.
 */
public class PKEndParser extends SocketBaseParser {
    public long pkId;
    public ArrayList<PKTeamInfo> teams = new ArrayList<>();

    public PKEndParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        pkId = json.optLong("pkId");
        JSONArray array = json.optJSONArray("teams");
        if (array == null) {
            return;
        }
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                PKTeamInfo team = gson.fromJson(item.toString(), PKTeamInfo.class);
                if (team != null) {
                    teams.add(team);
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
