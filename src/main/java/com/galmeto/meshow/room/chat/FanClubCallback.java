/*
 * Adapts MessageFanClub.onUserClick to a Kotlin Function1 taking a user id; invoke forwards the id
 * and returns null.
 */
package com.galmeto.meshow.room.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FanClubCallback implements Function1<Long, Unit> {
    public final MessageFanClub club;

    public FanClubCallback(MessageFanClub club) {
        this.club = club;
    }

    @Override public Unit invoke(Long userId) {
        club.onUserClick(userId);
        return null;
    }
}
