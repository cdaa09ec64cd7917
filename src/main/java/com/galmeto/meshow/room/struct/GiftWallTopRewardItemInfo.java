/*
 * A named award group holding its GiftWallRewardItemInfo entries.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class GiftWallTopRewardItemInfo {
    public String awardName;

    public ArrayList<GiftWallRewardItemInfo> awardList;
}
