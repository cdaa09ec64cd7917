/*
 * Reads a game match result from a JSON response: a quit flag, game and seat ids, and an optional
 * room. It returns the response's TagCode as the status. The results go into public fields that
 * stay untouched unless the TagCode is 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class GameMatchParser extends Parser {

    private final String isQuitKey = "isQuit";
    private final String gameIdKey = "gameId";
    private final String seatIdKey = "seatId";
    private final String roomInfoKey = "roomInfo";
    public boolean isQuit;
    public int gameId, seatId;
    public RoomNode roomInfo;

    @Override
    public long parseBody(String jsonStr) {
        try {
            // Stays -1 when the response has no TagCode, and the block below is then skipped.
            long status = -1;
            json = new JSONObject(jsonStr);
            boolean hasTagCode = json.has("TagCode");
            if (hasTagCode) {
                String tagCode = json.getString("TagCode");
                if (null != tagCode) {
                    status = Long.parseLong(tagCode);
                }
                if (status != 0)
                    return status;

                isQuit = getBoolean(isQuitKey);
                gameId = getInt2(gameIdKey);
                seatId = getInt2(seatIdKey);
                String roomInfoJson = getString(roomInfoKey);
                // roomInfo is replaced only when the nested room JSON is non-empty. Otherwise it
                // keeps its earlier value, which is null on a new instance.
                if (!TextUtils.isEmpty(roomInfoJson))
                    roomInfo = HtmlParser.parseRoomNode(new JSONObject(roomInfoJson), "");
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Invalid JSON, a non-numeric TagCode or a failure while parsing the room all end here.
        return -1;
    }
}
