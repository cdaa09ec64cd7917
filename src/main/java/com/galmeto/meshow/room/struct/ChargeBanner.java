/*
 * Pairs an ActivityInfo with a RoomBannerInfo, plus isComplete and hidden flags.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.ActivityInfo;

public class ChargeBanner {
    public boolean isComplete;

    public ActivityInfo activityInfo;

    public RoomBannerInfo roomBannerInfo;

    public boolean hidden;
}
