package com.galmeto.meshow.room.struct;

import android.text.TextUtils;

/**
 * One reward of a gift wall level: a prop with either a duration in days or a count.
 */
public class GiftWallRewardItemInfo {
    public String propIcon = "";

    public String propName = "";

    public String days = "";

    public String count = "";

    /** A reward that carries a number of days is a timed prop; otherwise it is counted. */
    public boolean isDay() {
        return !TextUtils.isEmpty(days);
    }
}
