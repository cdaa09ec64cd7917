package com.galmeto.basic.ws.parser;

import org.json.JSONObject;

/**
 * Common reading of the websocket messages; every message names its kind in "MsgTag".
 */
public class BaseParser {

    public static final String KEY_MSG_TAG = "MsgTag";

    /**
     * The message's tag, -1 for a missing message or tag.
     */
    public static int getMsgTag(JSONObject json) {
        if (json == null) {
            return -1;
        }
        return json.optInt(KEY_MSG_TAG, -1);
    }
}
