package com.galmeto.meshow.room.rank;

import android.view.View;

/**
 * Opens the fans tab, which re-sends the fans rank request.
 */
class GuestRoomRankPop$6 implements View.OnClickListener{
    GuestRoomRankPop pop;

    @Override
    public void onClick(View v) {
        pop.onFansTabClick();
    }
}
