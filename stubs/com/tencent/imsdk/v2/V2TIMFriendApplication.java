// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

import java.io.Serializable;

/** A friend application, seen from the logged-in user (type: received or sent). */
public class V2TIMFriendApplication implements Serializable {
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1;
    public static final int V2TIM_FRIEND_APPLICATION_SEND_OUT = 2;
    public static final int V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD = 1;

    String userID;
    long addTime;
    int type;

    public V2TIMFriendApplication() {
    }

    public String getUserID() {
        return userID;
    }

    public long getAddTime() {
        return addTime;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "V2TIMFriendApplication--->userID:" + userID + ", addTime:" + addTime + ", type:" + type;
    }
}
