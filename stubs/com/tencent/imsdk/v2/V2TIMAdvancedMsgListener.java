// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public V2TIMAdvancedMsgListener() {
    }

    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
