package com.galmeto.meshow.room.struct;

/**
 * Result of a draw: times, a result code and a gift id, all read through getters.
 */
public class DrawResult {
    private int times;

    private int code;

    private long giftId;

    public int getTimes() {
        return times;
    }

    public int getCode() {
        return code;
    }

    public long getGiftId() {
        return giftId;
    }
}
