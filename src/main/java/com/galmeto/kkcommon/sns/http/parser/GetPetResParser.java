/*
 * Reads a resource version number and a path prefix from a response after checking TagCode. The
 * version is read through getLong2 first. The path prefix then comes from the objects of the
 * "value" array, with the last object winning. A non-zero TagCode is returned before either field
 * is set.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPetResParser extends Parser{
    private String keyName = "key";
    private String valueName = "value";
    private String describeName = "describe";
    private String versionName = "version";

    private String pathPrefixName = "pathPrefix";
    public String pathPrefix;
    public long version;

    public GetPetResParser() {
    }

    @Override
    public long parseBody(String jsonStr) {
        long lTagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String strStatus = json.getString("TagCode");
                long tagCode = -1;
                if (strStatus != null)
                    tagCode = Long.parseLong(strStatus);
                if (tagCode != 0) {
                    return tagCode;
                }

                // Read before the value array is examined, so version is set even when value is
                // empty.
                version = getLong2(versionName);
                String valueStr = getString(valueName);
                if (!TextUtils.isEmpty(valueStr)) {
                    JSONArray valueArray = new JSONArray(valueStr);
                    for (int i = 0; i < valueArray.length(); i++) {
                        JSONObject itemJson = valueArray.getJSONObject(i);
                        if (itemJson != null) {
                            // Each element overwrites the prefix. A missing pathPrefix key gives
                            // an empty string through optString rather than keeping an earlier
                            // element's value.
                            pathPrefix = itemJson.optString(pathPrefixName);
                        }
                    }
                }
                lTagCode = tagCode;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lTagCode;
    }
}
