/*
 * Runs the host-side vertical screen of a date room on top of BaseMeshowVertFragment. It creates
 * the date-specific managers, builds the right-side menu, sets chat rules and video offsets, and
 * turns socket events into model and view changes. The DateHostSocketListener built in
 * getMessageListener usually posts each event to handler. There it first updates the date model
 * owned by roomManager. When the event concerns the signed-in user, it then switches seat actions,
 * the mic and speak buttons, global audio and the right menu. Several posted handlers dereference
 * roomManager without a check, so they rely on initManagers having created it.
 */
package com.galmeto.meshow.room.UI.vert;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.room.date.DateDataManager;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.DateChoose;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.Sponsor;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.GuideListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateHostBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateHostRankPostManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateHostRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateHostRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateHostRunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateHostTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateHostMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateHostVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongIdentityModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowRoomInfoView;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.poplayout.DateEmojiPop;
import com.galmeto.meshow.room.poplayout.DateHostEmojiPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.richlevel.DateRichLevelUpdateManager;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.socket.DateHostSocketListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Host variant of the date room fragment, with BaseMeshowVertConfigManager as its config manager
 * type. Most behaviour comes from overriding the base factory and hook methods rather than from
 * new public API.
 */
public class DateHostVertFragment extends BaseMeshowVertFragment<BaseMeshowVertConfigManager> {
    public static final String TAG = DateHostVertFragment.class.getSimpleName();

    /**
     * Created lazily by getConfigManager on first call and reused afterwards.
     */
    protected BaseMeshowVertConfigManager configManager;

    /**
     * Built in initManagers. Its click callback is routed to onRankPostClick.
     */
    private DateHostRankPostManager rankPostManager;

    /**
     * Owns the date model, the seat controller and the song manager. It is null until initManagers
     * runs. Socket handlers post work that reads it, and only some paths check it for null.
     */
    protected DateHostRoomManager roomManager;

    /**
     * Replaced every time getMessageListener runs, so it holds the most recently created listener.
     */
    private DateHostSocketListener socketListener;

    /**
     * Assigned only inside createBottomLineManager's return statement. Until then it is null,
     * which is why the roomListener callbacks check it before use.
     */
    protected DateHostBottomLineManager bottomLineManager;

    /**
     * Callback bridge handed to DateHostRoomManager so the room manager can ask the fragment for
     * state and trigger bottom-line changes. It always reports a non-preview room. Seat selection,
     * seat change, user leave, refresh and bottom-hiding events are accepted and ignored.
     */
    RoomListener.DateRoomListener roomListener = new RoomListener.DateRoomListener() {

        @Override
        public boolean isPreview() {
            return false;
        }

        @Override
        public int getRoomSource() {
            return getCommonRoom().getSourceType();
        }

        @Override
        public long getLiveTime() {
            return getCommonRoom().getLiveStartTime();
        }

        @Override
        public boolean isSelfSeated() {
            // Delegates to the base fragment's own seat check, so the room manager and the bottom
            // line see the same answer.
            return isSelfOnSeat();
        }

        @Override
        public void finishRoom() {
            // Finishing is delegated to the hosting room object rather than handled by the
            // fragment.
            getCommonRoom().requestFinish();
        }

        @Override
        public int getTopMargin() {
            // Same value the fragment uses for its own layout, so the room manager's content lines
            // up with the video area.
            return getVideoTopMargin();
        }

        @Override
        public void onMatchHide() {
            if (bottomLineManager != null) {
                bottomLineManager.hideMatchButton();
            }
        }

        @Override
        public void onSpeakHide() {
            if (bottomLineManager != null) {
                bottomLineManager.hideSpeakButton();
            }
        }

        @Override
        public void onSeatSelected(int userId) {

        }

        @Override
        public void setBottomHidden(boolean hide) {

        }

        @Override
        public void onChooseShow() {
            if (bottomLineManager != null) {
                bottomLineManager.showChooseView();
            }
        }

        @Override
        public void onLeaveSeat() {
            // Leaving a seat resumes global audio and re-enables the floating player, the reverse
            // of onSelfOnSeat.
            onSelfOffSeat();
        }

        @Override
        public void onSeatChanged(DateSeat dateSeat) {

        }

        @Override
        public void onUserLeave(long userId) {

        }

        @Override
        public void onUserClick(long userId) {
            // Tapping a user in the room manager opens the same name card as the rest of the
            // fragment.
            showNameCard(userId);
        }

        @Override
        public void onMatchShow() {
            if (bottomLineManager != null) {
                bottomLineManager.showMatchButton();
            }
        }

        @Override
        public void onSeatsRefreshed() {
        }
    };

    @Override
    public int getRoomFlags() {
        return KKType.FragmentType.fromInt(26);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.kk_date_host_vert_fragment, container, false);
    }

    @Override
    protected void initManagers() {
        // super runs first because it creates floatPlayerManager, rightMenuManager and popStack,
        // which are used below.
        super.initManagers();
        // Needs the instance created by super.initManagers, which is why super is called first.
        floatPlayerManager.init();
        // The rank post view reports clicks through a lambda, so the open action and its analytics
        // event stay in onRankPostClick.
        rankPostManager =new DateHostRankPostManager(getCommonRoom(), getLayoutView(), roomDataProvider, ()->onRankPostClick());
        // The room manager receives popStack, which super created, plus roomListener, so its
        // callbacks can reach bottomLineManager and the seat helpers.
        roomManager = new DateHostRoomManager(getCommonRoom(), getRoomSession(), getLayoutView(), getSeatView(), popStack, roomListener, roomStateListener);
        // The menu is built after roomManager exists. The cut-song entry's click handler
        // dereferences roomManager.
        rightMenuManager.updateMenuList(createRightMenus());
        if (null != bannerWebManager) {
            // The banner web view is turned off in this room type whenever the base created one.
            bannerWebManager.setEnabled(false);
        }
        // Cached downloads and date data are cleared, then date data is reloaded, and only then is
        // the download started, so the download runs against fresh state. onDateCancelled repeats
        // the clear and load without restarting the download, and onDateFinished only restarts it.
        DownloadAndZipManager.getInstance().clear();
        DateDataManager.getInstance().clear();
        DateDataManager.getInstance().load();
        DownloadAndZipManager.getInstance().startDownload();
    }

    @Override
    protected void onRoomInfoUpdated(RoomNode room, Bitmap backBmp) {
        // Updated and loaded room info trigger the same refresh in the room manager. Both paths
        // skip it when roomManager is not yet created.
        if (roomManager != null) {
            roomManager.refreshRoomInfo();
        }
    }

    @Override
    protected void onRoomInfoLoaded(RoomNode room, Bitmap backBmp) {
        if (roomManager != null) {
            roomManager.refreshRoomInfo();
        }
    }

    @Override
    public void resetVideoSize() {
        super.resetVideoSize();
        // The video is forced to a 4:3 box as wide as the screen. For example, a 1080 px wide
        // screen gives 1080 * 3 / 4 = 810 px of height, which onSurfaceViewChanged then uses to
        // place the loading and heart areas.
        int videoWidth = Global.screenWidth;
        int videoHeight = (int) (videoWidth * 3.0f / 4.0f);
        onSurfaceViewChanged(videoWidth, videoHeight);
    }

    @Override
    protected void onRoomStop() {
        super.onRoomStop();
    }

    @Override
    public void release() {
        // super.release runs first. Then global audio and the floating player are restored in case
        // the user was seated. After that the room and rank managers are released, and the static
        // song identity is reset so it is not carried into a later room.
        super.release();
        onSelfOffSeat();
        if (roomManager != null) {
            roomManager.release();
        }
        if (rankManager != null) {
            rankManager.release();
        }
        if (giftRankManager != null) {
            giftRankManager.clear();
        }
        DateSongIdentityModel.reset();
    }

    /**
     * 礼物相关的管理类
     */
    @Override
    protected VertRoomGiftManager createGiftManager() {
        // The date host gift manager also gets the room id, mode and session so gifts can target
        // seat users in this room.
        VertRoomGiftManager manager = new DateHostVertRoomGiftManager(getCommonRoom(), rootView, createGiftListener(), popStack, giftCallback, getRoomId(), getRoomMode(), getRoomSession());
        return manager;
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View topLineView) {
        // Anonymous subclass of the abstract DateTopLineClickListener with no overrides. It only
        // wraps the base top-line listener.
        DateTopLineClickListener listener = new DateTopLineClickListener(getTopLineClickListener()) {

        };
        return new DateHostTopLineManager(getRoomSession(), getTopLineInfo(), topLineView, listener);
    }

    @Override
    protected void onRoomStart() {
        super.onRoomStart();
    }

    @Override
    protected RichLevelUpdateManager createRichLevelUpdateManager() {
        // Rich level updates use the date-specific manager, drawing into the base fragment's
        // richLevelView.
        return new DateRichLevelUpdateManager(getCommonRoom(), rootView, richLevelView);
    }

    @Override
    protected void onRoomTitleUpdated(String title, String extra) {
        super.onRoomTitleUpdated(title, extra);
        if (roomManager != null) {
            // A new title is also pushed to the seat controller, so the seat area shows the same
            // title as the top line.
            roomManager.getSeatController().setTitle(title);
        }
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // The base listener is wrapped so every call except the PK click goes back to it.
        RoomMemMenuPop.MenuClickListener parent = super.getMenuClickListener();
        return new RoomMemMenuPop.MenuClickAndPKListener(parent) {
            @Override
            public boolean canShowPk() {
                return parent.canShowPk();
            }

            @Override
            public void onPkClick(NameCardInfo info) {
                // The PK invite opens only when the base fragment has created a pkManager.
                // Otherwise the click does nothing.
                if (DateHostVertFragment.this.pkManager != null) {
                    DateHostVertFragment.this.pkManager.showPkInvite(info);
                }
            }

            @Override
            public void onUserSelected(long userId) {
                parent.onUserSelected(userId);
            }
        };
    }

    @Override
    public int getVideoTopMargin() {
        // When getRoomMode() returns 9 the video sits at the very top. In every other mode it
        // starts 166 dp down, converted with Util.dip2px against the room context.
        if (getRoomMode() == 9) {
            return 0;
        }
        return Util.dip2px(getCommonRoom(), 166.0F);
    }

    @Override
    protected RoomListener.BaseRightMenuListener getRightMenuListener() {
        // The menu listener is chained onto the base listener. Only the game menu click and the
        // date-room flag are changed here.
        return new RoomListener.RightMenuChain(super.getRightMenuListener()) {
            @Override
            public boolean onGameMenuClick() {
                DateHostRoomManager manager = DateHostVertFragment.this.roomManager;
                // 约会进行中不允许打开
                if (manager != null && (manager.getDateModel().isStarted()
                        || DateHostVertFragment.this.roomManager.getDateModel().isChoosing()
                        || DateHostVertFragment.this.roomManager.getDateModel().isMatching())) {
                    Util.showToast(R.string.kk_date_menu_unavailable);
                    return true;
                }
                return super.onGameMenuClick();
            }

            @Override
            public boolean isDateRoom() {
                return true;
            }
        };
    }

    @Override
    public void onSurfaceViewChanged(int videoWidth, int videoHeight) {
        // Video counts as full screen when it is taller than 70% of the screen height. On a 2000
        // px screen that threshold is 1400 px, so the 810 px video from resetVideoSize is not full
        // screen.
        if ((videoHeight > Global.screenHeight * 0.7)) {
            isFullScreen = true;
        } else {
            isFullScreen = false;
        }
        if (isFullScreen) {
            videoTop = getVideoTopMargin();
            videoBottom = 0;
        } else {
            videoTop = getVideoTopMargin();
            // Space left below the video. For example, with a screen of 2000, video 810, top 498
            // and status bar 72, the result is 2000 - 810 - 498 - 72 = 620 px. Full-screen video
            // instead gets 0.
            videoBottom = Global.screenHeight - videoHeight - videoTop - Global.statusBarHeight;
        }
        Log.d("hsw", "onSurfaceViewChanged isFull=" + isFullScreen + ",top=" + videoTop + ",bottom=" + videoBottom + ",h=" + videoHeight + ",w=" + videoWidth);
        // The listener call and the view updates are deferred to handler. They read videoTop and
        // videoBottom as they stand when the runnable runs, not when it was posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != videoSurfaceListener)
                    videoSurfaceListener.onSurfaceViewChanged(videoWidth, videoHeight);
                // The menu is rebuilt on every surface change so entries that depend on current
                // state are refreshed.
                rightMenuManager.updateMenuList(createRightMenus());

                Log.d("hsw", "0124=== show Video onSurfaceViewChanged");
                if (videoBottom > 0) {
                    // The loading view is lifted by the space below the video minus the bottom
                    // bar's height, falling back to 50 dp while the bar reports 0. For example,
                    // 620 - 150 = 470 px. When there is no space below the video, a fixed 225 dp
                    // margin is used.
                    videoLoadingManager.setBottomMargin(videoBottom - (bottomLineManager.getBottomHeight() == 0 ? Util.dip2px(getCommonRoom(), 50) : bottomLineManager.getBottomHeight()));
                } else {
                    videoLoadingManager.setBottomMargin(Util.dp2px(225));
                }

                if (videoBottom > 0 && roomManager != null) {
                    // The heart counter gets the space below the video minus 30 dp. It is skipped
                    // when there is no such space or no roomManager.
                    roomManager.updateHeartCount(videoBottom - Util.dp2px(30));
                }
            }
        });
    }

    /**
     * 房间右侧边栏的菜单项
     */
    @Override
    protected List<BaseRightMenuManager.RightMenu> createRightMenus() {
        // Entries are added in this order. Some depend on state read at build time, such as the
        // actor flag, the anchor union config, the gift toggles and song-picker identity. Callers
        // therefore rebuild the list through rightMenuManager.updateMenuList after seat and
        // identity changes.
        BaseRightMenuManager.RightMenuBuilder rightMenuBuilder = new BaseRightMenuManager.RightMenuBuilder();
        rightMenuBuilder.addDefaults();
        // The note entry is added only when the signed-in member exists and is an actor.
        if (getSelfMember() != null && getSelfMember().isActor()) {
            rightMenuBuilder.addMenu(new BaseRightMenuManager.RightMenu(57, ResourceUtil.getStringById(R.string.kk_menu_note), R.drawable.kk_menu_note_icon, view -> {
                onNoteMenuClick(view);
            }));
        }
        // The anchor union entry appears only when the app config reports state 1.
        if (AppConfig.getInstance().getConfig().getAnchorUnionState() == 1) {
            rightMenuBuilder.addMenu(new BaseRightMenuManager.RightMenu(53, ResourceUtil.getStringById(R.string.kk_menu_anchor_union), R.drawable.kk_menu_anchor_union_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuActionHandler.openAnchorUnion();
                }
            }));
        }
        addCommonMenus(rightMenuBuilder);

        rightMenuBuilder.addMenu(new BaseRightMenuManager.RightMenu(20, ResourceUtil.getStringById(R.string.kk_menu_share), R.drawable.kk_menu_share_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuActionHandler.share();
            }
        }));
        // The animation and group-send entries have no click handler here. Their label and icon
        // show the CommonSetting toggle as it was when the menu was built.
        String leftMsg = CommonSetting.getInstance().getRoomGiftAnim() ? ResourceUtil.getStringById(R.string.kk_menu_anim_on) : ResourceUtil.getStringById(R.string.kk_menu_anim_off);
        rightMenuBuilder.addMenu(new BaseRightMenuManager.RightMenu(13, leftMsg, CommonSetting.getInstance().getRoomGiftAnim() ? R.drawable.kk_menu_anim_on_icon : R.drawable.kk_menu_anim_off_icon, null));
        String centerMsg = CommonSetting.getInstance().isRoomGiftGroupSend() ? ResourceUtil.getStringById(R.string.kk_menu_group_send_on) : ResourceUtil.getStringById(R.string.kk_menu_group_send_off);
        rightMenuBuilder.addMenu(new BaseRightMenuManager.RightMenu(14, centerMsg, CommonSetting.getInstance().isRoomGiftGroupSend() ? R.drawable.kk_menu_group_send_on_icon : R.drawable.kk_menu_group_send_off_icon, null));
        rightMenuBuilder.addMenu(new BaseRightMenuManager.RightMenu(18, ResourceUtil.getStringById(R.string.kk_menu_gm), R.drawable.kk_menu_gm_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menuActionHandler.openGm();
            }
        }));
        rightMenuBuilder.addMenu(new BaseRightMenuManager.RightMenu(7, ResourceUtil.getStringById(R.string.kk_menu_start), R.drawable.kk_menu_start_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuActionHandler.openStart();
            }
        }));
        rightMenuBuilder.addMenu(new BaseRightMenuManager.RightMenu(268, ResourceUtil.getStringById(R.string.kk_menu_specific), R.drawable.kk_menu_specific_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuActionHandler.openSpecific();
            }
        }));
        // The cut-song entry is present only while DateSongIdentityModel says this user is the
        // song picker.
        if (DateSongIdentityModel.isSongPicker()) {
            rightMenuBuilder.addMenu(new BaseRightMenuManager.RightMenu(273, ResourceUtil.getStringById(R.string.kk_menu_cut_song), R.drawable.kk_menu_cut_song_icon, view -> {
                onCutSongMenuClick(view);
            }));
        }

        rightMenuBuilder.addMenu(new BaseRightMenuManager.RightMenu(21, ResourceUtil.getStringById(R.string.kk_menu_gift_bag), R.drawable.kk_menu_gift_bag_icon, view -> {
            onGiftBagMenuClick(view);
        }));

        rightMenuBuilder.addMenu(new BaseRightMenuManager.RightMenu(280, ResourceUtil.getStringById(R.string.kk_menu_solitaire), R.drawable.kk_menu_solitaire_icon, view -> {
            onSolitaireMenuClick(view);
        }));
        // Extra menus from the base fragment come last, after all the date-specific entries.
        addExtraMenus(rightMenuBuilder);
        return rightMenuBuilder.build();
    }

    private void onGiftBagMenuClick(View view) {
        menuActionHandler.openGiftBag();
    }

    private void onCutSongMenuClick(View view) {
        // Asks the room's song manager to skip the current song, then posts the fixed analytics
        // event pair for this action.
        roomManager.getSongManager().cutSong();
        MeshowUtilActionEvent.postSimple("300", "30062");
    }

    private void onNoteMenuClick(View view) {
        openNote(getRoomId());
    }

    private void onSolitaireMenuClick(View view) {
        // solitaireManager comes from the base fragment. This screen only opens it.
        solitaireManager.show();
    }

    /**
     * Pauses app-wide audio and stops the floating player while the user holds a seat or sponsor
     * spot. onSelfOffSeat undoes both.
     */
    private void onSelfOnSeat() {
        KKCommonApplication.getInstance().pauseGlobalAudio();
        floatPlayerManager.setPlayEnabled(false);
    }

    /**
     * Public so release, roomListener and the socket handlers can all restore audio. Calling it
     * when the user was never seated just resumes audio again.
     */
    public void onSelfOffSeat() {
        KKCommonApplication.getInstance().resumeGlobalAudio();
        floatPlayerManager.setPlayEnabled(true);
    }

    @Override
    protected RoomRankManager createRoomRankManager() {
        // The rank manager created here is a DateHostRoomRankManager. onSeatsCleared relies on
        // this when it casts rankManager to call clearScores.
        return new DateHostRoomRankManager(rootView, getCommonRoom(), roomDataProvider, getRankListener(), null, this, popStack);
    }

    /**
     * This is posted to handler, and audienceManager is checked when the runnable runs.
     */
    @Override
    protected void updateAudienceCount(long liveCount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (audienceManager != null)
                    audienceManager.setAudienceCount(liveCount);
            }
        });
    }

    @Override
    protected NameCardPopManager createNameCardPop() {
        return new NameCardPopManager(getCommonRoom(), null, getMenuClickListener(), nameCardListener, userActionListener, popStack, false, true);
    }

    @Override
    protected BottomLineManager createBottomLineManager() {
        // The base bottomLineListener is wrapped. Song, emoji and task-list actions are routed
        // into this fragment, and share and more clicks are ignored.
        RoomListener.DateBottomLineClickListener listener = new RoomListener.DateBottomLineClickListener(bottomLineListener) {
            @Override
            public boolean isUserOnSeat() {
                return DateHostVertFragment.this.isSelfOnSeat();
            }

            @Override
            public void onSongClick() {
                // Opens the song list through roomManager without a null check, so it needs
                // initManagers to have run.
                DateHostVertFragment.this.roomManager.openSongList();
            }

            @Override
            public void onEmojiClick() {
                // A new emoji pop is created on each click and handed to popManager before it is
                // shown. The emoji list is filled in afterwards from whatever
                // DownloadAndZipManager has already downloaded.
                DateEmojiPop pop = new DateHostEmojiPop(DateHostVertFragment.this.getCommonRoom(),
                        DateHostVertFragment.this.getRoomSession());
                DateHostVertFragment.this.popManager.setPop(pop);
                DateHostVertFragment.this.popManager.showAt(80);
                pop.setEmojis(DownloadAndZipManager.getInstance().getEmojis());
            }

            @Override
            public void onTaskListLoaded(GetUserTaskListParser parser) {
                if (DateHostVertFragment.this.taskManager != null) {
                    // Task updates are passed on only when the base fragment has a taskManager.
                    DateHostVertFragment.this.taskManager.updateTasks(parser);
                }
            }

            @Override
            public void onShareClick() {
            }

            @Override
            public void onMoreClick() {
            }
        };
        DateHostMsgRequestor requestor = new DateHostMsgRequestor(getRoomSession());
        // The field is assigned inside the return so roomListener and the socket handlers see the
        // same instance the base fragment installs.
        return bottomLineManager = new DateHostBottomLineManager(getCommonRoom(), rootView, listener, popStack, requestor);
    }

    @Override
    protected RoomListener.RoomGiftListener createGiftListener() {
        // Lets the gift panel follow seat changes by forwarding observer registration to the date
        // model. Panel show, hide, reset and mode events are ignored.
        return new RoomListener.BaseDateRoomGiftListener(super.createGiftListener()) {
            @Override
            public void addSeatObserver(BaseDateModel.IDataObserver observer) {
                DateHostRoomManager manager = DateHostVertFragment.this.roomManager;
                if (manager != null && manager.getDateModel() != null) {
                    DateHostVertFragment.this.roomManager.getDateModel().addObserver(observer);
                }
            }

            @Override
            public List<DateSeat> getSeatList() {
                // Returns null when roomManager or its date model is missing, so callers must
                // handle a null seat list.
                DateHostRoomManager manager = DateHostVertFragment.this.roomManager;
                if (manager != null && manager.getDateModel() != null) {
                    return DateHostVertFragment.this.roomManager.getDateModel().getSeats();
                }
                return null;
            }

            @Override
            public void removeSeatObserver(BaseDateModel.IDataObserver observer) {
                DateHostRoomManager manager = DateHostVertFragment.this.roomManager;
                if (manager != null && manager.getDateModel() != null) {
                    DateHostVertFragment.this.roomManager.getDateModel().removeObserver(observer);
                }
            }

            @Override
            public void onGiftPanelShow() {
            }

            @Override
            public void onGiftPanelHide() {
            }

            @Override
            public void onGiftPanelReset() {
            }

            @Override
            public void onGiftModeChanged(boolean enabled) {
            }
        };
    }

    @Override
    protected BaseRoomInfoManager createRoomInfoManager(View view, RoomListener.RoomInfoClick click, Context context) {
        return new BaseRoomInfoManager(view, click, context) {
            @Override
            protected IRoomInfoView createRoomInfoView() {
                // Room info is shown with MeshowRoomInfoView, built with false.
                return new MeshowRoomInfoView(false);
            }
        };
    }

    @Override
    @NonNull
    protected RunwayManager createRunwayManager() {
        return new DateHostRunwayManager(getCommonRoom(), rootView, getRoomId(), getRoomMode(), roomDataProvider);
    }

    @Override
    protected boolean isChatAllowed(int type, long userId, String name, boolean flag, String extra) {
        // For chat type 5 the target must be on a seat, be a sponsor or guest, or have a user id
        // equal to the room id, which this code treats as the host. For example, an audience
        // member who is none of these is refused. Other types, or a missing roomManager, fall back
        // to the base rule.
        if (type == 5) {
            if (roomManager != null) {
                return roomManager.getDateModel().isOnSeat(userId) || userId == getRoomId()
                        || roomManager.getDateModel().isSponsor(userId) || roomManager.getDateModel().isGuest(userId);
            }
        }
        return super.isChatAllowed(type, userId, name, flag, extra);
    }

    private void onRankPostClick() {
        if (null != roomManager) {
            roomManager.openRankPost();
            // The analytics event is posted only when the rank post actually opened.
            MeshowUtilActionEvent.postSimple("300", "30063");
        }
    }

    @Override
    protected void openChat(long toId, String targetName, String content, int fromWhere, boolean onlyHost, boolean onlyAssistant) {
        // 只能对麦上用户、主播、赞助者和嘉宾发言
        if (roomManager == null || (roomManager.getDateModel().isOnSeat(toId) || toId == getRoomId() || roomManager.getDateModel().isSponsor(toId) || roomManager.getDateModel().isGuest(toId))) {
        } else {
            Util.showToastText(getResString(R.string.kk_date_target_not_on_seat));
            return;
        }
        // Open name cards are closed before the chat target is set.
        getMenuClickListener().closeNameCards();

        if (roomManager != null) {
            List<DateSeat> seats = roomManager.getDateModel().getSeats();
            // Seated targets are named by their seat: the host name, the guest name, or seatIndex
            // + 1 followed by the suffix. For example, seatIndex 2 shows as "3" plus the suffix.
            // The loop does not stop at a match, so the last matching seat decides the name.
            for (DateSeat seat : seats) {
                // 麦上用户以座位名称显示
                if (toId == seat.getUserId()) {
                    targetName = seat.isHostSeat() ? getResString(R.string.kk_date_host_seat_name) :
                            (seat.isGuestSeat() ? getResString(R.string.kk_date_guest_seat_name) : seat.seatIndex + 1 + getResString(R.string.kk_date_seat_suffix));
                }
            }
        }
        chatManager.setChatTarget(toId, targetName, content, fromWhere, onlyHost, onlyAssistant);
    }

    @Override
    protected BaseMeshowVertConfigManager getConfigManager() {
        // Lazily creates a MeshowConfigManager with the base configListener and returns the same
        // instance on later calls.
        if (null == configManager) {
            configManager = new MeshowConfigManager(getCommonRoom(), getLayoutView(), configListener);
        }
        return configManager;
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // The listener is stored in socketListener as it is returned. Most handlers post model and
        // view changes to handler. onSeatListUpdated and the rank setters run on the calling
        // thread.
        return socketListener = new DateHostSocketListener(super.getMessageListener()) {
            @Override
            public void onErrorCode(int reason, int errorCode) {
                // Only the listed error codes react. Any other code is ignored. Code 1004 shows a
                // toast only for its one listed reason. In the 1027 branch the reason-specific
                // toast is shown on the calling thread, while the fallback toast goes through
                // runInUiThread.
                switch (errorCode) {
                    case 1004:
                        runInUiThread(() -> {
                            if (reason == 10025020) {
                                Util.showToast(R.string.kk_date_error_10025020);
                            }
                        });
                        break;
                    case 1019:
                        runInUiThread(() -> Util.showToast(R.string.kk_date_error_1019));
                        break;
                    case 1024:
                        runInUiThread(() -> Util.showToast(R.string.kk_date_error_1024));
                        break;
                    case 1027:
                        if (reason == 10025019) {
                            Util.showToast(R.string.kk_date_error_10025019);
                        } else {
                            runInUiThread(() -> Util.showToast(R.string.kk_date_error_no_permission));
                        }
                        break;
                    case 1010:
                    case 1011:
                        // Codes 1010 and 1011 both open a cancelable dialog with a login error
                        // message and a confirm button.
                        runInUiThread(() -> new KKDialog.Builder(getCommonRoom())
                                .setMessage(R.string.kk_date_login_error_message)
                                .setConfirmText(R.string.kk_date_dialog_confirm)
                                .setCancelable(true).create().show());
                        break;
                }
            }

            @Override
            protected void onForceLogout() {
                // Logs out before leaving, so the room exits with the user already signed out.
                CommonSetting.getInstance().logout();
                DateHostVertFragment.this.exitRoom(true);
            }

            @Override
            public void onSponsorUpdated(final Sponsor sponsor) {
                // The teardown and the model update are posted together so they run in this order
                // on handler.
                handler.post(() -> {
                    // The self-sponsor check runs before updateSponsor, so it reflects the sponsor
                    // state before this update.
                    if (SponsorModel.isSelfSponsor()) {
                        roomManager.getSeatController().hideSeatActions();
                        roomManager.getSeatController().hideMicIcon();
                        roomManager.setOnSeat(false);
                        bottomLineManager.hideSpeakButton();
                        bottomLineManager.showMicOff();
                        onSelfOffSeat();
                    }
                    roomManager.getDateModel().updateSponsor(sponsor);
                });
            }

            @Override
            public void onSponsorOnSeat(Sponsor sponsor, int extra) {
                // Null sponsors are dropped before anything is posted.
                if (null == sponsor) {
                    return;
                }
                handler.post(() -> {
                    // The sponsor is added to the model first. Only when the sponsor is the
                    // signed-in user does the seat and mic UI switch on and global audio pause.
                    roomManager.getDateModel().addSponsor(sponsor);
                    if (sponsor.getUserId() == CommonSetting.getInstance().getUserId()) {
                        roomManager.getSeatController().showSeatActions();
                        roomManager.setOnSeat(true);
                        if (bottomLineManager != null) {
                            bottomLineManager.showSpeakButton();
                            // The mic button follows the audio flag carried by the event rather
                            // than any earlier local state.
                            if (sponsor.isAudioEnabled()) {
                                bottomLineManager.showMicOn();
                            } else {
                                bottomLineManager.showMicOff();
                            }
                        }
                        onSelfOnSeat();
                        rightMenuManager.updateMenuList(createRightMenus());
                    }
                });
            }

            @Override
            public void onUserSeatUpdated(final DateSeat dateSeat) {
                if (null == dateSeat) {
                    return;
                }
                handler.post(() -> {
                    // The user is taken out of any existing seat, or else the sponsor list, before
                    // updateSeat, so one user is not held in two places in the model.
                    if (roomManager.getDateModel().isOnSeat(dateSeat.getUserId())) {
                        roomManager.getDateModel().removeSeatUser(dateSeat.getUserId());
                    } else if (roomManager.getDateModel().isSponsor(dateSeat.getUserId())) {
                        roomManager.getDateModel().removeSponsor(dateSeat.getUserId());
                    }

                    roomManager.getDateModel().updateSeat(dateSeat);
                    if (dateSeat.getUserId() == CommonSetting.getInstance().getUserId()) {
                        roomManager.getSeatController().showSeatActions();
                        roomManager.setSeated(true);
                        if (bottomLineManager != null) {
                            bottomLineManager.showSpeakButton();
                            // This is the only seat path that clears the bottom gift queue, and it
                            // does so only when the updated seat is the signed-in user's.
                            bottomLineManager.removeGiftQueue();
                            if (dateSeat.isAudioEnabled()) {
                                bottomLineManager.showMicOn();
                            } else {
                                bottomLineManager.showMicOff();
                            }
                        }
                        onSelfOnSeat();
                        rightMenuManager.updateMenuList(createRightMenus());
                    }
                });
            }

            @Override
            public void onSeatUpDown(DateSeat seat) {

                if (null == seat) {
                    return;
                }
                handler.post(() -> {
                    // The seat is added to the model for every user. The success toast and seat
                    // controls appear only when the seat belongs to the signed-in user.
                    roomManager.getDateModel().addSeat(seat);
                    if (seat.getUserId() == CommonSetting.getInstance().getUserId()) {
                        Util.showToast(R.string.kk_date_seat_up_success);
                        roomManager.getSeatController().showSeatActions();
                        roomManager.setOnSeat(true);
                        if (bottomLineManager != null) {
                            bottomLineManager.showSpeakButton();
                            if (seat.isAudioEnabled()) {
                                bottomLineManager.showMicOn();
                            } else {
                                bottomLineManager.showMicOff();
                            }
                        }
                        onSelfOnSeat();
                        rightMenuManager.updateMenuList(createRightMenus());
                    }
                });
            }

            @Override
            public void onSeatSwapped(long id1, long id2, int index1, int index2) {
                handler.post(() -> {
                    // Only the two indexes drive the swap. The user ids in the event are not used.
                    roomManager.getDateModel().swapSeats(index1, index2);
                });
            }

            @Override
            public void onSeatListUpdated(ArrayList<DateSeat> newSeats) {
                // Runs on the calling thread, unlike most handlers here.
                bottomLineManager.setSeats(newSeats);
            }

            @Override
            public void onSeatsUpdated(List<DateSeat> newSeats) {
                handler.post(() -> {
                    // Replaces the whole seat list, then refreshes the gift queue and the menu so
                    // both reflect the new seats.
                    roomManager.getDateModel().setSeats(newSeats);
                    giftQueueManager.refresh();
                    rightMenuManager.updateMenuList(createRightMenus());
                    if (roomManager.getDateModel().containsUser(CommonSetting.getInstance().getUserId())) {
                        if (bottomLineManager != null) {
                            bottomLineManager.showSpeakButton();
                            // The seat is looked up only after containsUser reports that the
                            // signed-in user is in the model.
                            if (roomManager.getDateModel().getSeatByUser(CommonSetting.getInstance().getUserId()).isAudioEnabled()) {
                                bottomLineManager.showMicOn();
                            } else {
                                bottomLineManager.showMicOff();
                            }
                        }
                    }

                    // The song manager is asked to start only when this user is the song picker or
                    // the host, with the host matched as user id equals room id.
                    if (DateSongIdentityModel.isSongPicker() || (CommonSetting.getInstance().getUserId()==getRoomId())){
                        roomManager.getSongManager().requestStart();
                    }
                    // Seat actions stay visible for the self sponsor, the song picker and the
                    // host. Everyone else loses them along with the mic icon.
                    if (SponsorModel.isSelfSponsor() || DateSongIdentityModel.isSongPicker()|| (getRoomId()== CommonSetting.getInstance().getUserId())) {
                        roomManager.getSeatController().showSeatActions();
                    }else{
                        roomManager.getSeatController().hideSeatActions();
                        roomManager.getSeatController().hideMicIcon();
                    }
                    if (bottomLineManager != null) {
                        bottomLineManager.updateSongView();
                    }
                });
            }

            @Override
            public void onCharmValueChanged(long userId, long charmValue, int extra) {
                handler.post(() -> roomManager.getDateModel().updateCharm(userId, charmValue));
            }

            @Override
            public void onExpressionReceived(long targetUserId, int type, int value) {
                handler.post(() -> roomManager.showExpression(targetUserId, type, value));
            }

            @Override
            public void onDateStarted() {
                handler.post(() -> roomManager.onDateStarted());
            }

            @Override
            public void onDateFinished() {
                // Runs on the calling thread. After a date finishes only the download restarts,
                // and date data is not reloaded.
                DownloadAndZipManager.getInstance().startDownload();
            }

            @Override
            public void onUserRemoved(long userId) {
                handler.post(() -> {
                    // The user leaves the model first. When that user is the signed-in user, the
                    // seat UI is torn down, global audio resumes and the menu is rebuilt.
                    // onSponsorRemoved and onUserLocked use the same sequence.
                    roomManager.getDateModel().removeSeatUser(userId);
                    if (userId == CommonSetting.getInstance().getUserId()) {
                        roomManager.getSeatController().hideSeatActions();
                        roomManager.getSeatController().hideMicIcon();
                        roomManager.setOnSeat(false);
                        bottomLineManager.hideSpeakButton();
                        bottomLineManager.showMicOff();
                        onSelfOffSeat();
                        rightMenuManager.updateMenuList(createRightMenus());
                    }
                });
            }

            @Override
            public void onSponsorRemoved(long userId) {
                handler.post(() -> {
                    roomManager.getDateModel().removeSponsor(userId);
                    if (userId == CommonSetting.getInstance().getUserId()) {
                        roomManager.getSeatController().hideSeatActions();
                        roomManager.getSeatController().hideMicIcon();
                        roomManager.setOnSeat(false);
                        bottomLineManager.hideSpeakButton();
                        bottomLineManager.showMicOff();
                        onSelfOffSeat();
                        rightMenuManager.updateMenuList(createRightMenus());
                    }
                });
            }

            @Override
            public void onUserKicked(long userId, String code) {
                handler.post(() -> {
                    roomManager.getDateModel().removeSeatUser(userId);
                    if (userId == CommonSetting.getInstance().getUserId()) {
                        roomManager.getSeatController().hideSeatActions();
                        // Kick code "2" hides the mic icon. Any other code resets it instead.
                        if ("2".equals(code)) {
                            roomManager.getSeatController().hideMicIcon();
                        } else {
                            roomManager.getSeatController().resetMicIcon();
                        }
                        roomManager.setOnSeat(false);
                        bottomLineManager.hideSpeakButton();
                        bottomLineManager.showMicOff();
                        onSelfOffSeat();
                        Util.showToast(R.string.kk_date_kicked_from_seat);
                        rightMenuManager.updateMenuList(createRightMenus());
                    }
                });
            }

            @Override
            public void onChooseResult(List<DateChoose> resultList) {
                // A null result list is ignored. Otherwise the results are shown on handler.
                if (resultList == null) {
                    return;
                }
                handler.post(()->handleChooseResult(resultList));
            }

            private void handleChooseResult(List<DateChoose> resultList) {
                roomManager.showChooseResult(resultList);
            }

            @Override
            public void onUserSeatLeft(long userId) {
                handler.post(() -> {
                    // Leaving a seat changes only the UI here and does not touch the model. The
                    // song-picker check runs for any user who left, not just the signed-in user.
                    if (userId == CommonSetting.getInstance().getUserId()) {
                        Util.showToast(R.string.kk_date_seat_left);
                        roomManager.getSeatController().hideSeatActions();
                        roomManager.getSeatController().resetMicIcon();
                    }
                if (bottomLineManager!=null&&DateSongIdentityModel.isSongPicker()){
                    bottomLineManager.onSongPickerLeft();
                }
                });
            }

            @Override
            public void onSponsorStateChanged(Sponsor sponsor) {
                if (null == sponsor) {
                    return;
                }
                handler.post(() -> {
                    // As in onSponsorUpdated, the self-sponsor check reads the state before
                    // updateSponsorState applies the new sponsor.
                    if (SponsorModel.isSelfSponsor()) {
                        roomManager.getSeatController().hideSeatActions();
                        roomManager.getSeatController().hideMicIcon();
                        roomManager.setOnSeat(false);
                        bottomLineManager.hideSpeakButton();
                        bottomLineManager.showMicOff();
                        onSelfOffSeat();
                    }
                    roomManager.getDateModel().updateSponsorState(sponsor);
                });
            }

            @Override
            public void onAudioStateChanged(long userId, int disableAudio) {
                handler.post(() -> {
                    // The model is updated for every user. For the signed-in user, 1 mutes and 0
                    // unmutes. Any other value changes only the model and the per-seat state.
                    roomManager.getDateModel().updateAudioState(userId, disableAudio);
                    if (userId == CommonSetting.getInstance().getUserId()) {
                        if (disableAudio == 1) {
                            roomManager.muteAudio();
                            bottomLineManager.showMicOff();
                        } else if (disableAudio == 0) {
                            roomManager.unmuteAudio();
                            bottomLineManager.showMicOn();
                        }
                    }
                    if (null != bottomLineManager) {
                        bottomLineManager.updateSeatState(userId, disableAudio);
                    }
                });
            }

            @Override
            public void onUserLocked(long userId) {
                handler.post(() -> {
                    // The lock is applied to the model. When the locked user is the signed-in
                    // user, onLocked runs before the usual seat teardown.
                    roomManager.getDateModel().lockUser(userId);
                    if (userId == CommonSetting.getInstance().getUserId()) {
                        bottomLineManager.onLocked();
                        roomManager.getSeatController().hideSeatActions();
                        roomManager.getSeatController().hideMicIcon();
                        roomManager.setOnSeat(false);
                        bottomLineManager.hideSpeakButton();
                        bottomLineManager.showMicOff();
                        onSelfOffSeat();
                        rightMenuManager.updateMenuList(createRightMenus());
                    }
                });
            }

            @Override
            public void onUserBlocked(long blockUserId) {
                handler.post(() -> {
                    // Blocking affects only the signed-in user's seat controls here. The model is
                    // not changed.
                    if (blockUserId == CommonSetting.getInstance().getUserId()) {
                        Util.showToast(R.string.kk_date_user_blocked);
                        roomManager.getSeatController().hideSeatActions();
                        roomManager.getSeatController().hideMicIcon();
                    }
                });
            }

            @Override
            public void onDateCancelled() {
                // A cancelled date clears the cached downloads and date data and reloads the data,
                // but does not restart the download the way initManagers does.
                DownloadAndZipManager.getInstance().clear();
                DateDataManager.getInstance().clear();
                DateDataManager.getInstance().load();
            }

            @Override
            public void onMatchSuccess(List<DateSeat> seats) {
                // At least two seats are needed. Only the first two are passed on as the matched
                // pair.
                if (seats == null || seats.size() < 2) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.showMatchSuccess(seats.get(0),seats.get(1));
                    }
                });
            }

            @Override
            public void onSendGift(RoomSendGiftParser parser) {
                // Base handling runs first. Then a chat message is built whose callback updates
                // the chat gift level for the given seat index, and the message is added on
                // handler.
                super.onSendGift(parser);
                BaseMessageGift.MyGiftSendLvCallbck myGiftSendLvCallbck = (seatIndex, value) -> updateSeatCount(seatIndex, value);
                final MessageSendGift sendGiftMessage = new MessageSendGift(getCommonRoom(), myGiftSendLvCallbck, parser);
                sendGiftMessage.setClickListener(messageClickListener);
                handler.post(() -> showGiftMessage(sendGiftMessage));
            }

            private void updateSeatCount(int seatIndex, int value) {
                chatManager.updateGiftLevel(seatIndex, value);
            }

            private void showGiftMessage(MessageSendGift sendGiftMessage) {
                chatManager.addMessage(sendGiftMessage);
            }

            @Override
            public void onWeekRichValueChanged(long userId, long weekRichValue) {
                handler.post(() -> roomManager.getDateModel().updateWeekRich(userId, weekRichValue));
            }

            @Override
            public void onGiftRecording(RoomGiftRecordingParser recordingParser) {
                super.onGiftRecording(recordingParser);
                // The base recording handling runs on the calling thread. The room manager is
                // updated later on handler.
                handler.post(() -> roomManager.onGiftRecording(recordingParser));
            }

            @Override
            public void onCharmRankUpdated(List<RoomMember> charmRankes) {
                ((DateRoomRankManager)rankManager).setCharmRank(charmRankes);
                handler.post(()->handleCharmRank(charmRankes));
            }

            private void handleCharmRank(List<RoomMember> charmRankes) {
                roomManager.getDateModel().setRankMembers(charmRankes);
            }

            @Override
            public void onRichRankUpdated(List<RoomMember> richRanks) {
                ((DateRoomRankManager) rankManager).setRichRank(richRanks);
            }

            @Override
            public void onDateStateChanged() {
                // Any date state change makes the room manager refresh its whole state rather than
                // apply a delta.
                handler.post(() -> roomManager.refreshState());
            }

            @Override
            public void onSeatsCleared() {
                handler.post(() -> {
                    // A toast is shown, the rank scores are reset and the model's seats are
                    // cleared, all in one posted runnable.
                    Util.showToast(R.string.kk_date_seats_cleared);
                    ((DateHostRoomRankManager) rankManager).clearScores();
                    roomManager.getDateModel().clearSeats();
                });
            }

            @Override
            public void onCharmValueChangedPair(long userId, long charmValue) {
                // The pair variant updates the model's score, whereas onCharmValueChanged updates
                // the charm value.
                handler.post(() -> roomManager.getDateModel().updateScore(userId, charmValue));
            }

            // The events from here to the end of the listener are accepted and ignored by this
            // screen.
            @Override
            public void onRoomNotice(String notice) {
            }

            @Override
            public void onUserLevelChanged(long userId, int level) {
            }

            @Override
            public void onOnlineCountChanged(int count) {
            }

            @Override
            public void onRoomClosed() {
            }

            @Override
            public void onMemberJoined(RoomMember member) {
            }

            @Override
            public void onMemberListLoaded(List<RoomMember> members) {
            }

            @Override
            public void onMemberLeft(RoomMember member) {
            }

            @Override
            public void onSeatsReset() {
            }

            @Override
            public void onUserStateChanged(long userId, int state) {
            }

            @Override
            public void onLiveStateChanged(boolean live) {
            }

            @Override
            public void onSeatCountChanged(int count) {
            }

            @Override
            public void onMemberUpdated(RoomMember member) {
            }

            @Override
            public void onUserRoleChanged(long userId, int role) {
            }

            @Override
            public void onGiftValueChanged(long userId, long value, int type) {
            }

            @Override
            public void onChooseListUpdated(long userId, ArrayList<Long> chosenIds, ArrayList<Long> chooserIds) {
            }

            @Override
            public void onDateStageChanged(int stage) {
            }

            @Override
            public void onGuardListUpdated(List<RoomMember> members) {
            }

            @Override
            public void onRoomMessage(String message) {
            }

            @Override
            public void onUserMuted(long userId, int state) {
            }
        };
    }

    /**
     * Abstract so it can only be used through a subclass, as createTopLineManager does with an
     * empty anonymous one. It passes the wrapped listener to GuideListener.
     */
    public abstract static class DateTopLineClickListener extends GuideListener {
        public DateTopLineClickListener(RoomListener.OnTopLineClickListener listener) {
            super(listener);
        }
    }
}
