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
 * Vertical date-song room. Socket events are posted to the handler before they touch the room
 * manager, and onDestroy clears both those posts and the static host state.
 */
public class DateSongVertFragment extends CustomSudGameVertFragment<BaseMeshowVertConfigManager> {

    public static final String TAG11 = DateSongVertFragment.class.getSimpleName();

    protected BaseMeshowVertConfigManager configManager2;

    protected DateSongRoomManager roomManager;

    private DateSongMsgRequestor msgRequestor;
    private RoomNewUserGiftManager newUserGiftManager;


    protected DateSongBottomLineManager bottomLineManager2;
    //新人礼物回调
    RoomNewUserGiftManager.IRoomNewUserGiftManagerListener newUserGiftListener = (giftId, type) -> sendNewUserGift(giftId, type);
    private final IDateMsgRequestCallback dateMsgCallback = new IDateMsgRequestCallback() {
        @Override
        public boolean isFullScreen() {
            return DateSongVertFragment.this.isFullScreen();
        }

        @Override
        public void onGiftUrl(String giftURL) {
            roomManager.getUiControl().showGiftEffect(giftURL);
        }

        @Override
        public void onError(long errorCode) {
            // Each listed code toasts the string of the same number. Codes 1000, 1009, 1018 and
            // 1019 stay silent. A code not listed here, such as 1020 or 1022, also shows nothing.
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
        public void onMembers(ArrayList<RoomMember> members) {
            if (roomManager != null) {
                roomManager.getDateModel().updateMembers(members);
            }
        }
    };

    private DateSongSocketListener socketListener;

    RoomListener.DateRoomListener dateRoomListener = new RoomListener.DateRoomListener() {
        private void refreshRoomState() {
            DateSongVertFragment.this.updateGiftPlayState();
            DateSongVertFragment.this.updateMicState();
            DateSongVertFragment.this.refreshBottomLine();
            // After the refresh, microphone permission is requested only for the host, and only
            // while the host seat has micState 1. Both grant and denial are ignored here.
            if (HostModel.isSelfHost() && HostModel.getHostSeat().micState == 1) {
                KKPermissions.with(DateSongVertFragment.this.getCommonRoom()).permission(Permission.Group.MICROPHONE)
                        .setRequestFlags(true, false).request(new OnPermission() {
                    @Override
                    public void onGranted(List<String> list) {}

                    @Override
                    public void onDenied(List<String> list, boolean never) {}
                });
            }
        }

        @Override
        public void onUserClick(long userId) {
            DateSongVertFragment.this.showNameCard(userId);
        }

        @Override
        public void onSeatCountChanged(int count) {
            DateSongVertFragment.this.updateGiftPlayState();
            DateSongVertFragment.this.rightMenuManager.updateMenuList(DateSongVertFragment.this.createRightMenus());
        }

        @Override
        public void onUserOffline(long userId) {
            Log.d("DateSongRoom", "onUserOffline---" + userId);
        }

        @Override
        public int getTopBarHeight() {
            return DateSongVertFragment.this.getCommonRoom().getStatusBarHeight();
        }

        @Override
        public void onUserJoined(int userId) {
            Log.d("DateSongRoom", "onUserJoined---" + userId);
        }

        @Override
        public void refreshMicState() {
            if (DateSongVertFragment.this.bottomLineManager2 != null) {
                DateSongVertFragment.this.bottomLineManager2.updateMicButton();
            }
        }

        @Override
        public void updateMicMuteState() {
            // For the host, the value comes from the host seat's mic flag; for a seated user, from
            // their own seat's flag. Anyone else is reported as muted. The host branch relies on
            // getHostSeat() being non-null whenever isSelfHost() is true.
            boolean muted = HostModel.isSelfHost() ? HostModel.getHostSeat().isMicOff()
                    : DateSongVertFragment.this.roomManager.getDateModel().isOnSeat(CommonSetting.getInstance().getUserId())
                    ? DateSongVertFragment.this.roomManager.getDateModel()
                    .getSeat(CommonSetting.getInstance().getUserId()).isMicOff() : true;
            DateSongVertFragment.this.bottomLineManager2.setMicMuted(muted);
        }

        @Override
        public void onPkStateChanged() {
            if (DateSongVertFragment.this.bottomLineManager2 != null) {
                DateSongVertFragment.this.bottomLineManager2.showPkTip();
            }
        }

        @Override
        public void onExitRoom() {
            DateSongVertFragment.this.requestExit();
        }

        @Override
        public void onMicStateReady() {
            // Posted to the handler so the refresh runs after this callback returns, on the
            // handler's thread.
            DateSongVertFragment.this.handler.post(() -> refreshRoomState());
        }

        @Override
        public int getGiftTopOffset() {
            return DateSongVertFragment.this.getTopOffsetHeight();
        }

        @Override
        public void setQueueBadge(boolean show) {
            if (DateSongVertFragment.this.bottomLineManager2 != null) {
                if (show) {
                    DateSongVertFragment.this.bottomLineManager2.showApplyBadge();
                } else {
                    DateSongVertFragment.this.bottomLineManager2.hideApplyBadge();
                }
            }
        }

        @Override
        public boolean isFullScreen() {
            return DateSongVertFragment.this.isFullScreen();
        }

        @Override
        public void restoreBackground() {
            DateSongVertFragment.this.updateBackgroundState();
        }

        @Override
        public long getEnterTime() {
            return DateSongVertFragment.this.getCommonRoom().getRoomEnterTime();
        }

        @Override
        public void onMinimize() {
            DateSongVertFragment.this.getCommonRoom().minimize();
        }

        @Override
        public void refreshMicQueue() {
            if (DateSongVertFragment.this.bottomLineManager2 != null) {
                DateSongVertFragment.this.bottomLineManager2.updateQueueCount();
            }
        }

        @Override
        public void onPkSwitch(boolean isPK) {}
    };

    private void startDatePK(int d1, int d2) {
        // Both dialog values are multiplied by 60 as longs before the request, so d1 = 5 and d2 =
        // 3 are sent as 300 and 180. On failure only the server message is shown; success shows
        // nothing here.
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
        HttpTaskManager.getInstance().addTask(new GetStarCompereIdsReq(getContext(),
                getRoomUserId(), parser -> onStarCompereIdsParsed(parser)));
    }

    /**
     * 解析并更新菜单
     */
    private void onStarCompereIdsParsed(ObjectValueParser result) throws Exception {
        // On failure nothing changes. On success the ids are stored and the right menu is rebuilt.
        if (result.isSuccess()) {
            if (roomManager != null) {
                roomManager.getDateModel().setStarCompereIds(((StarCompereIds) result.getValue()).getStarCompereIds());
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
        new DateSongPKTimeSetDialog(getContext(),
                (ViewGroup) getView(), (d1, d2) -> {
            startDatePK(d1, d2);
        }).show();
    }

    private ArrayList<DateSeat> getDateSeats() {
        // The host seat goes first, then the other seats in model order. Null parts are skipped,
        // so the result can be empty but is never null.
        ArrayList<DateSeat> seats = new ArrayList<>();
        if (HostModel.getHostSeat() != null) {
            seats.add(HostModel.getHostSeat());
        }
        if (roomManager.getDateModel().getSeats() != null) {
            seats.addAll(roomManager.getDateModel().getSeats());
        }
        return seats;
    }

    private void refreshAutoPlay(Boolean isOpen) {
        // A refresh happens only when the switch was turned on, the game is visible and its view
        // exists.
        if (!isOpen) {
            return;
        }
        if (this.isGameVisible() && getGameView() != null) {
            getGameView().refreshGame();
        }
    }

    /**
     * On mic, the room switches to the mic layout and gift playback sits above the mic bottom bar.
     * Off mic, it uses the normal bottom bar. In both cases the reserved height is top bar + seat
     * area + that bottom height, plus the PK and room war heights only while those are showing.
     */
    private void updateGiftPlayState() {
        DateSeat host = HostModel.getHostSeat();
        if (host != null && HostModel.getHostSeat().micState == 1) {
            roomManager.getUiControl().enterMicLayout();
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
            roomManager.getGiftPlayControl().setBottomMargin(DateSongRoomUiControl.BOTTOM_BAR_HEIGHT, false);
            roomManager.getUiControl().exitMicLayout();
        }
    }

    private void refreshBottomLine() {
        // Every button group is hidden first. Each role branch below then only shows its own
        // controls, and nothing from a previous role stays visible.
        bottomLineManager2.hideHostButtons();

        bottomLineManager2.hideGuestButtons();
        bottomLineManager2.hideAudienceButtons();

        bottomLineManager2.hideSongButton();
        bottomLineManager2.hideQueueInfo();
        // Audio is restored and touch reset here, before the role branches. Only the owner, host
        // and seated branches release audio again, so queued users and listeners end with audio
        // restored.
        updateBackgroundState();
        // Roles are checked in a fixed order: room owner (actor id), then self as host, then
        // seated, then queued, then plain listener. The first match wins, so an owner who also
        // holds the host seat gets the owner layout.
        if (getRoomUserId() == CommonSetting.getInstance().getUserId()) {
            // 主播
            releaseAudioResources();

            roomManager.setAsSeatGuest(false);
            bottomLineManager2.showMicButton();
            bottomLineManager2.setDateSeats(getDateSeats());
            bottomLineManager2.setWaitingSeats(getSeatList());
            roomManager.getUiControl().refreshMicButton();


            if (roomManager.hasSongPlaying()) {
                bottomLineManager2.showSongButton();
            } else {
                bottomLineManager2.hideSongButton();
            }
        } else if (HostModel.isSelfHost()) {
            // 麦上嘉宾
            releaseAudioResources();

            roomManager.setAsHostGuest(true);
            bottomLineManager2.setDateSeats(getDateSeats());
            bottomLineManager2.setWaitingSeats(getSeatList());
            roomManager.getUiControl().refreshMicButton();
            bottomLineManager2.showSeatTools();

            if (roomManager.hasSongPlaying()) {
                bottomLineManager2.showSongButton();
                bottomLineManager2.showSongMicButton();
            } else {
                bottomLineManager2.hideSongButton();
                bottomLineManager2.showMicButton();
            }
        } else if (roomManager.getDateModel().isOnSeat(CommonSetting.getInstance().getUserId())) {
            // 互动听众
            releaseAudioResources();

            roomManager.setAsSeatGuest(true);
            bottomLineManager2.showMicButton();
            roomManager.getUiControl().refreshMicButton();
            bottomLineManager2.showSeatTools();

        } else if (roomManager.getDateModel().isInQueue(CommonSetting.getInstance().getUserId())) {
            roomManager.setAsSeatGuest(false);
            int position = roomManager.getDateModel().getQueueIndex(CommonSetting.getInstance().getUserId());
            bottomLineManager2.hideSeatTools();
            // The stored queue index is 0-based and is shown 1-based, so index 0 shows as 1.
            bottomLineManager2.showQueuePosition(position + 1);
            bottomLineManager2.showMicButton();

        } else {
            // 听众
            roomManager.setAsSeatGuest(false);
            bottomLineManager2.showMicButton();
            roomManager.getUiControl().refreshMicButton();
            bottomLineManager2.hideSeatTools();
            bottomLineManager2.showApplyButton();

        }
        if (this.bottomLineManager2 != null) {
            bottomLineManager2.refreshLayout();
        }
        rightMenuManager.updateMenuList(createRightMenus());
    }

    private void sendNewUserGift(int giftId, int type) {
        if (roomGiftManager != null) {
            // Type 9 and above sends one gift to the host and one to every seat whose user id is
            // positive; empty seats (id 0 or less) are skipped. Below 9, a single gift goes to the
            // host, or to the room owner when no host is seated.
            if (type >= 9) {
                ArrayList<Long> userIds = new ArrayList<>();
                if (HostModel.getHostSeat() != null && HostModel.getHostSeat().getUserId() > 0L) {
                    userIds.add(Long.valueOf(HostModel.getHostSeat().getUserId()));
                }
                if (roomManager != null && roomManager.getDateModel() != null
                        && roomManager.getDateModel().getSeats() != null
                        && roomManager.getDateModel().getSeats().size() > 0) {
                    for (DateSeat seat : roomManager.getDateModel().getSeats()) {
                        if (seat.getUserId() > 0L) {
                            userIds.add(Long.valueOf(seat.getUserId()));
                        }
                    }
                }
                for (Long userId : userIds) {
                    roomGiftManager.sendGift(giftId, userId, 1, true, false, 0L, 0, -1L);
                }
            } else if (HostModel.getHostSeat() != null && HostModel.getHostSeat().getUserId() > 0L) {
                roomGiftManager.sendGift(giftId, HostModel.getHostSeat().getUserId(), 1, true, false, 0L, 0, -1L);
            } else {
                roomGiftManager.sendGift(giftId, getRoomUserId(), 1, true, false, 0L, 0, -1L);
            }
        }
    }

    private void onSwitchMenuClick(View view) {
        checkSwitchPermission(checked -> onSwitchChecked(checked));
    }

    private void onSwitchChecked(boolean checked) {
        if (checked) {
            if (bottomLineManager2 != null) {
                bottomLineManager2.checkSwitch(29, open -> refreshAutoPlay(open));
            }
        }
    }

    private void onGiftMenuClick(View view) {
        roomMenuHelper.showGiftWall();
    }

    @Override
    protected void onRoomInfoUpdated() {
        super.onRoomInfoUpdated();
        if (rightMenuManager != null) {
            rightMenuManager.updateMenuList(createRightMenus());
        }
        requestStarCompereIds();
    }

    @Override
    protected void initManagers() {
        // Created before super.initManagers(), so it is already set if a factory run from there
        // reads it, such as createBottomLineManager.
        msgRequestor = new DateSongMsgRequestor(getCommonRoom(), action, getRoomUserId(), dateMsgCallback);
        super.initManagers();
        slideController.initSlide();
        // roomManager exists only after super.initManagers() returns. Callbacks fired before that
        // find it null, which is why most uses below check it.
        roomManager = new DateSongRoomManager(getCommonRoom(), getRoomHolder(), getRootLayout(), getSeatContainer(),
                popStack, msgRequestor, dateRoomListener);
        rightMenuManager.updateMenuList(createRightMenus());
        if (bannerWebManager != null) {
            bannerWebManager.setShowable(false);
        }
        newUserGiftManager = new RoomNewUserGiftManager(getCommonRoom(), getRootLayout(), newUserGiftListener);
        action.resetState();
        DownloadAndZipManager.getInstance().checkResources();
        DateDataManager.getInstance().init();
    }

    @Override
    protected void onEnterRoom() {
        super.onEnterRoom();
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        RoomMemMenuPop.MenuClickListener baseListener = super.getMenuClickListener();
        return new RoomMemMenuPop.MenuClickAndPKListener(baseListener) {

            @Override
            public void onPkInviteClick(long userId) {
                DateSongVertFragment.this.requestPK(userId);
                MeshowUtilActionEvent.postSimple("303", "30316");
            }

            @Override
            public boolean canPk() {
                 return baseListener.canPk();
            }

            @Override
            public void onAtClick(long userId) {
                baseListener.onAtClick(userId);
            }
        };
    }


    @Override
    protected RoomRankManager createRoomRankManager() {
        return new DateSongRoomRankManager(rootView, getCommonRoom(), rankListener2, getRankContainer(), null, this, popStack);
    }

    @Override
    protected void selectGiftReceiver(long userId, String nickName, String mImgMicUrl, int gender, boolean enableSend, boolean enableSendEnable) {
        if (roomManager != null) {
            // Gifts may only go to a seated user, the room owner or the host. Anyone else gets a
            // toast and the gift panel is left unchanged.
            if (!roomManager.getDateModel().containsUser(userId) && userId != getRoomUserId() && !HostModel.isHost(userId)) {
                Util.showToast(getString(R.string.gift_seat_only));
                return;
            }
        }
        getMenuClickListener().hidePop();
        GiftRoomMember m = null;
        if (roomManager != null) {
            ArrayList<DateSeat> seatList = (ArrayList<DateSeat>) roomManager.getDateModel().getSeats();
            DateSeat prof;
            if (HostModel.isHost(userId)) {
                // The host always appears under the fixed host label with priority set, whatever
                // nickname was passed in.
                nickName = getString(R.string.date_host_name);
                m = new GiftRoomMember(userId, nickName, mImgMicUrl, gender);
                m.priority = true;
            } else {
                for (Iterator<DateSeat> i = seatList.iterator(); i.hasNext(); ) {
                    prof = i.next();
                    if (userId == prof.getUserId()) {
                        // Seated users are labelled by a 1-based seat number plus a suffix, so
                        // seatIndex 0 becomes 1. The loop does not stop at a match, so if the same
                        // id sits on two seats the last one wins.
                        nickName = Util.formatNumber(prof.seatIndex + 1) + getString(R.string.date_seat_suffix);
                        m = new GiftRoomMember(userId, nickName, mImgMicUrl, gender);
                    }
                }
            }
        }
        // Falls back to the caller's nickname when there is no room manager or the user is on no
        // seat.
        if (m == null) {
            m = new GiftRoomMember(userId, nickName, mImgMicUrl, gender);
        }
        roomGiftManager.addMemberAndRefresh(m);
    }

    @Override
    protected RoomListener.RoomGiftListener createGiftListener() {
        return new RoomListener.BaseDateRoomGiftListener(super.createGiftListener()) {
            @Override
            public void addSeatObserver(BaseDateModel.IDataObserver observer) {
                if (roomManager != null && roomManager.getDateModel() != null) {
                    roomManager.getDateModel().addObserver(observer);
                }
            }

            @Override
            public List<DateSeat> getSeats() {
                if (roomManager != null && roomManager.getDateModel() != null) {
                    return roomManager.getDateModel().getSeats();
                }
                return null;
            }

            @Override
            public void removeSeatObserver(BaseDateModel.IDataObserver observer) {
                if (roomManager != null && roomManager.getDateModel() != null) {
                    roomManager.getDateModel().removeObserver(observer);
                }
            }

            @Override
            public void onPanelShow() {}

            @Override
            public void onPanelHide() {}

            @Override
            public void onPanelExpand(boolean expand) {}

            @Override
            public void onGiftSent() {}

            @Override
            public void onTabSelected(int tab) {}
        };
    }

    @Override
    protected NameCardPopManager createNameCardPop() {
        return new NameCardPopManager(getCommonRoom(), null, getMenuClickListener(), nameCardActions, roomUserListener,
                popStack, false, true);
    }

    @Override
    public void refreshRoomLayout() {
        super.refreshRoomLayout();
        // Uses the off-mic bottom bar height. updateGiftPlayState uses the mic height instead when
        // the host seat is on mic. The host panel is shown only to the room owner.
        this.onKeyboardHide(Global.screenHeight, DateSongRoomUiControl.TOP_BAR_HEIGHT + DateSongRoomUiControl.SEAT_AREA_HEIGHT + DateSongRoomUiControl.BOTTOM_BAR_HEIGHT + (this.isPkShowing() ? DateSongRoomUiControl.PK_HEIGHT : 0) + (this.isRoomWarShowing() ? DateSongRoomUiControl.ROOM_WAR_HEIGHT : 0));
        if (hostPanelManager != null && CommonSetting.getInstance().getUserId() == getRoomUserId()) {
            hostPanelManager.showHostPanel();
        }
    }

    @Override
    public int getTopOffsetHeight() {
        // Room source 9 gets no top offset.
        if (getRoomSource() == 9) {
            return 0;
        }
        return DateSongGiftPlayControl.TOP_OFFSET;
    }

    @Override
    public void onRoomInfoLoaded() {
        super.onRoomInfoLoaded();
        runOnMainHandler(() -> {
            showHostAvatarTip();
        });
    }

    @Override
    @Nullable
    public DateSongTrickPop.TrickItemClickListener createTrickItemClickListener() {
        return new DateSongTrickPop.TrickItemClickListener() {
            private void showTrickPop() {
                if (bottomLineManager2 != null) {
                    bottomLineManager2.showTrickPop();
                }
            }

            @Override
            public void onTrickClick(@NonNull RoomTrickData roomTrickData) {
                DateSongVertFragment.this.sendTrick(roomTrickData);
            }

            @Override
            public void onPkClick(boolean isPK) {
                dateRoomListener.onPkSwitch(isPK);
                if (isPK) {
                    showPKTimeDialog();
                } else {
                    HttpTaskManager.getInstance().addTask(new EndDateSongPKReq(getContext(),
                            getRoomUserId(), getRoomSource()));
                }
            }

            @Override
            public void onDismiss() {
                // The trick pop is shown again 250 ms after it is dismissed, not at once.
                handler.postDelayed(() -> showTrickPop(), 250L);
            }

            @Override
            public void onRoomWarClick(boolean open) {
                if (open) {
                    DateSongRoomManager roomManager = DateSongVertFragment.this.roomManager;
                    if (roomManager != null) {
                        roomManager.openRoomWar();
                    }
                } else {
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
        return new DateSongVertRoomGiftManager(getCommonRoom(), rootView, createGiftListener(), popStack, giftCallback, getRoomUserId(), getRoomSource(), getRoomHolder());
    }

    @Override
    protected BaseMeshowVertConfigManager getConfigManager() {
        // Created on first use and reused by later calls.
        if (configManager2 == null) {
            configManager2 = new MeshowConfigManager(getCommonRoom(), getRootLayout());
        }
        return configManager2;
    }

    /**
     * 设置背景信息
     */
    @Override
    public RoomBackgroundInfo getRoomBackgroundInfo() {
        // While PK or room war is showing, backgroundId 1 replaces the room's own background.
        if (this.isPkShowing() || this.isRoomWarShowing()) {
            RoomBackgroundInfo roomBackgroundInfo = new RoomBackgroundInfo();
            roomBackgroundInfo.backgroundId = 1;
            return roomBackgroundInfo;
        }
        return super.getRoomBackgroundInfo();
    }

    @Override
    protected void onPosterLoaded(RoomNode info, Bitmap bitmap) {
        if (roomManager != null) {
            roomManager.refreshBackground();
        }
    }

    @Override
    protected void onBackgroundLoaded(RoomNode info, Bitmap bitmap) {
        if (roomManager != null) {
            roomManager.refreshBackground();
        }
    }

    @Override
    protected RoomListener.BaseRightMenuListener getRightMenuListener() {
        return new RoomListener.RightMenuChain(super.getRightMenuListener()) {

            @Override
            public boolean isDateRoom() {
                return true;
            }

            @Override
            public boolean interceptSwitch() {
                // Switching rooms is blocked with a toast while the user holds a seat or the host
                // seat. Returning true stops the switch.
                if (roomManager != null && (roomManager.getDateModel().isSelfOnSeat() || HostModel.isSelfHost())) {
                    Util.toast(R.string.date_leave_seat_first);
                    return true;
                } else {
                    return super.interceptSwitch();
                }
            }
        };
    }

    @Override
    @Nullable
    public SudGameManager.ISudGameManagerCallback createSudGameCallback() {
        return new SudGameManager.ISudGameManagerCallback() {
            @Override
            public void onGameStart(DiscoGameControl control) {
                if (roomManager != null) {
                    // The game control is registered for later seat changes and also given the
                    // current seats at once, so it starts from the present seating.
                    roomManager.getDateModel().addObserver(control);
                    control.setSeats(roomManager.getDateModel().getSeats());
                }
            }

            @Override
            public void onGameMessage(String message) {
                if (chatViewManager != null) {
                    chatViewManager.addSystemMessage(message);
                }
            }

            @Override
            public void onGameEnd(DiscoGameControl control) {
                if (roomManager != null) {
                    // Unregistered when the game ends so the finished game stops receiving seat
                    // updates.
                    roomManager.getDateModel().removeObserver(control);
                }
            }
        };
    }

    @Override
    public void onKeyboardShown(int h) {
        if (roomGiftManager != null && roomGiftManager.isShowing()) {
            roomManager.onKeyboardShown(h);
        }

        super.onKeyboardShown(h);
        roomManager.isRoomWarOpen();
    }

    @Override
    public void onKeyboardHidden() {
        if (roomGiftManager != null && roomGiftManager.isShowing()) {
            roomManager.onKeyboardHidden();
        }
        super.onKeyboardHidden();
        // After the keyboard hides, the layout is recomputed only while room war or CP play is
        // showing and popupView is not shown.
        if (roomManager != null && (roomManager.isRoomWarOpen() || roomManager.isCpPlayShowing())) {
            if (popupView != null && !popupView.isShown()) {
                updateGiftPlayState();
            }
        }
    }

    @Override
    public boolean isRoomBusy() {
        return roomManager != null && roomManager.isBusy();
    }

    @Override
    protected List<BaseRightMenuManager.RightMenu> createRightMenus() {
        BaseRightMenuManager.RightMenuBuilder builder = new BaseRightMenuManager.RightMenuBuilder();
        builder.reset();
        // The switch entry (104) appears only for the room owner or for a user who has permission
        // in the date model.
        if (CommonSetting.getInstance().getUserId() == getRoomUserId() || (roomManager != null && roomManager.getDateModel().hasPermission((CommonSetting.getInstance().getUserId())))) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(104, ResourceUtil.getStringById(switchOn ? R.string.menu_switch_on : R.string.menu_switch_off), switchOn ? R.drawable.ic_menu_switch_on : R.drawable.ic_menu_switch_off,
                    view->{
                        onSwitchMenuClick(view);
                    }));
        }
        addCommonMenus(builder);
        builder.addMenu(new BaseRightMenuManager.RightMenu(206, ResourceUtil.getStringById(R.string.menu_game), R.drawable.ic_menu_game, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomMenuHelper.showGameMenu();
            }
        }));
        builder.addMenu(new BaseRightMenuManager.RightMenu(207, ResourceUtil.getStringById(R.string.menu_gift_effect), CommonSetting.getInstance().getRoomGiftAnim() ? R.drawable.ic_menu_gift_effect_on : R.drawable.ic_menu_gift_effect_off, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMenuManager.dismiss();

                if (bottomLineManager2 != null) {
                    bottomLineManager2.refreshGiftAnimSwitch();
                }
            }
        }));
        // The label and icon follow the current transparent mode. The click toggles the mode and
        // rebuilds the menu so the entry shows the new state.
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
                    rightMenuManager.dismiss();
                }
            }
        }));

        // The family entry is hidden from the room owner.
        if (CommonSetting.getInstance().getUserId() != getRoomUserId()) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(208, ResourceUtil.getStringById(R.string.menu_family),
                    R.drawable.ic_menu_family, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roomMenuHelper.showFamily();
                }
            }));
        }
        // The gift entry appears only when the config's gift menu state is 1.
        if (AppConfig.getInstance().getConfig().getGiftMenuState() == 1) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(53,
                    ResourceUtil.getStringById(R.string.menu_gift), R.drawable.ic_menu_gift, this::onGiftMenuClick));
        }
        return builder.build();
    }


    @Override
    protected void onAudioVolume(long curAudioVol) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (audioVolumeManager != null) {
                    audioVolumeManager.updateVolume(curAudioVol);
                }
            }
        });
    }

    @Override
    public void onKeyboardHide(int h, int height) {
        // Integer arithmetic runs left to right, multiplying before dividing to keep precision.
        // With display height 2000, h 2000 and screenHeight 2000: 2000*2000/2000 = 2000, then *7 =
        // 14000, then /10 = 1400. The fragment counts as visible only when height is above 1400,
        // that is above 70% of the display height scaled by h/screenHeight.
        fragmentVisible = height > Global.getDisplayHeight() * h / Global.screenHeight * 7 / 10;
        topOffset = getTopOffsetHeight();
        handler.post(()->notifyRoomSizeChanged(h, height));
    }

    /**
     * 通知房间尺寸变化
     */
    private void notifyRoomSizeChanged(int h,int height){
        if (activityFunctionManager != null) {
            activityFunctionManager.onRoomSizeChanged(h, height);
        }
        if (centerViewManager != null) {
            centerViewManager.onRoomSizeChanged(h, height);
        }
        if (chatViewManager != null) {
            chatViewManager.setBottomOffset(0);
        }
    }

    @Override
    protected void onRoomLeave() {
        super.onRoomLeave();
        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30002");

        if (isRoomChanging()) {
            getRoomHolder().refreshRoom();
        }
    }

    @Override
    protected boolean canHandleEvent(int eventType, long userId, String showUrl, boolean refresh, String nickName) {
        // Event type 5 is allowed only for seated users, the room owner or the host. With no room
        // manager, the base class decides.
        if (eventType == 5) {
            if (roomManager != null) {
                return roomManager.getDateModel().containsUser(userId) || userId == getRoomUserId() || HostModel.isHost(userId);
            }
        }
        return super.canHandleEvent(eventType, userId, showUrl, refresh, nickName);
    }

    @Override
    @NonNull
    protected ChatViewManager createChatViewManager() {
        return new DateSongChatViewManager(getCommonRoom(), getRoomHolder(), rootView, getChatContainer(), popStack);
    }

    RoomListener.DateSongRoomRankListener rankListener2 = new RoomListener.DateSongRoomRankListener(roomRankListener) {

        @Override
        public boolean isSelfOnSeat() {
            return roomManager != null && roomManager.getDateModel() != null && roomManager.getDateModel().isSelfOnSeat();
        }
    };

    @Override
    public RoomMessageListener getMessageListener() {
        socketListener = new DateSongSocketListener(super.getMessageListener()) {

            @Override
            public void onSeatMembers(List<RoomMember> list) {
                ((DateRoomRankManager) rankManager).updateSeatMembers(list);
                // The rank list is updated directly on the socket callback's thread, while the
                // seat model update is posted to the handler.
                handler.post(()->handleSeatMembers(list));
            }

            private void handleSeatMembers(List<RoomMember> list) {
                if (roomManager != null) {
                    roomManager.getDateModel().updateMembers(list);
                }
            }

            private void onGiftSendLevel(long price,int svrDiamond,int vipLv) {
                roomGiftManager.updateSendLevel(price,svrDiamond,vipLv);
            }

            @Override
            public void onSendGift(RoomSendGiftParser gift) {
                // The chat message is built on the callback's thread. Adding it to chat, playing
                // the effect and adding the banner all run on the handler.
                BaseMessageGift.MyGiftSendLvCallbck l = (price,svrDiamond,vipLv) -> onGiftSendLevel(price,svrDiamond,vipLv);
                final MessageSendGift sendGift = new MessageSendGift(getCommonRoom(),l,gift);
                sendGift.setClickListener(chatClickListener);

                handler.post(() -> handleSendGift(sendGift, gift));
            }

            private void handleSendGift(MessageSendGift sendGift, RoomSendGiftParser gift) {
                roomGiftManager.addSendGiftMessage(sendGift);
                if (giftEffectManager != null && isGiftEffectEnabled()) {
                    giftEffectManager.playGiftEffect(gift);
                }
                if (giftBannerManager != null) {
                    giftBannerManager.addGift(gift.getGiftInfo());
                }
                // The gift switch guide shows only when the hit count is at least 10, the guide
                // flag is 0, room gift animation is on and the gift type is 1, 2 or 3.
                if (gift.hitTimes >= 10
                        && CommonSetting.getInstance().isShowGuideGift() == 0
                        && CommonSetting.getInstance().getRoomGiftAnim()
                        && (gift.getGiftType() == 1 || gift.getGiftType() == 2 || gift.getGiftType() == 3)) {
                    GiftSwitchGuideManager mg = new GiftSwitchGuideManager(getCommonRoom());
                    mg.show();
                }
            }

            @Override
            public void onQueueChanged(ArrayList<DateSeat> seats) {
                handler.post(()->handleQueueChanged(seats));

            }

            private void handleQueueChanged(ArrayList<DateSeat> seats ) {
                // Queue membership is read before setQueueSeats. This keeps the position toast to
                // the moment the user has just joined the queue, not every later queue change.
                boolean isOrder =  roomManager.getDateModel().isSelfInQueue();
                roomManager.getDateModel().setQueueSeats(seats);
                if (!isOrder && roomManager.getDateModel().isSelfInQueue()) {
                    // The queue index is 0-based, so index 0 shows as 1. Anything above 99 is
                    // capped: index 120 gives position 121 and the text "99+".
                    int position = roomManager.getDateModel().getQueueIndex(CommonSetting.getInstance().getUserId()) + 1;
                    String positionStr = position + "";
                    if (position > 99) {
                        positionStr = "99+";
                    }
                    Util.showToast(DateSongVertFragment.this.getContext().getString(R.string.date_queue_position, positionStr));
                }

                refreshBottomLine();

                bottomLineManager2.refreshQueue();
            }

            @Override
            public void onSeatsInit(DateSeat sDateSeat, ArrayList<DateSeat> dateSeats, ArrayList<DateSeat> queueSeats, boolean hasPkInfo, DateSongPKInfo songPKInfo, GiftCpInfo giftCpInfo, boolean hasCpPlay, ArrayList<CpPlaySeat> cpPlaySeats, RoomWarData roomWarData) {
                // The state reset runs on the callback's thread, before the posted initialization.
                action.resetState();
                handler.post(()-> handleSeatsInit(sDateSeat, cpPlaySeats, dateSeats, queueSeats, giftCpInfo, hasPkInfo, songPKInfo, hasCpPlay, roomWarData));
            }

            private void handleSeatsInit(DateSeat sDateSeat, ArrayList<CpPlaySeat> cpPlaySeats, ArrayList<DateSeat> dateSeats, ArrayList<DateSeat> queueSeats, GiftCpInfo giftCpInfo, boolean hasPkInfo, DateSongPKInfo songPKInfo, boolean hasCpPlay, RoomWarData roomWarData) {
                // All model setters run before any UI refresh. This way updateGiftPlayState,
                // updateMicState and refreshBottomLine read the new host, seats and queue.
                roomManager.getDateModel().setHostSeat(sDateSeat);
                roomManager.getDateModel().setCpPlaySeats(cpPlaySeats);
                roomManager.getDateModel().setDateSeats(dateSeats);
                roomManager.getDateModel().setQueueSeats(queueSeats);
                roomManager.updateGiftCp(giftCpInfo);

                if (hasPkInfo) {
                    roomManager.updatePkInfo(songPKInfo, false);
                }

                if (hasCpPlay) {
                    roomManager.showCpPlay(cpPlaySeats, false);
                }

                if (DateSongPiaSeatManager.Companion.getInstance().isPiaMode()){
                    roomManager.showPiaSeats();
                }

                // Room war is restored only when data is present, and its status is set before the
                // data is applied.
                if (roomWarData != null) {
                    roomManager.setRoomWarStatus(roomWarData.getRoomWarStatus());
                    roomManager.updateRoomWar(roomWarData,true);
                }
                updateGiftPlayState();
                updateMicState();

                refreshBottomLine();
            }



            @Override
            public void onWarHelpRank(RoomWarHelpRank roomWarHelpRank) {
                handler.post(()->handleWarHelpRank(roomWarHelpRank));
            }

            private void handleWarHelpRank(RoomWarHelpRank roomWarHelpRank) {
                roomManager.updateWarHelpRank(roomWarHelpRank);
            }


            @Override
            public void onGiftCpInfo(GiftCpInfo giftCpInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.updateGiftCp(giftCpInfo);
                    }
                });

            }

            @Override
            public void onRoomWarResult(RoomWarResult roomWarResult) {
                handler.post(()->handleRoomWarResult(roomWarResult));

            }

            private void handleRoomWarResult(RoomWarResult roomWarResult) {
                roomManager.showRoomWarResult(roomWarResult);
                if (!flagMessage) {
                    updateGiftPlayState();
                }
            }

            @Override
            public void onCpData(CpDataInfo info) {
                handler.post(()->handleCpData(info));
            }

            private void handleCpData(CpDataInfo info) {
                roomManager.updateCpData(info);
            }

            @Override
            public void onSeatMemberUpdate(RoomMember roomMember) {
                ((DateRoomRankManager) rankManager).onMemberUpdate(roomMember);
                handler.post(()->handleSeatMember(roomMember));
            }

            private void handleSeatMember(RoomMember roomMember) {
                if (roomManager != null) {
                    roomManager.getDateModel().updateMember(roomMember);
                }
            }

            @Override
            public void onMemberLeave(RoomMember roomMember) {
                ((DateSongRoomRankManager) rankManager).onMemberLeave(roomMember);
            }

            @Override
            public void onMsgResult(long msgID, int msgType, int code, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.onMsgResult(msgID, msgType, code);
                    }
                });
            }

            @Override
            public void onRoomWarData(RoomWarData roomWarData) {
                handler.post(()->handleRoomWarData(roomWarData));
            }

            private void handleRoomWarData(RoomWarData roomWarData) {
                roomManager.updateRoomWar(roomWarData, false);
            }

            @Override
            public void onWarInviteTime(long uid) {
                handler.post(()->handleWarInviteTime(uid));
            }

            private void handleWarInviteTime(long uid) {
                // Only the host handles this. The long is narrowed to int, so only its low 32 bits
                // reach the room manager.
                if(HostModel.isSelfHost()){
                    roomManager.updateWarInviteTime((int)uid);
                }
            }

            @Override
            public void onWarMatchTime(long uid) {
                handler.post(()->handleWarMatchTime(uid));
            }

            private void handleWarMatchTime(long uid) {
                // Same host-only rule and int narrowing as the invite time.
                if (HostModel.isSelfHost()) {
                    roomManager.updateWarMatchTime((int)uid);
                }
            }

            @Override
            public void onSeatsReset() {
                handler.post(()->handleSeatsReset());
            }

            private void handleSeatsReset() {
                // The room state is reset before the bottom line is rebuilt, so the rebuild reads
                // the reset state.
                roomManager.resetRoomState();
                refreshBottomLine();
            }

            @Override
            public void onPkTeams(DateSongPKTeamInfo selfTeam, DateSongPKTeamInfo otherTeam) {
                handler.post(()->handlePkTeams(selfTeam,otherTeam));
            }

            private void handlePkTeams(DateSongPKTeamInfo pkInfoBySelf, DateSongPKTeamInfo pkInfoByOther) {
                roomManager.updatePkTeams(pkInfoBySelf, pkInfoByOther);
            }

            @Override
            public void onPkResult(DateSongPKResult result) {
                handler.post(()->handlePkResult(result));
            }

            private void handlePkResult(DateSongPKResult result) {
                roomManager.showPkResult(result);
            }

            @Override
            public void onPkInfo(DateSongPKInfo songPKInfo) {
                handler.post(()->handlePkInfo(songPKInfo));
            }

            private void handlePkInfo(DateSongPKInfo songPKInfo) {
                roomManager.updatePkInfo(songPKInfo, true);
            }

            @Override
            public void onMessageSource(int from) {
            }

            @Override
            public void onSeatsChanged(ArrayList<DateSeat> seatList, ArrayList<CpPlaySeat> playSeats) {
                handler.post(()->handleSeatsChanged(playSeats, seatList));
            }

            private void handleSeatsChanged(ArrayList<CpPlaySeat> playSeats, ArrayList<DateSeat> seatList) {
                // The user's own seat is read here and again after the new seat list is applied.
                // Comparing the two makes the prompt below fire only when the user goes from no
                // seat to a seat, not on every seat update while already seated.
                final DateSeat preHostInfo = roomManager.getDateModel().getSeat(CommonSetting.getInstance().getUserId());
                boolean hadHost = preHostInfo != null;
                roomManager.getDateModel().setCpPlaySeats(playSeats);
                roomManager.getDateModel().setDateSeats(seatList);

                final DateSeat currHostInfo = roomManager.getDateModel().getSeat(CommonSetting.getInstance().getUserId());
                boolean hasHost = currHostInfo != null;

                if (HostModel.isSelfHost()){
                    roomManager.refreshHostSeat();
                }
                roomManager.refreshSeats();
                refreshBottomLine();

                // 自己刚被安排上麦时弹窗提示
                if (!hadHost && hasHost) {
                    // Confirming updates the mic queue for the current user; cancelling only
                    // closes the dialog.
                    new KKDialog.Builder(DateSongVertFragment.this.getContext())
                            .setMessage(R.string.date_seat_on_tip)
                            .setPositiveButton(R.string.date_seat_on_confirm, dialog -> {
                                roomManager.getMicRequestor().updateMicQueue(CommonSetting.getInstance().getUserId(),1 ,0);
                            })
                            .setNegativeButton(R.string.date_seat_on_cancel)
                            .create()
                            .show();
                }

                // CP data is rebuilt from the play seats only when the list has entries.
                if (!playSeats.isEmpty()) {
                    CpDataInfo cpDataInfo = new CpDataInfo(playSeats, true);
                    roomManager.updateCpData(cpDataInfo);
                }
            }

            @Override
            protected void onTokenInvalid() {
                // Logout happens before the room closes, so the room closes with the session
                // already cleared.
                CommonSetting.getInstance().logout();
                closeRoom(true);
            }

            @Override
            public void onMuteAll(boolean b) {

            }

            @Override
            public void onUserMuted(String userIdStr) {

            }

            @Override
            public void onUserUnmuted(String userIdStr) {

            }

            @Override
            public void onMemberCount(int count) {

            }

            @Override
            public void onMetaAvatar(MetaAvatarModel msg) {

            }

            @Override
            public void onSeatMicReset() {

            }

            @Override
            public void onSeatModeChanged(int tfrom) {

            }

            @Override
            public void onUserSexChanged(long uid, int sex) {

            }

            @Override
            public void onRoomClosed() {

            }

            @Override
            public void onKickUser(long l, int i) {

            }

            @Override
            public void onMemberEnter(RoomMember roomMember) {

            }

            @Override
            public void onMemberExit(RoomMember roomMember) {

            }

            @Override
            public void onMemberJoin(RoomMember roomMember) {

            }

            @Override
            public void onManagerListChanged(long l, ArrayList<Long> arrayList, ArrayList<Long> arrayList1) {

            }

            @Override
            public void onUserLevelUp(long l, int i) {

            }

            @Override
            public void onUserRoleChanged(long l, int i) {

            }

            @Override
            public void onStarHostChanged(RoomStarHost host) {
                handler.post(()->handleStarHost(host));
            }

            private void handleStarHost(RoomStarHost host) {
                // A null host is ignored. The ids are requested again only when the current user
                // is the new star host.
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
                roomManager.refreshStarHost();
            }

            @Override
            public void onRoomWarInvite(RoomWarInviteInfo info) {
                handler.post(()->handleWarInvite(info));
            }

            private void handleWarInvite(RoomWarInviteInfo info) {
                if (HostModel.isSelfHost()) {
                    roomManager.showWarInvite(info);
                    chatViewManager.hideInputView();
                }
            }

            @Override
            public void onRoomWarStatus(int status) {
                handler.post(()->handleRoomWarStatus(status));
            }

            private void handleRoomWarStatus(int status) {
                roomManager.setRoomWarStatus(status);
                if (!flagMessage) {
                    updateGiftPlayState();
                }
            }

            @Override
            public void onHostSeatChanged(DateSeat seat) {
                handler.post(()->handleHostSeat(seat));
            }

            private void handleHostSeat(DateSeat seat) {
                // The host seat is stored first so the three refreshes below read the new host.
                roomManager.getDateModel().setHostSeat(seat);
                updateGiftPlayState();
                updateMicState();
                refreshBottomLine();
            }

            @Override
            public void onMicResult(int code, int type) {
                // Type 1004 toasts only for code 10025020; other codes of that type show nothing.
                // Types 1010 and 1011 share the reject dialog, and types not listed here are
                // ignored.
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
                        Util.toast(R.string.mic_error_1027_denied);
                    } else {
                        runOnMainHandler(() -> Util.toast(R.string.mic_error_1027));
                    }
                } else if (type == 1010 || type == 1011) {
                    runOnMainHandler(() -> showMicRejectDialog());
                }
            }

            private void showMicRejectDialog() {
                new KKDialog.Builder(getCommonRoom())
                        .setMessage(R.string.mic_reject_tip)
                        .setConfirmText(R.string.mic_reject_confirm)
                        .setCancelable(true)
                        .create()
                        .show();
            }

            @Override
            public void onGiftRecording(RoomGiftRecordingAllParser roomGiftRecordingAllParser) {
                // Base handling runs first, then the room-specific update runs on the UI thread.
                super.onGiftRecording(roomGiftRecordingAllParser);
                runOnMainHandler(() -> handleGiftRecording(roomGiftRecordingAllParser));
            }

            private void handleGiftRecording(RoomGiftRecordingAllParser roomGiftRecordingAllParser) {
                roomManager.updateGiftRecording(roomGiftRecordingAllParser);
                DateSongVertFragment.this.showGiftRecordingDisplay(roomGiftRecordingAllParser.getSenderMember(), roomGiftRecordingAllParser.getSendPrice());
            }

            @Override
            public void onRankList(List<RoomMember> list) {
                ((DateSongRoomRankManager) rankManager).updateRankList(list);
            }

        };
        return socketListener;
    }


    private ArrayList<DateSeat> getSeatList() {
        // Always returns a new list; a null waiting list gives an empty one.
        ArrayList<DateSeat> seats = new ArrayList<DateSeat>();
        if (roomManager.getDateModel().getWaitingSeats() != null) {
            seats.addAll(roomManager.getDateModel().getWaitingSeats());
        }
        return seats;
    }

    /**
     * 非主播时展示主持麦位引导
     */
    private void showHostAvatarTip() {
        // The host seat guide is shown only to users other than the room owner.
        if (roomManager != null && getRoomUserId() != CommonSetting.getInstance().getUserId()) {
            View targetView = findChildView(R.id.date_song_host_seat);
            roomManager.getUiControl().showSeatGuide(targetView);
        }
    }

    @Override
    protected BottomLineManager createBottomLineManager() {
        RoomListener.DateBottomLineClickListener o = new RoomListener.DateBottomLineClickListener(bottomLineClickListener) {
            @Override
            public void onMuteClick() {
                dateRoomListener.updateMicMuteState();
            }

            @Override
            public void onEmotionClick() {
                if (emotionManager != null) {
                    emotionManager.show();
                }
            }

            @Override
            public void onMoreClick() {
                showMoreMenu();
            }

            @Override
            public void onMicStateClick() {
                if (dateRoomListener != null) {
                    dateRoomListener.updateMicMuteState();
                }
            }
            @Override
            public void onGiftClick() {

            }

            /**
             * 是否全屏模式
             */
            @Override
            public boolean isFullScreen(){
                return DateSongVertFragment.this.isFullScreen();
            }

            @Override
            public void onMicClick() {
                if (roomManager.getDateModel().isSelfOnSeat() || roomManager.getDateModel().isSelfInQueue()) {
                    roomManager.getUiControl().refreshSeatAction();
                }
            }

            @Override
            public void onChatClick() {

            }

            @Override
            public void onQueueClick() {
                roomManager.showQueueList();
            }
        };
        // Kept as the concrete type so the fragment can call date-song bottom line methods; the
        // base class only sees a BottomLineManager.
        bottomLineManager2 = new DateSongBottomLineManager(getCommonRoom(), rootView, action, o, popStack, msgRequestor);
        return bottomLineManager2;
    }

    @Override
    @NonNull
    protected RunwayManager createRunwayManager() {
        return new RunwayManager(getCommonRoom(), rootView, Long.valueOf(getRoomUserId()), getRoomSource(), roomRankListener);
    }

    @Override
    protected BaseRightMenuManager createRightMenuManager() {
        CateBottomMenuManager manager = new CateBottomMenuManager(this, rootView, createRightMenus(), action, popStack,
                menuCallback, getRightMenuListener());
        // The more entry is hidden in this room.
        manager.setMoreVisible(false);
        return manager;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if (getCommonRoom() != null) {
            // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON. Passing it as both value and
            // mask keeps the screen on while this window is shown. This is skipped when there is
            // no room activity.
            getCommonRoom().getWindow().setFlags(128, 128);
        }
        return inflater.inflate(R.layout.fragment_date_song_vert, group, false);
    }

    @Override
    public int getRoomFlags() {
        return KKType.FragmentType.getType(29);
    }

    @Override
    protected BaseRoomInfoManager createRoomInfoManager(View view, RoomListener.RoomInfoClick click, Context context) {
        return new BaseRoomInfoManager(view, click, context) {
            @Override
            protected IRoomInfoView createRoomInfoView() {
                return new DateSongRoomInfoView();
            }
        };
    }

    @Override
    public void onSudGameInfo(@Nullable SudRoomGameInfo info) {
        super.onSudGameInfo(info);
        if (rightMenuManager != null) {
            rightMenuManager.updateMenuList(createRightMenus());
        }
    }

    @Override
    protected void onRoomReset() {
        super.onRoomReset();
    }

    @Override
    protected boolean isSwitchEnabled() {
        return (roomManager != null && roomManager.getDateModel().isSelfOnSeat())
                || HostModel.isSelfHost();
    }

    private boolean isPkShowing() {
        if (roomManager != null) {
            return roomManager.isPkOpen();
        }
        return false;
    }

    private boolean isRoomWarShowing() {
        if (roomManager != null) {
            return roomManager.isRoomWarOpen();
        }
        return false;
    }

    public void updateBackgroundState() {
        // Counterpart of releaseAudioResources: this restores audio and resets touch with true,
        // where releasing passes false.
        KKCommonApplication.get().restoreAudio();
        slideController.resetTouch(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("DateSongVert", "==onDestroy==");
        // Audio is restored on destroy so leaving the room does not leave it released.
        updateBackgroundState();
        if (rankManager != null)
            rankManager.release();
        if (giftRankManager != null)
            giftRankManager.release();

        // HostModel is used statically, so its host state outlives this fragment unless it is
        // cleared here.
        HostModel.clear();

        if (handler != null) {
            // Drops every pending post, including queued socket handlers that would otherwise
            // reach the managers after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View topLineView) {
        DateTopLineClickListener topLineClickListener = new DateTopLineClickListener(createTopLineClickListener()) {

            @Override
            public void onHostAvatarClick(@Nullable View view) {
                if (roomManager != null) {
                    View targetView = findChildView(R.id.date_song_host_seat);
                    roomManager.getUiControl().showSeatGuide(targetView);
                }
            }

            @Override
            public void onSwitchRoomClick() {
                if (roomSwitcher != null) {
                    roomSwitcher.switchRoom();
                }
            }
        };
        return new DateSongTopLineManager(getRoomHolder(), getActivity(), topLineView, topLineClickListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getTopLineView() != null) {
            // The base top line is hidden in this room.
            getTopLineView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRoomResumed() {
        super.onRoomResumed();
        if (rightMenuManager != null) {
            rightMenuManager.updateMenuList(createRightMenus());
        }

        if (roomManager != null) {
            // On resume, room data reloads only when the manager reports it is needed, and a
            // playing song resumes. Star compere ids are requested again on every resume.
            if (roomManager.needRefresh()) {
                roomManager.refresh();
            }
            if (roomManager.hasSongPlaying()) {
                roomManager.resumeSong();
            }
        }

        requestStarCompereIds();
    }

    private void updateMicState() {
        if (HostModel.isSelfHost()) {
            // The host reports its own user id together with the mic open state; everyone else
            // passes 0 and false.
            roomManager.updateMyMic(CommonSetting.getInstance().getUserId(),
                    HostModel.getHostSeat().micState == 1);
        } else {
            roomManager.updateMyMic(0L, false);
        }
    }

    private void releaseAudioResources() {
        KKCommonApplication.get().releaseAudio();
        slideController.resetTouch(false);
    }

}
