/*
 * Runway manager that passes its constructor arguments straight to RunwayManager and overrides
 * markReadyAndDrain only to call the parent's version, so it behaves like RunwayManager.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

public class GuestRunwayManager extends RunwayManager {

    public GuestRunwayManager(Context context, View view, Long anchorId, int roomSource, RoomListener.RoomRankListener roomRankListener) {
        super(context, view, anchorId, roomSource, roomRankListener);
    }

    @Override
    protected void markReadyAndDrain() {
        super.markReadyAndDrain();
    }

}
