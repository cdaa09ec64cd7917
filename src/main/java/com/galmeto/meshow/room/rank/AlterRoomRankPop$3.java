package com.galmeto.meshow.room.rank;

import android.widget.PopupWindow;

class AlterRoomRankPop$3 implements PopupWindow.OnDismissListener {
    AlterRoomRankPop pop;

    @Override
    public void onDismiss() {
        // onClose fires once; nulling the listener makes repeat dismisses skip it.
        if (pop.rankListener != null) {
            pop.rankListener.onClose();
            pop.rankListener = null;
        }
        pop.reset();
    }
}
