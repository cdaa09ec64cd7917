/*
 * Owns the room's audience member list and a set of rank popups (main, guest, alter, date, hour),
 * shown through the shared RoomPopStack. The main, guest and hour pops are built on first demand
 * and shown at the right edge in horizontal or party mode, at the bottom otherwise. Socket parser
 * results are forwarded to the pops: rank and member-list data reach the main and guest pops
 * whenever they exist. Single-member additions, removals and changes reach only pops currently on
 * screen. Adding and removing members by id runs through runOnMain, and onRoomInfoChanged empties
 * the list and clears loaded so a new room starts without the previous room's members.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.rank.HourRankPop;
import com.galmeto.meshow.room.rank.RoomAlterRankPop;
import com.galmeto.meshow.room.rank.RoomDateRankPop;
import com.galmeto.meshow.room.rank.RoomGuestRankPop;
import com.galmeto.meshow.room.rank.RoomRankPop;
import com.galmeto.meshow.room.sns.socketparser.ArtistRankParser;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;

import java.util.ArrayList;

public class RoomRankManager extends BaseMeshowVertManager
        implements IMeshowVertMgr.IActivityLifeCycle, IMeshowVertMgr.IRoomState {

    protected View rootView;
    protected Context context;
    protected RoomListener.RoomRankListener rankListener;
    protected RoomPopStack popStack;
    protected RoomListener.RoomAudienceListener audienceListener;
    protected BaseKKFragment fragment;

    private HotRoomInfo hotRoomInfo;
    /**
     * The same list object is handed to the pops by postAudienceList and the member add and remove
     * calls; a room change clears it but keeps the object.
     */
    protected ArrayList<RoomMember> members;
    protected RoomRankPop rankPop;
    protected RoomInfo roomInfo;
    protected RoomGuestRankPop guestRankPop;
    protected RoomAlterRankPop alterRankPop;
    protected RoomDateRankPop dateRankPop;
    /**
     * loaded reaches rankPop only when that pop is first built, and forceLoaded replaces it with
     * true at that moment; later changes do not reach an existing pop.
     */
    protected boolean loaded = false;
    protected boolean fullScreen = false;
    protected boolean forceLoaded = false;
    protected HourRankPop hourRankPop;
    protected boolean partyMode;
    /**
     * Cached so that pops opened later receive the current live state in showRankPop and
     * showGuestRank.
     */
    protected boolean anchorLive = false;
    private long currentUserId;

    public RoomRankManager(View rootView, Context context, RoomListener.RoomRankListener rankListener,
                           BaseKKFragment fragment, RoomListener.RoomAudienceListener audienceListener,
                           RoomPopStack popStack) {
        this.context = context;
        this.rootView = rootView;
        this.rankListener = rankListener;
        this.fragment = fragment;
        this.audienceListener = audienceListener;
        this.members = new ArrayList<>();
        this.popStack = popStack;
    }

    public void updateGuestArtist(long guestId, long userId) {
        if (guestRankPop != null && guestId > 0 && userId > 0) {
            guestRankPop.postArtistUpdate(guestId, userId);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // roomInfo is replaced only when the user id differs from the last stored one. A newer
        // RoomInfo for the same user is not kept, and while currentUserId is still 0 a RoomInfo
        // with user id 0 is not stored. loaded and the member list are reset on every call, even
        // for a null argument.
        if(roomInfo != null && currentUserId != roomInfo.getUserId()){
            currentUserId = roomInfo.getUserId();
            this.roomInfo = roomInfo;
        }
        loaded = false;
        if (members != null) {
            members.clear();
        }
    }

    /** Rank period shown by the rank pops (the room's rank type, see BaseKKRoom.getRankType). */
    protected int rankType = 1;

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public int getRankType() {
        return rankType;
    }

    /** True while one of the rank pops of this manager is on screen. */
    public boolean isShowing() {
        return popStack != null && popStack.isShowingAny(rankPop, guestRankPop, alterRankPop, dateRankPop, hourRankPop);
    }

    /** The member list is loaded again the next time the rank pop opens. */
    public void refresh() {
        loaded = false;
    }

    public boolean isGameRoom() {
        return false;
    }

    public void setHotRoomInfo(HotRoomInfo hotRoomInfo) {
        this.hotRoomInfo = hotRoomInfo;
    }

    public void onVisibilityChanged(int visible) {

    }

    public void showRankPop() {
        // Nothing is built or shown until onRoomInfoChanged has stored a room.
        if (roomInfo == null) {
            return;
        }
        // horizontal or party mode shows the pop from the right side
        boolean isRight = isHorizontal() || partyMode;

        // The pop's right-or-bottom layout flag is fixed when it is built. Switching mode later
        // reuses that first layout, while the gravity below follows the current mode.
        if (rankPop == null) {
            rankPop = new RoomRankPop(context, rootView, fragment,
                    isRight, audienceListener, rankListener);
            if (forceLoaded) {
                rankPop.setLoaded(true);
            } else {
                rankPop.setLoaded(loaded);
            }
        }
        // These calls run on every open, so a reused pop gets the current members, live state and
        // room before it shows.
        rankPop.postAudienceList(members);
        rankPop.setAnchorLive(anchorLive);
        rankPop.updateRoomInfo(roomInfo);
        if (isRight) {
            popStack.show(rankPop).showAtGravity(Gravity.RIGHT);
        } else {
            popStack.show(rankPop).showAtGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * The only place loaded becomes true; onStop, refresh and onRoomInfoChanged set it back to
     * false.
     */
    public void onStart() {
        loaded = true;
    }

    public void setForceLoaded(boolean forceLoaded) {
        this.forceLoaded = forceLoaded;
    }

    /**
     * Linear scan returning the first member with a matching user id, or null; the callers in this
     * class run it inside runOnMain together with their list edits.
     */
    protected RoomMember findMember(long userId) {
        for (RoomMember member : members) {
            if (member.getUserId() == userId) {
                return member;
            }
        }
        return null;
    }


    public void onStop() {
        loaded = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the context and root view after the base teardown.
        context = null;
        rootView = null;
    }

    public void removeMemberById(final long userId) {
        // Runs on the main thread. The pops on screen receive the already shortened list plus the
        // removed member; hourRankPop is not notified.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                RoomMember member = findMember(userId);
                if (member != null) {
                    members.remove(member);
                    if (rankPop != null && popStack.isShowingAny(rankPop)) {
                        rankPop.postMemberRemoved(members, member);
                    }
                    if (guestRankPop != null && popStack.isShowingAny(guestRankPop)) {
                        guestRankPop.postMemberRemoved(members, member);
                    }
                    if (alterRankPop != null && popStack.isShowingAny(alterRankPop)) {
                        alterRankPop.postMemberRemoved(members, member);
                    }
                    if (dateRankPop != null && popStack.isShowingAny(dateRankPop)) {
                        dateRankPop.postMemberRemoved(members, member);
                    }
                }
            }
        });
    }

    public void updateAnchorLive(boolean anchorLive) {
        // Cached for pops built later and pushed at once to the four list pops that exist now;
        // hourRankPop is not told.
        this.anchorLive = anchorLive;
        if (rankPop != null) {
            rankPop.setAnchorLive(anchorLive);
        }
        if (guestRankPop != null) {
            guestRankPop.setAnchorLive(anchorLive);
        }
        if(dateRankPop != null){
            dateRankPop.setAnchorLive(anchorLive);
        }
        if(alterRankPop != null){
            alterRankPop.setAnchorLive(anchorLive);
        }
    }

    public void closeHourRank() {
        // Acts only when the top of the stack is an HourRankPop. The field is then nulled, so the
        // next showHourRank builds a fresh pop.
        if (popStack != null && popStack.getCurrentPopable() instanceof HourRankPop) {
            popStack.dismissCurrent();
            hourRankPop = null;
        }
    }

    public void onRoomRank(RoomRankParser parser) {
        // Fans go to both pops whenever they exist, even when not on screen, unlike the per-member
        // updates.
        if (rankPop != null) {
            rankPop.postRankList(parser.getFans());
        }
        if (guestRankPop != null) {
            guestRankPop.postFansList(parser.getFans());
        }
    }

    public void setPartyMode(boolean partyMode) {
        this.partyMode = partyMode;
    }

    public void onMemberChanged(RoomMemberParser parser) {
        // The parser's member index is passed on unchanged, and only visible pops are updated; the
        // shared members list is not modified here.
        if (rankPop != null && popStack.isShowingAny(rankPop)) {
            rankPop.updateMemberAt(parser.getFrom(), parser.getMember());
        }
        if (guestRankPop != null && popStack.isShowingAny(guestRankPop)) {
            guestRankPop.updateMemberAt(parser.getFrom(), parser.getMember());
        }
        if (alterRankPop != null && popStack.isShowingAny(alterRankPop)) {
            alterRankPop.updateMemberAt(parser.getFrom(), parser.getMember());
        }
        if (dateRankPop != null && popStack.isShowingAny(dateRankPop)) {
            dateRankPop.updateMemberAt(parser.getFrom(), parser.getMember());
        }
    }

    public void onArtistRank(ArtistRankParser parser) {
        if (parser != null && guestRankPop != null) {
            guestRankPop.postArtistRank(parser);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void showGuestRank() {
        // The guest pop is built and shown even while roomInfo is still null, and that null is
        // passed to updateRoomInfo.
        boolean isRight = isHorizontal() || partyMode;

        if (guestRankPop == null) {
            guestRankPop = new RoomGuestRankPop(context, rootView, fragment,
                    isRight, audienceListener, rankListener);
        }
        guestRankPop.postAudienceList(members);
        guestRankPop.setAnchorLive(anchorLive);
        guestRankPop.updateRoomInfo(roomInfo);
        if (isRight) {
            popStack.show(guestRankPop).showAtGravity(Gravity.RIGHT);
        } else {
            popStack.show(guestRankPop).showAtGravity(Gravity.BOTTOM);
        }
    }


    public void removeMemberFromPops(RoomMember member) {
        // Only pops on screen are told, and the members list itself is left as it is, unlike
        // removeMemberById.
        if (rankPop != null && popStack.isShowingAny(rankPop)) {
            rankPop.removeMember(member);
        }
        if (guestRankPop != null && popStack.isShowingAny(guestRankPop)) {
            guestRankPop.removeMember(member);
        }
        if (alterRankPop != null && popStack.isShowingAny(alterRankPop)) {
            alterRankPop.removeMember(member);
        }
        if (dateRankPop != null && popStack.isShowingAny(dateRankPop)) {
            dateRankPop.removeMember(member);
        }
    }

    @Override
    public void pause() {

    }

    /**
     * Fan rank refreshes go only to the guest pop; the main pop gets fans through onRoomRank.
     */
    public void onRankRefresh(RoomRankRefreshParser parser) {
        if (guestRankPop != null) {
            guestRankPop.postFansRank(parser);
        }
    }

    public void addOrUpdateMember(final RoomMember roomMember) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // contains uses RoomMember.equals, while the update loop matches by user id and
                // copies only state into the first match. New members are appended at the end. For
                // example, a listed member with state 1 that arrives again with state 2 keeps its
                // position and becomes state 2, and the list size does not change.
                if (members != null && roomMember != null) {
                    if (members.contains(roomMember)) {
                        for (RoomMember member : members) {
                            if (member.getUserId() == roomMember.getUserId()) {
                                member.state = roomMember.state;
                                break;
                            }
                        }
                    } else {
                        members.add(roomMember);
                    }
                    // Visible pops get postAddMember in both the add case and the update case.
                    if (rankPop != null && popStack.isShowingAny(rankPop)) {
                        rankPop.postAddMember(members, roomMember);
                    }
                    if (guestRankPop != null && popStack.isShowingAny(guestRankPop)) {
                        guestRankPop.postAddMember(members, roomMember);
                    }
                    if (alterRankPop != null && popStack.isShowingAny(alterRankPop)) {
                        alterRankPop.postAddMember(members, roomMember);
                    }
                    if (dateRankPop != null && popStack.isShowingAny(dateRankPop)) {
                        dateRankPop.postAddMember(members, roomMember);
                    }
                }
            }
        });
    }


    @Override
    public void release2() {
        super.release2();
        // Only hotRoomInfo is cleared; members, pops and roomInfo survive release2.
        if (hotRoomInfo != null) {
            hotRoomInfo = null;
        }
    }

    public void onMemberList(RoomMemListParser parser) {
        // The parser's user and guest counts go with its member list to the main and guest pops,
        // whether or not they are on screen; the shared members list is not replaced.
        int userCount = parser.getUserCount();
        int guestCount = parser.getGuestCount();
        if (rankPop != null) {
            rankPop.postListRangeChanged(parser.getMembers(), userCount, guestCount);
        }
        if (guestRankPop != null) {
            guestRankPop.postListRangeChanged(parser.getMembers(), userCount, guestCount);
        }
    }

    public void showHourRank() {
        // Read once into a local, so the null check and the pop calls see the same value.
        RoomInfo roomInfo = this.roomInfo;
        if (roomInfo == null) {
            return;
        }
        if (hourRankPop == null) {
            // A new pop gets the room in its constructor and a reused pop gets it through
            // setUserProfile; refreshRank runs in both cases.
            hourRankPop = new HourRankPop(context, rootView,popStack, roomInfo,
                    partyMode || isHorizontal(), handlerCheck, rankListener);
        } else {
            hourRankPop.setUserProfile(roomInfo);
        }
        hourRankPop.refreshRank();
        // The side is chosen on each call from party and horizontal mode, while the pop's own
        // layout flag was fixed when it was built.
        popStack.setStackOptions(false,false).show(hourRankPop).showAtGravity(partyMode || isHorizontal() ? Gravity.RIGHT : Gravity.BOTTOM);
        // Records a page event each time the hour rank opens.
        MeshowUtilActionEvent.insertNormalPage(context, "300", "5120");
    }

}
