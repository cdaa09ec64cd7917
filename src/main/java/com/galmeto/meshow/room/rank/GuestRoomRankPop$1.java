package com.galmeto.meshow.room.rank;

import android.widget.PopupWindow;

import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/**
 * Forwards the popup's dismissal to the rank listener's onClose.
 */
class GuestRoomRankPop$1 implements PopupWindow.OnDismissListener{
    RoomListener.RoomRankListener listener;

    @Override
    public void onDismiss() {
        listener.onClose();
    }
}
