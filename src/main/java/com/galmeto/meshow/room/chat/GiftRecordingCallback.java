/*
 * Adapts MessageGiftRecordingAll.onGiftClick to a Kotlin Function1 so it can be invoked with an
 * id; invoke returns null.
 */
package com.galmeto.meshow.room.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GiftRecordingCallback implements Function1<Long, Unit> {
    public final MessageGiftRecordingAll all;

    public GiftRecordingCallback(MessageGiftRecordingAll all) {
        this.all = all;
    }

    @Override public Unit invoke(Long userId) {
        all.onGiftClick(userId);
        return null;
    }
}
