package com.galmeto.meshow.room.struct;

public class GiftWallRewardItemListInfo {
    public String awardCollectionPoints;

    public int awardStatus;

    public String uuid;

    public String giftWallAwardItemList;
}
