/*
 * Reads lastReadTime from a response. It returns a non-zero TagCode as is and 0 in every other
 * case, including a missing TagCode or a parse failure.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class UserLastReadTimeParser extends Parser {
    public long lastReadTime;

    @Override
    public long parseBody(String surl) {
        long result = -1;
        try {
            json = new JSONObject(surl);
            if (json.has("TagCode")) {
                String scode = json.getString("TagCode");
                if (null != scode)
                    result = Long.parseLong(scode);
                if (0 != result) {
                    return result;
                }
                // optLong gives 0 for a value that is not a number, where getLong would throw.
                if (json.has("lastReadTime"))
                    lastReadTime = json.optLong("lastReadTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
