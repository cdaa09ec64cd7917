/*
 * Fills roomInfo with a room's roomId, score and position plus the preRoomId, preScore and
 * prePosition values from the response. The fields are set only when TagCode is 0, and parseBody
 * returns that code, or -1 when the key is absent.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class HotRoomInfoParser extends Parser{

    private final String tag = "HotRoomInfoParser";

    private final String roomIdKey = "roomId";
    private final String scoreKey = "score";
    private final String positionKey = "position";
    private final String preRoomIdKey = "preRoomId";
    private final String preScoreKey = "preScore";
    private final String prePositionKey = "prePosition";

    public String defaultText = "";

    /**
     * Created when the parser is built, so the null check below only matters if a caller sets this
     * public field to null.
     */
    public HotRoomInfo roomInfo = new HotRoomInfo();

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(tag, "jsonStr->" + jsonStr);
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            String strTagCode;
            if (json.has("TagCode")) {
                strTagCode = json.getString("TagCode");
                if (strTagCode != null)
                    tagCode = Long.parseLong(strTagCode);
                if (tagCode != 0L) {
                    return tagCode;
                }
                if(null != roomInfo) {
                    // optLong and optInt give 0 for a missing key, so an absent field overwrites
                    // any earlier value with 0.
                    roomInfo.roomId = json.optLong(roomIdKey);
                    roomInfo.score = json.optLong(scoreKey);
                    roomInfo.position = json.optInt(positionKey);
                    roomInfo.preRoomId = json.optLong(preRoomIdKey);
                    roomInfo.preScore = json.optLong(preScoreKey);
                    roomInfo.prePosition = json.optInt(prePositionKey);
                }
            }

        } catch (Exception e) {
            // Exceptions are only logged; the result stays -1 when TagCode could not be parsed.
            e.printStackTrace();
        }
        return tagCode;
    }
}
