/*
 * Adapts the horizontal gift manager to a program room, where the gift recipient comes from a
 * listener. addProfileMember ignores its argument and adds the listener's program user, so
 * setProgramListener must be called before it has any effect. refreshSelfMember and onProgramUser
 * keep the selection and member list of the shared GiftSendManager singleton in step. They drop
 * offline members, replace an offline first selection, and add the room user or program user as a
 * member once.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class ProgramHoriRoomGiftManager extends HoriRoomGiftManager
        implements IMeshowVertMgr.IProgramState
 {
    RoomListener.ProgramRoomGiftListener listener;
    public ProgramHoriRoomGiftManager(Context context, View rootView, RoomListener.RoomGiftListener giftListener,
                                      RoomPopStack popStack, Dialog dialog, long userId,
                                      int serverId, ICommonAction commonAction) {
        super(context, rootView, giftListener, popStack, dialog, userId, serverId, commonAction);
    }


     @Override
     protected void addProfileMember(UserProfile profile) {
         // Without a listener or a program user, nothing is added.
         if (listener != null && listener.getProgramUser() != null) {
             super.addProfileMember(listener.getProgramUser());
         }
    }

    public void setProgramListener(RoomListener.ProgramRoomGiftListener programListener) {
        listener = programListener;
    }

    @Override
    public void refreshSelfMember() {
        super.refreshSelfMember();
        GiftSendManager.getInstance().removeOffline();
        // The selection is moved to the room only when something is selected and the first
        // selected member is offline; an empty selection stays empty.
        if (roomInfo != null && !GiftSendManager.getInstance().isSelectedEmpty() && GiftSendManager.getInstance().getFirstSelected() != null && !GiftSendManager.getInstance().getFirstSelected().online) {
            GiftSendManager.getInstance().setSelectedProfile(roomInfo);
        }

        GiftRoomMember gm = new GiftRoomMember(roomInfo.getUserId(), roomInfo.getNickName(), roomInfo.getPortrait256Url(), roomInfo.getSex());
        // The duplicate check relies on GiftRoomMember's equals, because a new instance is
        // compared with the stored ones.
        if (!GiftSendManager.getInstance().getRoomMembers().contains(gm)) {
            GiftSendManager.getInstance().addRoomMember(gm);
        }

    }

     @Override
     public void refreshGiftList() {
         super.refreshGiftList();
     }

     @Override
    public void onProgramUser(UserProfile profile) {
        GiftSendManager.getInstance().removeOffline();
        if (profile != null) {
            // Unlike refreshSelfMember, an empty selection is also filled here, with the program
            // user.
            if (GiftSendManager.getInstance().getFirstSelected() == null
                    || !GiftSendManager.getInstance().getFirstSelected().online) {
                GiftSendManager.getInstance().setSelectedProfile(profile);
            }
            GiftRoomMember gm = new GiftRoomMember(profile.getUserId(), profile.getNickName(), profile.getPortrait256Url(), profile.getSex());
            if (!GiftSendManager.getInstance().getRoomMembers().contains(gm)) {
                GiftSendManager.getInstance().addRoomMember(gm);
            }
        }
    }


}
