package com.galmeto.meshow.room.struct;

public class GiftWallTopRewardItemInfo {
    public String awardName;

    public String awardList;
}
