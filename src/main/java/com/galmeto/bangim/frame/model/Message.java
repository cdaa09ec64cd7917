/*
 * Base for chat messages that wrap an SDK TIMMessage. Subclasses supply the display content. The
 * base tracks whether the message starts a new time group relative to the previous one, and gives
 * sender and self checks based on the wrapped message.
 */
package com.galmeto.bangim.frame.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 消息
 */
public abstract class Message {

    protected final String tag = "Message";
    public boolean setting = false;
    public TIMMessage message;


    public abstract CharSequence getContent();

    private boolean timedOut;


    public boolean isSelf(){
        return message.isSelf();
    }

    /**
     * 检测与上一条消息的间隔是否超过5分钟
     * @param last
     * @return
     */
    public boolean updateTimeout(TIMMessage last){
        // With no previous message, this is the first message and always counts as timed out.
        if(last == null){
            timedOut = true;
            return true;
        }
        // Timestamps are in seconds, so 5*60 is 300. A gap of 400 seconds sets the flag; a gap of
        // exactly 300 does not.
        timedOut = message.timestamp() - last.timestamp() > 5*60;
        return timedOut;
    }

    public TIMMessage getMessage(){
        return message;
    }
    public boolean isTimedOut() {
        return timedOut;
    }

    /**
     * 获取发送者id
     * @return
     */
    public String getSender(){
        // A missing sender becomes an empty string so callers need not check for null.
        return message.getSender() == null ? "" : message.getSender();
    }
}
