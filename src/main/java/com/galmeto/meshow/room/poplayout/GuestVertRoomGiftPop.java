/*
 * Sets the recipient label of the vertical gift popup from the shared gift selection and the
 * room's member list. It marks the selection as current only when a member matches the first
 * selected entry on both user id and artist id.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.meshow.room.R;

public class GuestVertRoomGiftPop extends VertRoomGiftPop {

    public GuestVertRoomGiftPop(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    public void updateSendToText() {
        boolean isSelectedMember = false;
        // A member with the same user id but a different artist id does not count as a match, so
        // the loop keeps searching.
        if (!GiftSendManager.getInstance().isSelectedEmpty() && GiftSendManager.getInstance().getRoomMembers() != null) {
            for (GiftRoomMember member : GiftSendManager.getInstance().getRoomMembers()) {
                if (member.getUserId() == GiftSendManager.getInstance().getFirstSelected().getUserId()) {
                    if (member.artistId == GiftSendManager.getInstance().getFirstSelected().artistId) {
                        isSelectedMember = true;
                        break;
                    }
                }
            }
        }

        // An empty member list gets its fixed text; a selection no longer among the members gets
        // the prompt to choose; a selection still present keeps its name.
        if (GiftSendManager.getInstance().getRoomMembers().size() == 0) {
            nickNameView.setText(context.getString(R.string.OO8800〇o));
        } else if (!isSelectedMember) {
            nickNameView.setText(context.getString(R.string.choose_receiver));
        }
    }
}
