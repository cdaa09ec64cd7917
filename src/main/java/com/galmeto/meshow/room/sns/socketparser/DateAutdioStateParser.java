/*
 * Reads a seat's microphone on/off state from a socket message. parseState logs the raw JSON, then
 * stores the user id and audio state that the getters return. Both values stay 0 until parseState
 * runs, and also when a key is missing.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

/**
 * @description 解析 麦位状态(开关麦)
 */
public class DateAutdioStateParser extends SocketBaseParser {

    private final String tag = "DateAutdioStateParser";
    public long userId;
    public int audioState;


    public DateAutdioStateParser(JSONObject jo) {
        super(jo);
    }

    public int getAudioState() {
        return audioState;
    }

    public long getUserId() {
        return userId;
    }

    public void parseState() {
        Log.logDoTaskMsgIn(tag, "jo : " + jo);
        userId = jo.optLong("userId");
        audioState = jo.optInt("audioState");
    }
}
