/*
 * Adapts MessageAnchorLevelUp.onUserClick to a Kotlin Function1 so it can be invoked with a user
 * id; invoke returns null.
 */
package com.galmeto.meshow.room.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AnchorLevelUpCallback implements Function1<Long, Unit> {
    public final MessageAnchorLevelUp up;

    public AnchorLevelUpCallback(MessageAnchorLevelUp up) {
        this.up = up;
    }

    @Override public Unit invoke(Long userId) {
        up.onUserClick(userId);
        return null;
    }
}
