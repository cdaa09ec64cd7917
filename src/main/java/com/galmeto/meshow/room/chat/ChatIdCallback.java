/*
 * Adapts MessageChatWith.handleUserClick to a Kotlin Function1 taking a user id; invoke forwards
 * the id and returns null.
 */
package com.galmeto.meshow.room.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ChatIdCallback implements Function1<Long, Unit> {
    public final MessageChatWith chat;

    public ChatIdCallback(MessageChatWith chat) {
        this.chat = chat;
    }

    @Override public Unit invoke(Long userId) {
        chat.handleUserClick(userId);
        return null;
    }
}
