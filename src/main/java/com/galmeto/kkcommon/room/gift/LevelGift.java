package com.galmeto.kkcommon.room.gift;

/**
 * A gift unlocked by a rich level: the gift's id and the rich level it needs.
 */
public class LevelGift {

    public int giftId;

    public int richLevel;
}
