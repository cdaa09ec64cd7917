/*
 * Serializable system message: title, content, sender, type, level, link, extra text, id and send
 * time.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class MessageSystem implements Serializable {
    public String content;
    public long messageId;
    public int msgType;
    public long sendTime;
    public String title;
    public String extra;
    public int level;
    public String sender;
    public String linkUrl;
}
