package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * A flying message (MsgTag 10010324): the sender's and receiver's names and the text. Missing
 * keys read "".
 */
public class FlayMessageParser extends SocketBaseParser {
    private String sender;
    private String receiver;
    private String message;

    public FlayMessageParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        sender = json.optString("sender");
        receiver = json.optString("receiver");
        message = json.optString("message");
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getMessage() {
        return message;
    }
}
