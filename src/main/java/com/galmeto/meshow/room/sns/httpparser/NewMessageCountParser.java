/*
 * Reads the numeric TagCode and the "msgTotalCount" value into messageCount. The count is read
 * even when TagCode is absent or non-zero; a missing TagCode returns -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class NewMessageCountParser extends Parser {

    public int messageCount;

    @Override
    public long parseBody(String jsonStr) {
        long tagInt = -1;
        try {
            String responseTag;

            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                responseTag = json.getString("TagCode");
                if (responseTag != null)
                    tagInt = Long.parseLong(responseTag);
            }

            // An exception here leaves messageCount at its previous value.
            messageCount = getInt2("msgTotalCount");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagInt;
    }

}
