/*
 * Only checks the TagCode of a response: it stores the parsed object in the inherited json field
 * and returns a non-zero code as is.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class ImSettingConfigParser extends Parser {
    @Override
    public long parseBody(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            this.json = json;
            if(json.has("TagCode")){
                String tagCode = json.getString("TagCode");

                long tag = -1;
                if(tagCode != null){
                    tag = Long.parseLong(tagCode);
                }

                if (tag != 0) {
                    return tag;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A success, a missing TagCode and a failed parse all return 0.
        return 0;
    }
}
