/*
 * Reads the isFanFeedBack flag of a room configuration response into the public field fanFeedBack.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

public class RoomExtendConfInfoParser extends Parser {

    public int fanFeedBack;

    @Override
    public long parseBody(String jsonStr) {
        long tag = -1;
        try {
            json = new JSONObject(jsonStr);
            long code = -1;
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if (tagCode != null)
                    code = Long.parseLong(tagCode);
                // A nonzero TagCode is returned as is and fanFeedBack is not touched.
                if (code != 0)
                    return code;
            }

            if (json.has("isFanFeedBack")){
                fanFeedBack = getInt2("isFanFeedBack");
                tag = 0;
            } else {
                // Without isFanFeedBack this returns the TagCode, or -1 if there was none; with
                // the flag present, 0 is returned even when TagCode is absent.
                tag = code;
            }
        } catch (Exception e) {
            // A parse error leaves the result at -1.
            e.printStackTrace();
        }
        return tag;
    }
}
