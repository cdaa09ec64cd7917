/*
 * Handles GiftComboBtn events for the BaseRoomGiftManager held in outer$, which must be set before
 * any callback. Each tick sends one combo round. When the combo ends, it reports any gift-win
 * total, queues the exit animation, sends the runway message when price times total count reaches
 * the minimum, zeroes the count and hides the runway views. Press and release scale the combo
 * view.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.widget.GiftComboBtn;

class BaseRoomGiftManagerComboListener implements GiftComboBtn.GiftComboListener {
    BaseRoomGiftManager outer$;

    @Override
    public void onTick() {
        // Multiplier 1: each tick sends sendNumber units once.
        outer$.sendComboGift(1);
    }

    @Override
    public void onFinish() {
        try {
            if (outer$.getGiftWinManager().hasTotal() && null != outer$.giftListener)
                outer$.giftListener.onGiftWinTotal(outer$.getGiftWinManager().takeTotal());

            outer$.handlerCheck.sendEmptyMessage(2);

            Log.logDoTaskMsgIn(BaseRoomGiftManager.getLogTag(),
                    "mMinRunWay->" + BaseRoomGiftManager.getMinRunwayPrice(outer$));
            if (null != GiftSendManager.getInstance().selectedItem &&
                    GiftSendManager.getInstance().selectedItem.hasGift()) {
                Log.logDoTaskMsgIn(
                        BaseRoomGiftManager.getLogTag(),
                        "mGift.getPrice()->"
                                + GiftSendManager.getInstance().selectedItem.gift
                                .getPrice());
                // With the default minimum of 50000, a price of 1000 and 60 units give 60000, so
                // the message is sent; 40 units give 40000, so it is not.
                long totalPrice = GiftSendManager.getInstance().selectedItem.gift
                        .getPrice() * BaseRoomGiftManager.getTotalCount(outer$);
                Log.logDoTaskMsgIn(BaseRoomGiftManager.getLogTag(), "totalPrice->" + totalPrice);
                if (totalPrice >= BaseRoomGiftManager.getMinRunwayPrice(outer$))
                    outer$.commonAction.onTitleChanged(SocketMessagFormer.formUserGiftMessage(
                            outer$.roomInfo.getUserId(), GiftSendManager
                                    .getInstance().selectedItem.gift.getId()));

                // The count is reset only when a gift is selected.
                BaseRoomGiftManager.setTotalCount(outer$, 0);
            }

            outer$.hideRunwayViews();
        } catch (Exception e) {

        }
    }

    @Override
    public void onRelease() {
        BaseRoomGiftManager.getComboView(outer$).setScaleX(1f);
        BaseRoomGiftManager.getComboView(outer$).setScaleY(1f);
    }

    @Override
    public void onPress() {
        BaseRoomGiftManager.getComboView(outer$).setScaleX(0.95f);
        BaseRoomGiftManager.getComboView(outer$).setScaleY(0.95f);
    }

    @Override
    public void onStart() {

    }
}
