/*
 * Extends the vertical gift manager for audio rooms with seats: it keeps the seat list and count,
 * rebuilds the GiftSendManager singleton's room members as seat-labelled targets with the room
 * owner placed first, and reconciles the selected targets whenever room info, orientation or seats
 * change. Selection is reconciled by room info and seat changes only while the gift pop is shown;
 * the orientation path does it once an AudioRoomGiftListener is present. When the pop is a
 * DateVertGiftPop, as createVertGiftPop makes it, its member list is refreshed on the main thread.
 * sendGiftToUser resolves one user into a target, preferring the owner, then a seat match, then an
 * offline entry.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.struct.AudioMember;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.DateVertGiftPop;
import com.galmeto.meshow.room.poplayout.VertRoomGiftPop;

import java.util.List;

public class AudioVertRoomGiftManager extends VertRoomGiftManager {

    /**
     * Held separately so orientation changes can pull seats when it is an AudioRoomGiftListener.
     */
    private RoomListener.RoomGiftListener roomGiftListener;

    private List<AudioMember> audioMembers;
    /**
     * refreshGiftMembers reads only the first audioMemberCount entries, and none if the count
     * exceeds the list size.
     */
    private int audioMemberCount;



    public AudioVertRoomGiftManager(Context context, View parentView, RoomListener.RoomGiftListener listener, RoomPopStack roomPopStack, Dialog bigGiftPop, long roomId, int roomType, ICommonAction presenter) {
        super(context, parentView, listener, roomPopStack, bigGiftPop, roomId, roomType, presenter);
        roomGiftListener = listener;

    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Super runs first; refreshGiftMembers then builds the owner target from roomInfo.
        super.onRoomInfoChanged(roomInfo);
        refreshGiftMembers();
        if (isGiftPopShowing()) {
            updateGiftSendTarget();
            if(giftPop instanceof DateVertGiftPop) {
                //更新数据
                runOnMain(() -> refreshDatePopOnRoomInfo());
            }
        }
    }

    @Override
    public void onOrientationChanged(int currentScreenType) {
        // Cleared even when no AudioRoomGiftListener is present, leaving the room member list
        // empty in that case.
        GiftSendManager.getInstance().clearRoomMembers();
        if (roomGiftListener != null && roomGiftListener instanceof RoomListener.AudioRoomGiftListener) {
            audioMembers = ((RoomListener.AudioRoomGiftListener) roomGiftListener).getAudioMembers();
            audioMemberCount = ((RoomListener.AudioRoomGiftListener) roomGiftListener).getMemberCount();
            refreshGiftMembers();
            updateGiftSendTarget();
            if(giftPop instanceof DateVertGiftPop) {
                //更新数据
                runOnMain(() -> refreshDatePopOnGiftListener());
            }
        }
        // Super runs after the member list is rebuilt.
        super.onOrientationChanged(currentScreenType);
    }



    /**
     * 给指定用户发礼物
     */
    public void sendGiftToUser(long userId, String nickName, String portrailUrl, int gender) {
        GiftRoomMember giftTarget = null;
        // The target comes from createSelfGiftMember, which is null when the current user owns the
        // room, dropping to the offline fallback below.
        if (userId == targetUserId) {

            giftTarget = createSelfGiftMember();
        } else if (audioMembers != null && audioMembers.size() > 0) {
            // Scans the whole list rather than audioMemberCount entries, and a later match
            // overwrites an earlier one. Example: a user at index 2 gets numberToText(3) plus the
            // seat string as name, replacing the passed nickName, and sortIndex 2.
            for (int i = 0; i < audioMembers.size(); i++) {
                AudioMember member = audioMembers.get(i);
                if (member == null || member.member == null) {
                    continue;
                }
                //扩音接收者在麦上
                if (member.member.getUserId() == userId) {
                    nickName = Util.numberToText(i + 1) + context.getString(R.string.kk_mic_position);
                    giftTarget = new GiftRoomMember(userId, nickName, portrailUrl, gender);
                    giftTarget.sortIndex = i;
                }
            }
        }
        // Neither the owner nor seated: the current selection is cleared and the user is added as
        // an offline target under the given name.
        if (giftTarget == null) {
            GiftSendManager.getInstance().clearSelectedMembers();
            giftTarget = new GiftRoomMember(userId, nickName, portrailUrl, gender);
            giftTarget.online = false;
        }
        addMemberAndRefresh(giftTarget);

    }

    public void setAudioMembers(List<AudioMember> members, int memberCount) {
        this.audioMembers = members;
        this.audioMemberCount = memberCount;

        refreshGiftMembers();
        if (isGiftPopShowing()) {
            updateGiftSendTarget();
            if(giftPop instanceof DateVertGiftPop) {
                //更新数据
                runOnMain(() -> refreshDatePopOnMembers());
            }
        } else {
            // While the pop is hidden, a selection of zero or one member is cleared, but a
            // multi-member selection is kept.
            if (GiftSendManager.getInstance().getSelectedMembers() == null || GiftSendManager.getInstance().getSelectedMembers().size() <= 1) {
                GiftSendManager.getInstance().clearSelectedMembers();
            }
        }
    }

    @Override
    protected VertRoomGiftPop createVertGiftPop() {
        // Makes the pop a DateVertGiftPop, so the DateVertGiftPop branches apply to pops created
        // here.
        return new DateVertGiftPop(context, popStack.getAnchorView());
    }

    /**
     * The three refresh methods do the same thing; each caller checks instanceof DateVertGiftPop
     * first, which the cast relies on.
     */
    private void refreshDatePopOnMembers() {
        ((DateVertGiftPop) giftPop).refreshMemberList();
    }

    private void refreshDatePopOnRoomInfo() {
        ((DateVertGiftPop) giftPop).refreshMemberList();
    }

    private void refreshDatePopOnGiftListener() {
        ((DateVertGiftPop) giftPop).refreshMemberList();
    }

    /**
     * 添加送礼目标
     */
    private void refreshGiftMembers() {
        // Rebuilt from scratch each time so members who left their seats disappear.
        GiftSendManager.getInstance().clearRoomMembers();
        GiftRoomMember selfMember = createSelfGiftMember();

        // The count guard keeps get(i) inside the list; for example a count of 8 with 6 entries
        // adds no seat members, only the owner.
        if (audioMembers != null && audioMembers.size() > 0 && audioMemberCount <= audioMembers.size()) {
            for (int i = 0; i < audioMemberCount; i++) {
                AudioMember member = audioMembers.get(i);
                // Skips empty seats, non-positive ids and the current user.
                if (member == null || member.member == null || member.member.getUserId() <= 0
                        || member.member.getUserId() == CommonSetting.getInstance().getUserId()) {//去掉自己麦上的记录
                    continue;
                }
                String nickName = Util.numberToText(i + 1) + context.getString(R.string.kk_mic_position);

                GiftRoomMember highQueNumberMember = new GiftRoomMember(member.member.getUserId(), nickName, member.member.getPortraitUrl(), member.member.getSex());
                highQueNumberMember.sortIndex = i;
                GiftSendManager.getInstance().addRoomMember(highQueNumberMember);
            }
        }

        // Owner goes to index 0 unless contains, using GiftRoomMember's equals, already finds it.
        if (selfMember != null && !GiftSendManager.getInstance().getRoomMembers().contains(selfMember)) {
            GiftSendManager.getInstance().addRoomMemberAt(0, selfMember);
        }
    }

    private GiftRoomMember createSelfGiftMember() {
        GiftRoomMember giftRoomMember = null;
        // Null when roomInfo is missing or the current user owns the room, so the owner is never
        // offered as a target to themself.
        if (roomInfo != null && roomInfo.getUserId() != CommonSetting.getInstance().getUserId()) {

            giftRoomMember = new GiftRoomMember(roomInfo.getUserId(), roomInfo.getNickName(), roomInfo.getPortrait256Url(), roomInfo.getSex());
            giftRoomMember.anchor = true;
        }
        return giftRoomMember;
    }

    private void updateGiftSendTarget() {

        // With a selection, entries no longer among room members are removed; with none, the owner
        // is selected alone if room members exist and an owner target can be built.
        if (GiftSendManager.getInstance().getSelectedMembers() != null && GiftSendManager.getInstance().getSelectedMembers().size() != 0) {
            GiftSendManager.getInstance().removeSelectedNotInRoom();
        } else if (GiftSendManager.getInstance().getRoomMembers() != null && GiftSendManager.getInstance().getRoomMembers().size() > 0) {
            GiftRoomMember giftRoomMember = createSelfGiftMember();
            if (giftRoomMember != null) {
                GiftSendManager.getInstance().setSingleSelected(giftRoomMember);
            }

        }
    }

}
