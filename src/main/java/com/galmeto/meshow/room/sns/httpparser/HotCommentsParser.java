/*
 * Collects hotCommentList entries into comments as HotComment objects holding content and id, and
 * returns TagCode, or -1 when that key is missing. The list is read even when TagCode is absent or
 * nonzero.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.struct.HotComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotCommentsParser extends Parser{

    private final String tag = "HotCommentsParser";

    public List<HotComment> comments = new ArrayList<>();

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(tag, "jsonStr->" + jsonStr);
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            String strTagCode;


            if (json.has("TagCode")) {
                strTagCode = json.getString("TagCode");
                if (strTagCode != null) {
                    tagCode = Long.parseLong(strTagCode);
                }
            }

            // optJSONArray yields null for a missing or non-array key, which leaves the list
            // empty.
            JSONArray array = json.optJSONArray("hotCommentList");
            if(null != array)
            {
                JSONObject object;
                for(int i=0;i<array.length();i++)
                {
                    HotComment comment = new HotComment();
                    object = array.getJSONObject(i);
                    comment.content = object.optString("content");
                    // Missing fields fall back to "" and 0; a non-object element makes
                    // getJSONObject throw, which stops the loop.
                    comment.commentId = object.optLong("commentId");
                    comments.add(comment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tagCode;
    }
}
