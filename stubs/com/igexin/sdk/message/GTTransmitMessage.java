// Stand-in for the Getui push SDK (com.igexin.sdk), written from the project's calls.
package com.igexin.sdk.message;

/** A pass-through message: the app's own payload. */
public class GTTransmitMessage {
    private final String messageId;
    private final byte[] payload;

    public GTTransmitMessage(String messageId, byte[] payload) {
        this.messageId = messageId;
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "GTTransmitMessage{messageId=" + messageId + ", payload=" + (payload == null ? 0 : payload.length) + " bytes}";
    }
}
