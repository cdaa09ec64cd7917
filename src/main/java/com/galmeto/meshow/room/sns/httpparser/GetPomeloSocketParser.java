/*
 * Extracts a WebSocket address from the ws key of a JSON response, for getWsUrl to return.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPomeloSocketParser extends Parser {
    private String wsUrl;

    public String getWsUrl() {
        return wsUrl;
    }

    @Override
    public long parseBody(String jsonStr) {
        if(!TextUtils.isEmpty(jsonStr)){
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                wsUrl = jsonObject.optString("ws");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Always 0, even for empty or invalid input, so callers must check getWsUrl instead. On a
        // fresh instance it stays null when nothing was parsed, and it is empty when ws is
        // missing.
        return 0;
    }
}
