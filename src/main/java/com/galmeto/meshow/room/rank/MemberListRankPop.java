package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/**
 * The rank pops whose audience comes with the registered members' list (10010212,
 * RoomRankManager.onMemberList): RoomRankPop and RoomGuestRankPop.
 */
public abstract class MemberListRankPop extends BaseRankPop {

    public MemberListRankPop(Context context, boolean halfScreen, int layout, View anchor, BaseKKFragment fragment, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener) {
        super(context, halfScreen, layout, anchor, fragment, audienceListener, rankListener);
    }

    /** Asks for the members' list too (the seats' range still fills the room's audience line). */
    @Override
    protected void requestAudienceList() {
        super.requestAudienceList();
        if (audienceListener != null) {
            audienceListener.onAudienceRange(0, 10);
        }
    }
}
