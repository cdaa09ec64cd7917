/*
 * One won gift: level, gift id, name and count, all public fields.
 */
package com.galmeto.meshow.struct;

public class BoxWinGiftItem {
    public int level;

    public long giftId;

    public String giftName;

    public int giftCount;
}
