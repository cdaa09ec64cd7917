// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {
    String userID;
    String nickName;

    public V2TIMUserInfo() {
    }

    public String getUserID() {
        return userID;
    }

    /** The nickname kept by the IM for the user; null while the user has set none. */
    public String getNickName() {
        return nickName;
    }

    protected void setUserID(String userID) {
        this.userID = userID;
    }
}
