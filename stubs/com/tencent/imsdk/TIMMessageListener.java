// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** New messages of the logged-in user; returning true stops the delivery to later listeners. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
