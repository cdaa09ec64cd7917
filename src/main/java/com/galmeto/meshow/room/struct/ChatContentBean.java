/*
 * Holds one chat text, readable only through getChatContent.
 */
package com.galmeto.meshow.room.struct;

public class ChatContentBean {
    private String chatContent;

    public String getChatContent() {
        return chatContent;
    }
}
