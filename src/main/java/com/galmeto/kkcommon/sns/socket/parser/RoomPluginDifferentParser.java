/*
 * parse does nothing here, so callers must call parsePlugState to fill the plug values.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

public class RoomPluginDifferentParser extends SocketBaseParser {

    public int currentPlug;
    public int shouldPlug;

    public RoomPluginDifferentParser(JSONObject json) {
        super(json);

    }

    @Override
    public void parse() {

    }

    /**
     * Missing keys read as 0.
     */
    public void parsePlugState() {
        currentPlug = json.optInt("currentPlug");
        shouldPlug = json.optInt("shouldPlug");
    }
}
