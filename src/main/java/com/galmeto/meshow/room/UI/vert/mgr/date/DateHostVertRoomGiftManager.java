/*
 * Extends the vertical-room gift manager for date rooms by building the list of gift recipients
 * from the seat data. Opening the panel registers a data observer on the room listener and
 * rebuilds the members. refreshSeats() turns the seats into GiftSendManager room members (self, an
 * "All" entry, host, applicant, numbered seats), and ensureSendTarget() makes sure something is
 * selected. Seat changes, and room info changes, rebuild the list only while the gift pop is
 * showing. The room listener must be a BaseDateRoomGiftListener, because it is cast to that type
 * wherever seats or observers are used.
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
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.poplayout.DateVertGiftPop;
import com.galmeto.meshow.room.poplayout.VertRoomGiftPop;

import java.util.ArrayList;
import java.util.List;

public class DateHostVertRoomGiftManager extends VertRoomGiftManager {
    private RoomListener.RoomGiftListener roomGiftListener;
    private List<DateSeat> seats;

    public DateHostVertRoomGiftManager(Context context, View parent, RoomListener.RoomGiftListener listener, RoomPopStack popStack,
                                       Dialog dialog, long userId, int kickOffTimeSpan, ICommonAction commonAction) {
        super(context, parent, listener, popStack, dialog, userId, kickOffTimeSpan, commonAction);
        roomGiftListener = listener;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        super.onRoomInfoChanged(info);
        if (roomGiftListener != null && isGiftPopShowing()) {
            // Casts the listener to the date listener type; any other listener type throws
            // ClassCastException here.
            refreshSeats(((RoomListener.BaseDateRoomGiftListener) roomGiftListener).getSeats());
        }
    }

    @Override
    protected void showGiftPanel(int roomSource) {
        // Members from any earlier room are dropped before the date seats are loaded.
        GiftSendManager.getInstance().clearRoomMembers();

        if (roomGiftListener != null) {
            ((RoomListener.BaseDateRoomGiftListener) roomGiftListener).removeDataObserver(dataObserver);
            ((RoomListener.BaseDateRoomGiftListener) roomGiftListener).addDataObserver(dataObserver);
            refreshSeats(((RoomListener.BaseDateRoomGiftListener) roomGiftListener).getSeats());
        }
        super.showGiftPanel(roomSource);
    }

    /**
     * Keeps the member list in step with seat changes while the gift pop is visible; the
     * seats-loaded and seats-reset events change nothing.
     */
    BaseDateModel.IDataObserver dataObserver = new BaseDateModel.IDataObserver() {

        public void onSeatsLoaded(List<DateSeat> seats) {

        }

        public void onApply(List<DateSeat> seats, int chargeMoney, DateSeat apply) {
            if (isGiftPopShowing()) {
                refreshSeats(seats);
            }
        }

        public void onGiveUp(List<DateSeat> seats, int chargeMoney, DateSeat giveUp) {
            if (isGiftPopShowing()) {
                refreshSeats(seats);
            } else if (giveUp != null) {
                UserProfile giveUpMember = new GiftRoomMember();
                giveUpMember.setUserId(giveUp.getUserId());
                if (GiftSendManager.getInstance().getSelectedMembers().contains(giveUpMember)) {
                    GiftSendManager.getInstance().clearSelectedMembers();
                }
            }
        }

        public void onSeatsReset(List<DateSeat> seats) {

        }

        @Override
        public void onDataChanged(List<DateSeat> seats) {
            if (isGiftPopShowing()) {
                refreshSeats(seats);
            }
        }
    };

    protected void onMemberSelected(GiftRoomMember selectedMember) {

    }

    /**
     * Returns null when no user profile is available, and callers skip adding self in that case.
     */
    private GiftRoomMember createSelfMember() {
        UserProfile actorProfile = CommonSetting.getInstance().getUserProfile();
        if (actorProfile == null) {
            return null;
        }
        GiftRoomMember giftRoomMember = new GiftRoomMember(actorProfile.getUserId(), actorProfile.getNickName(), actorProfile.getPortrait256Url(), actorProfile.getSex());
        giftRoomMember.isSelf = true;
        return giftRoomMember;
    }

    /**
     * Rebuilds the room members from the seats. An empty or null list leaves only self. Otherwise
     * the final order is self (if not already present), then the "All" entry (if anyone else was
     * added), then the host, the applicant, and the numbered seats. It then ensures a send target
     * and refreshes the date pop on the main thread.
     */
    private void refreshSeats(List<DateSeat> value) {
        GiftSendManager.getInstance().clearRoomMembers();
        GiftRoomMember selfMember = createSelfMember();

        if (value == null || value.size() == 0) {
            if (selfMember != null) {
                GiftSendManager.getInstance().addRoomMember(selfMember);
            }
        } else {


            if (seats == null) {
                seats = new ArrayList<>();
            }
            seats.clear();
            seats.addAll(value);

            boolean enableBrocast = false;
            DateSeat apply = null;
            DateSeat seatHost = null;

            // The loop runs backward so removals never shift indices it has yet to visit. A seat
            // not on its place counts as the applicant and a primary seat as the host; when there
            // are several, the one with the lowest index is kept.
            for (int i = seats.size() - 1; i >= 0; --i) {
                if (seats.get(i) == null) {
                    continue;
                }
                if(!seats.get(i).onSeat){
                    apply = seats.get(i);
                    seats.remove(i);
                } else if (seats.get(i).isPrimarySeat()) {
                    seatHost = seats.get(i);
                    seats.remove(i);
                }
            }


            if (seatHost != null && seatHost.getUserId() > 0) {
                // When the current user equals targetUserId, the host entry is added even if the
                // host is that same user. In any other case the host is added only when it is
                // someone else.
                if (CommonSetting.getInstance().getUserId() == targetUserId) {
                    enableBrocast = true;
                    String text = context.getString(R.string.date_host);
                    GiftRoomMember member = new GiftRoomMember(seatHost.getUserId(), text, seatHost.getPortraitUrl(), seatHost.getSex());
                    member.isHost = true;

                    GiftSendManager.getInstance().addRoomMember(member);
                } else if (seatHost.getUserId() > 0 && seatHost.getUserId() != CommonSetting.getInstance().getUserId()) {
                    enableBrocast = true;
                    String text = context.getString(R.string.date_host);
                    GiftRoomMember member = new GiftRoomMember(seatHost.getUserId(), text, seatHost.getPortraitUrl(), seatHost.getSex());
                    member.isHost = true;
                    GiftSendManager.getInstance().addRoomMember(member);
                }
            }

            if (apply != null && apply.getUserId() > 0 && apply.getUserId() != CommonSetting.getInstance().getUserId()) {
                enableBrocast = true;
                String text = context.getString(R.string.date_apply);

                GiftRoomMember member = new GiftRoomMember(apply.getUserId(), text, apply.getPortraitUrl(), apply.getSex());
                member.isApply = true;
                GiftSendManager.getInstance().addRoomMember(member);
            }

            // Numbers come from positions after the host and applicant are removed. For example,
            // [host, A, B] gives A the label 1 and B the label 2. Empty seats (id ≤ 0) and the
            // current user are skipped, but they still use up a number.
            for (int i = 0; i < seats.size(); ++i) {
                DateSeat seat = seats.get(i);
                if (seat == null || seat.getUserId() <= 0) continue;
                if (seat.getUserId() != CommonSetting.getInstance().getUserId()) {
                    enableBrocast = true;
                    String text = Util.numberToText(i + 1) + context.getString(R.string.date_seat_suffix);
                    GiftRoomMember member = new GiftRoomMember(seat.getUserId(), text, seat.getPortraitUrl(), seat.getSex());
                    GiftSendManager.getInstance().addRoomMember(member);
                }
            }


            // "All" is put at the front only when at least one other member was added.
            if (enableBrocast) {
                GiftRoomMember allPlaceHolder = new GiftRoomMember();
                allPlaceHolder.isAll = true;
                GiftSendManager.getInstance().addRoomMemberAt(0, allPlaceHolder);
            }

            // Self is inserted at index 0 after "All", which places it ahead of "All". Whether it
            // counts as already present depends on GiftRoomMember equality.
            if (selfMember != null && !GiftSendManager.getInstance().getRoomMembers().contains(selfMember)) {
                GiftSendManager.getInstance().addRoomMemberAt(0, selfMember);
            }
        }

        ensureSendTarget();

        if (giftPop != null && giftPop instanceof DateVertGiftPop) {
            runOnMain(() -> refreshMemberPop());
        }
    }

    /**
     * When nothing is selected, the first member that is not self, "All" or apply is picked.
     * Failing that, the last apply member seen is used. If that is missing or its id is not
     * positive, a fresh self entry is selected. An existing selection is refreshed, and the pick
     * above runs if that leaves nothing selected.
     */
    private void ensureSendTarget() {
        GiftSendManager.getInstance().removeSelectedNotInRoom();
        if (GiftSendManager.getInstance().getSelectedMembers() == null || GiftSendManager.getInstance().getSelectedMembers().size() == 0) {
            if (GiftSendManager.getInstance().getRoomMembers() != null && GiftSendManager.getInstance().getRoomMembers().size() > 0) {

                GiftRoomMember selectedMember = null;
                GiftRoomMember selfMember = null;
                for (GiftRoomMember gm : GiftSendManager.getInstance().getRoomMembers()) {
                    if (gm == null || gm.isSelf || gm.isAll) {
                        continue;
                    }

                    // Apply entries are not picked here. The selfMember variable keeps the last
                    // one seen, for use as the fallback.
                    if (gm.isApply == false) {
                        selectedMember = gm;
                        break;
                    } else {
                        selfMember = gm;
                    }
                }
                if (selectedMember == null) {
                    // 没有可选中的，就选自己
                    if (selfMember == null || selfMember.getUserId() <= 0) {
                        selfMember = createSelfMember();
                    }
                } else {
                    selfMember = selectedMember;
                }
                if (selfMember != null) {
                    GiftSendManager.getInstance().setSingleSelected(selfMember);
                }
            }
        }
    }

    protected void onUserSelected(UserProfile userProfile) {

    }

    @Override
    protected VertRoomGiftPop createVertGiftPop() {
        // Returning the date pop type is what lets refreshSeats() pass its instanceof check and
        // refresh the member list.
        return new DateVertGiftPop(context, popStack.getAnchorView());
    }

    private void refreshMemberPop() {
        // The cast only runs through refreshSeats(), which checks first that giftPop is a
        // DateVertGiftPop.
        DateVertGiftPop dateVertGiftPop = (DateVertGiftPop) giftPop;
        dateVertGiftPop.refreshMemberList();
    }

}
