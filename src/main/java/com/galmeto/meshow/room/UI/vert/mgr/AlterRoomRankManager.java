/*
 * Manages a live room's rank and audience pop-ups on top of RoomRankManager, plus an hourly rank
 * pop. Room, actor, rank, member and activity updates are cached or forwarded to the inherited
 * RoomAlterRankPop, which showRankPop builds lazily and refreshes on every show. A chat whitelist
 * request starts when that pop is first built, and its result is cached in chatWhiteEnabled.
 * Lifecycle callbacks clear the actor profile and forward pause and resume to this class's own
 * pop.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.http.parser.ChatWhiteParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChatWhiteList;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.rank.AlterRoomRankPop;
import com.galmeto.meshow.room.rank.HourRankPop;
import com.galmeto.meshow.room.rank.RoomAlterRankPop;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;
import com.galmeto.meshow.room.struct.RoomActInfo;
import com.galmeto.meshow.room.struct.RoomRank;

import java.util.ArrayList;
import java.util.List;

public class AlterRoomRankManager extends RoomRankManager implements IMeshowVertMgr.IActivityLifeCycle,
        IMeshowVertMgr.IRoomState, IMeshowVertMgr.IProgramState, IMeshowVertMgr.IKKState {

    /**
     * Actor whose user id becomes the pops' anchor id; it is null after onRoomLeave or pause, and
     * showHourRank does nothing while it is null.
     */
    private UserProfile currentProfile;

    /**
     * Hides the inherited field of the same name, so unqualified uses mean this AlterRoomRankPop,
     * while super.alterRankPop is the inherited RoomAlterRankPop.
     */
    private AlterRoomRankPop alterRankPop;

    private ICommonAction commonAction;
    private CustomProgressDialog progressDialog;
    /**
     * Cached whitelist result, reapplied on every showRankPop so a pop built after the reply still
     * gets it.
     */
    private boolean chatWhiteEnabled;
    /**
     * Kept so that activity info set before the inherited pop exists is applied when showRankPop
     * builds it.
     */
    private List<RoomActInfo> roomActInfoList;

    public AlterRoomRankManager(final View parentView, Context context, final RoomListener.RoomRankListener roomRankListener,
                                RoomListener.RoomAudienceListener audienceListener, CustomProgressDialog progressDialog,
                                BaseKKFragment fragment, RoomPopStack stack) {
        super(parentView, context, roomRankListener, fragment,audienceListener, stack);
        this.context = context;
        this.rootView = parentView;
        // Wraps the caller's listener; onClose also drops this class's pop so the next showRankPop
        // builds a fresh one, and onRank is ignored.
        rankListener = new RoomListener.RoomRankListener() {
            @Override
            public void onClose() {
                if (roomRankListener != null) {
                    roomRankListener.onClose();
                }
                alterRankPop = null;
            }

            @Override
            public void onOpen() {
                if (roomRankListener != null) {
                    roomRankListener.onOpen();
                }
            }

            @Override
            public void onRank(HotRoomInfo hotRoomInfo) {
            }

            @Override
            public void onRankUserClick(long userId) {
                if (roomRankListener != null) {
                    roomRankListener.onRankUserClick(userId);
                }
            }
        };
        this.commonAction = fragment.getRoomAction();
        this.progressDialog = progressDialog;
    }

    private void loadChatWhiteList() {
        HttpTaskManager.getInstance().submit(new GetChatWhiteList(context,
                CommonSetting.getInstance().getUserId(), 11, this::handleChatWhite));
    }

    /**
     * On a failed reply the cached flag keeps its previous value; on success it is stored and
     * pushed to the inherited pop if it is built.
     */
    private void handleChatWhite(ChatWhiteParser parser) throws Exception {
        if (parser.isSuccess()) {
            chatWhiteEnabled = parser.isWhitelisted();
            if (super.alterRankPop != null) {
                super.alterRankPop.setListEnabled(chatWhiteEnabled);
            }
        }
    }

    public void setRoomActInfos(List<RoomActInfo> actInfoList) {
        roomActInfoList = actInfoList;
        if (super.alterRankPop != null) {
            super.alterRankPop.setActInfoList(actInfoList);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if(roomInfo!=null){
            // Dismisses this class's pop only when a known room is replaced by one with a
            // different user id; a null roomInfo still overwrites the stored one.
            if(this.roomInfo!=null && this.roomInfo.getUserId()!=roomInfo.getUserId()){
                if(alterRankPop!=null){
                    alterRankPop.dismiss();
                }
            }
        }
        this.roomInfo = roomInfo;
    }

    public void releasePops() {

    }

    @Override
    public void showRankPop() {
        // An empty RoomInfo is used so that updateRoomInfo below never receives null.
        if (roomInfo == null) {
            roomInfo = new RoomInfo();
        }
        if(alterRankPop == null) {
            alterRankPop = new AlterRoomRankPop(context, rootView,progressDialog, currentProfile == null ? 0 : currentProfile.getUserId(), rankListener,commonAction);
        }

        // Wide layout applies only off the main page when the current fragment's room flags pass
        // hasFlagTwo.
        if(!KKCommonApplication.getInstance().isInMainPage()&&
                KKType.FragmentType.hasFlagTwo(FragmentManager.getInstance().getCurrentFragment().getRoomFlags())){
            alterRankPop.setWideLayout();
        }

        // Horizontal or party mode docks the pop at the right edge and enables ranks; otherwise it
        // opens at the bottom.
        boolean hasPortraitLayout = isHorizontal() || partyMode;
        if(super.alterRankPop == null) {
            super.alterRankPop = new RoomAlterRankPop(context, rootView, fragment, hasPortraitLayout, audienceListener, rankListener);
            super.alterRankPop.setAnchorId(currentProfile != null ? currentProfile.getUserId() : 0);
            // The whitelist is requested only when the inherited pop is first built; later shows
            // reuse the cached flag unless refreshChatWhiteList is called.
            loadChatWhiteList();
        }
        // These setters run on every show, so state that changed while the pop was closed is
        // applied again.
        super.alterRankPop.setLoaded(forceLoaded || loaded);
        super.alterRankPop.setAnchorLive(anchorLive);
        super.alterRankPop.updateRoomInfo(roomInfo);
        super.alterRankPop.setRankEnabled(hasPortraitLayout);
        super.alterRankPop.setListEnabled(chatWhiteEnabled);
        super.alterRankPop.setActInfoList(roomActInfoList);
        if (hasPortraitLayout) {
            popStack.show(super.alterRankPop).showAtGravityOnly(Gravity.RIGHT);
        } else {
            popStack.show(super.alterRankPop).showAtGravityOnly(Gravity.BOTTOM);
        }
    }

    public void onRoomResume() {
        // super.onResume runs only the parent's version, so this class's pop is not resumed here,
        // unlike in onResume below.
        super.onResume();

    }

    @Override
    public void onRoomLeave() {
        super.onRoomLeave();
        currentProfile = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        this.context = null;
        this.rootView = null;
        releasePops();
    }

    @Override
    public void setForeground(final boolean foreground) {
        super.setForeground(foreground);
        // The foreground check is posted to handlerCheck rather than run inline.
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                if (!foreground) {
                    releasePops();
                }
            }
        });

    }

    public void refreshChatWhiteList() {
        loadChatWhiteList();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(alterRankPop!=null){
            alterRankPop.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(alterRankPop!=null){
            alterRankPop.onResume();
        }
    }

    /**
     * Rank, rank-list and member updates that arrive before the inherited pop exists are dropped,
     * not buffered.
     */
    public void updateRank(RoomRank roomRank, int requestType) {
        if (super.alterRankPop != null) {
            super.alterRankPop.updateRankItem(roomRank, requestType);
        }
    }

    public void onActorChanged(UserProfile newActor) {
        Log.d("AlterRoomRankManager", "onNewActor" + " newActor=" + newActor + ", userid=" + (newActor == null ? 0 : newActor.getUserId()));
        currentProfile = newActor;
        if (super.alterRankPop != null) {
            // A null actor is sent to the pop as anchor id 0.
            super.alterRankPop.setAnchorId(newActor != null ? newActor.getUserId() : 0);
        }
    }

    public void updateRankList(ArrayList<RoomRank> roomRanks, int rankType) {
        if (super.alterRankPop != null) {
            super.alterRankPop.setRankList(roomRanks, rankType);
        }
    }

    public void onRoomMemList(RoomMemListParser parser) {
        if (super.alterRankPop != null) {
            super.alterRankPop.postListRangeChanged(parser.getMembers(), parser.getUserCount(), parser.getGuestCount());
        }
    }

    @Override
    public void onStateChanged(boolean kkState, long kkId) {

    }

    public void clearChatWhiteFlag() {
        // Resets only the cached flag; an already built pop keeps its current list state until the
        // next showRankPop.
        chatWhiteEnabled = false;
    }

    @Override
    public void pause() {
        currentProfile = null;
        releasePops();
    }

    @Override
    public void showHourRank(){
        if(currentProfile==null){
            return;
        }
        // Uses the same main-page and flag test as showRankPop; wide mode also moves the pop from
        // the bottom to the right edge.
        boolean isWideMode = false;
        if(!KKCommonApplication.getInstance().isInMainPage()&&
                KKType.FragmentType.hasFlagTwo(FragmentManager.getInstance().getCurrentFragment().getRoomFlags())){
            isWideMode = true;
        }
        // The hour rank pop is built once and afterwards only receives the latest profile, and it
        // is refreshed before every show.
        if(hourRankPop == null){
            hourRankPop = new HourRankPop(context,rootView,popStack,currentProfile,isWideMode,handlerCheck,rankListener);
        }else{
            hourRankPop.setUserProfile(currentProfile);
        }
        hourRankPop.refreshRank();
        popStack.setStackOptions(false,false).show(hourRankPop).showAtGravityOnly(isWideMode?Gravity.RIGHT:Gravity.BOTTOM);
    }

    public UserProfile getCurrentProfile() {
        return currentProfile;
    }
}
