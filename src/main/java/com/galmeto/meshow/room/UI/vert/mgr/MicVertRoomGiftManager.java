/*
 * Manages gifts in mic-linked rooms by editing the recipient list held by GiftSendManager:
 * removing a user, adding a member only when absent, and reporting a guest seat change to the
 * listener when that listener is a MicRoomGiftListener.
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
import com.galmeto.kkcommon.struct.RoomMember;

//连麦房间礼物管理
public class MicVertRoomGiftManager extends VertRoomGiftManager {

    public MicVertRoomGiftManager(Context context, View layout, RoomListener.RoomGiftListener giftListener, RoomPopStack roomPopStack, Dialog dialog, long anchorId, int source, ICommonAction commonAction) {
        super(context, layout, giftListener, roomPopStack, dialog, anchorId, source, commonAction);
    }

    /**
     * 从礼物接收对象中移除用户
     * @param userId 要移除的用户ID
     */
    public void sendGiftTo(long userId) {
        // Only positive ids other than the current targetUserId are removed, so the current target
        // always stays in the recipient list.
        if (userId > 0 && userId != targetUserId) {
            GiftSendManager.getInstance().removeRoomMemberByUserId(userId);
        }
    }

    /**
     * 增加礼物接收对象
     * @param member 接受礼物用户
     */
    public void addGiftMember(RoomMember member) {
        if (member == null) return;
        GiftRoomMember giftMember = new GiftRoomMember(member.getUserId(), member.getNickName(), member.getPortrait256Url(), member.getSex());
        // The duplicate check relies on GiftRoomMember equality, since a new instance is built on
        // each call.
        if (!GiftSendManager.getInstance().getRoomMembers().contains(giftMember)) {
            GiftSendManager.getInstance().addRoomMember(giftMember);
        }
    }

    /**
     * 选择嘉宾
     * @param member 嘉宾
     */
    public void onMicMemberSelected(RoomMember member) {
        if (member == null) return;
        // The current user never triggers a seat change, and only members in state 2 do; all
        // others are ignored.
        if (member.getUserId() == CommonSetting.getInstance().getUserId()) return;
        if (member.state == 2) {
            // If the listener is not a MicRoomGiftListener, the selection has no effect.
            if (giftListener instanceof RoomListener.MicRoomGiftListener) {
                ((RoomListener.MicRoomGiftListener) giftListener).onMicSeatChanged(member.getUserId());
            }
        }
    }
}
