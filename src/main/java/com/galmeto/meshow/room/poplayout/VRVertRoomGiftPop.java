/*
 * Keeps VertRoomGiftPop's view but replaces refreshActionLayout with one write that sets
 * GiftSendManager's shared sendMode to 0, and builds the parent with null arguments.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.room.gift.GiftSendManager;

public class VRVertRoomGiftPop extends VertRoomGiftPop {

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected void refreshActionLayout() {
        GiftSendManager.getInstance().sendMode = 0;
    }

    protected VRVertRoomGiftPop() {
        super(null, null);
    }

}
