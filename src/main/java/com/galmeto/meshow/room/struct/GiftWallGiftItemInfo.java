/*
 * One gift on the wall: gift id, corner marker, received and max collection counts,
 * eachAddCollectionPoints, a gender, portrait and nickname, and the top user's gender and
 * portrait.
 */
package com.galmeto.meshow.room.struct;

public class GiftWallGiftItemInfo {
    public int gender;

    public String portrait;

    public String nickname;

    public int giftId;

    public int giftCornerMarker;

    public int receivedCount;

    public int maxCollectionCount;

    public int eachAddCollectionPoints;

    public int topUserGender;

    public String topUserPortrait;
}
