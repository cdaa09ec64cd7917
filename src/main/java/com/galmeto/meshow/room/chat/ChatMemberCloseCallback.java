/*
 * Binds a MessageChatWith and a fixed RoomMember into a Function1 of Long; each invoke calls
 * handleAvatarClick with that member and the received id.
 */
package com.galmeto.meshow.room.chat;

import com.galmeto.kkcommon.struct.RoomMember;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ChatMemberCloseCallback implements Function1<Long, Unit> {
    public final MessageChatWith chat;
    public final RoomMember member;

    public ChatMemberCloseCallback(MessageChatWith chat, RoomMember member) {
        this.chat = chat;
        this.member = member;
    }

    @Override public Unit invoke(Long aLong) {
        chat.handleAvatarClick(member, aLong);
        return null;
    }
}
