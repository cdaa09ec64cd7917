/*
 * Rank manager for the host side of a date room, built entirely by the parent constructor. Its
 * rank and audience requests format a socket message from the room owner's user id, then hand the
 * text to commonAction.onTitleChanged instead of sending it directly.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.widget.CustomProgressDialog;

public class DateHostRoomRankManager extends DateRoomRankManager {

    public DateHostRoomRankManager(View rootView, Context context, RoomListener.RoomRankListener roomRankListener, RoomListener.RoomAudienceListener roomAudienceListener, CustomProgressDialog progressDialog, BaseKKFragment hostFragment, RoomPopStack roomPopStack) {
        super(rootView, context, roomRankListener, roomAudienceListener, progressDialog, hostFragment, roomPopStack);
    }

    protected void sendRankRequest() {
        // The rank request is a tag-only message keyed by the room owner's id; roomInfo must
        // already be set.
        String msg = SocketMessagFormer.formTagOnlyMessage(roomInfo.getUserId());
        commonAction.onTitleChanged(msg);
    }

    protected void sendAudienceRequest() {
        // The audience request uses an event message keyed by the same room owner id.
        String msg = SocketMessagFormer.formEventMessage(roomInfo.getUserId());
        commonAction.onTitleChanged(msg);
    }
}
