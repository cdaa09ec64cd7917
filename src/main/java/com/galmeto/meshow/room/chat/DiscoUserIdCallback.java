/*
 * Adapts DiscoUIMessage.senderClicked to a Kotlin Function1 so it can be invoked with a user id;
 * invoke returns null.
 */
package com.galmeto.meshow.room.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DiscoUserIdCallback implements Function1<Long, Unit> {
    public final DiscoUIMessage message;

    public DiscoUserIdCallback(DiscoUIMessage message) {
        this.message = message;
    }

    @Override public Unit invoke(Long userId) {
        message.senderClicked(userId);
        return null;
    }
}
