/*
 * Gift manager for a horizontal room with several guest artists. syncGiftMembers rebuilds the
 * shared GiftSendManager target list with one entry per artist plus any
 * BaseRoomGiftManager.giftRoomMembers entry not already present. It then posts pop.syncSendTarget
 * to the main looper. addProfileMember is overridden to do nothing, and showGiftPanel sends a
 * title change built by SocketMessagFormer before opening the panel.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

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
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.struct.ArtistInfo;

import java.util.ArrayList;

public class GuestHoriRoomGiftManager extends HoriRoomGiftManager{

    public GuestHoriRoomGiftManager(Context context, View rootView, RoomListener.RoomGiftListener giftListener, RoomPopStack pop, Dialog orieDialog, long roomId, int roomType, ICommonAction commonAction) {
        super(context, rootView, giftListener, pop, orieDialog, roomId, roomType, commonAction);
    }

    @Override
    protected void addProfileMember(UserProfile userProfile) {
    }

    public void syncGiftMembers(ArrayList<ArtistInfo> guestArtistList) {
        GiftSendManager.getInstance().clearRoomMembers();// 移除房间内原有的成员。
        for (ArtistInfo artistInfo : guestArtistList) {
            // Artist entries carry user id 0L and are told apart by artistId.
            GiftRoomMember giftRoomMember = new GiftRoomMember(0L, artistInfo.nickName, artistInfo.poster, 1);
            giftRoomMember.artistId = artistInfo.artistId;
            GiftSendManager.getInstance().addRoomMember(giftRoomMember);
        }

        // 将进场的成员添加进去
        for (GiftRoomMember membCamp : BaseRoomGiftManager.giftRoomMembers) {
            boolean has = false;
            for (GiftRoomMember memb : GiftSendManager.getInstance().getRoomMembers()) {
                // A member is skipped only if an existing entry matches on both user id and
                // artistId. Each member is checked against the whole list, so the work grows with
                // members times entries.
                if (membCamp.getUserId() == memb.getUserId() && membCamp.artistId == memb.artistId) {
                    has = true;
                    break;
                }
            }
            if (!has)
                GiftSendManager.getInstance().addRoomMember(membCamp);
        }

        // The refresh is posted to the main looper so it runs after the list is rebuilt. It is
        // skipped when there is no pop stack.
        if (pop != null) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pop.syncSendTarget();
                }
            });
        }
    }

    @Override
    public void showGiftPanel(int giftTipType) {
        // The title change is made before the panel is shown.
        String voidC = SocketMessagFormer.formVoidMessageC();
        commonAction.onTitleChanged(voidC);
        super.showGiftPanel(giftTipType);
    }
}
