/*
 * Reads a seat message into public fields and, when user details are present, builds a GameSeat
 * for the seated user. Call parseFields first, then releaseJson, because parsing reads the json
 * reference that release clears.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.meshow.room.struct.GameSeat;

import org.json.JSONObject;

public class GameInSeatParser extends SocketBaseParser {

    public int seatId;
    public long actorId;
    public GameSeat seat;
    public int code;

    public GameInSeatParser(JSONObject json) {
        super(json);
    }

    public void parseFields() {
        seatId = json.optInt("seatId");
        actorId = json.optLong("actorId");
        code = json.optInt("code");
        // The GameSeat is created only when userInfo is a JSON object, so seat stays null
        // otherwise and callers must check it.
        JSONObject userInfoObj =  json.optJSONObject("userInfo");
        if (userInfoObj != null) {
            seat = new GameSeat();
            seat.userId = userInfoObj.optLong("userId");
            seat.nickName = userInfoObj.optString("nickName");
            seat.portrait = userInfoObj.optString("portrait");
            seat.gender = userInfoObj.optInt("gender");
            // The seat's own seatId is read from inside userInfo, separately from the top-level
            // seatId field above.
            seat.seatId = userInfoObj.optInt("seatId");
            seat.actorId = actorId; // the side's master, as setSeats gives every seat (sitDown copies it)
        }
    }

    public void releaseJson() {
        json = null;
    }
}
