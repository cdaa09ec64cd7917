/*
 * Reads three integer settings, receiveType, actorLevel and richLevel, from a response whose
 * TagCode is 0, and keeps the parsed object in the inherited json field.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class ImSettingConfigGetParser extends Parser {
    public int receiveType;
    public int actorLevel;
    public int richLevel;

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

                // A non-zero code is returned before the fields are touched, so they keep their
                // earlier values.
                if (tag != 0) {
                    return tag;
                }
                receiveType = getInt2("receiveType");
                actorLevel = getInt2("actorLevel");
                richLevel = getInt2("richLevel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 also comes back when parsing throws or TagCode is absent.
        return 0;
    }
}
