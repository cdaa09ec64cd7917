/*
 * Reads a user's medal lists from a successful response. "userId" goes into userId, and the
 * "wearMedalList" and "noWearMedalList" texts are parsed by HtmlParser.parseMedalsDefault into
 * wearMedals and noWearMedals. Each field is set only when its key is present, so absent lists
 * leave the field at its earlier value, null on a fresh instance.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.ArrayList;

import org.json.JSONObject;

public class OperatorUserActivityMedalParser extends Parser {

    private final String userIdKey = "userId";

    private final String wearMedalListKey = "wearMedalList";

    private final String noWearMedalListKey = "noWearMedalList";

    public ArrayList<UserMedal> wearMedals;

    public ArrayList<UserMedal> noWearMedals;

    /**
     * Stays 0 unless a successful response carries "userId".
     */
    public long userId = 0;

    @Override
    public long parseBody(String jsonStr) {
        long tagInt = -1;
        try {
            String responseTag = null;

            json = new JSONObject(jsonStr);
            if (json.has("TagCode"))
                responseTag = json.getString("TagCode");
            else
                return -1;

            // Set before the field reads, so an exception while parsing medals still returns 0
            // with only some fields filled; a non-numeric TagCode leaves -1.
            tagInt = responseTag != null ? Long.parseLong(responseTag) : -1;
            if (tagInt != 0)
                return tagInt;

            if (json.has(userIdKey)) {
                userId = json.getLong(userIdKey);
            }

            if (json.has(wearMedalListKey)) {
                String strList = json.getString(wearMedalListKey);
                if (null != strList) {
                    wearMedals = HtmlParser.parseMedalsDefault(strList);
                }
            }

            if (json.has(noWearMedalListKey)) {
                String strList = json.getString(noWearMedalListKey);
                if (null != strList) {
                    noWearMedals = HtmlParser.parseMedalsDefault(strList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagInt;
    }
}
