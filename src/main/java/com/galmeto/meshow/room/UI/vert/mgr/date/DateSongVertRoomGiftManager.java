/*
 * Builds the gift panel's recipient list for a date room from the host seat and the mic seats, and
 * stores it in the shared GiftSendManager singleton. showGiftPanel registers songObserver on the
 * room listener, reads the seats and HostModel's host seat, rebuilds the members, picks a default
 * selection and refreshes the DateVertGiftPop before handing over to the parent. Seat list, song
 * list and room info changes rebuild the list from the stored snapshot. While the pop is showing,
 * the selection is kept and the pop is refreshed on the main thread; when it is hidden, any
 * selection other than select-all is cleared. hasNoStock stops a send when no recipient is
 * selected.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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

import java.util.List;

public class DateSongVertRoomGiftManager extends VertRoomGiftManager {

    /**
     * Kept so showGiftPanel can cast it to BaseDateRoomGiftListener to register songObserver and
     * read the seats.
     */
    private RoomListener.RoomGiftListener roomGiftListener;

    /**
     * Last seat snapshot from showGiftPanel or onSeatListUpdated; it may be null before either
     * runs, and updateGiftMembers accepts that.
     */
    private List<DateSeat> seatList;
    /**
     * Host seat copied from HostModel in showGiftPanel and onSongListChanged, then reused by the
     * other rebuilds.
     */
    private DateSeat hostSeat;

    /**
     * Registered in showGiftPanel, which removes it before adding it again, so repeated openings
     * leave a single registration.
     */
    DateSongModel.ISongDataObserver songObserver = new DateSongModel.ISongDataObserver() {
        @Override
        public void onSeatListUpdated(List<DateSeat> seatList) {
            // Stored so later rebuilds from onRoomInfoChanged and onSongCleared use the newest
            // seats.
            DateSongVertRoomGiftManager.this.seatList = seatList;
            updateGiftMembers(DateSongVertRoomGiftManager.this.seatList, hostSeat);

            // While showing, prepareGiftMembers keeps the current selection and only drops
            // selected members who are no longer in the room.
            if (isGiftPopShowing()) {
                // 刷新内容，保持状态
                prepareGiftMembers();
                if (null != giftPop && giftPop instanceof DateVertGiftPop) {
                    runOnMain(() -> refreshMembers());
                }
            } else {
                // 未显示时，若当前不是全选则清空选中
                if (!GiftSendManager.getInstance().isAllSelected()) {
                    // A select-all state survives; any other selection is cleared, so the next
                    // opening lets prepareGiftMembers choose a fresh default.
                    GiftSendManager.getInstance().clearSelectedMembers();
                }
            }
        }

        private void refreshMembers() {
            ((DateVertGiftPop) giftPop).refreshMemberList();
        }

        @Override
        public void onSongListChanged() {
            // 更新麦上用户
            hostSeat = HostModel.getHostSeat();
            updateGiftMembers(DateSongVertRoomGiftManager.this.seatList, hostSeat);

            if (isGiftPopShowing()) {
                prepareGiftMembers();
                if (null != giftPop && giftPop instanceof DateVertGiftPop) {
                    runOnMain(() -> refreshMembersOnly());
                }
            } else {
                if (!GiftSendManager.getInstance().isAllSelected()) {
                    GiftSendManager.getInstance().clearSelectedMembers();
                }
            }
        }

        @Override
        public void onSongCleared() {
            // Does nothing while the pop is hidden; when it is showing, the rebuild runs inside
            // the main-thread task and the selection is left as it is.
            if (isGiftPopShowing() && null != giftPop && giftPop instanceof DateVertGiftPop) {
                runOnMain(() -> updateAndRefresh());
            }
        }

        private void refreshMembersOnly() {
            ((DateVertGiftPop) giftPop).refreshMemberList();
        }

        private void updateAndRefresh() {
            updateGiftMembers(DateSongVertRoomGiftManager.this.seatList, hostSeat);
            ((DateVertGiftPop) giftPop).refreshMemberList();
        }

        // The remaining callbacks are ignored; seat changes reach this class only through
        // onSeatListUpdated.
        @Override
        public void onQueueUpdated(List<DateSeat> queueList, int total) {
        }

        @Override
        public void onDataChanged(List<DateSeat> seatList) {
        }

        @Override
        public void onSeatUpdated(DateSeat seat) {
        }

        @Override
        public void onSeatListReset(List<DateSeat> seatList) {
        }
    };

    public DateSongVertRoomGiftManager(Context context, View anchorView, RoomListener.RoomGiftListener listener, RoomPopStack popStack, Dialog visibleIndicator, long roomId, int roomSource, ICommonAction commonAction) {
        super(context, anchorView, listener, popStack, visibleIndicator, roomId, roomSource, commonAction);
        this.roomGiftListener = listener;
    }

    /**
     * Callers check instanceof DateVertGiftPop before posting this, since the cast throws for any
     * other pop type.
     */
    private void refreshDateGiftPop() {
        DateVertGiftPop dateGiftPop = (DateVertGiftPop) giftPop;
        dateGiftPop.refreshMemberList();
    }

    private void refreshDateGiftPopOnLoad() {
        DateVertGiftPop dateGiftPop = (DateVertGiftPop) giftPop;
        dateGiftPop.refreshMemberList();
    }

    /**
     * Rebuilds the shared member list from scratch in this order: the host with priority set, then
     * each occupied seat, then the current user pinned at index 0. The current user is skipped as
     * host or seat so they appear once. Example: host id 5, seats [id 7, id 0, own id 9] gives
     * [self, host 5, seat 7]; id 0 is skipped as empty.
     */
    private void updateGiftMembers(List<DateSeat> dateSeatList, DateSeat hostSeat) {
        // 根据情侣座麦位用户信息填充送礼成员
        GiftSendManager.getInstance().clearRoomMembers();
        GiftRoomMember selfMember = createSelfMember();

        // With no seats and no host, only the current user is listed, provided a profile exists.
        if ((dateSeatList == null || dateSeatList.size() == 0) && hostSeat == null) {
            if (null != selfMember){
                GiftSendManager.getInstance().addRoomMember(selfMember);
            }
            return;
        }

        boolean hasSeat = false;

        // 添加主持人
        if (hostSeat != null && hostSeat.getUserId() > 0 && hostSeat.getUserId() != CommonSetting.getInstance().getUserId()) {
            String userName = context.getString(R.string.date_host);
            String userAvatar = hostSeat.getPortraitUrl();
            // A non-empty role avatar takes the place of the portrait; seats follow the same rule.
            if (null != hostSeat.roleSeat && !TextUtils.isEmpty(hostSeat.roleSeat.getAvatar())) {
                userAvatar = hostSeat.roleSeat.getAvatar();
            }
            GiftRoomMember member = new GiftRoomMember(hostSeat.getUserId(), userName, userAvatar, hostSeat.getSex());
            // 置顶
            member.priority = true;

            hasSeat = true;
            // Removes any equal entry first, so the host appears only once.
            if (GiftSendManager.getInstance().getRoomMembers().contains(member)) {
                GiftSendManager.getInstance().removeRoomMember(member);
            }
            GiftSendManager.getInstance().addRoomMember(member);
        }

        if (dateSeatList != null && dateSeatList.size() > 0) {
            for (int i = 0; i < dateSeatList.size(); i++) {
                DateSeat dateSeat = dateSeatList.get(i);
                if (dateSeat != null && dateSeat.getUserId() > 0 && dateSeat.getUserId() != CommonSetting.getInstance().getUserId()) {
                    hasSeat = true;
                    // The label joins the array item at seatType + 1 with the date_seat_mic
                    // string.
                    String userName = Util.getArrayItem(dateSeat.seatType + 1) + context.getString(R.string.date_seat_mic);
                    String userAvatar = dateSeat.getPortraitUrl();
                    if (null != dateSeat.roleSeat && !TextUtils.isEmpty(dateSeat.roleSeat.getAvatar())) {
                        userAvatar = dateSeat.roleSeat.getAvatar();
                    }
                    GiftRoomMember member = new GiftRoomMember(dateSeat.getUserId(), userName, userAvatar, dateSeat.getSex());
                    GiftSendManager.getInstance().addRoomMember(member);
                }
            }
        }    //遍历麦位信息添加用户

        if (hasSeat) {
            GiftRoomMember muteMember = new GiftRoomMember();
            muteMember.muted = true;
        }
        // Self is inserted at the front only when an equal member is not already present.
        if (null != selfMember && !GiftSendManager.getInstance().getRoomMembers().contains(selfMember)) {
            GiftSendManager.getInstance().addRoomMemberAt(0, selfMember);
        }
    }

    /**
     * Returns null without a profile; the member is pinned, so prepareGiftMembers skips it when
     * choosing a default while other candidates exist.
     */
    private GiftRoomMember createSelfMember() {
        UserProfile userProfile = CommonSetting.getInstance().getUserProfile();
        if (userProfile == null) return null;
        GiftRoomMember selfMember = new GiftRoomMember(
                userProfile.getUserId(),
                userProfile.getNickName(),
                userProfile.getPortrait256Url(),
                userProfile.getSex()
        );
        selfMember.pinned = true;
        return selfMember;
    }

    /**
     * Left empty so members come only from updateGiftMembers.
     */
    @Override
    protected void addProfileMember(UserProfile roomMember) {
        // do nothing
    }

    @Override
    protected void addMemberToSendList(GiftRoomMember member) {
    }

    /**
     * A DateVertGiftPop is created so the instanceof checks pass and refreshMemberList can be
     * called.
     */
    @Override
    protected VertRoomGiftPop createVertGiftPop() {
        return new DateVertGiftPop(context, popStack.getAnchorView());
    }

    /**
     * After the parent handles the change, the members are rebuilt from the stored snapshot, which
     * picks up changes to the current user.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        super.onRoomInfoChanged(roomInfo);
        updateGiftMembers(seatList, hostSeat);
        if (isGiftPopShowing()) {
            // 刷新内容，保持状态
            prepareGiftMembers();
            if (null != giftPop && giftPop instanceof DateVertGiftPop) {
                runOnMain(() -> refreshDateGiftPop());
            }
        }
    }

    /**
     * An empty selection blocks the send, with a toast chosen by visibility: showing asks the user
     * to choose a receiver, hidden says the receiver has left. Otherwise the parent decides. The
     * class lock serializes this check across instances.
     */
    @Override
    protected boolean hasNoStock() {
        synchronized (DateSongVertRoomGiftManager.class) {
            if (GiftSendManager.getInstance().isSelectedEmpty()) {
                if (isGiftPopShowing()) {
                    Util.showToastById(R.string.date_gift_choose_receiver);
                } else {
                    Util.showToastById(R.string.date_gift_receiver_left);
                }
                return true;
            }
        }
        return super.hasNoStock();
    }

    /**
     * The members are cleared first so an old list is never shown. The rebuild needs a non-null
     * listener, and the cast requires it to be a BaseDateRoomGiftListener. The members must exist
     * before prepareGiftMembers runs, and the parent opens the panel last.
     */
    @Override
    protected void showGiftPanel(int fromFlag) {
        // 刷新送礼对象，防止为旧对象
        GiftSendManager.getInstance().clearRoomMembers();

        if (null != roomGiftListener) {
            ((RoomListener.BaseDateRoomGiftListener) roomGiftListener).removeDataObserver(songObserver);
            ((RoomListener.BaseDateRoomGiftListener) roomGiftListener).addDataObserver(songObserver);
            seatList = ((RoomListener.BaseDateRoomGiftListener) roomGiftListener).getSeats();
            hostSeat = HostModel.getHostSeat();
            updateGiftMembers(seatList, hostSeat);
            prepareGiftMembers();
            if (null != giftPop && giftPop instanceof DateVertGiftPop) {
                runOnMain(() -> refreshDateGiftPopOnLoad());
            }
        }
        super.showGiftPanel(fromFlag);
    }

    /**
     * 准备礼物发送成员
     * 保持之前状态，没有则从房间内取第一个非自己的成员作为选中对象
     */
    protected void prepareGiftMembers() {
        // With a selection present, only selected members who have left the room are pruned.
        // Otherwise the first member that is not pinned, not muted and not selected becomes the
        // default. Example: [self pinned, host 5, seat 7] selects host 5.
        if ((GiftSendManager.getInstance().getSelectedMembers() != null && GiftSendManager.getInstance().getSelectedMembers().size() != 0)) {
            // 同步选中列表
            GiftSendManager.getInstance().removeSelectedNotInRoom();
        } else {
            if (GiftSendManager.getInstance().getRoomMembers() != null && GiftSendManager.getInstance().getRoomMembers().size() > 0) {
                GiftRoomMember defaultMember = null;
                // 有则从房间内获取第一个成员（排除自己）
                GiftRoomMember firstMember = null;
                for (GiftRoomMember member : GiftSendManager.getInstance().getRoomMembers()) {
                    if (member != null && !member.pinned && !member.muted) {
                        if (!member.selected) {
                            defaultMember = member;
                            break;
                        } else {
                            // This is overwritten on each match, so it holds the last selected
                            // candidate as the fallback.
                            firstMember = member;
                        }
                    }
                }

                if (defaultMember == null) {
                    // With no usable fallback, a new self member is selected; for example, a list
                    // holding only self ends up selecting self.
                    if (firstMember != null && firstMember.getUserId() > 0) {
                        defaultMember = firstMember;
                    } else {
                        defaultMember = createSelfMember();
                    }
                }

                if (defaultMember != null) {
                    GiftSendManager.getInstance().setSingleSelected(defaultMember);
                }
            }
        }
    }
}
