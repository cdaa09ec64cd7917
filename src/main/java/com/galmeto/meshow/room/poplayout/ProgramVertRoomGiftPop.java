/*
 * Vertical gift pop variant that resets the shared gift-send position instead of refreshing its
 * action layout, and can report a fixed target id in place of the room id.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.gift.GiftSendManager;

public class ProgramVertRoomGiftPop extends VertRoomGiftPop {
    public ProgramVertRoomGiftPop(Context context, View clickView) {
        super(context, clickView);
    }

    private long fixedTargetId;

    @Override
    protected void refreshActionLayout() {
        GiftSendManager.getInstance().position = 0;
    }

    @Override
    protected long getRoomId() {
        // A positive fixed id wins; zero, the default, or a negative value falls back to the
        // parent's room id.
        return fixedTargetId > 0 ? fixedTargetId : super.getRoomId();
    }

    public void setFixedTargetId(long fixedTargetId) {
        this.fixedTargetId = fixedTargetId;
    }

}
