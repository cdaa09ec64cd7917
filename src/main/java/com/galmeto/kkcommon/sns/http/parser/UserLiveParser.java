/*
 * Reads a user's live state into public fields: liveType, screenType, room source and current room
 * id. TagCode is optional here. When it is present and non-zero it is returned at once; otherwise
 * the fields are read from the top level.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLiveParser extends Parser {
    private final String logTag = "UserLiveParser";
    private String liveTypeKey = "liveType";
    private String screenTypeKey = "screenType";
    private String roomSourceKey = "roomSource";
    private String currentRoomSourceKey = "currentRoomSource";
    private String currentRoomIdKey = "currentRoomId";

    public int liveType;
    public int screenType;
    public int roomSource;

    public long currentRoomId;

    @Override
    public long parseBody(String jsonStr) {
        Log.i(logTag, "jsonStr->" + jsonStr);

        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String code = json.getString("TagCode");
                long resultCode = -1L;
                if (code != null) {
                    resultCode = Long.parseLong(code);
                }
                if (resultCode != 0L) {
                    return resultCode;
                }
            }

            if (json.has(liveTypeKey))
                liveType = json.getInt(liveTypeKey);
            if (json.has(screenTypeKey))
                screenType = json.getInt(screenTypeKey);

            // currentRoomSource takes priority over roomSource. With neither key, roomSource keeps
            // its previous value.
            if (json.has(currentRoomSourceKey))
                roomSource = json.getInt(currentRoomSourceKey);
            else if (json.has(roomSourceKey))
                roomSource = json.getInt(roomSourceKey);

            currentRoomId = json.optLong(currentRoomIdKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The value returned comes from the base class, not from the TagCode parsed above.
        return getResultCode();
    }

}
