/*
 * Forwards each SpannableStringBuilder passed to this Function1 to MessageChatWith.handleTextClick
 * on the wrapped message, returning null rather than the Unit instance.
 */
package com.galmeto.meshow.room.chat;

import android.text.SpannableStringBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ChatTextCallback implements Function1<SpannableStringBuilder, Unit> {
    public final MessageChatWith chat;

    public ChatTextCallback(MessageChatWith chat) {
        this.chat = chat;
    }

    @Override public Unit invoke(SpannableStringBuilder builder) {
        chat.handleTextClick(builder);
        return null;
    }
}
