/*
 * Adapts MessageUserLevelUp.onUserClick to a Kotlin Function1 taking a user id; invoke forwards
 * the id and returns null.
 */
package com.galmeto.meshow.room.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UserLevelUpCallback implements Function1<Long, Unit> {
    public final MessageUserLevelUp up;

    public UserLevelUpCallback(MessageUserLevelUp up) {
        this.up = up;
    }

    @Override public Unit invoke(Long userId) {
        up.onUserClick(userId);
        return null;
    }
}
