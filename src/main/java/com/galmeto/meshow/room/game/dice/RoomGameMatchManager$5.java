package com.galmeto.meshow.room.game.dice;

import android.widget.RelativeLayout;

class RoomGameMatchManager$5 implements Runnable {
    RoomGameMatchManager manager;
    RelativeLayout.LayoutParams params;
    @Override
    public void run() {
        // Applies the held params to the cover, which also updates the shared cover size when they
        // are positive.
        manager.coverManager.updateLayoutParams(params);
    }
}
