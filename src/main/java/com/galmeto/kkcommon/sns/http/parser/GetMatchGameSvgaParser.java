/*
 * Reads six animation resource URLs from a JSON response after checking TagCode. The value field
 * is read as a string and parsed as a JSON array of objects. Each object sets all six public URL
 * fields, so when the array holds several objects the last one wins. The method returns the
 * TagCode, or -1 when TagCode is absent or the JSON cannot be parsed.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchGameSvgaParser extends Parser{

    private String keyName = "key";
    private String valueName = "value";
    private String describeName = "describe";
    private String versionName = "version";

    private String boomName = "boom";
    private String drawName = "draw";
    private String endName = "end";
    private String failName = "fail";
    private String starName = "star";
    private String winName = "win";

    public String boomUrl;
    public String drawUrl;
    public String endUrl;
    public String failUrl;
    public String starUrl;
    public String winUrl;

    public GetMatchGameSvgaParser(){
    }

    @Override
    public long parseBody(String jsonStr) {
        long lTagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if(json.has("TagCode")){
                String strStatus = json.getString("TagCode");
                long tagCode = -1;
                if(strStatus != null)
                    tagCode = Long.parseLong(strStatus);
                // A non-zero code returns before any URL field is written, so the fields keep
                // whatever they held before.
                if(tagCode != 0){
                    return tagCode;
                }

                String valueStr = getString(valueName);
                // An empty or missing value leaves the URL fields unchanged but still returns the
                // zero code.
                if(!TextUtils.isEmpty(valueStr)){
                    JSONArray valueArray = new JSONArray(valueStr);
                    // Every element overwrites all six fields. optString gives an empty string for
                    // a missing key, so a later element lacking "win" clears winUrl that an
                    // earlier element had set.
                    for(int i =0; i < valueArray.length(); i ++){
                        JSONObject itemJson = valueArray.getJSONObject(i);
                        if(itemJson != null){
                            boomUrl = itemJson.optString(boomName);
                            drawUrl = itemJson.optString(drawName);
                            endUrl = itemJson.optString(endName);
                            failUrl = itemJson.optString(failName);
                            starUrl = itemJson.optString(starName);
                            winUrl = itemJson.optString(winName);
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
