/*
 * Keeps the response body as received and returns 0. toJsonObject parses it again on each call and
 * yields null when the text isn't valid JSON.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyParser extends Parser{
    String body;

    public JSONObject toJsonObject(){
        JSONObject jo=null;
        try{
            jo=new JSONObject(body);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public long parseBody(String bodyStr) {
        this.body=bodyStr;
        return 0;
    }


}
