package com.galmeto.meshow.room.struct;

public class GiftWallGiftItemInfo {
    public int gender;

    public String portrait;

    public String nickname;
}
