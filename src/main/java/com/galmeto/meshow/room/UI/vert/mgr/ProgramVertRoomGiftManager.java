/*
 * Adapts the vertical room gift flow so gifts can go to a program user instead of only the room's
 * target user. onProgramUser records that user's id, adds them to the shared GiftSendManager
 * member list, selects them when the current selection is missing or offline, and pins any open
 * gift pop to them. createVertGiftPop pins a newly made pop the same way. showGiftPanel sets
 * useDefaultUser, which makes sendGiftQuick use targetUserId until onProgramUser runs again, and
 * getRoomId reports the program user's id.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.poplayout.ProgramVertRoomGiftPop;
import com.galmeto.meshow.room.poplayout.VertRoomGiftPop;

/**
 * 节目直播间送礼管理
 **/
public class ProgramVertRoomGiftManager extends VertRoomGiftManager implements IMeshowVertMgr.IProgramState {

    private boolean useDefaultUser;
    /**
     * Stays 0 until onProgramUser gets a non-null profile; any value of 0 or below makes
     * sendGiftQuick use targetUserId.
     */
    private long programUserId;
    RoomListener.ProgramRoomGiftListener programGiftListener;

    public ProgramVertRoomGiftManager(Context ctx, View parent, RoomListener.RoomGiftListener roomGiftListener, RoomPopStack popStack, Dialog dialog, long targetId, int targetSource, ICommonAction iCommonAction) {
        super(ctx, parent, roomGiftListener, popStack, dialog, targetId, targetSource, iCommonAction);
    }

    @Override
    protected VertRoomGiftPop createVertGiftPop() {
        ProgramVertRoomGiftPop programVertRoomGiftPop = new ProgramVertRoomGiftPop(context, popStack.getAnchorView());
        // programUserId may still be 0 here; onProgramUser pins the existing pop again once a
        // program user arrives.
        programVertRoomGiftPop.setFixedTargetId(programUserId);
        return programVertRoomGiftPop;
    }

    @Override
    protected void addProfileMember(UserProfile profile) {
        // The passed profile is not used: only the listener's program user is added, and nothing
        // is added when the listener or its user is null.
        if (programGiftListener != null && programGiftListener.getProgramUser() != null) {
            super.addProfileMember(programGiftListener.getProgramUser());
        }
    }

    @Override
    public void sendGiftQuick(int giftId, boolean onlyOneMode) {
        long uid;
        // Example: programUserId 0, or useDefaultUser true, sends to targetUserId; programUserId
        // 123 with useDefaultUser false sends to 123.
        if (programUserId <= 0 || useDefaultUser) {
            uid = targetUserId;
        } else {
            uid = programUserId;
        }
        sendGiftFull(giftId, uid,
                1, onlyOneMode, false,
                0, 0,1,
                -1, sessionId);
    }

    @Override
    protected void showGiftPanel(int position) {
        useDefaultUser = true;
        // Offline entries are removed first; the selection then moves to the room info only when
        // something is selected and its first entry is offline.
        GiftSendManager.getInstance().removeOffline();
        if (roomInfo != null) {
            if (!GiftSendManager.getInstance().isSelectedEmpty() && GiftSendManager.getInstance().getFirstSelected() != null && !GiftSendManager.getInstance().getFirstSelected().online) {
                GiftSendManager.getInstance().setSelectedProfile(roomInfo);
            }
            GiftRoomMember giftRoomMember = new GiftRoomMember(roomInfo.getUserId(), roomInfo.getNickName(), roomInfo.getPortrait256Url(), roomInfo.getSex());
            // The contains check keeps a second entry for the same member, as judged by
            // GiftRoomMember equality, out of the shared list.
            if (!GiftSendManager.getInstance().getRoomMembers().contains(giftRoomMember)) {
                GiftSendManager.getInstance().addRoomMember(giftRoomMember);
            }
        }
        super.showGiftPanel(position);
    }
    public void setProgramGiftListener(RoomListener.ProgramRoomGiftListener programGiftListener) {
        this.programGiftListener = programGiftListener;
    }

    @Override
    public void refreshGiftList() {
        super.refreshGiftList();
    }

    @Override
    protected long getRoomId() {
        return programUserId;
    }

    @Override
    public void onProgramUser(UserProfile profile) {
        GiftSendManager.getInstance().removeOffline();
        if (profile != null) {
            // Unlike showGiftPanel, an empty selection is also replaced here, so the program user
            // becomes the recipient.
            if (GiftSendManager.getInstance().getFirstSelected() == null || !GiftSendManager.getInstance().getFirstSelected().online) {
                GiftSendManager.getInstance().setSelectedProfile(profile);
            }
            GiftRoomMember giftRoomMember = new GiftRoomMember(profile.getUserId(), profile.getNickName(), profile.getPortrait256Url(), profile.getSex());
            if (!GiftSendManager.getInstance().getRoomMembers().contains(giftRoomMember)) {
                GiftSendManager.getInstance().addRoomMember(giftRoomMember);
            }
            programUserId = profile.getUserId();
            useDefaultUser = false;
            // Only an already-created pop needs updating here; a later pop reads programUserId in
            // createVertGiftPop.
            if (giftPop != null) {
                ((ProgramVertRoomGiftPop)giftPop).setFixedTargetId(programUserId);
            }
        }
    }
}
