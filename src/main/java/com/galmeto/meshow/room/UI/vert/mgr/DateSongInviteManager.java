/*
 * Opens a date-song invite popup at the bottom of the room pop stack for a given invite. Each call
 * builds a new DateSongInvitePop and binds the invite after the stack is shown. A null invite is
 * ignored, and room info changes are not used.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.DateSongInvitePop;
import com.galmeto.meshow.room.struct.DateSongInviteInfo;

public class DateSongInviteManager extends BaseMeshowVertManager {
    private Context context;
    private RoomPopStack popStack;
    public DateSongInviteManager(Context context, RoomPopStack popStack) {
        this.context = context;
        this.popStack = popStack;
    }

    public void showInvitePop(DateSongInviteInfo item) {
        if (item == null) {
            return;
        }
        DateSongInvitePop pop = new DateSongInvitePop(context, handlerCheck);
        popStack.setStackOptions(true, true).pushPopable(pop);
        popStack.showAtGravity(Gravity.BOTTOM);
        pop.bind(item);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo data) {

    }

    public void onStop() {
        super.stop();
    }
}
