/*
 * Reads inviteCode and isAddCode from a response through the base Parser helpers and exposes them
 * by getters. A present non-zero TagCode returns before either field is set. A missing TagCode
 * lets parsing continue, and -1 is returned with the fields filled.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class AnswerInviteCodeParser extends Parser {

    private String inviteCode;
    private int isAddCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public int getIsAddCode() {
        return isAddCode;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn("AddPraiseParser","jsonStr->"+jsonStr);
        try {
            json = new JSONObject(jsonStr);
            long tag = -1;
            if (json.has("TagCode")) {
                String tagString = json.getString("TagCode");
                if (tagString != null) {
                    tag = Long.parseLong(tagString);
                }
                // This check sits inside the has block, so it only runs when TagCode exists.
                if (tag != 0) {
                    return tag;
                }
            }
            inviteCode = getString("inviteCode");
            isAddCode = getInt2("isAddCode");
            return tag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 here follows malformed JSON or a failure in one of the reads.
        return -1;
    }
}
