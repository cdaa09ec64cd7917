/*
 * Runway manager for the host date room that keeps the parent's construction and view setup.
 * Releasing the runway and binding subviews do nothing here, and any exception thrown by the
 * parent's view setup is swallowed.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

public class DateHostRunwayManager extends RunwayManager {
    public DateHostRunwayManager(Context context, View roomView, long userId, int layoutType, RoomListener.RoomRankListener rankListener) {
        super(context, roomView, userId, layoutType, rankListener);
    }

    protected void releaseRunway() {

    }

    @Override
    protected void bindSubViews(View runwayRootView) {

    }


    @Override
    protected void initRunwayViews(View runwayContainer, RoomListener.RoomRankListener roomRankListener) {
        // Any exception from the parent setup is dropped, leaving the runway views in whatever
        // state the parent reached.
        try {
            super.initRunwayViews(runwayContainer, roomRankListener);
        }catch (Exception ignored){}
    }
}
