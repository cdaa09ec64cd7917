/*
 * Red-packet callbacks for the horizontal room fragment. Access checks, opening the room user's
 * page and thank-you sends are passed straight to the fragment. Show and hide only flip the
 * red-packet manager's showing flag. The fragment field has no constructor here, so it must be
 * assigned before any callback runs, and dismiss does nothing.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

class BaseMeshowHoriFragmentRedPacketListener implements RoomListener.RoomRedPacketListener {
    /* synthetic */ BaseMeshowHoriFragment fragment;

    @Override
    public boolean isAccessDenied() {
        return this.fragment.isAccessDenied();
    }

    @Override
    public void onOpenUserRoom() {
        this.fragment.openUserRoomPage(this.fragment.getRoomUserId(), 0);
    }

    @Override
    public void sendRedPacketThanks(long userId, RedPacketDetailInfo info) {
        this.fragment.sendRedPacketThanks(userId, info);
    }

    @Override
    public void onRedPacketShow(int redPacketCount) {
        this.fragment.redPacketManager.setRedPacketShowing(true);
    }

    @Override
    public void onRedPacketHide(RedPacketDetailInfo detailInfo) {
        this.fragment.redPacketManager.setRedPacketShowing(false);
    }

    @Override
    public void dismiss() {
    }
}
