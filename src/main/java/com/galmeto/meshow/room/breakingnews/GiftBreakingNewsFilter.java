/*
 * Decides whether a gift runway item should appear as breaking news, through one shared lazily
 * created instance.
 */
package com.galmeto.meshow.room.breakingnews;

import com.galmeto.kkcommon.sns.filter.IBaseFilter;
import com.galmeto.meshow.room.runway.NormalRunwayItem;

public class GiftBreakingNewsFilter implements IBaseFilter<NormalRunwayItem> {

    /**
     * Holder class: INSTANCE is built when Builder is first initialised, which is the first
     * getInstance call.
     */
    static class Builder {
        static GiftBreakingNewsFilter INSTANCE = new GiftBreakingNewsFilter();
    }

    static GiftBreakingNewsFilter instance;

    public static GiftBreakingNewsFilter getInstance() {

        if (instance == null) {
            instance = Builder.INSTANCE;
        }

        return instance;
    }

    public boolean shouldShow(NormalRunwayItem normalRunwayItem) {
        // Items with either speed value and a layer of 1314 or more are always shown, and their
        // count is set to 4 as a side effect. Other items are shown only when count is positive.
        if ((normalRunwayItem.speed == 40002522 || normalRunwayItem.speed == 40002836)
                && normalRunwayItem.layer >= 1314) {
            normalRunwayItem.count = 4;
            return true;
        }
        return normalRunwayItem.count > 0;
    }
}
