/*
 * Wraps one SDK TIMConversation for list display. The constructor copies type and peer from it and
 * marks the conversation special when the numeric id parsed from the peer appears in
 * IMConfig.idList; special conversations always report zero unread. The sort timestamp comes from
 * the last message set through setLastMessage. Unread counts can be passed through
 * BangIM.increment when enabled.
 */
package com.galmeto.bangim.frame.model;

import android.text.TextUtils;

import com.galmeto.bangim.BangIM;
import com.galmeto.bangim.IMConfig;
import com.galmeto.bangim.app.common.ImUtil;
import com.tencent.imsdk.TIMConversation;

/**
 * 普通会话
 */
public class NormalConversation extends Conversation {
    public static final String TAG = NormalConversation.class.getSimpleName();
    private TIMConversation conversation;
    private Message lastMessage;
    private long lastTimestamp = 0;
    private boolean readFlag;
    boolean useBangCount = false;
    public boolean isSpecial = false;   // 特定账号不计未读消息数

    public NormalConversation(TIMConversation conversation){
        this.conversation = conversation;
        useBangCount = false;
        // A null SDK conversation leaves peer and type unset, and the unread count and markAllRead
        // then do nothing useful.
        if(this.conversation != null) {
            this.type = conversation.getType();
            this.peer = conversation.getPeer();
            for (int i = 0; i < IMConfig.idList.length; i++) {
                // The match uses ==, so it relies on parseBangId returning a primitive number
                // compared against the list entries.
                if (IMConfig.idList[i] == ImUtil.parseBangId(peer)) {
                    isSpecial = true;
                    break;
                }
            }
        }

    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    public long getUnreadCount(){
        if (isSpecial)
            return 0;
        if(conversation == null) return 0;
        // The SDK count is cast to int before BangIM.increment when the flag is on; otherwise it
        // is returned as a long unchanged.
        return useBangCount ? BangIM.increment((int) conversation.getUnreadMessageNum()) : conversation.getUnreadMessageNum();
    }

    @Override
    public boolean equals(Object o) {
        // Unlike the base class, equality here ignores type and class details and compares only
        // the peer, which must be non-empty to match.
        if (o instanceof NormalConversation) {
            String myPeer = ((NormalConversation) o).getPeer();
            return !TextUtils.isEmpty(myPeer) && myPeer.equals(this.peer);
        }

        return false;
    }

    public TIMConversation getConversation(){
        return conversation;
    }

    /**
     * 获取lastMessage的时间戳
     * @return
     */
    @Override
    public long getTimestamp() {
        return lastTimestamp;
    }

    public void enableBangCount(){
        useBangCount = true;
    }

    public void disableBangCount(){
        useBangCount = false;
    }

    /**
     * 获取最后一条消息内容
     * @return
     */
    public CharSequence getLastContent(){
        if(lastMessage == null){
            return "";
        }
        return lastMessage.getContent();
    }

    /**
     * 获取最后一条消息
     * @return
     */
    public Message getLastMessage(){
        return lastMessage;
    }

    /**
     * 设置此会话的最后一条消息。
     * @param last
     */
    public void setLastMessage(Message last){
        lastMessage = last;
        if(last == null) {
            // Clearing the last message keeps a positive timestamp, so the conversation keeps its
            // sort position; for example, 500 stays 500, while a negative value is reset to 0.
            if (lastTimestamp <= 0) {
                lastTimestamp = 0;
            }
        } else {
            // The timestamp is taken from the wrapped TIMMessage, so the Message passed in must
            // have a non-null message.
            lastTimestamp = lastMessage.getMessage().timestamp();
        }
    }

    public void markAllRead(){
        if (conversation != null){
            // Does nothing when the conversation was built without an SDK conversation.
            conversation.setReadMessage(null, null);
        }
    }
}
