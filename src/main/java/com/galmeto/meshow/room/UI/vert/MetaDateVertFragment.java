/*
 * Runs the vertical screen of a meta date room. It builds the room's UI managers through the base
 * fragment's factory hooks, then wires a MetaDateRoomManager and a MetaDateMsgRequest to two
 * callback objects: metaRoomListener receives calls from roomManager, and msgRequestCallback
 * receives results of msgRequest. Socket events come in through the DateSongSocketListener built
 * in getMessageListener and most are deferred through runOnMainHandler. They update the song model
 * held by roomManager and usually end in updateRoleUi, which reshapes the bottom line and right
 * menus for the current user's role. Many handlers use roomManager without a null test, so they
 * rely on initManagers having created it. onDestroy clears the process-wide HostModel and audience
 * state.
 */
package com.galmeto.meshow.room.UI.vert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.FuckRule;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.meta.MetaEngine;
import com.galmeto.kkcommon.pop.newpop.KKPopWindow;
import com.galmeto.kkcommon.room.date.DateDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingAllParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.CpPlaySeat;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.GiftCpInfo;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.DateSongSetHostActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.CateBottomMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateTopLineClickListener;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaDateBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaDateChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaDateRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaDateRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaDateRunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaDateTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaNameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaRoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaRoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaRoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaRoomOneMoneyGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.MetaVertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomOneMoneyGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankBattleSituationManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongPiaSeatManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongRoomUiControl;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.IDateMsgRequestCallback;
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaDateAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaDateMsgRequest;
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaDateVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowMetaRoomInfoView;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.newbietask.GiftSwitchGuideManager;
import com.galmeto.meshow.room.poplayout.MetaDateCleanDataPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.richlevel.MetaDateRichLevelUpdateManager;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.req.EndDateSongPKReq;
import com.galmeto.meshow.room.sns.req.GetStarCompereIdsReq;
import com.galmeto.meshow.room.sns.req.StartDateSongPKReq;
import com.galmeto.meshow.room.sns.socket.DateSongSocketListener;
import com.galmeto.meshow.room.struct.CpDataInfo;
import com.galmeto.meshow.room.struct.DateSongPKInfo;
import com.galmeto.meshow.room.struct.DateSongPKResult;
import com.galmeto.meshow.room.struct.DateSongPKTeamInfo;
import com.galmeto.meshow.room.struct.MetaAvatarModel;
import com.galmeto.meshow.room.struct.RoomStarHost;
import com.galmeto.meshow.room.struct.RoomWarData;
import com.galmeto.meshow.room.struct.RoomWarHelpRank;
import com.galmeto.meshow.room.struct.RoomWarInviteInfo;
import com.galmeto.meshow.room.struct.RoomWarResult;
import com.galmeto.meshow.room.struct.StarCompereIds;
import com.galmeto.meshow.room.widget.DateSongPKTimeSetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its managers through the base class's create* hooks, using Meta-specific subclasses where
 * this class overrides a hook. It adds the date-song model, seat roles, PK and room-war handling
 * on top of the base vertical room.
 */
public class MetaDateVertFragment extends BaseMeshowVertFragment<BaseMeshowVertConfigManager>{

    public static final String TAG = MetaDateVertFragment.class.getSimpleName();

    /**
     * Created in initManagers after super.initManagers(), so managers and menus built by the base
     * class see it as null, which is why several builders and callbacks test it first. Its song
     * model holds the seats, waiting list, CP seats, members and whitelist that the rest of this
     * class reads.
     */
    protected MetaDateRoomManager roomManager;

    /**
     * Replaced each time getMessageListener runs, so it always holds the most recently built
     * listener, which wraps whatever the base class returned.
     */
    private DateSongSocketListener socketListener;

    /**
     * Built at field initialisation, so it already exists when initManagers passes it into the
     * MetaDateMsgRequest constructor.
     */
    private final IDateMsgRequestCallback msgRequestCallback = new IDateMsgRequestCallback() {
        @Override
        public boolean isValid() {
            // Validity follows the fragment's isRoomReady(), the same test used by isSeatOpen and
            // the bottom line listener.
            return MetaDateVertFragment.this.isRoomReady();
        }

        @Override
        public void onFail(String op) {
            // The failure text is placed in the UI control's rule content, with a fresh
            // createUiControl() call on each failure.
            roomManager.createUiControl().setRuleContent(op);
        }

        @Override
        public void onMembersLoaded(ArrayList<RoomMember> list) {
            // Skips the member update while roomManager is still null instead of buffering the
            // list.
            if (roomManager != null) {
                roomManager.getSongModel().updateRoomMembers(list);
            }
        }

        @Override
        public void onUserRemoved(long error) {
            // Each listed removal code maps to the string resource with the same number, for
            // example 1010 shows meta_date_error_1010. Codes outside the chain, such as 1009, 1018
            // or 1020, fall through and show nothing.
            if (error == 1001L) {
                Util.showToast(R.string.meta_date_error_1001);
            } else if (error == 1002L) {
                Util.showToast(R.string.meta_date_error_1002);
            } else if (error == 1003L) {
                Util.showToast(R.string.meta_date_error_1003);
            } else if (error == 1004L) {
                Util.showToast(R.string.meta_date_error_1004);
            } else if (error == 1005L) {
                Util.showToast(R.string.meta_date_error_1005);
            } else if (error == 1006L) {
                Util.showToast(R.string.meta_date_error_1006);
            } else if (error == 1007L) {
                Util.showToast(R.string.meta_date_error_1007);
            } else if (error == 1008L) {
                Util.showToast(R.string.meta_date_error_1008);
            } else if (error == 1010L) {
                Util.showToast(R.string.meta_date_error_1010);
            } else if (error == 1011L) {
                Util.showToast(R.string.meta_date_error_1011);
            } else if (error == 1012L) {
                Util.showToast(R.string.meta_date_error_1012);
            } else if (error == 1013L) {
                Util.showToast(R.string.meta_date_error_1013);
            } else if (error == 1014L) {
                Util.showToast(R.string.meta_date_error_1014);
            } else if (error == 1015L) {
                Util.showToast(R.string.meta_date_error_1015);
            } else if (error == 1016L) {
                Util.showToast(R.string.meta_date_error_1016);
            } else if (error == 1017L) {
                Util.showToast(R.string.meta_date_error_1017);
            } else if (error == 1021L) {
                Util.showToast(R.string.meta_date_error_1021);
            } else if (error == 1025L) {
                Util.showToast(R.string.meta_date_error_1025);
            } else if (error == 1026L) {
                Util.showToast(R.string.meta_date_error_1026);
            } else if (error == 1027L) {
                Util.showToast(R.string.meta_date_error_1027);
            } else if (error == 1029L) {
                Util.showToast(R.string.meta_date_error_1029);
            }
        }
    };

    /**
     * Assigned at the start of initManagers, ahead of super.initManagers(), so
     * createBottomLineManager and MetaDateRoomManager receive a non-null instance when they are
     * built after that point.
     */
    private MetaDateMsgRequest msgRequest;

    /**
     * Passed to MetaDateRoomManager in initManagers and also called by the bottom line's
     * onMicClick. Many of its callbacks are empty and only satisfy the interface.
     */
    RoomListener.MetaRoomListener metaRoomListener = new RoomListener.MetaRoomListener() {

        private void refreshViews() {
            // Only delegates to updateRoleUi, so an engine-ready event redraws the bottom line and
            // menus for the user's current role.
            updateRoleUi();
        }

        @Override
        public void onUserChanged(long id) {
            // Looks the id up in the audience manager first. When no profile is known, the raw id
            // is used instead. Both paths open the user card with 0 as the second argument.
            UserProfile profile = MetaDateAudienceManager.Companion.getInstance().findMember(id);
            if (profile != null) {
                showUserCard(profile.getUserId(), 0);
            } else {
                showUserCard(id, 0);
            }
        }

        @Override
        public boolean isSeatOpen() {
            return MetaDateVertFragment.this.isRoomReady();
        }

        @Override
        public void onEngineReady() {
            // Deferred through runOnMainHandler, the same path socket events take before touching
            // views.
            runOnMainHandler(() -> refreshViews());
        }

        public void onBottomHeightChanged(int bottomHeight) {
            // A change in bottom height resets the touch manager's show count before start2 runs
            // again, so the counter restarts from zero for the new layout.
            touchManager.resetShowCount();
            touchManager.start2();
        }

        @Override
        public void updateMicMuteState() {
            // Mic state rule: the host reads the host seat, and a seated user reads their own
            // seat. Anyone else, such as the waiting list or the audience, is reported as open
            // (true). When HostModel.isSelfHost() is true, the host seat must be non-null.
            boolean micOpen = HostModel.isSelfHost() ? HostModel.getHostSeat().micOn
                    : roomManager.getSongModel().hasUserOnSeat(CommonSetting.getInstance().getUserId())
                    ? roomManager.getSongModel().getSeatByUserId(CommonSetting.getInstance().getUserId()).micOn
                    : true;
            // The value is inverted: an open mic (true) becomes setMicMuted(false), and a closed
            // seat mic becomes muted.
            bottomLineManager.setMicMuted(!micOpen);
        }

        @Override
        public long getRoomId() {
            return getCommonRoom().getRoomId();
        }

        public void onMetaSceneReleased() {

        }

        @Override
        public int getTopMargin() {
            return MetaDateVertFragment.this.getTopMargin();
        }

        public void onLeaveSeat() {
            // Leaving a seat switches the application to its background state, the same call
            // updateRoleUi makes before it checks roles, and reopens the seat panel through
            // touchManager.openSlidePanel.
            KKCommonApplication.getInstance().setBackground();
            MetaDateVertFragment.this.showSeatPanel();
        }

        @Override
        public void onDataReset() {
            // Reads the fragment field into a local and tests it, because createBottomLineManager
            // may not have run yet when data is reset.
            DateBottomLineManager bottomLine = MetaDateVertFragment.this.bottomLineManager;
            if (bottomLine != null) {
                bottomLine.hideAll();
            }
        }

        @Override
        public void onPkSwitch(boolean start) {
            // Starting a PK first asks for durations through the time dialog, and the request is
            // sent from startPkWithTime. Stopping sends EndDateSongPKReq at once with the room id
            // and room source.
            if (start) {
                showPkTimeDialog();
            } else {
                HttpTaskManager.getInstance()
                        .addTask(new EndDateSongPKReq(MetaDateVertFragment.this.getContext(), getRoomId(), getSource()));
            }
        }

        @Override
        public int getSource() {
            return getCommonRoom().getRoomSource();
        }

        public void onUserOffline(long userId) {
            // Offline and joined notices are only logged under the "meta_date" tag, with no model
            // or UI change.
            Log.d("meta_date", "onUserOffline---" + userId);
        }

        public void onReconnectRoom() {
            // Delegates reconnection to the hosting room activity.
            getCommonRoom().reconnectRoom();
        }

        @Override
        public void onMetaModeChanged(int type) {
            // Any mode change rebuilds the whole right menu list. The mode value itself is not
            // read.
            MetaDateVertFragment.this.rightMenuManager.updateMenuList(MetaDateVertFragment.this.createRightMenus());
        }

        @Override
        public void onRemoteUserJoined(long userId) {
            Log.d("meta_date", "onUserJoined---" + userId);
        }

        public void onMetaSceneLoaded() {

        }

        @Override
        public void onVisibleChanged(boolean visible) {

        }

        public void onMetaEngineError() {

        }
        @Override
        public void onMicStateChanged() {
            // Re-reads mic state from the seats rather than toggling anything, so a mic click only
            // takes effect once the seat data already reflects the new state.
            updateMicMuteState();
        }

        @Override
        public void onSeatCountChanged(int seatCount) {
        }

        @Override
        public void onSeatUserChanged(long userId) {
        }

        @Override
        public void onModeChanged(int mode) {
        }

        @Override
        public void onLockChanged(boolean lock) {
        }

        @Override
        public int getMode() {
            // Returns the fragment's room mode, as read through getRoomMode().
            return getRoomMode();
        }

        @Override
        public void onSeatsUpdated() {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onClear() {
        }

        @Override
        public void onLoad() {
        }

        @Override
        public int getMaxSeats() {
            // Counts the play seats in the song model (the host seat is not in that list), or 0
            // before roomManager exists. With eight play seats this returns 8.
            return roomManager != null ? roomManager.getSongModel().getSeats().size() : 0;
        }

        @Override
        public long getCurrentUserId() {
            return CommonSetting.getInstance().getUserId();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }
    };

    /**
     * Queues GetStarCompereIdsReq for the current room, and the parsed result goes to
     * onStarCompereIdsLoaded. It is requested on room active, on room inactive, and when a
     * star-host event names the current user.
     */
    private void requestStarCompereIds() {
        HttpTaskManager.getInstance()
                .addTask(new GetStarCompereIdsReq(getContext(),
                        getRoomId(), parser -> onStarCompereIdsLoaded(parser)));
    }

    private void onStarCompereIdsLoaded(ObjectValueParser parser) throws Exception {
        // A failed parse changes nothing, so the previous whitelist and menus stay. On success the
        // whitelist is stored first and the menus rebuilt afterwards, because createRightMenus
        // reads the whitelist to decide whether the lock-seat entry (283) appears.
        if (parser.isSuccess()) {
            if (roomManager != null) {
                StarCompereIds ids = (StarCompereIds) parser.getValue();
                roomManager.getSongModel().setWhitelist(ids.getStarCompereIds());
            }
            if (rightMenuManager != null) rightMenuManager.updateMenuList(createRightMenus());
        }
    }

    @Override
    protected void onRoomInactive() {
        // Rebuilds menus from the current state at once, then asks for a fresh whitelist, which
        // triggers a second rebuild when it arrives.
        super.onRoomInactive();
        if (rightMenuManager != null) rightMenuManager.updateMenuList(createRightMenus());

        requestStarCompereIds();
    }

    @Override
    protected void onRoomActive() {
        // Order on activation: rebuild menus, reload the room model if roomManager reports it
        // needs it, resume the engine stream only when video is open, then refresh the whitelist.
        super.onRoomActive();
        if (rightMenuManager != null) rightMenuManager.updateMenuList(createRightMenus());
        if (roomManager != null && roomManager.needReload()) {
            roomManager.reload();
        }
        if (roomManager != null && roomManager.isOpenVideo()) {
            roomManager.resumeEngineStream();
        }
        requestStarCompereIds();
    }

    protected void onRoomStart() {
    }

    @Override
    protected void onStopRoom() {
        // Adds nothing to the base stop handling.
        super.onStopRoom();
    }

    @Override
    public int getTopMargin() {
        // Room type 9 gets no top margin. Any other type uses the status bar height minus 8dp, so
        // a 72px status bar at density 3 gives 72 - 24 = 48px. onKeyboardHide copies this value
        // into topOffset.
        if (getRoomType() == 9) {
            return 0;
        } else {
            return Global.statusBarHeight - Util.dp2px(8);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The status bar placeholder is sized to the activity's real status bar height before
        // super.onViewCreated runs.
        findChildView(R.id.status_bar_view).getLayoutParams().height = ImmersionBar.getStatusBarHeight(getCommonRoom());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initManagers() {
        // Must come before super.initManagers(), since the bottom line manager built there takes
        // msgRequest as an argument.
        msgRequest = new MetaDateMsgRequest(getCommonRoom(), getRoomAction(), getRoomId(), msgRequestCallback);

        super.initManagers();
        // Runs after super.initManagers() has created touchManager: touch is enabled, any
        // clean-screen mode is restored, and the seat panel starts closed.
        touchManager.enableTouch();
        touchManager.restoreFromClean();
        hideSeatPanel();
        // roomManager is built only here, after the base managers, and it receives popStack,
        // msgRequest and metaRoomListener, so its callbacks come back into this fragment.
        roomManager = new MetaDateRoomManager(getCommonRoom(), getRoomAction(), getRootView(),
                popStack, msgRequest, metaRoomListener);
        // Rebuilt now because the first build, done while the right menu manager was created, ran
        // with roomManager still null.
        rightMenuManager.updateMenuList(createRightMenus());
        // createBannerWebManager in this class returns null, and the guard covers that case.
        if (bannerWebManager != null) {
            bannerWebManager.setBannerEnabled(false);
        }
        getRoomAction().dismissDialogs();
        DownloadAndZipManager.getInstance().requestFriendEmoticons();

        DateDataManager.getInstance().loadFriendRoomHatConfig();

        // The audience manager is marked loaded before the audience request goes out. onDestroy
        // resets it for the next room.
        MetaDateAudienceManager.Companion.getInstance().setLoaded(true);
        msgRequest.requestAudienceInfo(getRoomId());
    }

    public boolean isBroadcasting(){
        // True only once roomManager exists and reports that the meta engine has started.
        return roomManager != null && roomManager.isMetaStarted();
    }

    public void showSeatPanel() {
        touchManager.openSlidePanel();
    }

    public void onLayoutChanged() {
        // Sums the fixed bar and seat heights, adding PK_HEIGHT only while a PK is active and
        // ROOM_WAR_HEIGHT only while a room war is active, so both can be added together. The
        // screen width and this total are passed to onKeyboardHide, which forwards them to
        // activityFunctionManager.onSizeChanged.
        onKeyboardHide(Global.screenWidth,
                DateSongRoomUiControl.TOP_BAR_HEIGHT + DateSongRoomUiControl.SEAT_AREA_HEIGHT + DateSongRoomUiControl.BOTTOM_BAR_HEIGHT
                        + (isRoomPkStarted() ? DateSongRoomUiControl.PK_HEIGHT : 0)
                        + (isRoomWarStarted() ? DateSongRoomUiControl.ROOM_WAR_HEIGHT : 0));
        // Only the room owner, whose user id equals the room id, gets the trick pop.
        if (roomManager != null && CommonSetting.getInstance().getUserId() == getRoomId()) {
            roomManager.showTrickPop();
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy() runs first, then the process-wide state is cleared. HostModel.clearHostSeat()
        // keeps the next room from inheriting host status, and removing handler2's callbacks drops
        // any posts still queued for this fragment.
        super.onDestroy();
        // Also resets the shared audience manager, returns the app to its background state, and
        // releases both rank managers, each behind its own null test.
        MetaDateAudienceManager.Companion.getInstance().reset();
        KKCommonApplication.getInstance().setBackground();
        if (rankManager != null)
            rankManager.release2();
        if (giftRankManager != null) {
            giftRankManager.release2();
        }
        HostModel.clearHostSeat();

        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Host seat first when one is set, then every play seat. With a host and eight seats the list
     * has nine entries and the host sits at index 0. A null seat list from the model is skipped
     * rather than added.
     */
    private ArrayList<DateSeat> getAllSeats() {
        ArrayList<DateSeat> list = new ArrayList<>();
        if (HostModel.getHostSeat() != null) {
            list.add(HostModel.getHostSeat());
        }
        if (roomManager.getSongModel().getSeats() != null) {
            list.addAll(roomManager.getSongModel().getSeats());
        }
        return list;
    }

    /**
     * Play seats only, with no host seat. updateRoleUi passes this to updateSeats and the full
     * list to setSeats.
     */
    private ArrayList<DateSeat> getPlaySeats() {
        ArrayList<DateSeat> list = new ArrayList<>();
        if (roomManager.getSongModel().getSeats() != null) {
            list.addAll(roomManager.getSongModel().getSeats());
        }
        return list;
    }

    // Updates the bottom line and right menus for the current user's role (host, on seat, waiting or audience)
    private void updateRoleUi() {
        // Mic state is cleared before any role branch runs. The branches are tested in order
        // (host, then seated, then waiting list, then audience), so a host who also appears on a
        // seat always takes the host branch.
        this.bottomLineManager.resetMicState();
        KKCommonApplication.getInstance().setBackground();
        if (HostModel.isSelfHost()) {
            // Host branch: the mic is enabled, seat and mic layouts are shown, the seat lists are
            // pushed to the bottom line, and the app is switched to its foreground state.
            roomManager.setMicEnabled(true);
            this.bottomLineManager.showSeatLayout();
            this.bottomLineManager.showMicLayout();
            this.bottomLineManager.setSeats(getAllSeats());
            this.bottomLineManager.updateSeats(getPlaySeats());
            KKCommonApplication.getInstance().setForeground();
            this.bottomLineManager.showMicLayout();
            roomManager.getRoomUIControlPublic().onSeatListUpdated(roomManager.getSongModel().getSeats());
            // The song image and play control are shown only while video is open. Otherwise both
            // are hidden.
            if (roomManager.isOpenVideo()) {
                this.bottomLineManager.showSongImage();
                this.bottomLineManager.showPlayControl();
            } else {
                this.bottomLineManager.hideSongButton();
                this.bottomLineManager.hidePlayControl();
            }
        } else if (roomManager.getSongModel().hasUserOnSeat(CommonSetting.getInstance().getUserId())) {
            // Seated branch: song audio is turned on, host-only controls are hidden, and the mic
            // layout is shown.
            roomManager.setSongAudio(true);
            this.bottomLineManager.hideSeatLayout();
            this.bottomLineManager.hideSongButton();
            this.bottomLineManager.hidePlayControl();
            this.bottomLineManager.showMicLayout();
            this.bottomLineManager.showMicLayout();
            roomManager.getRoomUIControlPublic().onSeatListUpdated(roomManager.getSongModel().getSeats());
            KKCommonApplication.getInstance().setForeground();
        } else if (roomManager.getSongModel().isUserInSongSeats(CommonSetting.getInstance().getUserId())) {
            this.bottomLineManager.hideSeatLayout();
            this.bottomLineManager.hideSongButton();
            this.bottomLineManager.hidePlayControl();
            roomManager.setSongAudio(false);
            // The waiting-list index is zero-based and the bottom line shows it plus one, so the
            // first waiter (index 0) sees 1. This user's song audio is turned off and the mic
            // layout hidden.
            int index = roomManager.getSongModel().getSongSeatIndex(CommonSetting.getInstance().getUserId());
            this.bottomLineManager.updateMicCount(index + 1);
            this.bottomLineManager.hideMicLayout();
        } else {
            this.bottomLineManager.hideSeatLayout();
            this.bottomLineManager.hidePlayControl();
            roomManager.getRoomUIControlPublic().onSeatListUpdated(roomManager.getSongModel().getSeats());
            roomManager.setSongAudio(false);
            this.bottomLineManager.resetMicState();
            this.bottomLineManager.hideMicLayout();
            // Audience branch: the song image stays visible only when the bottom line is not for
            // the current user and video is open. Otherwise the song button is hidden.
            if (!this.bottomLineManager.isCurrentUser() && roomManager.isOpenVideo()) {
                this.bottomLineManager.showSongImage();
            } else {
                this.bottomLineManager.hideSongButton();
            }
        }
        // After any branch, the bottom line is refreshed and the right menus rebuilt, since menu
        // contents also depend on host status.
        DateSongBottomLineManager bottomLine = this.bottomLineManager;
        if (bottomLine != null) {
            bottomLine.refresh();
        }
        rightMenuManager.updateMenuList(createRightMenus());
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // Builds a new listener on each call, wrapping the base class's listener, and keeps it in
        // socketListener. Overrides that are left empty do nothing for those events.
        socketListener = new DateSongSocketListener(super.getMessageListener()) {

            // Feeds the charm rank list into the song model's room members, and does nothing while
            // roomManager is null.
            private void applyAudienceList(List list) {
                if (roomManager != null) {
                    roomManager.getSongModel().updateRoomMembers(list);
                }
            }

            // Forwards the room-war status value to roomManager.onPkTimeChanged. It is called from
            // onRoomWarStatus.
            private void applyAudioProfile(int profile) {
                roomManager.onPkTimeChanged(profile);
            }

            // Target of the gift message's level callback, handing the user id, operate type and
            // level to roomGiftManager.updateComboLevel.
            private void handleMicUpdate(long userId, int devType, int soundVolume) {
                roomGiftManager.updateComboLevel(userId, devType, soundVolume);
            }

            // Acts only for the host: the user id is narrowed to int and passed as the video
            // profile. Other users ignore the event.
            private void applyUserJoin(long userId) {
                if (HostModel.isSelfHost()) {
                    roomManager.setVideoProfile((int) userId);
                }
            }

            // Same host-only pattern as applyUserJoin, but a leaving user's id becomes the audio
            // profile.
            private void applyAudioProfileFromUser(long userId) {
                if (HostModel.isSelfHost()) {
                    roomManager.setAudioProfile((int) userId);
                }
            }

            // Confirming the on-mic dialog sends a seat status request for the current user with
            // arguments 1 and 0.
            private void onMicConfirm(KKDialog dialog) {
                roomManager.getMsgRequestor().requestSeatStatus(CommonSetting.getInstance().getUserId(), 1, 0);
            }

            // Snapshots whether the current user had a seat before and after the update, so the
            // on-mic dialog appears only on a change from no seat to seated and not on every
            // refresh. The model is updated before the UI calls below read it.
            private void applySongGuestList(ArrayList<CpPlaySeat> cpSeats, ArrayList<DateSeat> seats) {
                boolean onMicBefore = roomManager.getSongModel().getSeatByUserId(CommonSetting.getInstance().getUserId()) != null;
                roomManager.getSongModel().setCpSeats(cpSeats);
                roomManager.getSongModel().updateSeats(seats);
                boolean onMicAfter = roomManager.getSongModel().getSeatByUserId(CommonSetting.getInstance().getUserId()) != null;

                if (HostModel.isSelfHost()) {
                    // Only the host's UI control is told that the song list changed. Every user
                    // gets the seat list update on the next line.
                    roomManager.getRoomUIControlPublic().onSongListChanged();
                }

                roomManager.getRoomUIControlPublic().onSeatListUpdated(roomManager.getSongModel().getSeats());

                updateRoleUi();

                if(!onMicBefore && onMicAfter) {
                    new KKDialog.Builder(MetaDateVertFragment.this.getContext())
                            .setMessage(R.string.date_on_mic_tip)
                            .setPositiveButton(R.string.date_on_mic_confirm, dialog -> onMicConfirm(dialog))
                            .setNegativeButton(R.string.date_on_mic_cancel)
                            .create()
                            .show();
                }

                // CP data is pushed only when the CP seat list is non-empty. An empty list leaves
                // the previous CP display as it was.
                if (!cpSeats.isEmpty()) {
                    CpDataInfo cpDataInfo = new CpDataInfo(cpSeats, true);
                    roomManager.onCpData(cpDataInfo);
                }
            }

            // Compares waiting-list membership before and after replacing the list, so the
            // position toast shows only when the user has just joined it.
            private void applyList(ArrayList<DateSeat> waitingAudiences) {
                boolean instanceRole = roomManager.getSongModel().isCurrentUserInSongSeats();
                roomManager.getSongModel().setSongSeats(waitingAudiences);
                boolean instanceRole2 = roomManager.getSongModel().isCurrentUserInSongSeats();
                if (!instanceRole && instanceRole2) {
                    int seat = roomManager.getSongModel().getSongSeatIndex(CommonSetting.getInstance().getUserId());
                    seat++;// 0索引
                    String seatString = seat + "";
                    // Positions above 99 are capped in text: index 98 shows "99", while index 99
                    // becomes 100 and shows "99+".
                    if (seat > 99) {
                        seatString = "99+";
                    }
                    Util.showToastMsg(getContext().getString(R.string.date_apply_position, seatString));
                }
                updateRoleUi();
                bottomLineManager.refresh();
            }

            // The dialog can be cancelled and its positive button has no action, so it only
            // informs the user.
            private void showForbiddenDialog() {
                new KKDialog.Builder(getCommonRoom())
                        .setMessage(R.string.date_forbidden_msg)
                        .setPositiveButton(R.string.date_forbidden_ok)
                        .setCancelable(true)
                        .create()
                        .show();
            }

            // Applies a full room snapshot: song seat, CP seats, seats and song seats are written
            // first, then PK, CP and pia state are restored only when their flags say they are
            // running. The war status is applied before the war data. updateRoleUi runs last so it
            // sees the whole snapshot.
            private void handleSongDetail(DateSeat activeAudience, ArrayList<CpPlaySeat> cpSeats, ArrayList<DateSeat> waiters, ArrayList<DateSeat> seats, GiftCpInfo giftCpInfo, boolean PkStarted, DateSongPKInfo pkInfo, boolean cpStarted, RoomWarData warData) {
                roomManager.getSongModel().updateSongSeat(activeAudience);
                roomManager.getSongModel().setCpSeats(cpSeats);
                roomManager.getSongModel().updateSeats(waiters);
                roomManager.getSongModel().setSongSeats(seats);
                roomManager.updateCpGift(giftCpInfo);
                if (PkStarted) {
                    roomManager.onPkInfo(pkInfo, false);
                }
                if (cpStarted) {
                    roomManager.onCpSeatUpdate(cpSeats, false);
                }
                if (DateSongPiaSeatManager.Companion.getInstance().isInPiaPlay()) {
                    roomManager.restorePia();
                }
                if (warData != null) {
                    roomManager.onPkTimeChanged(warData.getRoomWarStatus());
                    roomManager.onRoomWarData(warData, true);
                }
                updateRoleUi();
            }

            private void handleResetPk() {
                roomManager.resetPkState();
            }

            // Triggered by onPiaDataChange: pia state is refreshed and the role UI redrawn.
            private void handleWarBegin() {
                roomManager.refreshPia();

                updateRoleUi();
            }

            private void handlePkStart(DateSongPKInfo pkInfo) {
                roomManager.onPkInfo(pkInfo, true);
            }

            // The gift always goes to the gift manager. The switch guide appears only when the
            // show count is at least 10, the guide flag is 0, room gift animation is on and the
            // gift type is 1, 2 or 3. For example count 12 with type 2 shows it, while count 9
            // does not. A new GiftSwitchGuideManager is created for each such gift.
            private void handleSendGift(MessageSendGift gift, RoomSendGiftParser parser) {
                roomGiftManager.onReceiveGift(gift);
                if (newbieTaskManager != null) {
                    newbieTaskManager.onGiftSent(parser.getSender());
                }

                if (parser.getShowCount() >= 10 && CommonSetting.getInstance().isShowGuideGift() == 0 && CommonSetting.getInstance().getRoomGiftAnim()
                        && (parser.getGiftType() == 1 || parser.getGiftType() == 2 || parser.getGiftType() == 3)) {
                    GiftSwitchGuideManager giftSwitchGuideManager = new GiftSwitchGuideManager(getCommonRoom());
                    giftSwitchGuideManager.showGuide();
                }
            }

            // Adds the member from a single charm-rank event to the song model's room members, and
            // skips this while roomManager is null.
            private void handleMicMember(RoomMember member) {
                if (roomManager != null) {
                    roomManager.getSongModel().addRoomMember(member);
                }
            }

            private void handleGiftRecording(RoomGiftRecordingAllParser parser) {
                roomManager.handleGiftRecording(parser);
            }

            private void handleCpData(CpDataInfo cpDataInfo) {
                roomManager.onCpData(cpDataInfo);
            }

            private void handlePkTeamUpdate(DateSongPKTeamInfo teamA, DateSongPKTeamInfo teamB) {
                roomManager.mergePkTeams(teamA, teamB);
            }

            private void handleHelpRank(RoomWarHelpRank helpRank) {
                roomManager.onWarHelpRank(helpRank);
            }

            private void handleWarInvite(RoomWarInviteInfo warInviteInfo) {
                // Only the host handles war invites. Other users drop them.
                if (HostModel.isSelfHost()) {
                    roomManager.onWarInviteReceived(warInviteInfo);
                }
            }

            private void handleWarData(RoomWarData warData) {
                roomManager.onRoomWarData(warData, false);
            }

            private void handleWarResult(RoomWarResult result) {
                roomManager.onWarResult(result);
            }

            private void handlePkResult(DateSongPKResult result) {
                roomManager.onPkResult(result);
            }

            private void updateSeat(DateSeat activeAudience) {
                roomManager.getSongModel().updateSongSeat(activeAudience);
                updateRoleUi();
            }

            // A null host is ignored, and events about other users do not trigger a request.
            private void handleStarHost(RoomStarHost host) {
                if (host != null && host.getUserId() == CommonSetting.getInstance().getUserId()) {
                    // 有新增的主播关注事件，刷新主播关注表
                    requestStarCompereIds();
                }
            }

            // For the current user, audience mode is updated, engine avatar visibility is changed
            // only once the meta engine has started, and a toast is shown when the avatar is
            // hidden. For every user, the id is recorded as virtual when shown or as audience when
            // hidden, and the audience rank is then refreshed.
            private void handleAvatar(MetaAvatarModel model) {
                if (model != null) {
                    if (model.getUserId() == CommonSetting.getInstance().getUserId()) {
                        // 是自己的状态
                        MetaDateAudienceManager.Companion.getInstance().setAudienceMode(model.getShow());
                        if (roomManager.isMetaStarted()) {
                            MetaEngine.getInstance().setAvatarVisible(model.getShow());
                        }
                        if (!model.getShow()) {
                            Util.showToast(R.string.meta_avatar_hidden);
                        }
                    }
                    if (model.getShow()) {
                        MetaDateAudienceManager.Companion.getInstance().addVirtualId(model.getUserId());
                    } else {
                        MetaDateAudienceManager.Companion.getInstance().addAudienceId(model.getUserId());
                    }

                    // 观众显示隐藏的状态
                    if (MetaDateVertFragment.this.rankManager != null) {
                        ((MetaDateRoomRankManager) MetaDateVertFragment.this.rankManager).refreshAudience();
                    }
                }
            }

            @Override
            public void onSongDetailList(DateSeat activeAudience, ArrayList<DateSeat> waiters, ArrayList<DateSeat> seats,
                                         boolean haveSomeoneChallenging,
                                         DateSongPKInfo pkInfo,
                                         GiftCpInfo cpInfo,
                                         boolean haveSomeonePlayCp,
                                         ArrayList<CpPlaySeat> cpSeats,
                                         RoomWarData warData) {
                getRoomAction().dismissDialogs();
                // Dialogs are dismissed straight away on the socket callback, and only the model
                // work is deferred. haveSomeoneChallenging becomes PkStarted and haveSomeonePlayCp
                // becomes cpStarted in handleSongDetail.
                MetaDateVertFragment.this.runOnMainHandler(() -> handleSongDetail(activeAudience, cpSeats, waiters, seats, cpInfo, haveSomeoneChallenging, pkInfo, haveSomeonePlayCp, warData));
            }

            @Override
            public void onSongGuestList(ArrayList<DateSeat> waitingAudiences, ArrayList<CpPlaySeat> cpList) {
                // Arguments are swapped to match applySongGuestList, whose parameters take the CP
                // list first and the waiting list second.
                MetaDateVertFragment.this.runOnMainHandler(() -> applySongGuestList(cpList, waitingAudiences));
            }

            @Override
            public void onSongUserJoined(long userId) {
                MetaDateVertFragment.this.runOnMainHandler(() -> applyUserJoin(userId));
            }

            @Override
            public void onSongUserLeft(long userId) {
                MetaDateVertFragment.this.runOnMainHandler(() -> applyAudioProfileFromUser(userId));
            }

            @Override
            public void onSongPkStart(DateSongPKInfo pkInfo) {
                MetaDateVertFragment.this.runOnMainHandler(() -> handlePkStart(pkInfo));
            }

            @Override
            public void onSendGift(RoomSendGiftParser parser) {
                // The chat message is built before deferral, and its level callback routes to
                // handleMicUpdate. The chat click listener is attached so taps on the gift line
                // behave like other chat lines.
                BaseMessageGift.MyGiftSendLvCallbck callbck = (userId, operateType, level) ->
                        handleMicUpdate(userId, operateType, level);
                MessageSendGift gift = new MessageSendGift(getCommonRoom(), callbck, parser);
                gift.setClickListener(chatClickListener);
                MetaDateVertFragment.this.runOnMainHandler(() -> handleSendGift(gift, parser));
            }

            @Override
            protected void onMicStateRequested() {

            }

            @Override
            public void onErrorCode(int watching) {

            }

            @Override
            public void onSongApplyList(ArrayList<DateSeat> waitingAudiences) {
                // Waiting-list updates go through applyList, which also redraws the role UI and
                // refreshes the bottom line.
                MetaDateVertFragment.this.runOnMainHandler(() -> applyList(waitingAudiences));
            }

            // The charm member is added to the rank manager directly on the callback, and only the
            // song-model update is deferred. The cast relies on rankManager being a
            // DateRoomRankManager.
            @Override
            public void onSingleCharmRank(RoomMember roomMember) {
                ((DateRoomRankManager) MetaDateVertFragment.this.rankManager).addCharmMember(roomMember);
                MetaDateVertFragment.this.runOnMainHandler(() -> handleMicMember(roomMember));
            }

            @Override
            public void onSingleRichRank(RoomMember roomMember) {
                ((DateRoomRankManager) MetaDateVertFragment.this.rankManager).postAddRichMember(roomMember);
            }

            @Override
            public void onHostRichRank(List<RoomMember> richRank) {
                ((DateRoomRankManager) MetaDateVertFragment.this.rankManager).postUpdateRichList(richRank);
            }

            @Override
            public void onHostCharmRank(List<RoomMember> charmRank) {
                ((DateRoomRankManager) MetaDateVertFragment.this.rankManager).setCharmList(charmRank);
                // A charm rank list updates both the rank manager and the song model's room
                // members.
                MetaDateVertFragment.this.runOnMainHandler(() -> applyAudienceList(charmRank));
            }

            @Override
            public void onMicMemberJoined(RoomMember roomMember) {

            }

            @Override
            public void onSongHost(DateSeat activeAudience) {
                // A new host seat updates the song seat and then redraws the role UI.
                MetaDateVertFragment.this.runOnMainHandler(() -> updateSeat(activeAudience));
            }

            @Override
            public void onUserStateChanged(long userId, int videoStatus) {

            }

            @Override
            protected void onLiveModeChanged(boolean show) {

            }

            @Override
            public void onRoomStarHost(RoomStarHost host) {
                MetaDateVertFragment.this.runOnMainHandler(() -> handleStarHost(host));
            }

            @Override
            public void onMicMemberUpdated(RoomMember roomMember) {

            }

            public void onMemberLeave(RoomMember roomMember) {

            }

            @Override
            protected void onMicReset() {
                // A mic reset logs the user out and exits the room directly, without going through
                // runOnMainHandler.
                CommonSetting.getInstance().logout();
                MetaDateVertFragment.this.getRoomAction().exitRoom();
            }

            @Override
            public void onErrorCode(int requestType, int errorCode) {
                // Error 1004 shows a toast only for request type 10025020. Errors 1019 and 1024
                // each show their own toast. For 1027, request type 10025019 gets the
                // apply-specific text and any other type the general one. Errors 1010 and 1011
                // open the forbidden dialog, and any other code is ignored.
                if (errorCode == 1004) {
                    MetaDateVertFragment.this.runOnMainHandler(() -> {
                        if (requestType == 10025020) {
                            Util.showToast(R.string.date_socket_error_1004);
                        }
                    });
                } else if (errorCode == 1019) {
                    MetaDateVertFragment.this.runOnMainHandler(() -> Util.showToast(R.string.date_socket_error_1019));
                } else if (errorCode == 1024) {
                    MetaDateVertFragment.this.runOnMainHandler(() -> Util.showToast(R.string.date_socket_error_1024));
                } else if (errorCode == 1027) {
                    if (requestType == 10025019) {
                        Util.showToast(R.string.date_socket_error_1027_apply);
                    } else {
                        MetaDateVertFragment.this.runOnMainHandler(() -> Util.showToast(R.string.date_socket_error_1027));
                    }
                } else if (errorCode == 1010 || errorCode == 1011) {
                    MetaDateVertFragment.this.runOnMainHandler(() -> showForbiddenDialog());
                }
            }

            @Override
            protected void onUserFlagChanged(long applyWarId, int arenaDuiType) {

            }

            @Override
            protected void onPositionLayout(long userId, ArrayList<Long> winIds, ArrayList<Long> loseIds) {

            }

            @Override
            protected void onUserRemoved(long userId, int arenaDuiType) {

            }

            @Override
            protected void onChannelChanged(String info) {

            }

            @Override
            protected void onChannelIdChanged(String notice) {

            }

            @Override
            protected void onUserTypeChanged(long userId, int level) {

            }

            @Override
            public void onGiftRecordAll(RoomGiftRecordingAllParser parser) {
                // The base listener handles the record first, then roomManager gets it through
                // runOnMainHandler.
                super.onGiftRecordAll(parser);
                MetaDateVertFragment.this.runOnMainHandler(() -> handleGiftRecording(parser));
            }

            @Override
            public void onCpDataChange(CpDataInfo cpDataInfo) {
                MetaDateVertFragment.this.runOnMainHandler(() -> handleCpData(cpDataInfo));
            }

            @Override
            public void onGiftCpInfo(GiftCpInfo giftCpInfo) {
                MetaDateVertFragment.this.runOnMainHandler(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.updateCpGift(giftCpInfo);
                    }
                });
            }

            @Override
            public void onSongPkUpdate(DateSongPKTeamInfo teamA, DateSongPKTeamInfo teamB) {
                MetaDateVertFragment.this.runOnMainHandler(() -> handlePkTeamUpdate(teamA, teamB));
            }

            @Override
            public void onRoomWarRankUpdate(RoomWarHelpRank helpRank) {
                MetaDateVertFragment.this.runOnMainHandler(() -> handleHelpRank(helpRank));
            }

            @Override
            public void onRoomWarInvite(RoomWarInviteInfo warInviteInfo) {
                MetaDateVertFragment.this.runOnMainHandler(() -> handleWarInvite(warInviteInfo));
            }

            @Override
            public void onSongPkResult(DateSongPKResult result) {
                MetaDateVertFragment.this.runOnMainHandler(() -> handlePkResult(result));
            }

            @Override
            protected void onSocketReset() {

            }

            @Override
            public void onRoomWarChange(RoomWarData warData) {
                MetaDateVertFragment.this.runOnMainHandler(() -> handleWarData(warData));
            }

            @Override
            public void onRoomWarResult(RoomWarResult result) {
                MetaDateVertFragment.this.runOnMainHandler(() -> handleWarResult(result));
            }

            @Override
            public void onRoomWarStatus(int status) {
                // A room-war status value is routed to onPkTimeChanged through applyAudioProfile.
                MetaDateVertFragment.this.runOnMainHandler(() -> applyAudioProfile(status));
            }

            @Override
            public void onPiaDataChange() {
                MetaDateVertFragment.this.runOnMainHandler(() -> handleWarBegin());
            }

            @Override
            protected void onTemplateChanged(int pushRoomType) {

            }

            @Override
            public void onSongPkStopped() {
                MetaDateVertFragment.this.runOnMainHandler(() -> handleResetPk());
            }

            @Override
            protected void onExitReason(int releaseScene) {

            }

            @Override
            public void onExpressionMessage(long userId, int crossIndex, int img, String text) {
                MetaDateVertFragment.this.runOnMainHandler(new Runnable() {
                    @Override
                    public void run() {
                        // The sender's seat state is updated first, then the emoji text goes to
                        // the chat view. The cast matches the MetaDateChatViewManager built in
                        // createChatViewManager.
                        roomManager.updateSeatState(userId, crossIndex, img);
                        ((MetaDateChatViewManager) chatViewManager).sendEmoji(crossIndex, text);
                    }
                });
            }

            @Override
            public void onMetaAvatar(MetaAvatarModel model) {
                MetaDateVertFragment.this.runOnMainHandler(() -> handleAvatar(model));
            }
        };
        return socketListener;
    }

    private void hideSeatPanel() {
        touchManager.closeSlidePanel();
    }

    /**
     * Reports no PK before roomManager exists, so onLayoutChanged leaves out the PK height in that
     * case. isRoomWarStarted below follows the same rule.
     */
    private boolean isRoomPkStarted() {
        if(roomManager != null) {
            return roomManager.isPkActive();
        }

        return false;
    }

    private boolean isRoomWarStarted() {
        if (roomManager != null) {
            return roomManager.isWarActive();
        }

        return false;
    }

    /**
     * Created lazily on the first createConfigManager call and returned on every later call, so
     * there is only ever one config manager per fragment.
     */
    protected BaseMeshowVertConfigManager meshowConfigManager;

    @Override
    protected BaseMeshowVertConfigManager createConfigManager() {
        if (meshowConfigManager == null) {
            meshowConfigManager = new MeshowConfigManager(getCommonRoom(), getRootView());
        }
        return meshowConfigManager;
    }

    @Override
    protected RoomOneMoneyGiftManager createOneMoneyGiftManager() {
        // The factory overrides below supply Meta-specific managers built on the same root view
        // and popStack as the base versions.
        return new MetaRoomOneMoneyGiftManager(getCommonRoom(),
                rootView, popStack, oneMoneyGiftListener, activityFunctionListener);
    }

    @Override
    protected VertRoomGiftManager createGiftManager() {
        // The gift manager receives the listener from createGiftListener, which exposes the song
        // model's seats for choosing gift targets.
        return new MetaDateVertRoomGiftManager(getCommonRoom(), rootView, createGiftListener(),
                popStack, dialog, getRoomId(), getRoomType(), getRoomAction());
    }

    @Override
    protected RoomGiftPlayerManager createRoomGiftPlayerManager() {
        return new MetaRoomGiftPlayerManager(getCommonRoom(),
                rootView, getCommonRoom().getPendingFragmentInit(), getRoomId(), getGiftPlayerListener(), true);

    }

    @Override
    protected RoomEndPlayerManager createRoomEndPlayerManager() {
        return new MetaRoomEndPlayerManager(getCommonRoom(), rootView, popStack, roomEndRecommendListener);
    }

    @Override
    public RoomBackgroundInfo getBackgroundInfo() {
        return super.getBackgroundInfo();
    }

    /**
     * Both image callbacks ignore the node and bitmap and only ask roomManager to refresh the
     * background, and they do nothing before roomManager exists.
     */
    @Override
    protected void onRoomBitmapUpdated(RoomNode node, Bitmap bitmap) {
        if (roomManager != null) {
            roomManager.refreshBackground();
        }
    }

    @Override
    protected void onNodeImageLoaded(RoomNode node, Bitmap bitmap) {
        if (roomManager != null) {
            roomManager.refreshBackground();
        }
    }

    @Override
    public void setRoomHeight(int height) {
        // The content view is sized to the same height after the base class has handled the new
        // room height.
        super.setRoomHeight(height);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = height;
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    protected BottomLineManager createBottomLineManager() {
        // Wraps the base bottomLineClickListener. Several methods forward to it unchanged, while
        // the rest add date-room behaviour or stay empty.
        RoomListener.DateBottomLineClickListener listener = new RoomListener.DateBottomLineClickListener(bottomLineClickListener) {
            public boolean isRoomReady() {
                return MetaDateVertFragment.this.isRoomReady();
            }

            public void onWelfareClick() {
                if (welfareManager != null) {
                    welfareManager.show();
                }
            }

            public void onChatClick() {
                // Chat clicks only post an action event with the codes "300" and "30118".
                MeshowUtilActionEvent.postSimple("300", "30118");
            }

            @Override
            public void onClearAll() {

                // isShowing() flips the clean mode and returns the new state; the bottom line mirrors it.
                boolean roomState = touchManager.isShowing();
                bottomLineManager.setClearAllVisible(roomState);
            }

            // Only seated users or users on the waiting list get the apply pop. For anyone else
            // the click does nothing.
            public void onSeatMenuClick() {
                if (roomManager.getSongModel().isCurrentUserSeated() || roomManager.getSongModel().isCurrentUserInSongSeats()) {
                    roomManager.getRoomUIControlPublic().showApplyPop();
                }
            }

            @Override
            public void onBottomTap() {
                MetaDateVertFragment.this.bottomLineClickListener.onBottomTap();
            }

            @Override
            public void onDateBottomTap() {
                // A date bottom tap closes the emoji pop by passing false.
                bottomLineManager.showEmojiPop(false);
            }

            public void onPlayClick() {

            }

            @Override
            public void onMicClick() {
                // Routes through metaRoomListener, whose onMicStateChanged calls
                // updateMicMuteState.
                if (metaRoomListener != null) {
                    metaRoomListener.onMicStateChanged();
                }
            }
            @Override
            public boolean isBottomLineEnabled() {
                return MetaDateVertFragment.this.bottomLineClickListener.isBottomLineEnabled();
            }

            @Override
            public void onBottomLineClose() {
                MetaDateVertFragment.this.bottomLineClickListener.onBottomLineClose();
            }

            @Override
            public void onBottomLineShow() {
                MetaDateVertFragment.this.bottomLineClickListener.onBottomLineShow();
            }

            @Override
            public void onDateBottomShow() {
            }

            @Override
            public void onDateBottomRefresh() {
            }

            @Override
            public void onDateBottomEnd() {
            }
        };

        // Stored in the subclass-typed field so this class can call the Meta bottom line's own
        // methods, and also returned to the base class.
        bottomLineManager = new MetaDateBottomLineManager(getCommonRoom(), rootView, getRoomAction(), listener, popStack, msgRequest);
        return bottomLineManager;
    }

    /**
     * Assigned only in createBottomLineManager and null before that, which is why onDataReset and
     * updateRoleUi test it.
     */
    protected MetaDateBottomLineManager bottomLineManager;

    // 创建跑道
    @Override
    protected RunwayManager createRunwayManager() {
        return new MetaDateRunwayManager(getCommonRoom(), rootView, getRoomId(),
                getRoomType(), rankListener);
    }

    @Override
    protected BaseRightMenuManager createRightMenuManager() {
        // Built while roomManager is still null, so whitelist-based entries are missing until
        // initManagers rebuilds the list. The "more" entry is hidden.
        final CateBottomMenuManager manager = new CateBottomMenuManager(this, rootView, createRightMenus(), getRoomAction(),
                popStack, progressDialog, getRightMenuListener());
        manager.setMoreVisible(false);
        return manager;
    }

    @Override
    protected RichLevelUpdateManager createRichLevelUpdateManager() {
        return new MetaDateRichLevelUpdateManager(getCommonRoom(), rootView, richLevelListener, topActivityListener);
    }

    @Override
    @Nullable
    protected RoomTouchManager createTouchManager() {
         // Also assigns the touchListener field as a side effect, so the base class's touch
         // listener and this manager share one instance.
         return RoomTouchManager.createWithFlag(getCommonRoom(), rootView, getRoomId(), touchListener = createTouchListener(), true);
    }

    @Override
    protected VertMucEmoManager createMucEmoManager() {
        return new MetaVertMucEmoManager(getCommonRoom(), rootView, emoClickListener);
    }

    @Override
    protected RoomCarManager createRoomCarManager() {
        return new MetaRoomCarManager(rootView);
    }

    @Override
    public void onKeyboardHide(int keyboardHeight, int keyboardMaxHeight) {
        // topOffset is updated at once, while the size change is passed on later through
        // runOnMainHandler.
        topOffset = getTopMargin();
        runOnMainHandler(() -> {
            showRoomActivityFunction(keyboardHeight, keyboardMaxHeight);
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getCommonRoom() != null) {
            // Keeps the screen on through the hosting activity's window, and only when that
            // activity is present.
            getCommonRoom().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return inflater.inflate(R.layout.meta_date_vert_fragment, container, false);
    }

    private void showRoomActivityFunction(int keyboardHeight, int keyboardMaxHeight) {
        if (activityFunctionManager != null) {
            activityFunctionManager.onSizeChanged(keyboardHeight, keyboardMaxHeight);
        }
    }

    @Override
    protected BaseRoomInfoManager createRoomInfoManager(View contentView, RoomListener.RoomInfoClick roomInfoClick, Context context) {
        // Same base room info manager, but with the Meta room info view.
        return new BaseRoomInfoManager(contentView, roomInfoClick, context) {
            @Override
            protected IRoomInfoView createView() {
                return new MeshowMetaRoomInfoView();
            }
        };
    }

    @Override
    protected NameCardPopManager createNameCardPop() {
        return new MetaNameCardPopManager(getCommonRoom(), null, getMenuClickListener(),
                attentionListener, roomInfo, popStack, false, true);
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // Wraps the parent menu listener: a rank click opens the PK rank battle for that user and
        // posts an action event, while attention and medal-wall calls go to the parent.
        RoomMemMenuPop.MenuClickListener parent = super.getMenuClickListener();
        return new RoomMemMenuPop.MenuClickAndPKListener(parent) {
            @Override
            public boolean isAttentionBlocked() {
                return parent.isAttentionBlocked();
            }

            @Override
            public void onRankClick(long userId) {
                MetaDateVertFragment.this.updatePkRankBattle(userId);
                MeshowUtilActionEvent.postSimple("303", "30316");
            }

            @Override
            public void onMedalWallClick(long userId) {
                parent.onMedalWallClick(userId);
            }
        };
    }

    @Override
    protected RoomListener.BaseRightMenuListener getRightMenuListener() {
        final RoomListener.BaseRightMenuListener baseMenuListener = super.getRightMenuListener();
        return new RoomListener.RightMenuChain(baseMenuListener) {
            public boolean isMetaRoom() {
                return true;
            }

            @Override
            public boolean isMenuEnabled() {
                // Blocks the menu with a toast for a seated user or the host. Everyone else gets
                // the base listener's answer.
                if (roomManager != null &&
                        (roomManager.getSongModel().isCurrentUserSeated() || HostModel.isSelfHost())) {
                    Util.showToast(R.string.date_exit_on_mic_tip);
                    return false;
                }

                return baseMenuListener.isMenuEnabled();
            }
        };
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View rootView) {
        DateTopLineClickListener listener = new DateTopLineClickListener(createTopLineClickListener()) {
            @Override
            public void onTopLineClick(@Nullable View view) {
                // Shows the play rule anchored to meta_panel_anchor, and only once roomManager
                // exists.
                if (roomManager != null) {
                    roomManager.getRoomUIControlPublic().showPlayRule(findChildView(R.id.meta_panel_anchor));
                }
            }
        };
        return new MetaDateTopLineManager(getRoomAction(), getActivity(), rootView, listener);
    }

    @Override
    protected VertRoomBannerWebManager createBannerWebManager() {
        return null;
    }

    @Override
    protected void notifyRoomInfoManager(long value) {
        // Deferred through runOnMainHandler, and skipped when the room info manager is missing.
        runOnMainHandler(new Runnable() {
            @Override
            public void run() {
                if (roomInfoManager != null) {
                    roomInfoManager.onUserIdChanged(value);
                }
            }
        });
    }

    @Override
    protected List<BaseRightMenuManager.RightMenu> createRightMenus() {
        // Entries are added in a fixed order, each behind its own condition. The room owner (user
        // id equals room id) gets lock seat, host settings, rank when tasks are pending, and
        // clean, but no report entry. A non-whitelisted audience member gets the task entry if
        // task mode is 1, any extra menus, gift group, banner, report, complaint unless
        // FuckRule.isSpecialChannel() is true, and PK rank.
        final BaseRightMenuManager.RightMenuBuilder builder = new BaseRightMenuManager.RightMenuBuilder();
        builder.reset();

        if (CommonSetting.getInstance().getUserId() == getRoomId() ||
                (roomManager != null && roomManager.getSongModel().isUserInWhitelist(CommonSetting.getInstance().getUserId()))) {
            // Lock seat appears for the room owner or any whitelisted user, and its label and icon
            // follow isFlagOn().
            builder.addMenu(new BaseRightMenuManager.RightMenu(283,
                     ResourceUtil.getStringById(isFlagOn()?R.string.date_menu_lock_seat_on:R.string.date_menu_lock_seat_off), !isFlagOn() ? R.drawable.date_menu_lock_seat_off : R.drawable.date_menu_lock_seat_on, this::onLockSeatClick));
        }

        if (CommonSetting.getInstance().getUserId() == getRoomId()) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(275, ResourceUtil.getStringById(R.string.date_menu_host_set), R.drawable.date_menu_host_set, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DateSongSetHostActivity.class);
                    // The room id is passed under the "room_id" extra so the host-settings screen
                    // knows which room to edit.
                    intent.putExtra("room_id", getRoomId());
                    startActivity(intent);
                }
            }));
        }

        if (AppConfig.getInstance().getConfig().getTaskMode() == 1) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(53, ResourceUtil.getStringById(R.string.date_menu_task), R.drawable.date_menu_task, this::onTaskClick));
        }

        // Rank (only when hasPendingTasks() is true) and clean appear for the room owner or
        // whoever currently holds the host seat.
        if (CommonSetting.getInstance().getUserId() == getRoomId() || HostModel.isSelfHost()) {
            if (hasPendingTasks()) {
                builder.addMenu(new BaseRightMenuManager.RightMenu(278,
                        ResourceUtil.getStringById(R.string.date_menu_rank), R.drawable.date_menu_rank, this::onRankPanelClick));
            }
            builder.addMenu(new BaseRightMenuManager.RightMenu(281, ResourceUtil.getStringById(R.string.date_menu_clean), R.drawable.date_menu_clean, this::onCleanDataClick));
        }

        addMoreRightMenus(builder);

        // The gift-group entry has a null click listener, and its label and icon reflect the
        // current group-send setting.
        String gift = CommonSetting.getInstance().isRoomGiftGroupSend() ?
                ResourceUtil.getStringById(R.string.date_menu_gift_group_on) :
                ResourceUtil.getStringById(R.string.date_menu_gift_group_off);
        builder.addMenu(new BaseRightMenuManager.RightMenu(14,
                gift, CommonSetting.getInstance().isRoomGiftGroupSend() ? R.drawable.date_menu_gift_group_on : R.drawable.date_menu_gift_group_off, null));

        builder.addMenu(new BaseRightMenuManager.RightMenu(282,
                ResourceUtil.getStringById(R.string.date_menu_banner), R.drawable.date_menu_banner, this::onBannerClick));

        // The report entry is offered only to users who are not the room owner.
        if (CommonSetting.getInstance().getUserId() != getRoomId()) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(7,
                    ResourceUtil.getStringById(R.string.date_menu_report), R.drawable.date_menu_report, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightMenuListener.onMenuReport();
                }
            }));
        }

        if (!FuckRule.isSpecialChannel()) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(60,
                    ResourceUtil.getStringById(R.string.date_menu_complaint), R.drawable.date_menu_complaint, this::onReportClick2));
        }

        builder.addMenu(new BaseRightMenuManager.RightMenu(61, ResourceUtil.getStringById(R.string.date_menu_pk_rank),
                R.drawable.date_menu_pk_rank, this::onRankClick));

        return builder.build();
    }

    private void onBannerClick(View view) {
        if (bannerWebManager != null) {
            bannerWebManager.showBanner();
        }
    }

    private void onLockSeatClick(View view) {
        if (bottomLineManager != null) {
            // Opens the connect-mic panel with 40, the same value getRoomFlags encodes.
            bottomLineManager.openConnectMic(40);
        }
    }

    private void onRankPanelClick(View v) {
        ((CateBottomMenuManager)rightMenuManager).dismissMorePop();

        if (roomManager != null) {
            onRoomRankOpen();
        }
    }

    private void onRankClick(View v) {
        RoomPKRankBattleSituationManager manager = pkRankBattleManager;
        if (manager != null) {
            manager.show(getRoomId(), 0);
        }
    }

    private void onCleanDataClick(View v) {
        ((CateBottomMenuManager) rightMenuManager).dismissMorePop();
        // The pop takes two callbacks: the first asks for confirmation before clearing CP data,
        // and the second clears the room rank at once.
        MetaDateCleanDataPop pop = new MetaDateCleanDataPop(getContext(),
                window -> showCleanDataDialog(window), window -> clearRoomRank(window));

        if (popStack != null)
            popStack.setStackOptions(false, false).pushPopable(pop).showAtGravity(Gravity.BOTTOM);
    }

    private void onTaskClick(View view) {
        rightMenuListener.onMenuRefresh();
    }

    private void clearRoomRank(KKPopWindow window) {
        // The pop window is dismissed only when a rank manager was there to clean. Otherwise it
        // stays open.
        if (rankManager != null) {
            ((MetaDateRoomRankManager) rankManager).cleanRank();
            if (window != null) {
                window.dismiss();
            }
        }
    }

    private void showCleanDataDialog(KKPopWindow window) {
        // The confirmation dialog opens and the pop is dismissed right away. The data is cleared
        // only if the dialog is confirmed.
        new KKDialog.Builder(getContext())
                .setMessage(R.string.date_clean_data_tip)
                .setPositiveButton(R.string.date_clean_data_confirm, this::onCleanDialogConfirm)
                .setNegativeButton(R.string.date_cancel)
                .create()
                .show();

        if (window != null) {
            window.dismiss();
        }
    }

    private void onCleanDialogConfirm(KKDialog dialog) {
        if (roomManager != null) {
            // Confirmation sends requestCleanCp through the room's message requestor.
            roomManager.getMsgRequestor().requestCleanCp();
        }
    }

    private void onReportClick2(View v) {
        rightMenuListener.onMenuReport();
    }

    private void showPkTimeDialog() {
        // The dialog's result goes straight to startPkWithTime.
        new DateSongPKTimeSetDialog(getContext(), (ViewGroup) getView(),
                (broadTime, punishTime) -> startPkWithTime(broadTime, punishTime)).show();
    }

    /**
     * Both values are multiplied by 60 before the request, so 5 and 2 are sent as 300 and 120.
     * Only failure is reported, with the server's message as a toast.
     */
    private void startPkWithTime(int broadTime, int punishTime) {
        HttpTaskManager.getInstance()
                .addTask(new StartDateSongPKReq(getContext(), getRoomId(), getRoomType(),
                        broadTime * 60L, 60L * punishTime, parser -> {
                    if (!parser.isSuccess()) {
                        Util.showToastMsg(parser.getMessage());
                    }
                }));
    }

    @Override
    protected void sendGift(long toWeId, String nickname, String giftText, int catId, boolean showPopup, boolean greeting) {
        // Gifts may go only to a seated user, the room owner or the host, and any other target
        // stops with a toast. The check is skipped entirely while roomManager is null.
        if (roomManager != null && !roomManager.getSongModel().hasUserOnSeat(toWeId) && toWeId != getRoomId() && !HostModel.isHost(toWeId)) {
            Util.showToastMsg(getString(R.string.date_gift_target_invalid));
            return;
        }

        getMenuClickListener().onMenuDismiss();

        GiftRoomMember member = null;
        if (roomManager != null) {
            ArrayList<DateSeat> seats = (ArrayList<DateSeat>) roomManager.getSongModel().getSeats();
            // The display name is replaced: the host gets the host name and is flagged isHost, and
            // a seated user gets a 1-based seat label, so seatIndex 2 reads as seat 3. Other
            // targets keep the passed nickname through the fallback below.
            if (HostModel.isHost(toWeId)) {
                nickname = getString(R.string.date_host_name);
                member = new GiftRoomMember(toWeId, nickname, giftText, catId);
                member.isHost = true;
            } else {
                // The loop keeps going after a match, so if a user id appears on two seats the
                // later seat's label wins.
                for (DateSeat seat : seats) {
                    if (toWeId == seat.getUserId()) {
                        int seatNum = seat.seatIndex + 1;
                        nickname = Util.getNumberText(seatNum) + getString(R.string.date_seat_suffix);
                        member = new GiftRoomMember(toWeId, nickname, giftText, catId);
                    }
                }
            }
        }

        if (member == null) {
            member = new GiftRoomMember(toWeId, nickname, giftText, catId);
        }

        roomGiftManager.addMemberAndRefresh(member);
    }

    @Override
    protected boolean canHandleEvent(int type, long userId, String nickname, boolean flag, String extra) {
        // Event type 5 uses the same target rule as sendGift once roomManager exists. Other types,
        // and type 5 before roomManager exists, go to the base class.
        if (type == 5) {
            if (roomManager != null) {
                return roomManager.getSongModel().hasUserOnSeat(userId) || userId == getRoomId() || HostModel.isHost(userId);
            }
        }
        return super.canHandleEvent(type, userId, nickname, flag, extra);
    }

    @Override
    public int getRoomFlags() {
        // Encodes 40 as this fragment's room flag, the same value onLockSeatClick passes to
        // openConnectMic.
        return KKType.FragmentType.encodeType1(40);
    }

    @Override
    @NonNull
    protected ChatViewManager createChatViewManager() {
        return new MetaDateChatViewManager(getCommonRoom(), getRoomAction(), rootView, getChatClickListener(), popStack);
    }

    @Override
    protected RoomListener.RoomGiftListener createGiftListener() {
        // Seat lookup and observer registration go to the song model. Before roomManager exists,
        // getSeats returns null and observer calls do nothing. The remaining gift callbacks are
        // empty.
        return new RoomListener.BaseDateRoomGiftListener(super.createGiftListener()) {
            @Override
            public List<DateSeat> getSeats() {
                if (roomManager != null ) {
                    return roomManager.getSongModel().getSeats();
                }
                return null;
            }

            @Override
            public void removeDataObserver(BaseDateModel.IDataObserver observer) {
                if (roomManager != null ) {
                    roomManager.getSongModel().removeDataObserver(observer);
                }
            }

            @Override
            public void addDataObserver(BaseDateModel.IDataObserver observer) {
                if (roomManager != null ) {
                    roomManager.getSongModel().addDataObserver(observer);
                }
            }

            @Override
            public void onGiftPanelOpen() {

            }

            @Override
            public void onGiftShow() {

            }

            public void onGiftSendResult(boolean success) {

            }

            @Override
            public void onGiftStart() {

            }

            public void onGiftTabChanged(int tab) {

            }
        };
    }

    @Override
    protected RoomRankManager createRoomRankManager() {
        // The rank is treated as a date-song rank only while the current user holds a seat, and
        // false before roomManager exists.
        return new MetaDateRoomRankManager(rootView, getCommonRoom(), new RoomListener.DateSongRoomRankListener(rankListener) {
            @Override
            public boolean isDateSongRank() {
                if (roomManager != null) {
                    return roomManager.getSongModel().isCurrentUserSeated();
                }
                return false;
            }
        }, createAudienceListener(), null, this, popStack);
    }
}
