package com.galmeto.meshow.room.rank;

import android.view.View;

/**
 * Close listener, same action as the other close listeners.
 */
class AlterRoomRankPop$2 implements View.OnClickListener {
    AlterRoomRankPop pop;

    @Override
    public void onClick(View v) {
        //点击关闭
        pop.dismiss();
    }
}
