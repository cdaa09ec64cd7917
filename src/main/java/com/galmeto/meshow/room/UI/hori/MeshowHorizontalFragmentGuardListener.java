/*
 * Handles guard callbacks for the MeshowHorizontalFragment in its fragment field, which must be
 * set before any callback runs. When the user is short of money, payment methods open only if the
 * fragment's error manager reports no available payment. A guard notice shows either a user card
 * from a stored setting key or a name card from a socket member lookup.
 */
package com.galmeto.meshow.room.UI.hori;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

class MeshowHorizontalFragmentGuardListener implements RoomListener.RoomGuardListener {

MeshowHorizontalFragment fragment;

    @Override
    public boolean isGuardEnabled() {
        // Returns the result of checkNeedLogin directly as the enabled state.
        return fragment.checkNeedLogin();
    }

    @Override
    public void onMoneyNotEnough() {
        if (!fragment.errorManager.hasAvailablePayment()) {
            // The recharge page is recorded before the payment methods screen opens.
            CommonSetting.getInstance().setRechargePage("304");
            Util.startPaymentMethods(fragment.getCommonRoom(), fragment.getRoomId());
        }
    }

    @Override
    public void onGuardChanged(int opType, boolean newState) {
    }

    @Override
    public void onGuardAdd(final long userId) {
    }

    private void showMemberCard(RoomMember member) {
        fragment.showNameCard(member);
    }

    private void showMemberCardOnUi(RoomMember member) {
        // The lookup result is moved onto the UI thread because Android views must be changed on
        // the main thread.
        fragment.getCommonRoom().runOnUiThread(() -> showMemberCard(member));
    }

    @Override
    public void onGuardNotice(long actorId, String name) {
        if (MeshowSetting.getInstance().lastGameTime(actorId)) {
            fragment.showUserCard(MeshowSetting.getInstance().shareCurrentSelectTietuIdKey());
        } else {
            SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(actorId),
                    this::showMemberCardOnUi);
        }
    }
}
