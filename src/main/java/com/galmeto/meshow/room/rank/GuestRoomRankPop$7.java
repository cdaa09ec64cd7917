package com.galmeto.meshow.room.rank;

import android.view.View;

/**
 * Opens the artist tab, which requests the rank only once.
 */
class GuestRoomRankPop$7 implements View.OnClickListener {
    GuestRoomRankPop pop;

    @Override
    public void onClick(View v) {
        pop.onArtistTabClick();
    }
}
