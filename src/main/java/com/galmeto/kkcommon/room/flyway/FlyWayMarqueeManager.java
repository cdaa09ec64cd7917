package com.galmeto.kkcommon.room.flyway;

import android.content.Context;

/**
 * Marquee renderer of the fly-way (gift runway), which exposes the item currently running.
 */
public class FlyWayMarqueeManager extends MarqueeManager {

    public FlyWayMarqueeManager(Context context) {
        super(context);
    }

    /**
     * Item on the runway now, null between items.
     */
    public MarqueeItem getCurrentItem() {
        return currentItem;
    }
}
