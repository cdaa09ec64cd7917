/*
 * Keeps the two rankings of a date room, charm and rich, each sorted by its own value from high to
 * low and capped at 20 entries, and feeds them to a RoomDateRankPop that showRankPop creates on
 * first use. Rich updates reach the lists through postAddRichMember and postUpdateRichList, which
 * run on the main thread via runOnMain. Charm updates come through addCharmMember and
 * setCharmList. A room info change sends two socket-formatted messages built from the room's user
 * id through the fragment's room action.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.rank.RoomDateRankPop;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相亲房排行榜逻辑 双排行榜
 */
public class DateRoomRankManager extends RoomRankManager {
    protected CustomProgressDialog progressDialog;
    protected ICommonAction commonAction;
    /**
     * Charm ranking. addCharmMember keeps it sorted by charmValue from high to low and capped at
     * 20, while setCharmList replaces it wholesale without sorting or capping.
     */
    protected List<RoomMember> charmMembers;
    /**
     * Rich ranking. addRichMember keeps it sorted by richValue and capped at 20, while
     * updateRichList replaces it as given.
     */
    protected List<RoomMember> richMembers;

    public DateRoomRankManager(View root, Context context, RoomListener.RoomRankListener roomListener, RoomListener.RoomAudienceListener audienceListener, CustomProgressDialog progressDialog, BaseKKFragment fragment, RoomPopStack popStack) {
        super(root, context, roomListener, fragment, audienceListener, popStack);
        this.context = context;
        this.progressDialog = progressDialog;
        this.commonAction = fragment.getRoomAction();
        this.charmMembers = new ArrayList<>();
        this.richMembers = new ArrayList<>();
    }

    /**
     * A null list keeps the previous entries but still refreshes the pop. The pop only gets the
     * list while its window is showing; otherwise showRankPop hands it over the next time it
     * opens.
     */
    private void updateRichList(List member) {
        if (member != null) {
            richMembers.clear();
            richMembers.addAll(member);
        }
        if (dateRankPop != null && dateRankPop.getPopWindow()!= null && dateRankPop.getPopWindow().isShowing()) {
            dateRankPop.updateFansList(richMembers);
        }
    }

    private void addRichMember(RoomMember roomMember) {
        if (roomMember != null && richMembers != null) {
            // Removing an equal entry first makes a repeat update for the same member replace its
            // old value instead of adding a second row.
            if (richMembers.contains(roomMember)) {
                richMembers.remove(roomMember);
            }
            richMembers.add(roomMember);

            // Sorts from high to low: with richValue 500 as o1 and 300 as o2 the comparator gives
            // 300 - 500 = -200, so 500 sorts first.
            Collections.sort(richMembers, (o1, o2) -> (int) (o2.richValue - o1.richValue));
            // Keeps only the top 20. For example, 21 entries become indices 0..19.
            if (richMembers.size() > 20) {
                richMembers.subList(20, richMembers.size()).clear();
            }

            if (dateRankPop != null && dateRankPop.getPopWindow()!= null && dateRankPop.getPopWindow().isShowing()) {
                dateRankPop.updateFansList(richMembers);
            }
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // The base class handles the new info first, and then the two messages for this room's
        // user id are sent.
        super.onRoomInfoChanged(roomInfo);
        sendUserMessage();
        sendMemberListRequest();
    }

    public void onRankHidden() {

    }

    @Override
    public void showRankPop() {
        // The pop is created once and reused for every later show.
        if (dateRankPop == null) {
            dateRankPop = createRankPop();
        }
        // If the ranking was already loaded the pop is marked loaded; otherwise it counts as
        // loaded only outside full screen, so a full-screen room that is not loaded passes false.
        if(loaded){
            dateRankPop.setLoaded(true);
        }else{
            dateRankPop.setLoaded(!fullScreen);
        }
        dateRankPop.updateRoomInfo(roomInfo);

        dateRankPop.postMembers(charmMembers);
        dateRankPop.updateFansList(richMembers);
        // A half-screen pop is docked to the right edge, and a full one rises from the bottom.
        if (dateRankPop.isHalfScreen()) {
            popStack.show(dateRankPop).showAtGravityOnly(Gravity.RIGHT);
        } else {
            popStack.show(dateRankPop).showAtGravityOnly(Gravity.BOTTOM);
        }
    }

    /**
     * Unlike addRichMember, this pushes the list to the pop whenever the pop exists, even while it
     * is not showing.
     */
    public void addCharmMember(RoomMember roomMember) {
        if (roomMember != null && charmMembers != null) {
            if (charmMembers.contains(roomMember)) {
                charmMembers.remove(roomMember);
            }
            charmMembers.add(roomMember);

            Collections.sort(charmMembers, (o1, o2) -> (int) (o2.charmValue - o1.charmValue));
            // Applies the same top-20 cap as the rich list.
            if (charmMembers.size() > 20) {
                charmMembers.subList(20, charmMembers.size()).clear();
            }
            if (dateRankPop != null) {
                dateRankPop.postMembers(charmMembers);
            }
        }
    }

    protected void sendUserMessage() {
        String msg = SocketMessagFormer.formTagOnlyMessage(roomInfo.getUserId());
        fragment.getRoomAction().onTitleChanged(msg);
    }

    protected RoomDateRankPop createRankPop() {
        // The pop runs in anchor mode in horizontal layout or while the anchor is live.
        boolean isAnchor = isHorizontal() || anchorLive;
        return new RoomDateRankPop(context, rootView, fragment, isAnchor, audienceListener, rankListener);
    }

    /**
     * Hands the update to the main thread so callers on other threads never touch the list or the
     * pop directly.
     */
    public void postAddRichMember(final RoomMember roomMember) {
        runOnMain(() -> addRichMember(roomMember));
    }

    /**
     * Only refreshes the pop's second list; the pop itself is not dismissed here.
     */
    public void hideRankPop() {
        if (dateRankPop != null) {
            dateRankPop.refreshSecondList();
        }
    }

    public void postUpdateRichList(final List<RoomMember> roomMembers) {
        runOnMain(() -> updateRichList(roomMembers));
    }

    public void onMemberListParsed(RoomMemListParser memberList) {
        if (dateRankPop != null) {
            // Passes the parsed members as a range changed from 0 to the parser's count.
            dateRankPop.postListRangeChanged(memberList.getMembers(), 0, memberList.getCount());
        }
    }

    public void setCharmList(final List<RoomMember> members) {
        if (members != null) {
            charmMembers.clear();
            charmMembers.addAll(members);
        }
        if (dateRankPop != null) {
            dateRankPop.postMembers(charmMembers);
        }
    }

    /**
     * Uses the same title-change channel as sendUserMessage, but with an event message instead of
     * a tag-only one.
     */
    protected void sendMemberListRequest() {
        String msg = SocketMessagFormer.formEventMessage(roomInfo.getUserId());
        fragment.getRoomAction().onTitleChanged(msg);
    }

    public void dismissRankPop() {
        if (dateRankPop != null) {
            dateRankPop.refreshFirstList();
        }
    }
}
