/*
 * Describes a challenge gift with a name and a long price; nothing here forces challengeType to be
 * LOW_TYPE (1) or HEIGHT_TYPE (2).
 */
package com.galmeto.meshow.room.struct;

public class LuckyPlayGiftTypeInfo {
    public static final int LOW_TYPE = 1;
    
    public static final int HEIGHT_TYPE = 2;

    public int challengeType;

    public String giftName;

    public long sendPrice;
}
