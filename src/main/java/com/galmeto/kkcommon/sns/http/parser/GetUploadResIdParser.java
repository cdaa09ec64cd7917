/*
 * Reads an uploaded resource id from the response after checking TagCode. getJsonObject exposes
 * the inherited json object parsed by the last call.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

public class GetUploadResIdParser extends Parser{

    public GetUploadResIdParser(){
    }

    private int resId;

    public JSONObject getJsonObject() {
        return json;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public long parseBody(String jsonStr) {
        long lTagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if(json.has("TagCode")){
                String strStatus = json.getString("TagCode");
                if(strStatus != null)
                    lTagCode = Integer.parseInt(strStatus);
                if(lTagCode != 0){
                    return lTagCode;
                }

                // Reached only on a zero code, so resId keeps its earlier value after a failure.
                resId = getInt2("resId");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lTagCode;
    }
}
