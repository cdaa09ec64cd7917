/*
 * When the rank popup is dismissed, tells the room's rank listener it closed, but only if a
 * listener is set.
 */
package com.galmeto.meshow.room.rank;

import android.widget.PopupWindow;

class RoomRankDismissListener implements PopupWindow.OnDismissListener {

    RoomRankLayout layout;
    @Override
    public void onDismiss()
    {
        if (layout.roomRankListener != null) layout.roomRankListener.onClose();
    }
}
