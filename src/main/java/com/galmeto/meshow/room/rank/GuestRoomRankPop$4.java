package com.galmeto.meshow.room.rank;

import android.view.View;

/**
 * Closes the rank popup when the bound view is clicked.
 */
class GuestRoomRankPop$4 implements View.OnClickListener{
    GuestRoomRankPop pop;

    @Override
    public void onClick(View v) {
        pop.dismiss();
    }
}
