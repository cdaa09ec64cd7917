/*
 * Reads a single recharge URL from the "value" array of a response after checking TagCode. A
 * non-zero code is returned before any field is set. On zero, each object in the array overwrites
 * rechargeUrl, so the last one wins. The method returns -1 when TagCode is absent or the JSON
 * fails to parse.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewRechargeConfigParser extends  Parser{

    private String keyName = "key";
    private String valueName = "value";
    private String describeName = "describe";
    private String versionName = "version";

    private String rechargeUrlName = "newUserRechargeURL";
    public String rechargeUrl;

    public GetNewRechargeConfigParser(){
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
                if(tagCode != 0){
                    return tagCode;
                }

                String valueStr = getString(valueName);
                // An empty value string skips parsing entirely, leaving rechargeUrl as it was
                // while the method still returns 0.
                if(!TextUtils.isEmpty(valueStr)){
                    JSONArray valueArray = new JSONArray(valueStr);
                    for(int i =0; i < valueArray.length(); i ++){
                        JSONObject itemJson = valueArray.getJSONObject(i);
                        if(itemJson != null){
                            // optString yields an empty string when newUserRechargeURL is missing,
                            // so an element without that key clears an earlier URL.
                            rechargeUrl = itemJson.optString(rechargeUrlName);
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
