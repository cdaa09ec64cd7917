/*
 * Parses a lottery reply: the string TagCode is returned as a number, and only a zero code leads
 * to reading drawId into the public field. A missing TagCode, an unparsable code or an absent
 * drawId all end in -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class RoomLotteryParser extends Parser {
    public long drawId;
    private static final String logTag = RoomGameVersionParser.class.getSimpleName();

    private final String drawIdKey = "drawId";
    public RoomLotteryParser() {
    }

    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1;
        Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                final String tagCodeString = json.getString("TagCode");
                long parsedTagCode = (tagCodeString != null) ? Long.parseLong(tagCodeString) : -1;
                if (parsedTagCode != 0) {
                    return parsedTagCode;
                }

                // getLong throws when drawId is absent, so tagCode stays -1 and drawId keeps its
                // earlier value.
                drawId = json.getLong(drawIdKey);
                tagCode = parsedTagCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }

}
