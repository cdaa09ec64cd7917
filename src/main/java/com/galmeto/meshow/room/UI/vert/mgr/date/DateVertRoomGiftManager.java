/*
 * Keeps the shared GiftSendManager's list of gift receivers in step with the seats of a date room.
 * Opening the gift panel fetches the DateModel through the listener's room manager, registers an
 * observer and rebuilds the list. Later room-info changes and seat updates rebuild it again, but
 * only while the local user is on a seat. Each rebuild puts the local user first, then an empty
 * placeholder, then the host and each other occupied seat. It then repairs the selection and asks
 * a DateVertGiftPop to refresh its member list.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.poplayout.DateVertGiftPop;
import com.galmeto.meshow.room.poplayout.VertRoomGiftPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 连线房间礼物管理者
 */
public class DateVertRoomGiftManager extends VertRoomGiftManager {

    /**
     * Fetched from the listener on the first panel opening and reused after that.
     */
    private DateRoomManager roomManager;
    /**
     * Null until the panel is first shown, so onRoomInfoChanged does nothing before then.
     */
    private DateModel dateModel;
    /**
     * Working copy of the latest seats; the host entry is taken out of it during a rebuild.
     */
    private List<DateSeat> seats;

    private RoomListener.RoomGiftListener giftListener;
    public DateVertRoomGiftManager(Context context, View parent, RoomListener.RoomGiftListener listener, RoomPopStack roomPopStack, Dialog roomActivity, long myUserId, int myActorType, ICommonAction controlPanelAction) {
        super(context, parent, listener, roomPopStack, roomActivity, myUserId, myActorType, controlPanelAction);
        this.giftListener = listener;
    }

    /**
     * With no selection, the local user becomes the single selected receiver. An existing
     * selection is kept and passed to removeSelectedNotInRoom, which runs after the member list
     * was rebuilt.
     */
    private void prepareGiftList() {
        if (GiftSendManager.getInstance().getSelectedMembers() == null || GiftSendManager.getInstance().getSelectedMembers().size() == 0) {
            GiftRoomMember roomMember = buildSelfMember();
            if (roomMember != null) {
                GiftSendManager.getInstance().setSingleSelected(roomMember);
            }
        } else {
            //更新位置
            GiftSendManager.getInstance().removeSelectedNotInRoom();
        }
    }

    /**
     * Returns null when no user profile is set, and callers then leave the local user out of the
     * list.
     */
    private GiftRoomMember buildSelfMember() {
        //自己的直接使用基本信息，可以第一时间送礼
        UserProfile selfProfile = CommonSetting.getInstance().getUserProfile();
        if (selfProfile == null) return null;
        GiftRoomMember roomMember = new GiftRoomMember(selfProfile.getUserId(), selfProfile.getNickName(), selfProfile.getPortrait256Url(), selfProfile.getSex());
        roomMember.isSelf = true;

        return roomMember;
    }

    /**
     * Clears all room members first, so each call rebuilds the list from scratch. Example: seats
     * [host 10, user 20, empty, me 30] lose the host, which leaves user 20 at index 0. The members
     * become the host, then 20 labelled from formatNumber(1) plus the seat suffix; the placeholder
     * and self are then inserted at 0, giving self, placeholder, host, 20.
     */
    private void updateSeats(List<DateSeat> updateUsers) {
        GiftSendManager.getInstance().clearRoomMembers();
        GiftRoomMember self = buildSelfMember();

        if (updateUsers == null || updateUsers.size() == 0) {
            //更新自己
            if (self != null) {
                GiftSendManager.getInstance().addRoomMember(self);
            }
        } else {
            if (seats == null) {
                seats = new ArrayList<>();
            }

            seats.clear();
            seats.addAll(updateUsers);

            boolean add = false;
            GiftRoomMember roomMember;

            //取出主持位置
            DateSeat lastSeat = null;
            // Scans from the end, so if several primary seats hold users, the last one is taken as
            // host and removed; the loop below skips the others.
            for (int i = seats.size() - 1; i >= 0; i--) {
                if (seats.get(i) != null && seats.get(i).isPrimarySeat()
                        && seats.get(i).getUserId() > 0) {
                    lastSeat = seats.get(i);
                    seats.remove(i);
                    break;
                }
            }

            // The host gets no entry when the host is the local user.
            if (lastSeat != null && lastSeat.getUserId() > 0
                    && lastSeat.getUserId() != CommonSetting.getInstance().getUserId()) {
                //先加个主持
                String nick = context.getString(R.string.date_host);
                roomMember = new GiftRoomMember(lastSeat.getUserId(), nick, lastSeat.getPortraitUrl(), lastSeat.getSex());
                GiftSendManager.getInstance().addRoomMember(roomMember);
                add = true;
            }

            for (int index = 0; index < seats.size(); index++) {
                if (seats.get(index).isPrimarySeat()) {
                    continue; //主持
                }

                // Empty seats (user id 0 or less) and the local user's own seat get no entry;
                // labels count positions after the host was removed.
                if (seats.get(index).getUserId() > 0 && seats.get(index).getUserId() != CommonSetting.getInstance().getUserId()) {
                    String nick = Util.formatNumber(index + 1) + context.getString(R.string.date_seat_suffix);
                    roomMember = new GiftRoomMember(seats.get(index).getUserId(), nick, seats.get(index).getPortraitUrl(), seats.get(index).getSex());
                    GiftSendManager.getInstance().addRoomMember(roomMember);
                    add = true;
                }
            }

            // The placeholder appears only when at least one other person was listed.
            if (add) {
                //加个空的头像
                GiftRoomMember nullMember = new GiftRoomMember();
                nullMember.isPlaceholder = true;
                GiftSendManager.getInstance().addRoomMemberAt(0, nullMember);
            }

            //加完在加自己
            if (self != null && !GiftSendManager.getInstance().getRoomMembers().contains(self)) {
                //自己的不在星坐席上就加
                GiftSendManager.getInstance().addRoomMemberAt(0, self);
            }
        }

        // Runs after the rebuild so the selection is checked against the new members.
        prepareGiftList();

        // Only a DateVertGiftPop has refreshMemberList, so other pop types are not refreshed; the
        // refresh is handed to runOnMain.
        if (giftPop != null && giftPop instanceof DateVertGiftPop) {
            runOnMain(() -> updatePopData());
        }
    }

    private void updatePopData() {
        //刷新礼物列表
        ((DateVertGiftPop)giftPop).refreshMemberList();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        super.onRoomInfoChanged(roomInfo);

        if (dateModel != null) {
            if (dateModel.isMeOnSeat()) {
                //连线用户
                updateSeats(dateModel.getSeats());
            }
        }
    }

    @Override
    protected void showGiftPanel(int pos) {
        // Starts from an empty member list; without a DateModel, no members are rebuilt here.
        GiftSendManager.getInstance().clearRoomMembers();
        if (giftListener != null) {
            if (roomManager == null) {
                // The listener must be a DateRoomGiftListener here, or this cast throws.
                roomManager = ((RoomListener.DateRoomGiftListener)giftListener).getRoomManager();
            }

            dateModel = roomManager.getDateModel();
            if (dateModel != null) {
                // Removing before adding keeps repeated openings from stacking this observer, as
                // long as removeObserver drops the earlier registration.
                dateModel.removeObserver(dataObserver);
                dateModel.addObserver(dataObserver);

                // Rebuilds whether or not the local user is on a seat, unlike the room-info and
                // observer paths.
                updateSeats(dateModel.getSeats());
            }
        }
        super.showGiftPanel(pos);
    }

    /**
     * Only seat updates and removals act; refreshes, clears and chooser changes are ignored.
     */
    DateModel.IDataObserver dataObserver = new DateModel.IDataObserver() {
        @Override
        public void onSeatsRefreshed(List<DateSeat> update) {

        }

        @Override
        public void onSeatUpdated(List<DateSeat> seats, int activePos, DateSeat user) {
            if (dateModel.isMeOnSeat()) {
                //连线用户
                updateSeats(seats);
            }
        }

        @Override
        public void onSeatRemoved(List<DateSeat> seats, int index, DateSeat user) {
            if (dateModel.isMeOnSeat()) {
                //连线用户
                updateSeats(seats);
            } else if (user != null) {
                // A viewer who is not on a seat only has the selection checked. A probe member
                // carrying the removed user's id is matched against the selected members, and on a
                // match the whole selection is cleared, not just that user.
                GiftRoomMember roomMember = new GiftRoomMember();
                roomMember.setUserId(user.getUserId());
                if (GiftSendManager.getInstance().getSelectedMembers().contains(roomMember)) {
                    GiftSendManager.getInstance().clearSelectedMembers();
                }
            }
        }

        @Override
        public void onSeatsCleared(List<DateSeat> seats) {

        }

        @Override
        public void onChoosesUpdated(List<DateSeat> choosers) {

        }

    };

    @Override
    protected VertRoomGiftPop createVertGiftPop() {
        // Supplies the pop type that updateSeats refreshes.
        return new DateVertGiftPop(context, popStack.getAnchorView());
    }

    /**
     * Empty body, so a reported receiver choice changes nothing in this class.
     */
    protected void onReceiverSelected(GiftRoomMember currentReceiver) {
    }

    protected void onUserSelected(UserProfile laughUser) {
    }
}
