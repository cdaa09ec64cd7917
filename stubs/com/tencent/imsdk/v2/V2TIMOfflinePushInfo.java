// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

/** Offline push settings of a message; the in-process store has no offline push, so it carries nothing. */
public class V2TIMOfflinePushInfo {
    public V2TIMOfflinePushInfo() {
    }
}
