/*
 * Exposes a private user id through getUserId; there is no setter.
 */
package com.galmeto.meshow.room.struct;

public class RoomStarHost {
    private long userId;

    public long getUserId() {
        return userId;
    }
}
