// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

/** A snapshot of a one-to-one conversation of the logged-in user. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    static final String CONVERSATION_C2C_PREFIX = "c2c_";

    String userID;
    int unreadCount;
    V2TIMMessage lastMessage;

    V2TIMConversation() {
    }

    public int getType() {
        return V2TIM_C2C;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return null;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
