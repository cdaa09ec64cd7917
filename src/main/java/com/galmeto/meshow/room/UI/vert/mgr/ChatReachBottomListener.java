/*
 * Holds the ChatViewManager this UserInLayout.ListReachBottom listener is bound to; the reference
 * is set once, at construction.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.meshow.room.widget.UserInLayout;

public final class ChatReachBottomListener implements UserInLayout.ListReachBottom {

    public final ChatViewManager chatManager;

    public ChatReachBottomListener(ChatViewManager chatViewManager) {
        this.chatManager = chatViewManager;
    }

}
