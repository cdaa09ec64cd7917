/*
 * Specializes BringGoodsManager for the push side, passing every constructor argument straight to
 * it; it adds only a pushActive flag that setPushActive writes.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;

public class PushBringGoodsManager extends BringGoodsManager {

    private boolean pushActive = false;

    public PushBringGoodsManager(Context activityContext, View rootView, long roomId, RoomPopStack popStack, RoomListener.IBringGoodsManagerListener listener) {
        super(activityContext, rootView, roomId, popStack, listener);
    }

    public void setPushActive(boolean active) {
        this.pushActive = active;
    }

}
