/*
 * Gift manager that uses a guest gift pop and builds the shared gift receiver list from the room's
 * artists. syncArtistMembers clears GiftSendManager's members and adds one member per artist. It
 * then re-adds each entry of BaseRoomGiftManager.giftRoomMembers that is not already present,
 * matched by user id and artist id, and refreshes the pop's send-to label on the main thread.
 * Profile members are ignored. Opening the panel sets the room title and refreshes the label.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.poplayout.GuestVertRoomGiftPop;
import com.galmeto.meshow.room.poplayout.VertRoomGiftPop;
import com.galmeto.meshow.room.struct.ArtistInfo;

import java.util.ArrayList;

public class GuestVertRoomGiftManager extends VertRoomGiftManager {
    public GuestVertRoomGiftManager(Context context, View popView, RoomListener.RoomGiftListener giftListener, RoomPopStack popStack, Dialog dialog, long roomSource, int giftRoomType, ICommonAction action) {
        super(context, popView, giftListener, popStack, dialog, roomSource, giftRoomType, action);
    }

    @Override
    protected VertRoomGiftPop createVertGiftPop() {
        return new GuestVertRoomGiftPop(context, popStack.getAnchorView());
    }

    public void syncArtistMembers(ArrayList<ArtistInfo> artistInfoList) {
        GiftSendManager.getInstance().clearRoomMembers();
        for (ArtistInfo artistInfo : artistInfoList) {
            // Every artist member is created with user id 0, so artists are told apart only by
            // artistId, which is why the check below compares both fields.
            GiftRoomMember giftRoomMember = new GiftRoomMember(0, artistInfo.nickName, artistInfo.poster, 1);
            giftRoomMember.artistId = artistInfo.artistId;
            GiftSendManager.getInstance().addRoomMember(giftRoomMember);
        }
        // Example: artists with artistId 5 and 7 were just added. A stored member with user id 0
        // and artistId 5 matches and is skipped, while one with artistId 9 is appended.
        for (GiftRoomMember giftRoomMember : BaseRoomGiftManager.giftRoomMembers) {
            boolean contains = false;
            for (GiftRoomMember member : GiftSendManager.getInstance().getRoomMembers()) {
                if (giftRoomMember.getUserId() == member.getUserId() && giftRoomMember.artistId == member.artistId) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                GiftSendManager.getInstance().addRoomMember(giftRoomMember);
            }
        }
        if (giftPop != null) {
            // The label update is posted to the context's main looper, so it runs on the UI thread
            // whichever thread calls this method.
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    giftPop.updateSendToText();
                }
            });
        }
    }

    @Override
    protected void addProfileMember(UserProfile userProfile) {

    }

    @Override
    protected void showGiftPanel(int type) {
        String giftToptitle = SocketMessagFormer.formVoidMessageC();
        // The title is changed before the base class shows the panel.
        commonAction.onTitleChanged(giftToptitle);
        super.showGiftPanel(type);
        // The receivers may have come (syncArtistMembers) before the pop was made: its label shows them now.
        if (giftPop != null) {
            giftPop.updateSendToText();
        }
    }
}
