/*
 * Reads an answer-game activity summary into a new AnswerActivityInfo and returns TagCode. The
 * fields are read even when the code is non-zero, and each absent key takes the opt default
 * instead of throwing. Malformed JSON or a non-numeric TagCode returns -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.struct.AnswerActivityInfo;

import org.json.JSONObject;

public class AnswerActivityInfoParser extends Parser {

    private final String tag= "AddPraiseParser";
    public AnswerActivityInfo activityInfo;

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(tag,"jsonStr->"+jsonStr);
        try {
            json = new JSONObject(jsonStr);
            long tag = -1;
            if (json.has("TagCode")) {
                String tagString = json.getString("TagCode");
                if (tagString != null) {
                    tag = Long.parseLong(tagString);
                }
            }
            activityInfo = new AnswerActivityInfo();
            activityInfo.isShow = json.optInt("isShow");
            // Integer division drops the remainder, e.g. a bonus of 1999 becomes 19.
            activityInfo.bonus = json.optInt("bonus") / 100;
            // A default of -1 lets callers tell a missing nextTime from 0, while systemTime falls
            // back to 0.
            activityInfo.nextTime = json.optLong("nextTime", -1);
            activityInfo.systemTime = json.optLong("systemTime");
            activityInfo.activityPicture = json.optString("activityPicture");
            activityInfo.activityThumbnail = json.optString("activityThumbnail");
            return tag;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
}
