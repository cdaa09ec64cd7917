package com.galmeto.meshow.room.rank;

import android.view.View;

class AlterRoomRankPop$5 implements View.OnClickListener {
    AlterRoomRankPop pop;

    @Override
    public void onClick(View v) {
        // Ignored when the star page is already selected.
        pop.onStarTabClick(v);
    }
}
