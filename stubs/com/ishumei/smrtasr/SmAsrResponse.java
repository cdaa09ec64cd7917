// Stand-in for the Shumei real-time speech recognition SDK (com.ishumei.smrtasr), written from the project's calls.
package com.ishumei.smrtasr;

import org.json.JSONArray;
import org.json.JSONObject;

/** One recognition result: the text, whether a keyword matched, the matches and any numbers. */
public class SmAsrResponse {
    private final JSONObject json;

    public SmAsrResponse(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getText() {
        return json.optString("text", "");
    }

    public boolean isHit() {
        return json.optBoolean("isHit", false);
    }

    public JSONArray getMatchResults() {
        return json.optJSONArray("matchResults");
    }

    public JSONArray getNumbers() {
        return json.optJSONArray("numbers");
    }
}
