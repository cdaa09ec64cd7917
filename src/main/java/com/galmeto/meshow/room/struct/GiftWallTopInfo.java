package com.galmeto.meshow.room.struct;

public class GiftWallTopInfo {
    public String scrollGiftList;

    public boolean allCollection;
}
