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
        if (!GiftSendManager.getInstance().isSelectedEmpty() && GiftSendManager.getInstance().getRoomMembers() != null) {
            for (GiftRoomMember member : GiftSendManager.getInstance().getRoomMembers()) {
                if (member.getUserId() == GiftSendManager.getInstance().getFirstSelected().getUserId()) {
                    if (member.artistId == GiftSendManager.getInstance().getFirstSelected().artistId) {
                        break;
                    }
                }
            }
        }

        // The fixed text is set only for an empty member list; otherwise nickNameView keeps its
        // current text.
        if (GiftSendManager.getInstance().getRoomMembers().size() == 0) {
            nickNameView.setText(context.getString(R.string.OO8800〇o));
        }
    }
}
