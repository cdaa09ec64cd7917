/*
 * One gift wall rank row: user id, gender, portrait, nickname and score.
 */
package com.galmeto.meshow.room.struct;

public class GiftWallRankItemInfo {
    public long userId;

    public int gender;

    public String portrait;

    public String nickname;

    public int rankScore;
}
