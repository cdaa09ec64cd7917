/*
 * Turns host-side date-room actions into socket messages. Each method builds a message with
 * SocketMessagFormer and passes it to the IFrag2MainAction given to the constructor, which sends
 * it. The class keeps no state besides that action. No method returns a result or waits for a
 * reply, so responses must arrive through other code.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;

public class DateHostMsgRequestor extends BaseDateMsgRequestor {

    /**
     * Every request dereferences this, so it must be non-null before any request method is called.
     */
    IFrag2MainAction action;


    public DateHostMsgRequestor(IFrag2MainAction action) {
        this.action = action;
    }

    public void requestSeatList() {

        action.sendMessage(SocketMessagFormer.buildSeatListMsg());
    }


    public void requestHostInfo() {

        action.sendMessage(SocketMessagFormer.buildHostInfoMsg());
    }

    @Override
    public void requestUserInfo(long userId) {

        action.sendMessage(SocketMessagFormer.buildUserInfoMsg(userId));
    }

    @Override
    public void requestSeatAction(long targetUserId, int seatIndex, int actionId) {

        action.sendMessage(SocketMessagFormer.buildSeatActionMsg(targetUserId, seatIndex, actionId));
    }


    public void requestStart() {

        action.sendMessage(SocketMessagFormer.buildStartMsg());
    }

    public void requestStop() {

        action.sendMessage(SocketMessagFormer.buildStopMsg());
    }

    @Override
    public void requestFollow(long targetUserId) {

        action.sendMessage(SocketMessagFormer.buildFollowMsg(targetUserId));
    }

    public void requestKickUser(long targetUserId) {

        action.sendMessage(SocketMessagFormer.buildKickUserMsg());
    }

    /**
     * Passes the target, time, minuts and actionId to the message builder in that order.
     */
    public void requestInvite(long targetUserId, long time, int minuts, int actionId) {

        action.sendMessage(SocketMessagFormer.buildInviteMsg(targetUserId, time, minuts, actionId));
    }

    public void requestSeatSwitch(int toIndex, int lightOff) {

        action.sendMessage(SocketMessagFormer.buildSeatSwitchMsg());
    }

    @Override
    public void requestNext() {

        action.sendMessage(SocketMessagFormer.buildNextMsg());
    }

    public void requestSeatOff(long targetUserId) {

        action.sendMessage(SocketMessagFormer.buildSeatOffMsg(targetUserId));
    }

    public void requestRefresh() {

        action.sendMessage(SocketMessagFormer.buildRefreshMsg());
    }

    public void requestStatus() {

        action.sendMessage(SocketMessagFormer.buildStatusMsg());
    }

    public void requestCancel() {

        action.sendMessage(SocketMessagFormer.buildCancelMsg());
    }

    public void requestGift(int giftCount, long isVisible) {

        action.sendMessage(SocketMessagFormer.buildGiftMsg(isVisible));
    }


    public void requestReady() {

        action.sendMessage(SocketMessagFormer.buildReadyMsg());

    }

    /**
     * onDateFinish and onHostChanged have empty bodies, so these events trigger no host-side
     * messages.
     */
    @Override
    public void onDateFinish() {

    }

    @Override
    public void onHostChanged() {

    }
}
