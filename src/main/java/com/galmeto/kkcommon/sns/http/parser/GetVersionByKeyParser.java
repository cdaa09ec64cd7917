/*
 * Parses a version-by-key response into a DateKeyVersionInfo holding the key and its version. The
 * raw body is logged first. versionInfo is created only when TagCode is 0, so it stays null for
 * error codes.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.DateKeyVersionInfo;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVersionByKeyParser extends Parser {
    private final String logTag = "GetConfigInfoByKeyParser";

    public DateKeyVersionInfo versionInfo;

    private String keyName = "key",
                   versionName = "version";

    @Override
    public long parseBody(String jsonStr) {
        Log.logHttpReturn(logTag, "jsonStr:" + jsonStr);
        long tagcode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String codeValue = json.getString("TagCode");
                if (codeValue != null) {
                    tagcode =  Long.parseLong(codeValue);
                }
                // Returning before versionInfo is replaced means a reused instance keeps its
                // earlier result on an error code.
                if(tagcode != 0){
                    return tagcode;
                }

                versionInfo = new DateKeyVersionInfo();
                versionInfo.key = getString(keyName);
                versionInfo.version = getLong2(versionName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // -1 marks a body that is not valid JSON.
            tagcode = -1;
        }

        return tagcode;
    }
}
