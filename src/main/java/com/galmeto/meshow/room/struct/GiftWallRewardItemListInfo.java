/*
 * One reward level: awardCollectionPoints, awardStatus, a uuid and the GiftWallRewardItemInfo
 * rewards of that level.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class GiftWallRewardItemListInfo {
    public int awardCollectionPoints;

    public int awardStatus;

    public String uuid;

    public ArrayList<GiftWallRewardItemInfo> giftWallAwardItemList;
}
