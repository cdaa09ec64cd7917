/*
 * Logs the raw body and reads TagCode and histId, returning the code as is and -1 after any
 * exception. The comment given to the second constructor is only held for the caller; parseBody
 * never reads or changes it.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class AddPraiseParser extends Parser {

    private final String tag= "AddPraiseParser";
    public int histId;
    public NewsComment comment;

    public AddPraiseParser() {}

    /**
     * The stored comment lets the caller match this result to the comment it concerns.
     */
    public AddPraiseParser(NewsComment comment) {
        this.comment = comment;
    }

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
            // optInt gives 0 when histId is absent, and the value is read whatever the TagCode.
            histId = json.optInt("histId");
            return tag;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

}
