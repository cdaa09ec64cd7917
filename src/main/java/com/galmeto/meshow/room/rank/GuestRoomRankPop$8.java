package com.galmeto.meshow.room.rank;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkbasiclib.struct.RoomNode;

/**
 * Reports the clicked fan's userId, using position directly as an index into fansAdapter items.
 */
class GuestRoomRankPop$8 implements AdapterView.OnItemClickListener {
    GuestRoomRankPop pop;
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        pop.rankListener.onRankUserClick(((RoomNode) pop.fansAdapter.getItems().get(position)).userId);
    }
}
