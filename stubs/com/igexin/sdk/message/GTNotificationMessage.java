// Stand-in for the Getui push SDK (com.igexin.sdk), written from the project's calls.
package com.igexin.sdk.message;

/** A notification shown by the push service. */
public class GTNotificationMessage {
    private final String messageId;
    private final String title;
    private final String content;

    public GTNotificationMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "GTNotificationMessage{messageId=" + messageId + ", title=" + title + ", content=" + content + "}";
    }
}
