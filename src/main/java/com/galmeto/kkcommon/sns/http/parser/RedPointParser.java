/*
 * Reads the isRedPoint value into redPoint when the response TagCode is 0, and returns that code.
 * A missing TagCode or any parse failure returns -1.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

public class RedPointParser extends Parser {

    private int redPoint;

    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCodeStr = json.getString("TagCode");
                if (tagCodeStr != null)
                    tagCode = Long.parseLong(tagCodeStr);
                if (tagCode == 0) {
                    // optInt gives 0 when isRedPoint is absent or not numeric.
                    redPoint = json.optInt("isRedPoint");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;

    }

}
