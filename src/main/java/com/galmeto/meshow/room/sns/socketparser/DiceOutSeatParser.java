/*
 * Copies the seat id, actor id, user id and result code of a seat message into public fields.
 * parseFields must run before releaseJson, which clears the json reference it reads.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

public class DiceOutSeatParser extends SocketBaseParser {

    public int seatId;
    public long actorId;
    public long userId;
    public int code;

    public DiceOutSeatParser(JSONObject json) {
        super(json);
    }

    /**
     * Absent keys leave 0, since org.json's optInt and optLong default to zero.
     */
    public void parseFields() {
        seatId = json.optInt("seatId");
        actorId = json.optLong("actorId");
        userId = json.optLong("userId");
        code = json.optInt("code");
    }

    public void releaseJson() {
        json = null;
    }
}
