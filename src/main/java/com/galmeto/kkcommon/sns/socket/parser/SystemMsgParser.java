/*
 * Reads a system message's content and replaces a literal app name in it with a fixed platform
 * label.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

public class SystemMsgParser extends SocketBaseParser {
    private String content;

    public SystemMsgParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getContent() {
        return content;
    }

    /**
     * There is no parseBody here: this call both reads content and does the replacement. The
     * longer name is checked first, so it is replaced whole rather than leaving a leftover suffix.
     */
    public void replaceAppName() {
        content = getString("content");
        if (content.contains("ExampleApp")) {
            content = content.replaceAll("ExampleApp", "本平台");
        } else if (content.contains("Example")) {
            content = content.replaceAll("Example", "本平台");
        }
    }
}
