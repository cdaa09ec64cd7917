/*
 * Parses "stateArray" into NewsState objects appended to states, with "newsId" stored in
 * updateTime and "state" in unreadCount. getStateMap then maps each updateTime to its unreadCount.
 * parseBody does not set stateCount or stateTotal.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.NewsState;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsStateParser extends Parser {

    private final String stateArrayKey = "stateArray";
    private final String newsIdKey = "newsId";
    private final String stateKey = "state";

    public ArrayList<NewsState> states = new ArrayList<NewsState>();

    public int stateCount = 0;
    public int stateTotal = 0;

    /**
     * Built fresh on each call. HashMap.put overwrites, so duplicate keys keep the later entry:
     * states (5,1) and (5,3) give {5=3}.
     */
    public HashMap<Long, Integer> getStateMap() {
        HashMap<Long, Integer> map = new HashMap<Long, Integer>();
        for (int i = 0; i < states.size(); i++)
            map.put(states.get(i).updateTime, states.get(i).unreadCount);
        return map;
    }

    @Override
    public long parseBody(String jsonStr) {
        try {
            String responseTag;

            json = new JSONObject(jsonStr);
            if (json.has("TagCode"))
                responseTag = json.getString("TagCode");
            else
                return -1;

            long tagInt = responseTag != null ? (Long.parseLong(responseTag)) : -1;
            if (tagInt != 0)
                return tagInt;

            JSONArray stateArray = json.optJSONArray(stateArrayKey);
            if (stateArray != null)
                for (int i = 0; i < stateArray.length(); i++) {
                    JSONObject jsonState = stateArray.getJSONObject(i);
                    NewsState state = new NewsState();
                    // Missing keys become 0 through optLong and optInt.
                    state.updateTime = jsonState.optLong(newsIdKey);
                    state.unreadCount = jsonState.optInt(stateKey);
                    states.add(state);
                }

            // Always 0 at this point.
            return tagInt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception.
        return -103;
    }
}
