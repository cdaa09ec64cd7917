/*
 * Picks the gift recipient from the first selected member, falling back to the default target when
 * no user or artist id is set.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.room.gift.GiftSendManager;

public class GuestHoriRoomGiftPop extends HoriRoomGiftPop {

    @Override
    protected void refreshSendTarget() {
        long userId = 0;
        if (!GiftSendManager.getInstance().isSelectedEmpty()) {
            userId = GiftSendManager.getInstance().getFirstSelected().getUserId();
        }

        long artistId = 0;
        if (!GiftSendManager.getInstance().isSelectedEmpty()) {
            artistId = GiftSendManager.getInstance().getFirstSelected().artistId;
        }

        // Only when both ids are zero or less, including when nothing is selected, is the default
        // target used.
        if (userId <= 0 && artistId <= 0) {
            updateSendToList(true, 0, 0);
        } else {
            updateSendToList(false, userId, artistId);
        }
    }
}
