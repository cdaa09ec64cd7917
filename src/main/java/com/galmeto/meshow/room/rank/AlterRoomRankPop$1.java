package com.galmeto.meshow.room.rank;

import android.view.View;

/**
 * Any click here closes the rank popup.
 */
class AlterRoomRankPop$1 implements View.OnClickListener {
    AlterRoomRankPop pop;

    @Override
    public void onClick(View v) {
        pop.dismiss();
    }
}
