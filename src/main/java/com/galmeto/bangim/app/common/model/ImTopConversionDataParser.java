/*
 * Turns a pinned-conversation reply into two lists of user IDs, sessionList into sessionIds and
 * generalSessionList into generalSessionIds. parse returns the TagCode, or -1 when that code
 * cannot be read.
 */
package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImTopConversionDataParser extends Parser {

    /**
     * Both lists are created once in the constructor and only appended to, so parsing twice with
     * one instance accumulates IDs.
     */
    public ArrayList<Long> sessionIds;
    public ArrayList<Long> generalSessionIds;


    public ImTopConversionDataParser(){
        sessionIds = new ArrayList<Long>();
        generalSessionIds = new ArrayList<Long>();
    }

    @Override
    public long parse(String s) {
        // Any exception, including one from null or malformed input, leaves ret at -1; IDs added
        // before the failure stay in the lists.
        long ret = -1;

        try {
            json = new JSONObject(s);
            if (json.has("TagCode")) {
                String responseCode = json.getString("TagCode");
                long code = responseCode != null ? Long.parseLong(responseCode) : -1;

                if (code != 0) {
                    // A nonzero code is returned as it is, with both lists left untouched.
                    return code;
                }

                json = new JSONObject(s);
                if (json.has("sessionList")) {
                    // optString returns the array's JSON text, which is then parsed again into a
                    // JSONArray. For example, {"TagCode":"0","sessionList":[3,5]} fills sessionIds
                    // with 3 and 5 and returns 0.
                    String listString = json.optString("sessionList");
                    JSONArray jsonArrays = new JSONArray(listString);
                    int count = jsonArrays.length();
                    for (int i = 0; i < count; i++) {
                        long userId = jsonArrays.getLong(i);
                        this.sessionIds.add(userId);
                    }
                }

                // A missing list is skipped, so that list stays empty.
                if(json.has("generalSessionList")){
                    String listString = json.optString("generalSessionList");
                    JSONArray jsonArrays = new JSONArray(listString);
                    int count = jsonArrays.length();
                    for (int i = 0; i < count; i++) {
                        long userId = jsonArrays.getLong(i);
                        this.generalSessionIds.add(userId);
                    }
                }
                ret = code;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
