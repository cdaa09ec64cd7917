/*
 * Gift wall reward detail for one user: collected gift items, collection points, unlock distance
 * and the user's award list.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class GiftWallRewardDetailInfo {
    public ArrayList<GiftWallGiftItemInfo> collectionDetail;
    public int collectionPoints;
    public int unlockDistance;
    public ArrayList<GiftWallRewardItemListInfo> userGiftAwardDetail;
    public long userId;
}
