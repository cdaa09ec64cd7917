/*
 * Serializable record of a room post; only content has a setter, while toString prints content,
 * color, type and mobileUrl.
 */
package com.galmeto.meshow.room.chat;

import java.io.Serializable;

public class RoomPost implements Serializable {
    private String content;
    private String color;
    private int type;
    private String mobileUrl;

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "RoomPost:[content=" + content + ",color = " + color + ",type=" + type + ",mobileUrl=" + mobileUrl + "]";
    }
}
