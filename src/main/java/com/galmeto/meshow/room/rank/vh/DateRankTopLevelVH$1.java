package com.galmeto.meshow.room.rank.vh;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomMember;

class DateRankTopLevelVH$1 implements View.OnClickListener {
    DateRankTopLevelVH topLevelVH;
    RoomMember member;

    @Override
    public void onClick(View v) {
        // A click with no listener set does nothing; member must be non-null once a listener is
        // present.
        if (topLevelVH.roomRankListener != null) {
            topLevelVH.roomRankListener.onRankUserClick(member.getUserId());
        }
    }
}
