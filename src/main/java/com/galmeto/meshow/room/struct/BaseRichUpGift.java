/*
 * Abstract base for a gift record tied to a user and a room: the constructor fixes user id, room
 * id, gift name and count, read back through getters, while subclasses supply description, icon
 * URL and sender name.
 */
package com.galmeto.meshow.room.struct;

public abstract class BaseRichUpGift {
    protected int count;
    protected String giftName;
    protected long roomId;
    protected long userId;

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract String getSenderName();

    /**
     * Argument order is user id, room id, gift name, count; both ids are longs, so swapping them
     * still compiles.
     */
    public BaseRichUpGift(long j10, long j11, String str, int i10) {
        this.userId = j10;
        this.roomId = j11;
        this.giftName = str;
        this.count = i10;
    }

    public long getRoomId() {
        return this.roomId;
    }

    public long getUserId() {
        return this.userId;
    }

    public int getCount() {
        return this.count;
    }

    public String getGiftName() {
        return this.giftName;
    }
}
