/*
 * Turns a game list response into RoomActionGameInfo entries. When TagCode is 0, each object in
 * games is copied field by field with optLong, optString and optInt, so missing fields become 0 or
 * empty strings. Every entry gets the same width, derived from the screen width. Entries are
 * appended to the games field, which is never cleared.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomActionGameInfo;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListParser extends Parser {
    /**
     * 玩法列表
     */
    public List<RoomActionGameInfo> games = new ArrayList<>();

    @Override
    public long parseBody(String jsonStr) {
        long tag = -1;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if (null != tagCode) {
                    tag = Long.parseLong(tagCode);
                }
                if (tag == 0) {
                    // A missing games key throws here; the catch prints it, and 0 is still
                    // returned with no games added.
                    JSONArray gameList = json.getJSONArray("games");
                    if (gameList != null && gameList.length() > 0) {
                        for (int i = 0; i < gameList.length(); i++) {
                            JSONObject gameJson = gameList.getJSONObject(i);
                            RoomActionGameInfo gameInfo = new RoomActionGameInfo();
                            gameInfo.gameId = gameJson.optLong("gameId");
                            gameInfo.gameName = gameJson.optString("gameName");
                            gameInfo.gameIcon = gameJson.optString("gameIcon");
                            gameInfo.gameUrl = gameJson.optString("gameUrl");
                            gameInfo.type = gameJson.optInt("type");
                            gameInfo.helpIcon = gameJson.optString("helpIcon");
                            gameInfo.helpUrl = gameJson.optString("helpUrl");
                            gameInfo.helpTitle = gameJson.optString("helpTitle");
                            // Width is 495/750 of Global.screenWidth, multiplied before dividing
                            // so integer math keeps precision. For example, 1080 gives 534600 /
                            // 750 = 712.8, which is 712 if the operands are ints, and the result
                            // is then converted by Util.pxToDp.
                            gameInfo.width = Util.pxToDp(Global.screenWidth * 495 / 750);
                            games.add(gameInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

}
