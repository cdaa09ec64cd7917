/*
 * Reads a program-switch failure: a reason code, the room source and an optional description.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

public class ProgramChangeFailParser extends SocketBaseParser {

    /**
     * 切换失败原因
     */
    public int reason;

    public String desc;

    public int roomSource;

    public ProgramChangeFailParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        reason = json.optInt("reason");
        roomSource = json.optInt("roomSource");
        // With null as the fallback, desc is null rather than an empty string when the key is
        // absent.
        desc = json.optString("desc",null);
    }

    @Override
    public void release() {

    }
}
