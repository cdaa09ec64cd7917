/*
 * Runs the vertical date-song room screen. It builds the room's managers, turns socket events into
 * updates of the song model held by DateSongRoomManager and of the static HostModel, and then
 * redraws the bottom bar, right menu and layout from that model. Socket callbacks in
 * getMessageListener mostly post to handler, update the model, and then call updateGiftPlayState,
 * updateMicState and refreshBottomLine. Those read the model to decide the current user's role:
 * room owner, host seat holder, seated guest, queued user or listener. Menu entries show state
 * such as the whitelist fetched by requestStarCompereIds, so createRightMenus is rerun whenever
 * that state changes. roomManager exists only once initManagers has passed super.initManagers(),
 * so code that can run earlier checks it for null.
 */
package com.galmeto.meshow.room.UI.vert;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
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
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.meshow.room.poplayout.DateSongGiftWallPop;
import android.view.Gravity;
import com.galmeto.kkcommon.struct.SudRoomGameInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.CateBottomMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongGiftPlayControl;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateTopLineClickListener;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomNewUserGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.SudGameManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongPiaSeatManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongRoomUiControl;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.IDateMsgRequestCallback;
import com.galmeto.meshow.room.UI.vert.mgr.disco.DiscoGameControl;
import com.galmeto.meshow.room.UI.vert.mgr.view.DateSongRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.newbietask.GiftSwitchGuideManager;
import com.galmeto.meshow.room.poplayout.DateSongTrickPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.req.EndDateSongPKReq;
import com.galmeto.meshow.room.sns.req.GetStarCompereIdsReq;
import com.galmeto.meshow.room.sns.req.OpenOrCloseRoomWarReq;
import com.galmeto.meshow.room.sns.req.StartDateSongPKReq;
import com.galmeto.meshow.room.sns.socket.DateSongSocketListener;
import com.galmeto.meshow.room.struct.CpDataInfo;
import com.galmeto.meshow.room.struct.DateSongPKInfo;
import com.galmeto.meshow.room.struct.DateSongPKResult;
import com.galmeto.meshow.room.struct.DateSongPKTeamInfo;
import com.galmeto.meshow.room.struct.MetaAvatarModel;
import com.galmeto.meshow.room.struct.RoomStarHost;
import com.galmeto.meshow.room.struct.RoomTrickData;
import com.galmeto.meshow.room.struct.RoomWarData;
import com.galmeto.meshow.room.struct.RoomWarHelpRank;
import com.galmeto.meshow.room.struct.RoomWarInviteInfo;
import com.galmeto.meshow.room.struct.RoomWarResult;
import com.galmeto.meshow.room.struct.StarCompereIds;
import com.galmeto.meshow.room.widget.DateSongPKTimeSetDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Date-song room fragment on top of the Sud game fragment. It hands its own listeners
 * (dateMsgCallback, dateRoomListener, rankListener2, the socket and bottom-line listeners) to the
 * managers it builds, and keeps a little derived UI state such as switchOn for the next menu
 * build.
 */
public class DateSongVertFragment extends CustomSudGameVertFragment<BaseMeshowVertConfigManager> {

    public static final String TAG11 = DateSongVertFragment.class.getSimpleName();

    /**
     * Cached by createConfigManager, so every call after the first returns this same
     * MeshowConfigManager.
     */
    protected BaseMeshowVertConfigManager configManager2;

    /**
     * Owns the song model and the room UI control. It is null until initManagers has returned from
     * super.initManagers(), which is why menu building, gift-panel reads and several listeners
     * check it before use.
     */
    protected DateSongRoomManager roomManager;

    /**
     * One requestor shared by the room manager and the bottom line manager. It is created at the
     * start of initManagers, and createBottomLineManager passes this field on, so it must be set
     * before that factory runs.
     */
    private DateSongMsgRequestor msgRequestor;
    /**
     * Created in initManagers. It reports the chosen gift back through newUserGiftListener, which
     * forwards to sendNewUserGift.
     */
    private RoomNewUserGiftManager newUserGiftManager;


    /**
     * Set and returned by createBottomLineManager. It is the typed handle this class uses for the
     * date-song bottom bar; the base class keeps its own reference to the returned manager.
     */
    protected DateSongBottomLineManager bottomLineManager2;
    /** State of the room switch (right menu entry 104); set by the switch's callback. */
    private boolean switchOn;
    //新人礼物回调
    RoomNewUserGiftManager.IRoomNewUserGiftManagerListener newUserGiftListener = (giftId, type) -> sendNewUserGift(giftId, type);
    /**
     * Handed to DateSongMsgRequestor in initManagers. The requestor asks here whether requests are
     * still wanted, and reports failures, removal codes and member lists.
     */
    private final IDateMsgRequestCallback dateMsgCallback = new IDateMsgRequestCallback() {
        @Override
        public boolean isValid() {
            // A request counts as valid only while the fragment is in full-screen mode.
            return DateSongVertFragment.this.isFullScreenMode();
        }

        @Override
        public void onFail(String giftURL) {
            // The received string is shown as the rule content of the room UI control.
            roomManager.createUiControl().setRuleContent(giftURL);
        }

        @Override
        public void onUserRemoved(long errorCode) {
            // Maps a removal code to feedback. Codes 1000, 1009, 1018 and 1019 are listed but show
            // nothing. Every other listed code shows the date_error string with the same number.
            // Codes not in the chain, for example 1020 or 1028, also show nothing.
            if (errorCode == 1000) {
                // 无需提示
            } else if (errorCode == 1001) {
                Util.toast(R.string.date_error_1001);
            } else if (errorCode == 1002) {
                Util.toast(R.string.date_error_1002);
            } else if (errorCode == 1003) {
                Util.toast(R.string.date_error_1003);
            } else if (errorCode == 1004) {
                Util.toast(R.string.date_error_1004);
            } else if (errorCode == 1005) {
                Util.toast(R.string.date_error_1005);
            } else if (errorCode == 1006) {
                Util.toast(R.string.date_error_1006);
            } else if (errorCode == 1007) {
                Util.toast(R.string.date_error_1007);
            } else if (errorCode == 1008) {
                Util.toast(R.string.date_error_1008);
            } else if (errorCode == 1009) {
                // 无需提示
            } else if (errorCode == 1010) {
                Util.toast(R.string.date_error_1010);
            } else if (errorCode == 1011) {
                Util.toast(R.string.date_error_1011);
            } else if (errorCode == 1012) {
                Util.toast(R.string.date_error_1012);
            } else if (errorCode == 1013) {
                Util.toast(R.string.date_error_1013);
            } else if (errorCode == 1014) {
                Util.toast(R.string.date_error_1014);
            } else if (errorCode == 1015) {
                Util.toast(R.string.date_error_1015);
            } else if (errorCode == 1016) {
                Util.toast(R.string.date_error_1016);
            } else if (errorCode == 1017) {
                Util.toast(R.string.date_error_1017);
            } else if (errorCode == 1018) {
                // 无需提示
            } else if (errorCode == 1019) {
                // 无需提示
            } else if (errorCode == 1021) {
                Util.toast(R.string.date_error_1021);
            } else if (errorCode == 1025) {
                Util.toast(R.string.date_error_1025);
            } else if (errorCode == 1026) {
                Util.toast(R.string.date_error_1026);
            } else if (errorCode == 1027) {
                Util.toast(R.string.date_error_1027);
            } else if (errorCode == 1029) {
                Util.toast(R.string.date_error_1029);
            }
        }

        @Override
        public void onMembersLoaded(ArrayList<RoomMember> members) {
            // Members that arrive before roomManager is built are dropped rather than queued.
            if (roomManager != null) {
                roomManager.getSongModel().updateRoomMembers(members);
            }
        }
    };

    private DateSongSocketListener socketListener;

    /**
     * Given to DateSongRoomManager so the room manager can read fragment state (margins, ids,
     * source, mode, seat count) and ask the fragment to redraw. Many callbacks here have empty
     * bodies, so those events change nothing in this class.
     */
    RoomListener.DateRoomListener dateRoomListener = new RoomListener.DateRoomListener() {
        // Re-derives the layout, the mic state and the bottom bar, in that order, because the
        // later steps read what the earlier ones settled. It then asks for the microphone
        // permission group when the current user holds the host seat with micState 1. Both
        // permission callbacks are empty, so granting or denying changes nothing here.
        private void refreshRoomState() {
            DateSongVertFragment.this.updateGiftPlayState();
            DateSongVertFragment.this.updateMicState();
            DateSongVertFragment.this.refreshBottomLine();
            if (HostModel.isSelfHost() && HostModel.getHostSeat().micState == 1) {
                KKPermissions.with(DateSongVertFragment.this.getCommonRoom()).permission(Permission.Group.MICROPHONE)
                        .setOptions(true, false).request(new OnPermission() {
                    @Override
                    public void onGranted(List<String> list) {}

                    @Override
                    public void onDenied(List<String> list, boolean never) {}
                });
            }
        }

        @Override
        public void onUserChanged(long userId) {
            // Opens the name card of the changed user, with 0 as the second argument.
            DateSongVertFragment.this.showUserCard(userId, 0);
        }

        @Override
        public void onSeatCountChanged(int count) {
            // A new seat count can change both the layout and which menu entries apply, so both
            // are rebuilt.
            DateSongVertFragment.this.updateGiftPlayState();
            DateSongVertFragment.this.rightMenuManager.updateMenuList(DateSongVertFragment.this.createRightMenus());
        }

        public void onUserOffline(long userId) {
            Log.d("DateSongRoom", "onUserOffline---" + userId);
        }

        @Override
        public int getTopMargin() {
            // The status bar height of the room activity. This differs from the fragment's own
            // getTopMargin, which getGiftTopOffset uses.
            return ImmersionBar.getStatusBarHeight(DateSongVertFragment.this.getCommonRoom());
        }

        @Override
        public void onRemoteUserJoined(long userId) {
            Log.d("DateSongRoom", "onUserJoined---" + userId);
        }

        public void refreshMicState() {
            if (DateSongVertFragment.this.bottomLineManager2 != null) {
                DateSongVertFragment.this.bottomLineManager2.refresh();
            }
        }

        @Override
        public void updateMicMuteState() {
            // Mute state by role. A host uses the host seat's isMicOff. A guest on a seat uses
            // their own seat's isMicOff. Anyone without a seat counts as muted, so the bar shows
            // muted for plain listeners.
            boolean muted = HostModel.isSelfHost() ? HostModel.getHostSeat().isMicOff()
                    : DateSongVertFragment.this.roomManager.getSongModel().hasUserOnSeat(CommonSetting.getInstance().getUserId())
                    ? DateSongVertFragment.this.roomManager.getSongModel()
                    .getSeatByUserId(CommonSetting.getInstance().getUserId()).isMicOff() : true;
            DateSongVertFragment.this.bottomLineManager2.setMicMuted(muted);
        }

        @Override
        public void onPkStateChanged(int pkState) {
            if (DateSongVertFragment.this.bottomLineManager2 != null) {
                // Any PK state change only shows the song image; the pkState value itself is not
                // read.
                DateSongVertFragment.this.bottomLineManager2.showSongImage();
            }
        }

        @Override
        public void onExitCancelled() {
            // Leaves the room through the room action.
            DateSongVertFragment.this.getRoomAction().exitRoom();
        }

        @Override
        public void onEngineReady() {
            // Posted to handler so the refresh runs on the handler's thread after the engine
            // callback has returned.
            DateSongVertFragment.this.handler.post(() -> refreshRoomState());
        }

        public int getGiftTopOffset() {
            // Returns the fragment's getTopMargin, which is 0 for room source 9 and
            // DateSongGiftPlayControl.TOP_OFFSET otherwise.
            return DateSongVertFragment.this.getTopMargin();
        }

        public void setQueueBadge(boolean show) {
            if (DateSongVertFragment.this.bottomLineManager2 != null) {
                // true shows the song image; false hides the song button. Nothing happens before
                // the bottom bar exists.
                if (show) {
                    DateSongVertFragment.this.bottomLineManager2.showSongImage();
                } else {
                    DateSongVertFragment.this.bottomLineManager2.hideSongButton();
                }
            }
        }

        @Override
        public boolean isSeatOpen() {
            // Seats count as open whenever the fragment is in full-screen mode.
            return DateSongVertFragment.this.isFullScreenMode();
        }

        @Override
        public void onDataReset() {
            // A data reset puts the app back in the foreground state and re-enables sliding.
            DateSongVertFragment.this.updateBackgroundState();
        }

        public long getEnterTime() {
            return DateSongVertFragment.this.getCommonRoom().getRoomEnterTime();
        }

        public void onMinimize() {
            // Sends the room activity's whole task to the back instead of finishing it, so the
            // room stays alive.
            DateSongVertFragment.this.getCommonRoom().moveTaskToBack(true);
        }

        public void refreshMicQueue() {
            if (DateSongVertFragment.this.bottomLineManager2 != null) {
                // Replaces the bar's queue list with a fresh copy of the model's song seats.
                DateSongVertFragment.this.bottomLineManager2.setSeats(getSeatList());
            }
        }

        @Override
        public void onPkSwitch(boolean isPK) {}

        @Override
        public long getRoomId() {
            // The room id given to the room manager is the room owner's user id.
            return DateSongVertFragment.this.getRoomUserId();
        }

        @Override
        public int getSource() {
            return DateSongVertFragment.this.getRoomSource();
        }
        @Override
        public void onVisibleChanged(boolean visible) {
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
            // Number of guest seats in the model, or 0 before roomManager exists. The host seat is
            // held in HostModel and is not counted.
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
     * Starts a PK with the two values from the time dialog. Each is multiplied by 60 before it is
     * sent, so 5 and 3 go out as 300 and 180. Only a failed reply is handled, as a toast of the
     * server message.
     */
    private void startDatePK(int d1, int d2) {
        HttpTaskManager.getInstance().addTask(new StartDateSongPKReq(getContext(),
                getRoomUserId(), getRoomSource(), d1 * 60L, 60L * d2, parser -> {
            if (!parser.isSuccess()) {
                Util.showToast(parser.message);
            }
        }));
    }

    /**
     * 获取爱豆ids
     */
    private void requestStarCompereIds() {
        // Fetches the whitelist for the room owner's id. The reply is handled by
        // onStarCompereIdsParsed.
        HttpTaskManager.getInstance().addTask(new GetStarCompereIdsReq(getContext(),
                getRoomUserId(), parser -> onStarCompereIdsParsed(parser)));
    }

    /**
     * 解析并更新菜单
     */
    private void onStarCompereIdsParsed(ObjectValueParser result) throws Exception {
        // A failed reply changes nothing. On success the whitelist is stored first and the menu is
        // rebuilt after, because createRightMenus reads the whitelist to decide whether to show
        // the switch entry.
        if (result.isSuccess()) {
            if (roomManager != null) {
                roomManager.getSongModel().setWhitelist(((StarCompereIds) result.getValue()).getStarCompereIds());
            }
            if (rightMenuManager != null) {
                rightMenuManager.updateMenuList(createRightMenus());
            }
        }
    }

    /**
     * 开始约歌时间设置弹窗
     */
    private void showPKTimeDialog() {
        // The dialog attaches to the fragment's root view and passes its two chosen values
        // straight to startDatePK.
        new DateSongPKTimeSetDialog(getContext(),
                (ViewGroup) getView(), (d1, d2) -> {
            startDatePK(d1, d2);
        }).show();
    }

    /**
     * Builds a new list with the host seat first, when there is one, followed by the model's guest
     * seats. Either part may be absent, so the list can be empty. roomManager must already exist.
     */
    private ArrayList<DateSeat> getDateSeats() {
        ArrayList<DateSeat> seats = new ArrayList<>();
        if (HostModel.getHostSeat() != null) {
            seats.add(HostModel.getHostSeat());
        }
        if (roomManager.getSongModel().getSeats() != null) {
            seats.addAll(roomManager.getSongModel().getSeats());
        }
        return seats;
    }

    /**
     * Stores the switch result so the next menu build shows the matching label and icon. Only when
     * the switch turned on and a game is running is the game told that the current user is in it.
     */
    private void refreshAutoPlay(Boolean isOpen) {
        switchOn = isOpen;
        if (!isOpen) {
            return;
        }
        if (getGameManager() != null && getGameManager().isGameRunning()) {
            getGameManager().notifySelfInGame();
        }
    }

    /**
     * Picks the layout by whether a host seat exists with micState 1. The height passed to
     * onKeyboardHide sums the top bar, the seat area and either the mic bottom bar (host on mic)
     * or the normal bottom bar. It adds PK_HEIGHT and ROOM_WAR_HEIGHT when each is showing. For
     * example, on mic with only a PK running it is TOP_BAR + SEAT_AREA + MIC_BOTTOM + PK. The gift
     * play control gets the matching bottom margin.
     */
    private void updateGiftPlayState() {
        DateSeat host = HostModel.getHostSeat();
        if (host != null && HostModel.getHostSeat().micState == 1) {
            // The UI control updates video visibility before the margin and layout change.
            roomManager.createUiControl().updateVideoVisibility();
            roomManager.getGiftPlayControl().setBottomMargin(DateSongRoomUiControl.MIC_BOTTOM_HEIGHT, true);
            // 已在麦上
            int bottom = DateSongRoomUiControl.TOP_BAR_HEIGHT + DateSongRoomUiControl.SEAT_AREA_HEIGHT +
                    DateSongRoomUiControl.MIC_BOTTOM_HEIGHT + (this.isPkShowing() ? DateSongRoomUiControl.PK_HEIGHT : 0) +
                    (this.isRoomWarShowing() ? DateSongRoomUiControl.ROOM_WAR_HEIGHT : 0);
            this.onKeyboardHide(Global.screenHeight, bottom);
        } else {
            // 不在麦上 有底部
            int bottom = DateSongRoomUiControl.TOP_BAR_HEIGHT + DateSongRoomUiControl.SEAT_AREA_HEIGHT +
                    DateSongRoomUiControl.BOTTOM_BAR_HEIGHT + (this.isPkShowing() ? DateSongRoomUiControl.PK_HEIGHT : 0) +
                    (this.isRoomWarShowing() ? DateSongRoomUiControl.ROOM_WAR_HEIGHT : 0);
            this.onKeyboardHide(Global.screenHeight, bottom);
            // Off mic, the gift margin is set after the size notice, and the normal layout is
            // restored last.
            roomManager.getGiftPlayControl().setBottomMargin(DateSongRoomUiControl.BOTTOM_BAR_HEIGHT, false);
            roomManager.createUiControl().showNormalLayout();
        }
    }

    /**
     * Redraws the bottom bar for the current user's role. It hides every part and resets the mic
     * first, then shows parts per role. Branches are tried in order, so the room owner takes the
     * first branch even when also on the host seat. updateBackgroundState sets foreground with
     * sliding enabled. The owner, host and seated branches then switch this back through
     * releaseAudioResources. The menu is rebuilt last because some entries depend on the role.
     */
    private void refreshBottomLine() {
        bottomLineManager2.hideSeatViews();

        bottomLineManager2.hideSeatLayout();
        bottomLineManager2.hideMicLayout();

        bottomLineManager2.hideSongButton();
        bottomLineManager2.resetMicState();
        updateBackgroundState();
        if (getRoomUserId() == CommonSetting.getInstance().getUserId()) {
            // 主播
            releaseAudioResources();

            // Owner: song audio off and the mic layout shown. The seat row (host plus guests) and
            // the queue list are both refreshed. The song image follows whether video is open.
            roomManager.setSongAudio(false);
            bottomLineManager2.showMicLayout();
            bottomLineManager2.updateSeats(getDateSeats());
            bottomLineManager2.setSeats(getSeatList());
            roomManager.createUiControl().onSongListChanged();


            if (roomManager.isOpenVideo()) {
                bottomLineManager2.showSongImage();
            } else {
                bottomLineManager2.hideSongButton();
            }
        } else if (HostModel.isSelfHost()) {
            // 麦上嘉宾
            releaseAudioResources();

            // Host seat holder: the microphone is enabled instead of song audio, and the seat
            // layout is shown along with the mic layout.
            roomManager.setMicEnabled(true);
            bottomLineManager2.updateSeats(getDateSeats());
            bottomLineManager2.setSeats(getSeatList());
            roomManager.createUiControl().onSongListChanged();
            bottomLineManager2.showSeatLayout();

            if (roomManager.isOpenVideo()) {
                bottomLineManager2.showSongImage();
                bottomLineManager2.showMicLayout();
            } else {
                bottomLineManager2.hideSongButton();
                bottomLineManager2.showMicLayout();
            }
        } else if (roomManager.getSongModel().hasUserOnSeat(CommonSetting.getInstance().getUserId())) {
            // 互动听众
            releaseAudioResources();

            // Seated guest: song audio on. The seat and queue lists are not refreshed in this
            // branch.
            roomManager.setSongAudio(true);
            bottomLineManager2.showMicLayout();
            roomManager.createUiControl().onSongListChanged();
            bottomLineManager2.showSeatLayout();

        } else if (roomManager.getSongModel().isUserInSongSeats(CommonSetting.getInstance().getUserId())) {
            // Queued only: the mic count shows the 1-based queue position, so queue index 0
            // displays 1.
            roomManager.setSongAudio(false);
            int position = roomManager.getSongModel().getSongSeatIndex(CommonSetting.getInstance().getUserId());
            bottomLineManager2.hideSeatLayout();
            bottomLineManager2.updateMicCount(position + 1);
            bottomLineManager2.showMicLayout();

        } else {
            // 听众
            roomManager.setSongAudio(false);
            // Plain listener: song audio off, seat layout hidden, and the mic state reset a second
            // time after the song list update.
            bottomLineManager2.showMicLayout();
            roomManager.createUiControl().onSongListChanged();
            bottomLineManager2.hideSeatLayout();
            bottomLineManager2.resetMicState();

        }
        if (this.bottomLineManager2 != null) {
            bottomLineManager2.refresh();
        }
        // Rebuilt at the end so role-dependent entries match the role just drawn.
        rightMenuManager.updateMenuList(createRightMenus());
    }

    /**
     * Sends a new-user gift with count 1 and the same remaining arguments in every case. A type of
     * 9 or more sends one gift to the host and one to each occupied guest seat (user id above 0).
     * A lower type goes to the host when there is one, and otherwise to the room owner. Nothing is
     * sent before the gift manager exists.
     */
    private void sendNewUserGift(int giftId, int type) {
        if (roomGiftManager != null) {
            if (type >= 9) {
                ArrayList<Long> userIds = new ArrayList<>();
                if (HostModel.getHostSeat() != null && HostModel.getHostSeat().getUserId() > 0L) {
                    userIds.add(Long.valueOf(HostModel.getHostSeat().getUserId()));
                }
                if (roomManager != null && roomManager.getSongModel() != null
                        && roomManager.getSongModel().getSeats() != null
                        && roomManager.getSongModel().getSeats().size() > 0) {
                    for (DateSeat seat : roomManager.getSongModel().getSeats()) {
                        if (seat.getUserId() > 0L) {
                            userIds.add(Long.valueOf(seat.getUserId()));
                        }
                    }
                }
                // One send per collected id; with a host and two occupied seats, three separate
                // sends are made.
                for (Long userId : userIds) {
                    roomGiftManager.sendGiftDirect(giftId, userId, 1, true, false, 0L, 0, -1L);
                }
            } else if (HostModel.getHostSeat() != null && HostModel.getHostSeat().getUserId() > 0L) {
                roomGiftManager.sendGiftDirect(giftId, HostModel.getHostSeat().getUserId(), 1, true, false, 0L, 0, -1L);
            } else {
                roomGiftManager.sendGiftDirect(giftId, getRoomUserId(), 1, true, false, 0L, 0, -1L);
            }
        }
    }

    private void onSwitchMenuClick(View view) {
        // The permission result is passed on as a callback, not returned.
        checkSwitchPermission(checked -> onSwitchChecked(checked));
    }

    /**
     * Only a granted check goes on. The bottom bar then runs its switch with 29 and reports the
     * new state to refreshAutoPlay; a denied check does nothing.
     */
    private void onSwitchChecked(boolean checked) {
        if (checked) {
            if (bottomLineManager2 != null) {
                bottomLineManager2.checkSwitch(29, open -> refreshAutoPlay(open));
            }
        }
    }

    /**
     * The switch entry's permission: the room owner or a user in the model's whitelist (the rule
     * the entry is listed by).
     */
    private void checkSwitchPermission(Callback1<Boolean> callback) {
        // The same rule createRightMenus uses to list entry 104, so a user who can see the entry
        // also passes this check.
        callback.invoke(CommonSetting.getInstance().getUserId() == getRoomUserId()
                || (roomManager != null && roomManager.getSongModel().isUserInWhitelist(CommonSetting.getInstance().getUserId())));
    }

    /** The room's own right-menu entries: the game list, the owner's family and gift wall. */
    private final RoomMenuHelper roomMenuHelper = new RoomMenuHelper();

    /**
     * Actions behind the game, family and gift wall menu entries. It is an inner class, so it uses
     * the fragment's managers directly.
     */
    private class RoomMenuHelper {
        void showGameMenu() {
            // Opens the menu manager's bottom "more" panel with true.
            rightMenuManager.openBottomMore(true);
        }

        /** The owner's name card carries the family medal that opens the family. */
        void showFamily() {
            showUserCard(getRoomUserId(), 0);
        }

        void showGiftWall() {
            // The pop is pushed onto popStack before its data is loaded and before it is placed at
            // the bottom. The wall is loaded for a name card that carries only the room owner's
            // id.
            DateSongGiftWallPop pop = new DateSongGiftWallPop(getContext());
            popStack.setStackOptions(true, false).show(pop);
            NameCardInfo owner = new NameCardInfo();
            owner.setUserId(getRoomUserId());
            pop.loadGiftWall(owner);
            popStack.showAtGravityOnly(Gravity.BOTTOM);
        }
    }

    private void onGiftMenuClick(View view) {
        roomMenuHelper.showGiftWall();
    }

    /**
     * Rebuilds the menu at once and re-fetches the whitelist, which rebuilds the menu again when
     * the reply arrives.
     */
    @Override
    protected void onRoomInactive() {
        super.onRoomInactive();
        if (rightMenuManager != null) {
            rightMenuManager.updateMenuList(createRightMenus());
        }
        requestStarCompereIds();
    }

    /**
     * The order matters. msgRequestor is built before super.initManagers() so
     * createBottomLineManager can pass it on. roomManager is built after, with the views and
     * popStack set up by then. The menu is then rebuilt so entries that read roomManager show its
     * state.
     */
    @Override
    protected void initManagers() {
        msgRequestor = new DateSongMsgRequestor(getCommonRoom(), action, getRoomUserId(), dateMsgCallback);
        super.initManagers();
        touchManager.enableTouch();
        roomManager = new DateSongRoomManager(getCommonRoom(), getRoomAction(), getRootView(), rootView,
                popStack, msgRequestor, dateRoomListener);
        // Rebuilt once roomManager exists, because createRightMenus reads the whitelist and
        // transparent mode from it and falls back to defaults while it is null.
        rightMenuManager.updateMenuList(createRightMenus());
        if (bannerWebManager != null) {
            // The banner is turned off for this room type.
            bannerWebManager.setBannerEnabled(false);
        }
        newUserGiftManager = new RoomNewUserGiftManager(getCommonRoom(), getRootView(), newUserGiftListener);
        getRoomAction().dismissDialogs();
        // Friend emoticons and the friend-room hat config are requested up front for later use in
        // the room.
        DownloadAndZipManager.getInstance().requestFriendEmoticons();
        DateDataManager.getInstance().loadFriendRoomHatConfig();
    }

    @Override
    protected void onRoomEntered() {
        super.onRoomEntered();
        // Entering the room also triggers the host seat guide through onRoomInfoLoaded.
        onRoomInfoLoaded();
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        RoomMemMenuPop.MenuClickListener baseListener = super.getMenuClickListener();
        // Wraps the base listener. Rank clicks are redirected to the PK rank battle with an action
        // event, and attention blocking and the medal wall are passed to the base.
        return new RoomMemMenuPop.MenuClickAndPKListener(baseListener) {

            @Override
            public void onRankClick(long userId) {
                DateSongVertFragment.this.updatePkRankBattle(userId);
                MeshowUtilActionEvent.postSimple("303", "30316");
            }

            @Override
            public boolean isAttentionBlocked() {
                 return baseListener.isAttentionBlocked();
            }

            @Override
            public void onMedalWallClick(long userId) {
                baseListener.onMedalWallClick(userId);
            }
        };
    }


    @Override
    protected RoomRankManager createRoomRankManager() {
        // Uses rankListener2, so the rank manager can ask whether the current user is seated.
        return new DateSongRoomRankManager(rootView, getCommonRoom(), rankListener2, createAudienceListener(), null, this, popStack);
    }

    /**
     * Opens gifting for one member. When roomManager exists, a target who is not on a guest seat,
     * not the room owner and not the host is refused with a toast. The display name is replaced by
     * role. The host gets the host name string and priority. A seated guest gets their 1-based
     * seat number plus a suffix, so seatIndex 2 gives "3" plus the suffix. Otherwise the given
     * name is kept.
     */
    @Override
    protected void sendGift(long userId, String nickName, String mImgMicUrl, int gender, boolean enableSend, boolean enableSendEnable) {
        if (roomManager != null) {
            if (!roomManager.getSongModel().hasUserOnSeat(userId) && userId != getRoomUserId() && !HostModel.isHost(userId)) {
                Util.showToast(getString(R.string.gift_seat_only));
                return;
            }
        }
        // The member menu is dismissed before the gift panel gets the member.
        getMenuClickListener().onMenuDismiss();
        GiftRoomMember m = null;
        if (roomManager != null) {
            ArrayList<DateSeat> seatList = (ArrayList<DateSeat>) roomManager.getSongModel().getSeats();
            DateSeat prof;
            if (HostModel.isHost(userId)) {
                nickName = getString(R.string.date_host_name);
                m = new GiftRoomMember(userId, nickName, mImgMicUrl, gender);
                m.priority = true;
            } else {
                // There is no break, so if several seats carry the same user id, the last one
                // builds the member.
                for (Iterator<DateSeat> i = seatList.iterator(); i.hasNext(); ) {
                    prof = i.next();
                    if (userId == prof.getUserId()) {
                        nickName = Util.formatNumber(prof.seatIndex + 1) + getString(R.string.date_seat_suffix);
                        m = new GiftRoomMember(userId, nickName, mImgMicUrl, gender);
                    }
                }
            }
        }
        if (m == null) {
            m = new GiftRoomMember(userId, nickName, mImgMicUrl, gender);
        }
        roomGiftManager.addMemberAndRefresh(m);
    }

    /**
     * Wraps the base gift listener so gift panels can observe and read the song model's seats.
     * Before roomManager exists, reads return null and observer calls do nothing. The remaining
     * panel hooks have empty bodies.
     */
    @Override
    protected RoomListener.RoomGiftListener createGiftListener() {
        return new RoomListener.BaseDateRoomGiftListener(super.createGiftListener()) {
            @Override
            public void addDataObserver(BaseDateModel.IDataObserver observer) {
                if (roomManager != null && roomManager.getSongModel() != null) {
                    roomManager.getSongModel().addDataObserver(observer);
                }
            }

            @Override
            public List<DateSeat> getSeats() {
                if (roomManager != null && roomManager.getSongModel() != null) {
                    return roomManager.getSongModel().getSeats();
                }
                return null;
            }

            @Override
            public void removeDataObserver(BaseDateModel.IDataObserver observer) {
                if (roomManager != null && roomManager.getSongModel() != null) {
                    roomManager.getSongModel().removeDataObserver(observer);
                }
            }

            @Override
            public void onGiftPanelOpen() {}

            @Override
            public void onGiftShow() {}

            public void onPanelExpand(boolean expand) {}

            @Override
            public void onGiftStart() {}

            public void onTabSelected(int tab) {}
        };
    }

    @Override
    protected NameCardPopManager createNameCardPop() {
        return new NameCardPopManager(getCommonRoom(), null, getMenuClickListener(), attentionListener, roomInfo,
                popStack, false, true);
    }

    /**
     * Reports the off-mic layout height (top bar, seat area, normal bottom bar, plus PK and war
     * heights when showing) regardless of mic state. For the room owner only, it also reopens the
     * trick panel.
     */
    public void refreshRoomLayout() {
        this.onKeyboardHide(Global.screenHeight, DateSongRoomUiControl.TOP_BAR_HEIGHT + DateSongRoomUiControl.SEAT_AREA_HEIGHT + DateSongRoomUiControl.BOTTOM_BAR_HEIGHT + (this.isPkShowing() ? DateSongRoomUiControl.PK_HEIGHT : 0) + (this.isRoomWarShowing() ? DateSongRoomUiControl.ROOM_WAR_HEIGHT : 0));
        if (roomManager != null && CommonSetting.getInstance().getUserId() == getRoomUserId()) {
            roomManager.createUiControl().showTrickPanel();
        }
    }

    /**
     * Source 9 gets no top offset. Every other source uses the gift play control's TOP_OFFSET,
     * which onKeyboardHide also stores in topOffset.
     */
    @Override
    public int getTopMargin() {
        if (getRoomSource() == 9) {
            return 0;
        }
        return DateSongGiftPlayControl.TOP_OFFSET;
    }

    public void onRoomInfoLoaded() {
        // Posted to the main handler so the guide is shown on the main thread, after the room info
        // has loaded.
        runOnMainHandler(() -> {
            showHostAvatarTip();
        });
    }

    @Override
    @Nullable
    public DateSongTrickPop.TrickItemClickListener createTrickItemClickListener() {
        // Handles the trick panel's items: games, PK on and off, reopening after use, and room war
        // on and off.
        return new DateSongTrickPop.TrickItemClickListener() {
            private void showTrickPop() {
                if (roomManager != null) {
                    roomManager.createUiControl().showTrickPanel();
                }
            }

            @Override
            public void onGameItemClick(@NonNull RoomTrickData roomTrickData) {
                DateSongVertFragment.this.tryStartGame(roomTrickData);
            }

            @Override
            public void onTrickDisableChanged(boolean isPK) {
                // The PK flag goes to dateRoomListener, whose onPkSwitch is empty. Turning PK on
                // opens the time dialog. Turning it off sends an end request without reading the
                // reply.
                dateRoomListener.onPkSwitch(isPK);
                if (isPK) {
                    showPKTimeDialog();
                } else {
                    HttpTaskManager.getInstance().addTask(new EndDateSongPKReq(getContext(),
                            getRoomUserId(), getRoomSource()));
                }
            }

            @Override
            public void onTrickApplied() {
                // The trick panel is shown again 250 ms later, and only if roomManager exists by
                // then.
                handler.postDelayed(() -> showTrickPop(), 250L);
            }

            public void onRoomWarClick(boolean open) {
                if (open) {
                    // The local copy is read once and checked for null before the war config pop
                    // is shown.
                    DateSongRoomManager roomManager = DateSongVertFragment.this.roomManager;
                    if (roomManager != null) {
                        roomManager.createUiControl().showWarConfigPop();
                    }
                } else {
                    // Closing the room war sends 0 with no extra data. Only a failed reply is
                    // reported, as a toast.
                    HttpTaskManager.getInstance().addTask(new OpenOrCloseRoomWarReq(getContext(),
                            getRoomUserId(), 0, null, parser -> {
                        if (!parser.isSuccess()) {
                            Util.showToast(parser.getMessage());
                        }
                    }));
                }
            }
        };
    }

    @Override
    protected VertRoomGiftManager createGiftManager() {
        // The date-song gift manager receives createGiftListener's wrapper, so its panels can read
        // seats from the song model.
        return new DateSongVertRoomGiftManager(getCommonRoom(), rootView, createGiftListener(), popStack, dialog, getRoomUserId(), getRoomSource(), getRoomAction());
    }

    @Override
    protected BaseMeshowVertConfigManager createConfigManager() {
        // Lazily created once; later calls return the cached instance.
        if (configManager2 == null) {
            configManager2 = new MeshowConfigManager(getCommonRoom(), getRootView());
        }
        return configManager2;
    }

    /**
     * 设置背景信息
     */
    @Override
    public RoomBackgroundInfo getBackgroundInfo() {
        // While a PK or room war is showing, a fresh info with backgroundId 1 replaces the room's
        // own background. Otherwise the base background applies.
        if (this.isPkShowing() || this.isRoomWarShowing()) {
            RoomBackgroundInfo roomBackgroundInfo = new RoomBackgroundInfo();
            roomBackgroundInfo.backgroundId = 1;
            return roomBackgroundInfo;
        }
        return super.getBackgroundInfo();
    }

    @Override
    protected void onRoomBitmapUpdated(RoomNode info, Bitmap bitmap) {
        // Both bitmap callbacks ignore the given node and bitmap and ask the UI control to reload
        // all background images.
        if (roomManager != null) {
            roomManager.createUiControl().loadBackgroundImages();
        }
    }

    @Override
    protected void onNodeImageLoaded(RoomNode info, Bitmap bitmap) {
        if (roomManager != null) {
            roomManager.createUiControl().loadBackgroundImages();
        }
    }

    @Override
    protected RoomListener.BaseRightMenuListener getRightMenuListener() {
        final RoomListener.BaseRightMenuListener baseMenuListener = super.getRightMenuListener();
        // Chains onto the base right-menu listener, marks the room as a date room and gates
        // isMenuEnabled.
        return new RoomListener.RightMenuChain(baseMenuListener) {

            public boolean isDateRoom() {
                return true;
            }

            @Override
            public boolean isMenuEnabled() {
                // Switching rooms is blocked with a toast while the user holds a seat or the host
                // seat. Returning false stops the switch.
                if (roomManager != null && (roomManager.getSongModel().isCurrentUserSeated() || HostModel.isSelfHost())) {
                    Util.toast(R.string.date_leave_seat_first);
                    return false;
                } else {
                    return baseMenuListener.isMenuEnabled();
                }
            }
        };
    }

    @Override
    @Nullable
    public SudGameManager.ISudGameManagerCallback getGameManagerCallback() {
        // While attached, a disco control observes the song model. It is fed the current seats
        // right away so it does not wait for the next model change.
        return new SudGameManager.ISudGameManagerCallback() {
            @Override
            public void onDiscoAttached(DiscoGameControl control) {
                if (roomManager != null) {
                    roomManager.getSongModel().addDataObserver(control);
                    control.onDataChanged(roomManager.getSongModel().getSeats());
                }
            }

            @Override
            public void onKeywordChanged(String message) {
                if (chatViewManager != null) {
                    // Keyword changes from the game show up as system messages in chat.
                    chatViewManager.addSystemMessage(message);
                }
            }

            @Override
            public void onDiscoDetached(DiscoGameControl control) {
                if (roomManager != null) {
                    roomManager.getSongModel().removeDataObserver(control);
                }
            }
        };
    }

    /**
     * The room manager hears of the keyboard only while the gift panel is showing. The base
     * handling runs after.
     */
    @Override
    public void onKeyboardShown(int h) {
        if (roomGiftManager != null && roomGiftManager.isShowing()) {
            roomManager.onKeyboardShown(h);
        }

        super.onKeyboardShown(h);
        roomManager.isWarActive();
    }

    @Override
    public void onKeyboardHidden() {
        if (roomGiftManager != null && roomGiftManager.isShowing()) {
            roomManager.onKeyboardHidden();
        }
        super.onKeyboardHidden();
        // After the keyboard hides, the layout is recomputed only while a room war or CP play is
        // active and no pop is on top.
        if (roomManager != null && (roomManager.isWarActive() || roomManager.isCpPlaying())) {
            if (popStack != null && !popStack.isCurrentShowing()) {
                updateGiftPlayState();
            }
        }
    }

    @Override
    public boolean isBlockingMode() {
        // The room counts as blocking only while a room war is active.
        return roomManager != null && roomManager.isWarActive();
    }

    /**
     * Builds the right menu from current state, so it must be rerun after any state it shows
     * changes. The entries come in this order: the switch (owner or whitelisted user), the base's
     * extra entries, game, gift effect and clear screen, family (non-owners) and gift (config
     * state 1). With roomManager null, whitelist and transparent mode read as false.
     */
    @Override
    protected List<BaseRightMenuManager.RightMenu> createRightMenus() {
        BaseRightMenuManager.RightMenuBuilder builder = new BaseRightMenuManager.RightMenuBuilder();
        builder.reset();
        if (CommonSetting.getInstance().getUserId() == getRoomUserId() || (roomManager != null && roomManager.getSongModel().isUserInWhitelist((CommonSetting.getInstance().getUserId())))) {
            // Label and icon follow switchOn as it is at build time.
            builder.addMenu(new BaseRightMenuManager.RightMenu(104, ResourceUtil.getStringById(switchOn ? R.string.menu_switch_on : R.string.menu_switch_off), switchOn ? R.drawable.ic_menu_switch_on : R.drawable.ic_menu_switch_off,
                    view->{
                        onSwitchMenuClick(view);
                    }));
        }
        addMoreRightMenus(builder);
        builder.addMenu(new BaseRightMenuManager.RightMenu(206, ResourceUtil.getStringById(R.string.menu_game), R.drawable.ic_menu_game, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomMenuHelper.showGameMenu();
            }
        }));
        // The icon reflects the room gift animation setting when built. A click hides the menus
        // and refreshes the bottom bar's gift entrance.
        builder.addMenu(new BaseRightMenuManager.RightMenu(207, ResourceUtil.getStringById(R.string.menu_gift_effect), CommonSetting.getInstance().getRoomGiftAnim() ? R.drawable.ic_menu_gift_effect_on : R.drawable.ic_menu_gift_effect_off, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMenuManager.hideMenus();

                if (bottomLineManager2 != null) {
                    bottomLineManager2.refreshGiftEntrance();
                }
            }
        }));
        // Label and icon reflect transparent mode. A click toggles it, rebuilds the list so the
        // label flips, makes the bottom bar match, and hides the menus. Nothing happens while
        // roomManager is null.
        builder.addMenu(new BaseRightMenuManager.RightMenu(210, ResourceUtil.getStringById(roomManager != null && roomManager.isTransparentMode() ? R.string.menu_clear_on : R.string.menu_clear_off), roomManager != null && roomManager.isTransparentMode() ? R.drawable.ic_menu_clear_on : R.drawable.ic_menu_clear_off, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomManager != null) {
                    roomManager.toggleTransparentMode();
                    rightMenuManager.updateMenuList(createRightMenus());
                    // 底部栏半透明刷新
                    if (bottomLineManager2 != null) {
                        bottomLineManager2.setTranslucent(roomManager.isTransparentMode());
                    }
                    rightMenuManager.hideMenus();
                }
            }
        }));

        // The family entry is left out for the room owner; for others it opens the owner's name
        // card.
        if (CommonSetting.getInstance().getUserId() != getRoomUserId()) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(208, ResourceUtil.getStringById(R.string.menu_family),
                    R.drawable.ic_menu_family, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roomMenuHelper.showFamily();
                }
            }));
        }
        // The gift wall entry appears only when the app config's gift menu state is 1.
        if (AppConfig.getInstance().getConfig().getGiftMenuState() == 1) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(53,
                    ResourceUtil.getStringById(R.string.menu_gift), R.drawable.ic_menu_gift, this::onGiftMenuClick));
        }
        return builder.build();
    }


    /**
     * Volume at or below 0 shows the mic as muted; anything above shows it unmuted. The update is
     * posted to handler.
     */
    protected void onAudioVolume(long curAudioVol) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bottomLineManager2 != null) {
                    bottomLineManager2.setMicMuted(curAudioVol <= 0);
                }
            }
        });
    }

    /**
     * Decides fragment visibility from the reported height, stores the top offset, and posts the
     * size change to the managers.
     */
    @Override
    public void onKeyboardHide(int h, int height) {
        // Integer math left to right. With display height 2000 and h equal to screenHeight 2000,
        // the threshold is 2000*2000/2000*7/10 = 1400, so the fragment is visible only when height
        // is above 1400.
        fragmentVisible = height > Global.getDisplayHeight() * h / Global.screenHeight * 7 / 10;
        topOffset = getTopMargin();
        handler.post(()->notifyRoomSizeChanged(h, height));
    }

    /**
     * 通知房间尺寸变化
     */
    private void notifyRoomSizeChanged(int h,int height){
        // Each manager is told only if it exists. The chat bottom offset is set to 0 on every size
        // change, whatever the height.
        if (activityFunctionManager != null) {
            activityFunctionManager.onSizeChanged(h, height);
        }
        if (centerViewManager != null) {
            centerViewManager.onSizeChanged(h, height);
        }
        if (chatViewManager != null) {
            chatViewManager.setBottomOffset(0);
        }
    }

    /** The room activity has moved on to another room than this fragment's: a switch, not an exit. */
    private boolean isRoomChanging() {
        // Compares the activity's current room id with this fragment's room owner id; with no
        // activity it is false.
        return getCommonRoom() != null && getCommonRoom().getRoomId() != getRoomUserId();
    }

    @Override
    protected void onRoomLeave() {
        super.onRoomLeave();
        // A page event is logged first. The room is refreshed only when the activity has moved to
        // another room.
        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30002");

        if (isRoomChanging()) {
            getRoomAction().refreshRoom();
        }
    }

    @Override
    protected boolean canHandleEvent(int eventType, long userId, String showUrl, boolean refresh, String nickName) {
        // While roomManager exists, event type 5 is accepted only for a seated guest, the room
        // owner or the host. Other types, and type 5 before roomManager exists, go to the base.
        if (eventType == 5) {
            if (roomManager != null) {
                return roomManager.getSongModel().hasUserOnSeat(userId) || userId == getRoomUserId() || HostModel.isHost(userId);
            }
        }
        return super.canHandleEvent(eventType, userId, showUrl, refresh, nickName);
    }

    @Override
    @NonNull
    protected ChatViewManager createChatViewManager() {
        return new DateSongChatViewManager(getCommonRoom(), getRoomAction(), rootView, getChatClickListener(), popStack);
    }

    /**
     * Adds to the base rank listener whether the current user is seated, with false before the
     * model exists.
     */
    RoomListener.DateSongRoomRankListener rankListener2 = new RoomListener.DateSongRoomRankListener(rankListener) {

        @Override
        public boolean isDateSongRank() {
            return roomManager != null && roomManager.getSongModel() != null && roomManager.getSongModel().isCurrentUserSeated();
        }
    };

    @Override
    public RoomMessageListener getMessageListener() {
        // A new socket listener is built and stored on every call, wrapping the base listener.
        // Most callbacks post their work to handler so model and view changes run on the handler's
        // thread. The rank callbacks touch the rank manager directly first, casting it to the date
        // rank manager types.
        socketListener = new DateSongSocketListener(super.getMessageListener()) {

            @Override
            public void onHostCharmRank(List<RoomMember> list) {
                ((DateRoomRankManager) rankManager).setCharmList(list);
                // The charm list goes to the rank manager at once, while the model update waits on
                // handler.
                handler.post(()->handleSeatMembers(list));
            }

            private void handleSeatMembers(List<RoomMember> list) {
                if (roomManager != null) {
                    roomManager.getSongModel().updateRoomMembers(list);
                }
            }

            private void onGiftSendLevel(long price,int svrDiamond,int vipLv) {
                roomGiftManager.updateComboLevel(price,svrDiamond,vipLv);
            }

            @Override
            public void onSendGift(RoomSendGiftParser gift) {
                // The sender's level callback feeds the combo level of the gift manager.
                BaseMessageGift.MyGiftSendLvCallbck l = (price,svrDiamond,vipLv) -> onGiftSendLevel(price,svrDiamond,vipLv);
                final MessageSendGift sendGift = new MessageSendGift(getCommonRoom(),l,gift);
                sendGift.setClickListener(chatClickListener);

                handler.post(() -> handleSendGift(sendGift, gift));
            }

            // The gift goes to the gift panel, to the player when gift animation is on, and to the
            // newbie task. It then may show the gift switch guide.
            private void handleSendGift(MessageSendGift sendGift, RoomSendGiftParser gift) {
                roomGiftManager.onReceiveGift(sendGift);
                if (giftPlayerManager != null && isGiftAnimEnabled()) {
                    giftPlayerManager.onSendGift(gift);
                }
                if (newbieTaskManager != null) {
                    newbieTaskManager.onGiftSent(gift.getSender());
                }
                // The guide shows only for 10 or more hits, when the guide flag is 0, gift
                // animation is on, and the gift type is 1, 2 or 3. For example, 12 hits of type 2
                // show it; type 4 never does.
                if (gift.hitTimes >= 10
                        && CommonSetting.getInstance().isShowGuideGift() == 0
                        && CommonSetting.getInstance().getRoomGiftAnim()
                        && (gift.getGiftType() == 1 || gift.getGiftType() == 2 || gift.getGiftType() == 3)) {
                    GiftSwitchGuideManager mg = new GiftSwitchGuideManager(getCommonRoom());
                    mg.showGuide();
                }
            }

            @Override
            public void onSongApplyList(ArrayList<DateSeat> seats) {
                handler.post(()->handleQueueChanged(seats));

            }

            // The queued state is read before the new queue is stored, so the toast fires only on
            // the change from not queued to queued.
            private void handleQueueChanged(ArrayList<DateSeat> seats ) {
                boolean isOrder =  roomManager.getSongModel().isCurrentUserInSongSeats();
                roomManager.getSongModel().setSongSeats(seats);
                if (!isOrder && roomManager.getSongModel().isCurrentUserInSongSeats()) {
                    // The position is 1-based and capped for display. Index 0 shows "1"; index 120
                    // gives 121 and shows "99+".
                    int position = roomManager.getSongModel().getSongSeatIndex(CommonSetting.getInstance().getUserId()) + 1;
                    String positionStr = position + "";
                    if (position > 99) {
                        positionStr = "99+";
                    }
                    Util.showToast(DateSongVertFragment.this.getContext().getString(R.string.date_queue_position, positionStr));
                }

                // The full bar refresh runs first, then the queue list is set again from the new
                // song seats.
                refreshBottomLine();

                bottomLineManager2.setSeats(getSeatList());
            }

            @Override
            public void onSongDetailList(DateSeat sDateSeat, ArrayList<DateSeat> dateSeats, ArrayList<DateSeat> queueSeats, boolean hasPkInfo, DateSongPKInfo songPKInfo, GiftCpInfo giftCpInfo, boolean hasCpPlay, ArrayList<CpPlaySeat> cpPlaySeats, RoomWarData roomWarData) {
                // Open dialogs are dismissed right away; the seat data is applied later on
                // handler.
                getRoomAction().dismissDialogs();
                handler.post(()-> handleSeatsInit(sDateSeat, cpPlaySeats, dateSeats, queueSeats, giftCpInfo, hasPkInfo, songPKInfo, hasCpPlay, roomWarData));
            }

            // Fills the model in full before any drawing: host seat, CP seats, guest seats, queue,
            // CP gift. Then come the optional PK, CP, Pia and room war states. Last come layout,
            // mic and bottom bar, which read the model just set.
            private void handleSeatsInit(DateSeat sDateSeat, ArrayList<CpPlaySeat> cpPlaySeats, ArrayList<DateSeat> dateSeats, ArrayList<DateSeat> queueSeats, GiftCpInfo giftCpInfo, boolean hasPkInfo, DateSongPKInfo songPKInfo, boolean hasCpPlay, RoomWarData roomWarData) {
                roomManager.getSongModel().updateSongSeat(sDateSeat);
                roomManager.getSongModel().setCpSeats(cpPlaySeats);
                roomManager.getSongModel().updateSeats(dateSeats);
                roomManager.getSongModel().setSongSeats(queueSeats);
                roomManager.updateCpGift(giftCpInfo);

                if (hasPkInfo) {
                    roomManager.onPkInfo(songPKInfo, false);
                }

                if (hasCpPlay) {
                    roomManager.onCpSeatUpdate(cpPlaySeats, false);
                }

                // Pia play state comes from the Pia seat manager singleton, not from this message.
                if (DateSongPiaSeatManager.Companion.getInstance().isInPiaPlay()){
                    roomManager.createUiControl().showPiaPlay();
                }

                // The war status is applied before the war data, with true as the second flag,
                // unlike live war changes, which pass false.
                if (roomWarData != null) {
                    roomManager.onPkTimeChanged(roomWarData.getRoomWarStatus());
                    roomManager.onRoomWarData(roomWarData,true);
                }
                updateGiftPlayState();
                updateMicState();

                refreshBottomLine();
            }



            @Override
            public void onRoomWarRankUpdate(RoomWarHelpRank roomWarHelpRank) {
                handler.post(()->handleWarHelpRank(roomWarHelpRank));
            }

            private void handleWarHelpRank(RoomWarHelpRank roomWarHelpRank) {
                roomManager.onWarHelpRank(roomWarHelpRank);
            }


            @Override
            public void onGiftCpInfo(GiftCpInfo giftCpInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.updateCpGift(giftCpInfo);
                    }
                });

            }

            @Override
            public void onRoomWarResult(RoomWarResult roomWarResult) {
                handler.post(()->handleRoomWarResult(roomWarResult));

            }

            // The result always goes to the room manager; the layout is recomputed only while
            // flagMessage is false.
            private void handleRoomWarResult(RoomWarResult roomWarResult) {
                roomManager.onWarResult(roomWarResult);
                if (!flagMessage) {
                    updateGiftPlayState();
                }
            }

            @Override
            public void onCpDataChange(CpDataInfo info) {
                handler.post(()->handleCpData(info));
            }

            private void handleCpData(CpDataInfo info) {
                roomManager.onCpData(info);
            }

            @Override
            public void onSingleCharmRank(RoomMember roomMember) {
                ((DateRoomRankManager) rankManager).addCharmMember(roomMember);
                // The rank manager is updated directly, while adding the member to the model waits
                // on handler.
                handler.post(()->handleSeatMember(roomMember));
            }

            private void handleSeatMember(RoomMember roomMember) {
                if (roomManager != null) {
                    roomManager.getSongModel().addRoomMember(roomMember);
                }
            }

            @Override
            public void onSingleRichRank(RoomMember roomMember) {
                ((DateSongRoomRankManager) rankManager).postAddRichMember(roomMember);
            }

            @Override
            public void onExpressionMessage(long msgID, int msgType, int code, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Message id, type and code go to the room manager as they are; the
                        // message text is not used.
                        roomManager.updateSeatState(msgID, msgType, code);
                    }
                });
            }

            @Override
            public void onRoomWarChange(RoomWarData roomWarData) {
                handler.post(()->handleRoomWarData(roomWarData));
            }

            private void handleRoomWarData(RoomWarData roomWarData) {
                roomManager.onRoomWarData(roomWarData, false);
            }

            @Override
            public void onSongUserJoined(long uid) {
                handler.post(()->handleWarInviteTime(uid));
            }

            // Only the host seat holder applies this, with the uid narrowed to int as a video
            // profile. onSongUserLeft does the same with an audio profile.
            private void handleWarInviteTime(long uid) {
                if(HostModel.isSelfHost()){
                    roomManager.setVideoProfile((int)uid);
                }
            }

            @Override
            public void onSongUserLeft(long uid) {
                handler.post(()->handleWarMatchTime(uid));
            }

            private void handleWarMatchTime(long uid) {
                if (HostModel.isSelfHost()) {
                    roomManager.setAudioProfile((int)uid);
                }
            }

            @Override
            public void onSocketReset() {
                handler.post(()->handleSeatsReset());
            }

            // Room state is reset in the manager before the bar is redrawn from it.
            private void handleSeatsReset() {
                roomManager.resetRoomState();
                refreshBottomLine();
            }

            @Override
            public void onSongPkUpdate(DateSongPKTeamInfo selfTeam, DateSongPKTeamInfo otherTeam) {
                handler.post(()->handlePkTeams(selfTeam,otherTeam));
            }

            private void handlePkTeams(DateSongPKTeamInfo pkInfoBySelf, DateSongPKTeamInfo pkInfoByOther) {
                roomManager.mergePkTeams(pkInfoBySelf, pkInfoByOther);
            }

            @Override
            public void onSongPkResult(DateSongPKResult result) {
                handler.post(()->handlePkResult(result));
            }

            private void handlePkResult(DateSongPKResult result) {
                roomManager.onPkResult(result);
            }

            @Override
            public void onSongPkStart(DateSongPKInfo songPKInfo) {
                handler.post(()->handlePkInfo(songPKInfo));
            }

            private void handlePkInfo(DateSongPKInfo songPKInfo) {
                roomManager.onPkInfo(songPKInfo, true);
            }

            public void onMessageSource(int from) {
            }

            @Override
            public void onSongGuestList(ArrayList<DateSeat> seatList, ArrayList<CpPlaySeat> playSeats) {
                handler.post(()->handleSeatsChanged(playSeats, seatList));
            }

            // Checks whether the current user had a guest seat before and after the update, so a
            // newly given seat can be announced. CP seats are stored before guest seats.
            private void handleSeatsChanged(ArrayList<CpPlaySeat> playSeats, ArrayList<DateSeat> seatList) {
                final DateSeat preHostInfo = roomManager.getSongModel().getSeatByUserId(CommonSetting.getInstance().getUserId());
                boolean hadHost = preHostInfo != null;
                roomManager.getSongModel().setCpSeats(playSeats);
                roomManager.getSongModel().updateSeats(seatList);

                final DateSeat currHostInfo = roomManager.getSongModel().getSeatByUserId(CommonSetting.getInstance().getUserId());
                boolean hasHost = currHostInfo != null;

                if (HostModel.isSelfHost()){
                    roomManager.createUiControl().onSongListChanged();
                }
                roomManager.createUiControl().onSeatListUpdated(roomManager.getSongModel().getSeats());
                refreshBottomLine();

                // 自己刚被安排上麦时弹窗提示
                if (!hadHost && hasHost) {
                    new KKDialog.Builder(DateSongVertFragment.this.getContext())
                            .setMessage(R.string.date_seat_on_tip)
                            .setPositiveButton(R.string.date_seat_on_confirm, dialog -> {
                                // Confirming sends a seat status request for the current user with
                                // 1 and 0; cancelling sends nothing.
                                roomManager.getMsgRequestor().requestSeatStatus(CommonSetting.getInstance().getUserId(),1 ,0);
                            })
                            .setNegativeButton(R.string.date_seat_on_cancel)
                            .create()
                            .show();
                }

                // CP data is rebuilt from the play seats only when there are some.
                if (!playSeats.isEmpty()) {
                    CpDataInfo cpDataInfo = new CpDataInfo(playSeats, true);
                    roomManager.onCpData(cpDataInfo);
                }
            }

            @Override
            protected void onMicReset() {
                // Logs the user out before leaving the room.
                CommonSetting.getInstance().logout();
                DateSongVertFragment.this.getRoomAction().exitRoom();
            }

            public void onMuteAll(boolean b) {

            }

            public void onUserMuted(String userIdStr) {

            }

            public void onUserUnmuted(String userIdStr) {

            }

            @Override
            public void onErrorCode(int count) {

            }

            @Override
            public void onMetaAvatar(MetaAvatarModel msg) {

            }

            public void onSeatMicReset() {

            }

            public void onSeatModeChanged(int tfrom) {

            }

            public void onUserSexChanged(long uid, int sex) {

            }

            public void onRoomClosed() {

            }

            public void onKickUser(long l, int i) {

            }

            @Override
            public void onMicMemberJoined(RoomMember roomMember) {

            }

            public void onMemberExit(RoomMember roomMember) {

            }

            public void onMemberJoin(RoomMember roomMember) {

            }

            public void onManagerListChanged(long l, ArrayList<Long> arrayList, ArrayList<Long> arrayList1) {

            }

            public void onUserLevelUp(long l, int i) {

            }

            public void onUserRoleChanged(long l, int i) {

            }

            @Override
            public void onRoomStarHost(RoomStarHost host) {
                handler.post(()->handleStarHost(host));
            }

            private void handleStarHost(RoomStarHost host) {
                // A null host is ignored, and the whitelist is fetched again only when the star
                // host is the current user.
                if (host == null) {
                    return;
                }
                long result = host.getUserId();
                long userId = CommonSetting.getInstance().getUserId();
                if (result == userId) {
                    requestStarCompereIds();
                }
            }

            @Override
            public void onRoomDataRefresh() {
                handler.post(()->handleRoomDataRefresh());
            }

            private void handleRoomDataRefresh() {
                // Every room data refresh re-fetches the whitelist, which rebuilds the menu on
                // success.
                requestStarCompereIds();
            }

            @Override
            public void onRoomWarInvite(RoomWarInviteInfo info) {
                handler.post(()->handleWarInvite(info));
            }

            private void handleWarInvite(RoomWarInviteInfo info) {
                // Only the host seat holder handles the invite, and the chat input is hidden so
                // the invite is not covered.
                if (HostModel.isSelfHost()) {
                    roomManager.onWarInviteReceived(info);
                    chatViewManager.hideInputView();
                }
            }

            @Override
            public void onRoomWarStatus(int status) {
                handler.post(()->handleRoomWarStatus(status));
            }

            private void handleRoomWarStatus(int status) {
                // The status goes to the room manager first; the layout is recomputed only while
                // flagMessage is false.
                roomManager.onPkTimeChanged(status);
                if (!flagMessage) {
                    updateGiftPlayState();
                }
            }

            @Override
            public void onSongHost(DateSeat seat) {
                handler.post(()->handleHostSeat(seat));
            }

            private void handleHostSeat(DateSeat seat) {
                // After the host seat changes, the role-dependent layout, mic state and bar are
                // redrawn in the same order as at setup.
                roomManager.getSongModel().updateSongSeat(seat);
                updateGiftPlayState();
                updateMicState();
                refreshBottomLine();
            }

            @Override
            public void onErrorCode(int code, int type) {
                // Picks a toast by type, posted to the main handler. Type 1004 shows it only for
                // code 10025020. Type 1027 uses a different string for code 10025019. Types 1010
                // and 1011 open a dialog. Other types show nothing.
                if (type == 1004) {
                    runOnMainHandler(() -> {
                        if (code == 10025020) {
                            Util.toast(R.string.mic_error_1004);
                        }
                    });
                } else if (type == 1019) {
                    runOnMainHandler(() -> Util.toast(R.string.mic_error_1019));
                } else if (type == 1024) {
                    runOnMainHandler(() -> Util.toast(R.string.mic_error_1024));
                } else if (type == 1027) {
                    if (code == 10025019) {
                        runOnMainHandler(() -> Util.toast(R.string.mic_error_1027_denied));
                    } else {
                        runOnMainHandler(() -> Util.toast(R.string.mic_error_1027));
                    }
                } else if (type == 1010 || type == 1011) {
                    runOnMainHandler(() -> showMicRejectDialog());
                }
            }

            private void showMicRejectDialog() {
                // A cancelable dialog with one confirm button and no action on it.
                new KKDialog.Builder(getCommonRoom())
                        .setMessage(R.string.mic_reject_tip)
                        .setPositiveButton(R.string.mic_reject_confirm)
                        .setCancelable(true)
                        .create()
                        .show();
            }

            @Override
            public void onGiftRecordAll(RoomGiftRecordingAllParser roomGiftRecordingAllParser) {
                // The base handling runs first. The room manager and the rich rank are then
                // updated on the main handler.
                super.onGiftRecordAll(roomGiftRecordingAllParser);
                runOnMainHandler(() -> handleGiftRecording(roomGiftRecordingAllParser));
            }

            private void handleGiftRecording(RoomGiftRecordingAllParser roomGiftRecordingAllParser) {
                roomManager.handleGiftRecording(roomGiftRecordingAllParser);
                DateSongVertFragment.this.showGiftRecordingDisplay(roomGiftRecordingAllParser.getSenderMember(), roomGiftRecordingAllParser.getSendPrice());
            }

            @Override
            public void onHostRichRank(List<RoomMember> list) {
                ((DateSongRoomRankManager) rankManager).postUpdateRichList(list);
            }
            @Override
            public void onSongPkStopped() {
            }

            @Override
            public void onPiaDataChange() {
            }

            @Override
            public void onMicMemberUpdated(RoomMember roomMember) {
            }

            @Override
            public void onUserStateChanged(long userId, int audioState) {
            }

            @Override
            protected void onUserRemoved(long userId, int reason) {
            }

            @Override
            protected void onUserTypeChanged(long userId, int type) {
            }

            @Override
            protected void onUserFlagChanged(long userId, int state) {
            }

            @Override
            protected void onLiveModeChanged(boolean isAudioMode) {
            }

            @Override
            protected void onTemplateChanged(int templateId) {
            }

            @Override
            protected void onPositionLayout(long fullScreen, ArrayList<Long> positions, ArrayList<Long> hide) {
            }

            @Override
            protected void onChannelChanged(String channelId) {
            }

            @Override
            protected void onMicStateRequested() {
            }

            @Override
            protected void onExitReason(int reason) {
            }

            @Override
            protected void onChannelIdChanged(String channelId) {
            }
        };
        return socketListener;
    }


    /** A recorded gift's sender goes into the room's rich rank. */
    private void showGiftRecordingDisplay(RoomMember sender, long price) {
        ((DateSongRoomRankManager) rankManager).postAddRichMember(sender);
    }

    /**
     * A new list copied from the model's song seats (the queue), so callers can keep it without
     * sharing the model's list; it is empty when there are none. roomManager must exist.
     */
    private ArrayList<DateSeat> getSeatList() {
        ArrayList<DateSeat> seats = new ArrayList<DateSeat>();
        if (roomManager.getSongModel().getSongSeats() != null) {
            seats.addAll(roomManager.getSongModel().getSongSeats());
        }
        return seats;
    }

    /**
     * 非主播时展示主持麦位引导
     */
    private void showHostAvatarTip() {
        // Only users other than the room owner get the guide, anchored to the host seat view.
        if (roomManager != null && getRoomUserId() != CommonSetting.getInstance().getUserId()) {
            View targetView = findChildView(R.id.date_song_host_seat);
            roomManager.createUiControl().showPlayRule(targetView);
        }
    }

    @Override
    protected BottomLineManager createBottomLineManager() {
        // Wraps the base bottom-line click listener. Mute and mic-state clicks recompute the mute
        // state, taps and show or close events go to the base, and the date-specific hooks are
        // empty.
        RoomListener.DateBottomLineClickListener o = new RoomListener.DateBottomLineClickListener(bottomLineClickListener) {
            public void onMuteClick() {
                dateRoomListener.updateMicMuteState();
            }

            @Override
            public void onDateBottomTap() {
                if (bottomLineManager2 != null) {
                    bottomLineManager2.showEmojiPop(false);
                }
            }

            @Override
            public void onBottomTap() {
                DateSongVertFragment.this.bottomLineClickListener.onBottomTap();
            }

            public void onMicStateClick() {
                if (dateRoomListener != null) {
                    dateRoomListener.updateMicMuteState();
                }
            }
            public void onGiftClick() {

            }

            /**
             * 是否全屏模式
             */
            public boolean isFullScreen(){
                return DateSongVertFragment.this.isFullScreenMode();
            }

            @Override
            public void onMicClick() {
                // The apply pop opens from the mic button only for a user who is seated or queued.
                // The queue button opens it for anyone.
                if (roomManager.getSongModel().isCurrentUserSeated() || roomManager.getSongModel().isCurrentUserInSongSeats()) {
                    roomManager.createUiControl().showApplyPop();
                }
            }

            public void onChatClick() {

            }

            public void onQueueClick() {
                roomManager.createUiControl().showApplyPop();
            }
            @Override
            public boolean isBottomLineEnabled() {
                return DateSongVertFragment.this.bottomLineClickListener.isBottomLineEnabled();
            }

            @Override
            public void onBottomLineClose() {
                DateSongVertFragment.this.bottomLineClickListener.onBottomLineClose();
            }

            @Override
            public void onBottomLineShow() {
                DateSongVertFragment.this.bottomLineClickListener.onBottomLineShow();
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
        // Stored in bottomLineManager2 before returning, so this class and the base share the same
        // instance.
        bottomLineManager2 = new DateSongBottomLineManager(getCommonRoom(), rootView, action, o, popStack, msgRequestor);
        return bottomLineManager2;
    }

    @Override
    @NonNull
    protected RunwayManager createRunwayManager() {
        return new RunwayManager(getCommonRoom(), rootView, Long.valueOf(getRoomUserId()), getRoomSource(), rankListener);
    }

    @Override
    protected BaseRightMenuManager createRightMenuManager() {
        // The menu list is built here while roomManager may still be null, so defaults apply until
        // initManagers rebuilds it. The "more" button is hidden.
        CateBottomMenuManager manager = new CateBottomMenuManager(this, rootView, createRightMenus(), action, popStack,
                progressDialog, getRightMenuListener());
        manager.setMoreVisible(false);
        return manager;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if (getCommonRoom() != null) {
            // The window flags are set only while the fragment is attached to a room activity.
            getCommonRoom().getWindow().setFlags(128, 128);
        }
        return inflater.inflate(R.layout.fragment_date_song_vert, group, false);
    }

    @Override
    public int getRoomFlags() {
        return KKType.FragmentType.encodeType1(29);
    }

    @Override
    protected BaseRoomInfoManager createRoomInfoManager(View view, RoomListener.RoomInfoClick click, Context context) {
        // Keeps the base room info logic but swaps in the date-song info view.
        return new BaseRoomInfoManager(view, click, context) {
            @Override
            protected IRoomInfoView createView() {
                return new DateSongRoomInfoView();
            }
        };
    }

    @Override
    public void onSudGameInfo(@Nullable SudRoomGameInfo info) {
        super.onSudGameInfo(info);
        // A game info change can change the menu, so it is rebuilt after the base handling.
        if (rightMenuManager != null) {
            rightMenuManager.updateMenuList(createRightMenus());
        }
    }

    protected void onRoomReset() {
    }

    @Override
    protected boolean isSwitchEnabled() {
        // The switch is enabled for a seated guest or the host seat holder. This is the same
        // condition that makes isMenuEnabled refuse with a toast.
        return (roomManager != null && roomManager.getSongModel().isCurrentUserSeated())
                || HostModel.isSelfHost();
    }

    private boolean isPkShowing() {
        if (roomManager != null) {
            return roomManager.isPkActive();
        }
        return false;
    }

    private boolean isRoomWarShowing() {
        if (roomManager != null) {
            return roomManager.isWarActive();
        }
        return false;
    }

    /**
     * The counterpart of releaseAudioResources: app marked foreground and sliding enabled.
     * refreshBottomLine always calls it first and then lets some roles switch back.
     */
    public void updateBackgroundState() {
        KKCommonApplication.getInstance().setForeground();
        touchManager.setSlipEnabled(true);
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first. The foreground state is then restored and both rank
        // managers released.
        super.onDestroy();
        Log.i("DateSongVert", "==onDestroy==");
        updateBackgroundState();
        if (rankManager != null)
            rankManager.release2();
        if (giftRankManager != null)
            giftRankManager.release2();

        // HostModel is read through static calls, so its host seat outlives this fragment.
        // Clearing it stops the next room from seeing this room's host.
        HostModel.clearHostSeat();

        if (handler != null) {
            // Posted refreshes are dropped so none runs against the destroyed fragment.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View topLineView) {
        // Top line clicks show the play rule anchored to the host seat view, and the room switch
        // click opens the slide panel.
        DateTopLineClickListener topLineClickListener = new DateTopLineClickListener(createTopLineClickListener()) {

            @Override
            public void onTopLineClick(@Nullable View view) {
                if (roomManager != null) {
                    View targetView = findChildView(R.id.date_song_host_seat);
                    roomManager.createUiControl().showPlayRule(targetView);
                }
            }

            public void onSwitchRoomClick() {
                if (touchManager != null) {
                    touchManager.openSlidePanel();
                }
            }
        };
        return new DateSongTopLineManager(getRoomAction(), getActivity(), topLineView, topLineClickListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The top line is hidden once the view exists.
        if (topLineManager != null) {
            topLineManager.hideTopLine();
        }
    }

    @Override
    protected void onRoomActive() {
        // When the room becomes active again, the menu is rebuilt, the room refreshed if the
        // manager asks for it, the engine stream resumed when video is open, and the whitelist
        // re-fetched.
        super.onRoomActive();
        if (rightMenuManager != null) {
            rightMenuManager.updateMenuList(createRightMenus());
        }

        if (roomManager != null) {
            if (roomManager.needRefresh()) {
                roomManager.refresh();
            }
            if (roomManager.isOpenVideo()) {
                roomManager.resumeEngineStream();
            }
        }

        requestStarCompereIds();
    }

    private void updateMicState() {
        // The host seat holder reports micState == 1 with their own id. Anyone else reports off
        // with user 0.
        if (HostModel.isSelfHost()) {
            roomManager.onMicStateChanged(HostModel.getHostSeat().micState == 1,
                    CommonSetting.getInstance().getUserId());
        } else {
            roomManager.onMicStateChanged(false, 0L);
        }
    }

    private void releaseAudioResources() {
        // Marks the app as background and disables sliding. It is used for the owner, host and
        // seated roles, and undone by updateBackgroundState.
        KKCommonApplication.getInstance().setBackground();
        touchManager.setSlipEnabled(false);
    }

}
