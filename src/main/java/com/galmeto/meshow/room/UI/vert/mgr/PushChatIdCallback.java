/*
 * Kotlin one-argument callback that hands a chat id to PushChatViewManager.onChatClick.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import kotlin.jvm.functions.Function1;

public final class PushChatIdCallback implements Function1 {

    public final PushChatViewManager pushChatManager;

    public PushChatIdCallback(PushChatViewManager pushChatViewManager) {
        this.pushChatManager = pushChatViewManager;
    }

    @Override
    public final Object invoke(Object id) {
        // The argument must be a Long or the cast throws; the callback always returns null.
        pushChatManager.onChatClick((Long) id);
        return null;
    }

}
