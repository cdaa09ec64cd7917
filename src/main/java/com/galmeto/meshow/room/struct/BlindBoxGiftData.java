/*
 * A blind box gift's name and image URL, readable through getters only.
 */
package com.galmeto.meshow.room.struct;

public class BlindBoxGiftData {
    private String giftName;

    private String giftImgUrl;

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImgUrl() {
        return giftImgUrl;
    }
}
