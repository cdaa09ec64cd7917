/*
 * Replaces the horizontal gift pop's tab refresh with a reset of the shared gift-send position to
 * zero.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.room.gift.GiftSendManager;

public class ProgramHoriRoomGiftPop extends HoriRoomGiftPop {
    @Override
    protected void refreshTabs() {
        GiftSendManager.getInstance().position = 0;
    }
}
