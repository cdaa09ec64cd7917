package com.galmeto.meshow.room.struct;

/**
 * Room war settings sent as a JSON parameter: the war length in minutes and the invited room.
 */
public class PKRoomConfig {
    public int duration;

    public long roomId;

    public PKRoomConfig() {
    }

    public PKRoomConfig(int duration, long roomId) {
        this.duration = duration;
        this.roomId = roomId;
    }
}
