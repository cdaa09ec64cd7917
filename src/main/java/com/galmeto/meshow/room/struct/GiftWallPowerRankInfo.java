package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class GiftWallPowerRankInfo {
    public long userId;

    public int gender;

    public String portrait;

    public String nickname;

    /** The user's own score; 0 or less means unranked. */
    public int rankScore;

    public int ranking;

    public ArrayList<GiftWallRankItemInfo> rankList;
}
