package com.galmeto.meshow.room.rank;

import android.view.View;

class AlterRoomRankPop$6 implements View.OnClickListener {
    AlterRoomRankPop pop;

    @Override
    public void onClick(View v) {
        // Ignored when the rich page is already selected.
        pop.onRichTabClick(v);
    }
}
