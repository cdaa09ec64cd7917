/*
 * Parses a JSON reply whose string "TagCode" field decides the outcome: a nonzero code is returned
 * at once, while zero also fills the public version field. A reply without TagCode, with a
 * non-numeric code, or without version yields -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

/**
 * 获取游戏版本信息的 HTTP 应答解析
 *
 */
public class RoomGameVersionParser extends Parser {
    public String version;
    private static final String logTag = "RoomGameVersionParser";

    public RoomGameVersionParser() {
    }

    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1;
        Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                final String tagCodeString = json.getString("TagCode");
                long parsedTagCode = (tagCodeString != null)?Long.parseLong(tagCodeString):-1;
                if (parsedTagCode != 0) {
                    return parsedTagCode;
                }

                // Zero is stored in tagCode only after version is read, so a missing version
                // throws, is caught, and the call still returns -1.
                version = json.getString("version");
                tagCode = parsedTagCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }

}
