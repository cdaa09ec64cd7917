/*
 * Logs the raw body, then reads TagCode and commentId from it. The code is returned whatever its
 * value, and commentId is read even when the code is non-zero. A JSON or number-format failure
 * returns -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class AddNewsCommentParser extends Parser {

    private final String tag= "AddNewsCommentParser";
    public long commentId;

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(tag,"jsonStr->"+jsonStr);

        try {
            json = new JSONObject(jsonStr);
            // This local long shadows the String field tag inside the try block.
            long tag = -1;
            if (json.has("TagCode")) {
                String tagString = json.getString("TagCode");
                if (tagString != null) {
                    tag = Long.parseLong(tagString);
                }
            }
            // optLong yields 0 when commentId is absent or not numeric.
            commentId = json.optLong("commentId");

            return tag;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
}
