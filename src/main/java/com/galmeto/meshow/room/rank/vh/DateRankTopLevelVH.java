/*
 * Holds an optional rank listener. The nested click handler, given a view holder and a member,
 * passes that member's user id to the holder's listener, and does nothing when no listener is set.
 */
package com.galmeto.meshow.room.rank.vh;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class DateRankTopLevelVH {
    RoomListener.RoomRankListener roomRankListener;

    static class MemberClickListener implements View.OnClickListener {
        DateRankTopLevelVH topLevelVH;
        RoomMember member;

        @Override
        public void onClick(View v) {
            if (topLevelVH.roomRankListener != null) {
                topLevelVH.roomRankListener.onRankUserClick(member.getUserId());
            }
        }
    }
}
