/*
 * Reads a program-room switch notice in parse: the ids of the actor going up and the actor going
 * down, the carousel room id, the screen type, the room source and the room name, all taken from
 * the raw json.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgRoomChangeParser extends SocketBaseParser {

    public long upActorId;
    public long downActorId;
    public long carouselRoomId;
    public String roomName;
    public int screenType;
    public int roomSource;
    private final String tag = "ProgRoomChangeParser";


    public ProgRoomChangeParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        // Logs the whole incoming object before any field is read.
        Log.logDoTaskMsgIn(tag, "ProgRoomChangeParser  parse jo = " + json);
        upActorId = json.optLong("upActorId");
        downActorId = json.optLong("downActorId");
        carouselRoomId = json.optLong("carouseRoomId");
        screenType = json.optInt("screenType");
        roomSource = json.optInt("roomSource");

        try {
            // getString throws when roomName is missing, unlike the opt calls above. The catch
            // logs it, roomName stays null, and the fields above are already set.
            roomName = json.getString("roomName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
