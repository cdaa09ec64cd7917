/*
 * One blind box draw award: its type, number, item id, stock gift id, name, fragment level and
 * image URL. All fields are private with getters only, so no method can change an instance after
 * it is filled.
 */
package com.galmeto.meshow.room.struct;

public class BlindBoxDrawData {
    private int awardType;

    private int awardNumber;

    private long awardItemId;

    private long stockGiftId;

    private String awardName;

    private int fragmentLevel;

    private String awardImgUrl;

    public int getAwardType() {
        return awardType;
    }

    public int getAwardNumber() {
        return awardNumber;
    }

    public long getAwardItemId() {
        return awardItemId;
    }

    public long getStockGiftId() {
        return stockGiftId;
    }

    public String getAwardName() {
        return awardName;
    }

    public int getFragmentLevel() {
        return fragmentLevel;
    }

    public String getAwardImgUrl() {
        return awardImgUrl;
    }
}
