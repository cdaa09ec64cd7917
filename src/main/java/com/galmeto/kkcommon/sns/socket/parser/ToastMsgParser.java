/*
 * Reads a toast message's content and code.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

public class ToastMsgParser extends SocketBaseParser {
    private long code;
    private String content;

    public ToastMsgParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Missing content gives an empty string and a missing code gives 0; the int code is widened to
     * long.
     */
    public void parseBody() {
        content = jsonObject.optString("content");
        code = jsonObject.optInt("code");
    }

    public long getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
