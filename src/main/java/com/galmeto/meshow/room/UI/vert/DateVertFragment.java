/*
 * Runs the vertical room screen in date mode. It extends the base vertical fragment and uses its
 * factory overrides to supply date-specific managers for the room, bottom line, top line, gifts,
 * ranks, room info and rich level. setupRoomManagers builds the DateRoomManager once the base
 * managers exist. From then on, DateSocketListener callbacks mostly post work to the handler,
 * which updates the date model and views on the handler's thread. When the local user takes a seat
 * the screen leaves date mode, and when they leave it the screen enters date mode again; in both
 * cases the right menu list is rebuilt through createRightMenus. onDestroy leaves date mode,
 * releases the room and rank managers and drops pending handler work.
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
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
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
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.GuideListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateRoomUiControl;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.view.DateRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.poplayout.DateEmojiPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.richlevel.DateRichLevelUpdateManager;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.socket.DateSocketListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic parameter matches the type returned by createConfigManager, so the base class holds
 * the same config manager type that this class exposes through getConfigManager.
 */
public class DateVertFragment extends BaseMeshowVertFragment<BaseMeshowVertConfigManager> {
    /**
     * Stays null until setupRoomManagers runs, which is why the lifecycle and menu overrides check
     * it for null before use; the posted socket runnables use it directly.
     */
    protected DateRoomManager roomManager;
    /**
     * Assigned inside createBottomLineManager and kept so that layout code can read its height and
     * seat callbacks can refresh or update its seat state.
     */
    protected DateBottomLineManager bottomLineManager;
    /**
     * Created lazily by createConfigManager; later calls return the same instance instead of
     * building a new one.
     */
    protected BaseMeshowVertConfigManager configManager;
    public BaseMeshowVertConfigManager getConfigManager() {
        return configManager;
    }
    /**
     * Replaced with a new wrapper each time getMessageListener is called; only the latest instance
     * is kept here.
     */
    private DateSocketListener socketListener;
    /**
     * Passed into the DateRoomManager constructor, so a user change reported by the room manager
     * ends in showUserInfo with that user id.
     */
    RoomListener.BaseDateRoomListener roomListener = new RoomListener.BaseDateRoomListener() {
        @Override
        public void onUserChanged(long userId) {
            showUserInfo(userId);
        }
    };
    @Override
    protected void onRoomNodeLoaded(RoomNode node, Bitmap bitmap) {
        // A loaded node and an updated node are handled the same way, by asking the room manager
        // to handle the room change; nothing happens while roomManager is still null.
        if (roomManager != null) {
            roomManager.handleRoomChange();
        }
    }

    @Override
    protected void onRoomNodeUpdated(RoomNode node, Bitmap bitmap) {
        if (roomManager != null) {
            roomManager.handleRoomChange();
        }
    }

    @Override
    protected void onPrepareRoom() {
        super.onPrepareRoom();
    }

    /**
     * Tells the application first and then switches roomModeHelper into date mode. This runs when
     * the local user leaves a seat; exitDateMode undoes it when they join a seat and when the
     * fragment is destroyed.
     */
    public void enterDateMode(){
        KKCommonApplication.getInstance().onEnterDateMode();
        roomModeHelper.setDateMode(true);
    }
    private void exitDateMode(){
        KKCommonApplication.getInstance().onExitDateMode();
        roomModeHelper.setDateMode(false);
    }
    @Override
    protected List<BaseRightMenuManager.RightMenu> createRightMenus() {
        BaseRightMenuManager.RightMenuBuilder builder = new BaseRightMenuManager.RightMenuBuilder();
        // A freshly built builder is cleared anyway, so the list starts empty whatever the builder
        // holds by default.
        builder.clear();
        if (getAnchorInfo() != null && getAnchorInfo().isActor()) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(57, ResourceUtil.getStringById(R.string.menu_date_gift), R.drawable.ic_menu_gift, view -> {
                onGiftMenuClick(view);
            }));
        }
        if(AppConfig.getInstance().getRoomConfig().getExtraMenuSwitch() == 1) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(53, ResourceUtil.getStringById(R.string.menu_sticker), R.drawable.ic_menu_sticker, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuActions.showExtraPanel();
                }
            }));
        }

        addSpecialMenus(builder);

        builder.addMenu(new BaseRightMenuManager.RightMenu(20, ResourceUtil.getStringById(R.string.menu_share), R.drawable.ic_menu_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuActions.showMainPanel();
            }
        }));

        // The label and icon for the gift-animation and group-send toggles are picked from the
        // current CommonSetting values, so the next rebuild shows the other label and icon once a
        // setting flips; these two entries pass a null click listener.
        String animStr = ResourceUtil.getStringById(CommonSetting.getInstance().getRoomGiftAnim() ? R.string.menu_gift_anim_enabled : R.string.menu_gift_anim_disabled);
        builder.addMenu(new BaseRightMenuManager.RightMenu(13, animStr, CommonSetting.getInstance().getRoomGiftAnim() ? R.drawable.ic_menu_gift_anim_enabled : R.drawable.ic_menu_gift_anim_disabled, null));
        String updowWheatShow = ResourceUtil.getStringById(CommonSetting.getInstance().isRoomGiftGroupSend() ? R.string.menu_gift_group_enabled : R.string.menu_gift_group_disabled);
        builder.addMenu(new BaseRightMenuManager.RightMenu(14, updowWheatShow, CommonSetting.getInstance().isRoomGiftGroupSend() ? R.drawable.ic_menu_gift_group_enabled : R.drawable.ic_menu_gift_group_disabled, null));

        builder.addMenu(new BaseRightMenuManager.RightMenu(18, ResourceUtil.getStringById(R.string.menu_card), R.drawable.ic_menu_card, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuActions.showSidePanel();
            }
        }));
        builder.addMenu(new BaseRightMenuManager.RightMenu(7, ResourceUtil.getStringById(R.string.menu_list), R.drawable.ic_menu_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuActions.showListPanel();
            }
        }));
        builder.addMenu(new BaseRightMenuManager.RightMenu(268, ResourceUtil.getStringById(R.string.menu_help), R.drawable.ic_menu_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuActions.showHelpPanel();
            }
        }));
        builder.addMenu(new BaseRightMenuManager.RightMenu(21, ResourceUtil.getStringById(R.string.menu_rank), R.drawable.ic_menu_rank, view -> {
            onRankMenuClick(view);
        }));
        builder.addMenu(new BaseRightMenuManager.RightMenu(280, ResourceUtil.getStringById(R.string.menu_setting), R.drawable.ic_menu_setting, view -> {
            onSettingsClick(view);
        }));
        addExtraMenus(builder);
        return builder.build();
    }
    /**
     * The gift menu does not open a panel; it enters date mode for the room owner's user id.
     */
    private void onGiftMenuClick(View view) {
        enterDateModeFor(getRoomUserId());
    }
    private void onRankMenuClick(View view) {
        menuActions.showRankList();
    }
    private void onSettingsClick(View view) {
        settingsManager.openSettings();
    }
    @Override
    public void showUserInfo(long userId) {
        if (isPopShowing()) {
            return;
        }
        if (MeshowSetting.getInstance().isMappedUser(userId)) {
            if (MeshowSetting.getInstance().isMappedToCard()) {
                openUserCard(MeshowSetting.getInstance().getMappedCard(), false);
                return;
            }
            userId = MeshowSetting.getInstance().getMappedUserId();
        }
        enterUserRoom(userId, false);
    }

    @Override
    protected void onSeatEmpty(long userId) {
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    @NonNull
    protected NameCardPopManager createNameCardPop() {
        // Builds the name card pop from the room, this fragment's menu click listener, the shared
        // pop stack and the card source, with the two boolean flags fixed as shown.
        return new NameCardPopManager(getCommonRoom(), null, getMenuClickListener(), nameCardListener, userCardSource, popStack, false, true);
    }

    @Override
    public void onSurfaceViewChanged(int width, int height) {
        if (height > Global.screenHeight * 0.7) {
            fullScreen = true;
        } else {
            fullScreen = false;
        }
        if (fullScreen) {
            topOffset = getTopOffset();
            bottomOffset = 0;
        } else {
            topOffset = getTopOffset();
            // The bottom offset is the space left below the video after the top offset and the
            // status bar. For example, with a 2000 px screen, a 1080 px video, a 498 px top offset
            // and a 72 px status bar, the result is 2000 − 1578 − 72 = 350.
            bottomOffset = (Global.screenHeight - (height + topOffset) - Global.statusBarHeight);
        }
        Log.d("vdz", "onSurfaceViewChanged isFull=" + fullScreen + ",top=" + topOffset + ",bottom=" + bottomOffset + ",h=" + height + ",w=" + width);
        // Offsets are stored first; the posted runnable reads them later, when it runs on the
        // handler, to rebuild the menus and size the video container.
        handler.post(new Runnable() {
            @Override
            public void run() {
                rightMenuManager.updateMenuList(createRightMenus());
                Log.d("vdz", "0124=== show Video onSurfaceViewChanged");
                if (bottomOffset > 0) {
                    // Subtracts the bottom line's height from the bottom offset, using 50 dp when
                    // the bottom line reports 0. With the 350 px offset above and a 150 px
                    // fallback, the container gets 200 px.
                    videoContainer.setHeight(bottomOffset - (bottomLineManager.getBottomHeight() == 0 ? Util.dip2px(getCommonRoom(), 50f) : bottomLineManager.getBottomHeight()));
                } else {
                    // A bottom offset of zero or less, which covers full screen, gets a fixed 225
                    // dp container height.
                    videoContainer.setHeight(Util.dpToPx(225f));

                }
            }
        });
    }

    @Override
    protected void onRoomStarted() {
        super.onRoomStarted();
        // Posts a simple action event with fixed codes once super has started the room.
        MeshowUtilActionEvent.postSimple("319", "31910");
    }

    @Override
    public int getTopOffset() {
        // Room mode 9 puts the video at the very top with no offset; every other mode reserves 166
        // dp converted to pixels.
        if(getRoomMode() == 9) {
            return 0;
        }else{
            return Util.dip2px(getCommonRoom(), 166f);
        }
    }

    @Override
    public int getRoomFlags() {
        // The fragment's flags come from FragmentType.getType with the fixed argument 14.
        return KKType.FragmentType.getType(14);
    }

    @Override
    protected RoomListener.BaseRightMenuListener getRightMenuListener() {
        // Wraps the base right-menu listener. While a date is running, a menu click is consumed
        // (the method returns true) and a tip toast is shown; otherwise the decision goes to the
        // wrapped listener. isDateRoom always reports true.
        return new RoomListener.RightMenuChain(super.getRightMenuListener()) {
            @Override
            public boolean onInterceptClick() {
                if (roomManager != null && roomManager.getDateModel().isDateRunning()) {
                    Util.showToastById(R.string.date_running_tip);
                    return true;
                }
                return super.onInterceptClick();
            }

            @Override
            public boolean isDateRoom() {
                return true;
            }
        };
    }


    @Override
    protected void onUserCardShow(long userId, String name, String photo, int showBottomline, boolean noFollow, boolean noRoom) {
        if(roomManager!=null && !roomManager.getDateModel().isUserOnSeat(userId)&&userId != getRoomUserId()){
            Util.showToast(getStringById(R.string.date_user_not_on_seat));
            return;
        }
        getMenuClickListener().dismissMenu();
        if(roomManager!=null){
            for (DateSeat guest : roomManager.getDateModel().getSeatList()) {
                if(userId == guest.getUserId()){
                    name = guest.isHostSeat() ? getStringById(R.string.date_host_seat): guest.seatIndex + 1 + getStringById(R.string.date_seat_number_suffix);
                }
            }
        }
        chatManager.showUserCard(userId, name, photo, showBottomline, noFollow, noRoom);
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // Each call wraps a new base listener. isInPk and onUserSelected pass through to the base
        // listener, while name card clicks go to nameCardHandler only when it is set.
        RoomMemMenuPop.MenuClickListener baseListener = super.getMenuClickListener();
        return new RoomMemMenuPop.MenuClickAndPKListener(baseListener) {
            @Override
            public boolean isInPk() {
                return baseListener.isInPk();
            }

            @Override
            public void onNameCardClick(NameCardInfo info) {
                if (nameCardHandler != null) {
                    nameCardHandler.showNameCard(info);
                }
            }

            @Override
            public void onUserSelected(long userId) {
                baseListener.onUserSelected(userId);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the layout is recomputed for a 4:3 video across the screen width; for example,
        // a width of 1440 gives a height of 1080.
        onSurfaceViewChanged(Global.screenWidth, (int) (Global.screenWidth * 3f / 4));
    }

    @Override
    public void onDestroy() {
        // After super, the fragment leaves date mode and releases the room and rank managers.
        // Clearing every handler callback and message at the end stops runnables that have been
        // posted but not yet run, and that would otherwise reach roomManager after it was
        // destroyed.
        super.onDestroy();
        exitDateMode();
        if (roomManager != null) {
            roomManager.destroy();
        }
        if (rankManager != null) {
            rankManager.release();
        }
        if (giftRankManager != null) {
            giftRankManager.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Log.i("DateVertFragment", "onDestroy");
    }
    @Override
    protected RichLevelUpdateManager createRichLevelUpdateManager() {
        // Uses the date variant of the rich level manager, built from the room node and rich level
        // host.
        return new DateRichLevelUpdateManager(getCommonRoom(), roomNode, richLevelHost);
    }
    @Override
    protected void onRoomNoticeUpdated(String notice, String extra) {
        super.onRoomNoticeUpdated(notice, extra);
        if(roomManager != null){
            roomManager.getUiControl().setNotice(notice);
        }
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View topLineContainer) {
        // The anonymous subclass adds nothing; it exists because DateTopLineClickListener is
        // abstract, and it wraps the base top-line listener.
        DateTopLineClickListener topLineClickListener = new DateTopLineClickListener(getTopLineListener()) {
        };
        return new DateTopLineManager(getSocketSender(), getTopLineCallback(), topLineContainer, topLineClickListener);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Hides the heart pop whenever the screen pauses.
        roomManager.hideHeartPop();
    }

    /**
     * Declared abstract so it is created only as an anonymous subclass; the constructor hands the
     * wrapped top-line listener to GuideListener.
     */
    public static abstract class DateTopLineClickListener extends GuideListener {
        public DateTopLineClickListener(RoomListener.OnTopLineClickListener listener) {
            super(listener);
        }
    }
    @Override
    protected BaseMeshowVertConfigManager createConfigManager() {
        // The first call creates a MeshowConfigManager from the room and its config source; every
        // later call returns that same instance.
        if(configManager==null){
            configManager = new MeshowConfigManager(getCommonRoom(),getRoomInfo(),configSource);
        }
        return configManager;
    }
    @Override
    protected BottomLineManager createBottomLineManager() {
        RoomListener.DateBottomLineClickListener listener = new RoomListener.DateBottomLineClickListener(bottomLineListener) {
            @Override
            public boolean isEnabled() {
                return isBottomLineEnabled();
            }

            @Override
            public void onMicClick() {
                roomManager.toggleMicrophone();
            }

            @Override
            public void onEmojiClick() {
                MeshowUtilActionEvent.postSimple("319", "31913");
                DateEmojiPop dateEmojiPop = new DateEmojiPop(getCommonRoom(), getSocketSender());
                popStack.show(dateEmojiPop);
                popStack.setOffset(80);
                dateEmojiPop.setEmojiList(DownloadAndZipManager.getInstance().getEmojiList());
            }

            @Override
            public void onBottomLineShow() {
            }

            @Override
            public void onBottomLineHide() {
            }

            @Override
            public void onTaskListParsed(GetUserTaskListParser parser) {
                if (taskManager != null) {
                    taskManager.updateTaskList(parser);
                }
            }
        };
        bottomLineManager = new DateBottomLineManager(getCommonRoom(), roomNode, popStack, listener);
        return bottomLineManager;
    }

    public DateRoomManager getRoomManager() {
        return roomManager;
    }
    public DateBottomLineManager getBottomLineManager() {
        return bottomLineManager;
    }

    @Override
    protected RoomListener.RoomGiftListener createGiftListener() {
        // Wraps the base gift listener and gives date code access to roomManager through
        // getRoomManager.
        return new RoomListener.DateRoomGiftListener(super.createGiftListener()) {
            @Override
            public DateRoomManager getRoomManager() {
                return roomManager;
            }

            @Override
            public void onGiftPanelOpen() {
            }

            @Override
            public void onGiftPanelClose() {
            }

            @Override
            public void onGiftSent() {
            }

            @Override
            public void onGiftVisibility(boolean visible) {
            }
        };
    }

    @Override
    protected void onReleaseViews() {
        super.onReleaseViews();
    }

    @Override
    protected VertRoomGiftManager createGiftManager() {
        // The date gift manager receives the room owner id, the room mode and the socket sender
        // along with the gift listener built by createGiftListener.
        return new DateVertRoomGiftManager(getCommonRoom(), roomNode, createGiftListener(), popStack, giftHost, getRoomUserId(), getRoomMode(), getSocketSender());
    }

    @Override
    protected void setupRoomManagers() {
        super.setupRoomManagers();
        roomModeHelper.prepare();
        roomManager = new DateRoomManager(getCommonRoom(), this, getRoomInfo(), getRoomSession(), popStack, roomListener);
        rightMenuManager.updateMenuList(createRightMenus());
        if(bannerWebManager!=null) {
            bannerWebManager.setBannerVisible(false);
        }
        DownloadAndZipManager.getInstance().checkResources();
        DateDataManager.getInstance().clearData();
        DateDataManager.getInstance().loadData();
        DownloadAndZipManager.getInstance().downloadResources();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the date layout without attaching it to the container, since the fragment
        // framework attaches the returned view.
        return inflater.inflate(R.layout.fragment_date_vert, container, false);
    }

    @Override
    protected BaseRoomInfoManager createRoomInfoManager(View roomInfoContainer, RoomListener.RoomInfoClick roomInfoClick, Context mContext) {
        // Only the view factory differs from the base room info manager: it supplies a
        // DateRoomInfoView.
        return new BaseRoomInfoManager(roomInfoContainer, roomInfoClick, mContext) {
            @Override
            protected IRoomInfoView createRoomInfoView() {
                return new DateRoomInfoView();
            }
        };
    }
    @Override
    protected RoomRankManager createRoomRankManager() {
        // Builds the date rank manager from the room node, rank config, rank view and pop stack;
        // socket callbacks later cast rankManager back to this type.
        return new DateRoomRankManager(roomNode, getCommonRoom(), rankConfig, getRankView(), null, this, popStack);
    }
    @Override
    protected boolean checkUserOperation(int type, long userId, String name, boolean flag, String extra) {
        if (type == 5) {
            if (roomManager != null) {
                return roomManager.getDateModel().isUserOnSeat(userId) || userId == getRoomUserId();
            }
        }
        return super.checkUserOperation(type, userId, name, flag, extra);
    }
    @Override
    protected boolean shouldShowTopLine() {
        return false;
    }
    @Override
    public RoomMessageListener getMessageListener() {
        socketListener = new DateSocketListener(super.getMessageListener()) {
            @Override
            public void onVoiceStart(String userName) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A voice-start event turns room voice on, whoever the named user is.
                        roomManager.setVoiceEnabled(true);
                    }
                });
            }

            @Override
            public void onRoomThemeChanged(final String link) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.getUiControl().setRoomTheme(link);
                    }
                });
            }
            @Override
            public void onCharmValueChanged(long userId, long changedValue, int giftId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.getDateModel().setCharm(userId, changedValue);
                    }
                });
            }
            @Override
            public void onDateCancelled() {
                // Unlike most callbacks, a cancelled date reloads date data directly on the
                // calling thread: resources are checked, then data is cleared and loaded again.
                DownloadAndZipManager.getInstance().checkResources();
                DateDataManager.getInstance().clearData();
                DateDataManager.getInstance().loadData();
            }
            @Override
            public void onSponsorUpdated(Sponsor sponsor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //更新赞助商
                        roomManager.getDateModel().updateSponsor(sponsor);
                    }
                });
            }
            @Override
            public void onRemoveMessage() {
                Log.i("DateVertFragment","收到移除消息");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //收到移除消息
                        roomManager.releaseAgora();
                    }
                });
            }
            @Override
            public void onMemberSeatUpdate(RoomMember roomMember) {
                if (roomMember != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only when the update is about the local user and micState equals 1
                            // is a seat requested, at the static lastSeatIndex, and only if no
                            // date is running. The member's mic state is then stored whoever the
                            // member is.
                            if(roomMember.micState == 1 && roomMember.getUserId() == CommonSetting.getInstance().getUserId()){
                                Log.i("kpr","上麦成功，开始上座： "+ roomMember.getUserId());
                                if(!roomManager.getDateModel().isDateRunning()){
                                    roomManager.getMsgRequestor().requestSeat(DateRoomUiControl.lastSeatIndex);
                                }
                            }
                            roomManager.getDateModel().setUserState(roomMember.getUserId(), roomMember.micState);//更新用户麦上状态
                        }
                    });
                }
            }

            @Override
            public void onSendGift(RoomSendGiftParser parser) {
                // super handles the gift first. The chat message is built on the calling thread
                // with the gift config, and it is added to the chat on the handler. Level changes
                // reported through the callback update the gift level in the chat.
                super.onSendGift(parser);
                BaseMessageGift.MyGiftSendLvCallbck giftLvCallback = new BaseMessageGift.MyGiftSendLvCallbck() {
                    @Override
                    public void onLevelChanged(final int giftId, final int giftLv) {
                        chatManager.updateGiftLevel(giftId, giftLv);
                    }
                };
                final MessageSendGift giftMessage = new MessageSendGift(getCommonRoom(), giftLvCallback, parser);
                giftMessage.setGiftConfig(giftConfig);
                handler.post(() -> playGiftMessage(giftMessage));
            }

            private void playGiftMessage(MessageSendGift giftMessage) {
                chatManager.addGiftMessage(giftMessage);
            }
            @Override
            public void onGuestListUpdated(final List<DateSeat> seats) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The guest list is replaced and the info manager refreshed; the bottom
                        // line is refreshed only while a date is running.
                        roomManager.getDateModel().setGuests(seats);//更新嘉宾列表
                        infoManager.refresh();
                        if(roomManager.getDateModel().isDateRunning()){
                            if (bottomLineManager != null) {
                                bottomLineManager.refresh();
                            }
                        }
                    }
                });
            }
            @Override
            public void onSeatStateChanged(int index, boolean isOpen) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.getDateModel().setSeatOpen(index, isOpen);//更新座位状态
                    }
                });
            }
            @Override
            public void onCharmValueUpdated(long userId, long charmValue) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.getDateModel().setCharmValue(userId, charmValue);//更新魅力值
                    }
                });
            }
            @Override
            public void onChooseResult(final List<DateChoose> chooses) {
                // A null choose list is ignored before anything is posted.
                if(chooses != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            roomManager.updateChooseList(chooses);
                        }
                    });
                }
            }
            @Override
            public void onDateEnded() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.showHeartPopIfNeeded();
                    }
                });
            }
            @Override
            public void onExpressionReceived(long userId, int type, int ownerId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.playSeatGift(userId, type, ownerId);
                    }
                });
            }
            @Override
            public void onMatchEnded() {
                // 处理约会结束事件
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the date in the room manager, then resets and clears the date rank.
                        roomManager.handleDateEnd();
                        ((DateRoomRankManager)rankManager).resetRank();
                        ((DateRoomRankManager)rankManager).clearRank();

                    }
                });
            }
            @Override
            public void onDateFinished() {
                DownloadAndZipManager.getInstance().downloadResources();
            }
            @Override
            public void onMatchSuccess(List<DateSeat> seats) {
                // 处理匹配成功事件
                if(seats == null || seats.size() < 2) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.showSeatPair(seats.get(0), seats.get(1));
                    }
                });

            }
            @Override
            public void onSeatClosed(int index) {

            }
            @Override
            public void onSeatOpened(long userId, int index) {

            }
            @Override
            public void onUserLiveStateChanged(long userId, int liveState) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.getDateModel().setUserState(userId, liveState);//更新用户麦上状态
                    }
                });
            }
            @Override
            public void onUserJoinedSeat(int seqNum, DateSeat dateSeat) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only this one sequence value adds a seat; any other value is ignored.
                        // The seat is forced to micState 1 before it is added. If the seat is the
                        // local user's, the bottom line is refreshed, the watch hint is shown,
                        // date mode is left, the menus are rebuilt and an action event is posted.
                        if(seqNum == 61100001) {
                            dateSeat.micState = 1;
                            roomManager.getDateModel().addSeat(dateSeat);//添加座位
                            if(dateSeat.getUserId() == CommonSetting.getInstance().getUserId()) {
                                if (bottomLineManager != null) {
                                    bottomLineManager.refresh();
                                }
                                roomManager.getUiControl().showWatchHintDialog();
                                exitDateMode();
                                rightMenuManager.updateMenuList(createRightMenus());
                                MeshowUtilActionEvent.postSimple("319", "31902");
                            }
                        }
                    }
                });
            }

            @Override
            public void onUserStateUpdated(long userId, int liveState) {

            }

            @Override
            public void onGiftRecording(RoomGiftRecordingParser parser) {
                super.onGiftRecording(parser);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.handleGiftRecording(parser);
                    }
                });
            }
            @Override
            public void onSystemMessage(int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each handled code has a fixed response. Code 39 only posts an event.
                        // Code 40 makes the local user leave the seat, shows a toast and posts the
                        // same event. Code 43 shows a failure toast. Codes 20020111, 46 and 47
                        // share one cancelable dialog. Any other code is ignored.
                        switch (code) {
                            case 39: {
                                MeshowUtilActionEvent.postSimple("319", "31903");
                                break;
                            }
                            case 40: {
                                Log.i("DateVertFragment","座位被占，主动下麦");
                                roomManager.getMsgRequestor().leaveSeat();// 主动下麦
                                Util.showToastById(R.string.date_seat_occupied);
                                MeshowUtilActionEvent.postSimple("319", "31903");
                                break;
                            }
                            case 43: {
                                Util.showToast(getStringById(R.string.date_operation_failed));
                                break;
                            }
                            case 20020111:
                            case 46:
                            case 47: {
                                new KKDialog.Builder(getCommonRoom()).setMessage(R.string.date_dialog_message)
                                        .setPositiveButton(R.string.date_dialog_confirm).setCancelable(true).build().show();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
            }
            @Override
            protected void onForceLogout() {
                // Logs the user out before returning to home, passing true.
                CommonSetting.getInstance().logout();
                returnToHome(true);
            }
            @Override
            public void onAudioStateChanged(long userId, int seatState) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("DateVertFragment", "onAudioState userId = " + userId + ", audioState = " + seatState);
                        // This callback alone checks roomManager and its date model for null
                        // before storing the audio state.
                        if(roomManager != null && roomManager.getDateModel() != null) {
                            roomManager.getDateModel().setAudioState(userId, seatState);//更新麦克风状态
                        }
                    }
                });
            }
            @Override
            public void onSeatApplyResult(long userId, int result) {
                // Only apply results for the local user are handled, and only result 2 triggers a
                // retry of the seat request.
                if(userId == CommonSetting.getInstance().getUserId()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(result == 2) {
                                Log.i("DateVertFragment","重新申请上麦");
                                roomManager.getMsgRequestor().retryRequestSeat();
                            }
                        }
                    });
                }
            }
            @Override
            public void onMicStateChanged(boolean isMicOpen) {
            }
            @Override
            public void onSponsorOnSeat(Sponsor sponsor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roomManager.getDateModel().setSponsorSeat(sponsor);
                    }
                });
            }
            @Override
            public void onCharmRankUpdated(List<RoomMember> members) {
                ((DateRoomRankManager) rankManager).updateCharmRank(members);

                // The charm rank is updated on the calling thread, while the member list goes into
                // the date model on the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新房间成员
                        roomManager.getDateModel().setRoomMembers(members);
                    }
                });
            }
            @Override
            public void onSeatNotice(String notice) {

            }
            @Override
            public void onMemberListUpdated(List<RoomMember> members) {

            }
            @Override
            public void onAudienceListUpdated(List<RoomMember> members) {

            }
            @Override
            public void onSeatAssigned(int seqNum) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Sequence value 1 is the only one handled. In that case voice is turned
                        // off, and the local user is marked in the model as on mic with audio
                        // state 1 and seat status 1. These values are set before the bottom line
                        // is asked to update its seat state, and the same audio state is then sent
                        // on the socket.
                        if (seqNum == 1) {
                            roomManager.setVoiceEnabled(false);
                            roomManager.getDateModel().setUserState(CommonSetting.getInstance().getUserId(), 1);//更新用户麦上状态
                            roomManager.getDateModel().setAudioState(CommonSetting.getInstance().getUserId(), 1);
                            roomManager.getMsgRequestor().setSeatStatus(1);
                            bottomLineManager.updateSeatState();
                            getSocketSender().send(SocketMessagFormer.buildAudioStateMsg(CommonSetting.getInstance().getUserId(), 1));
                        }
                    }
                });
            }

            @Override
            public void onUserSeatLeft(long userId, int reason) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any departing user is marked off mic and their seat cleared. If the user
                        // is the local one, the bottom line's seat state is cleared and updated
                        // and date mode is re-entered; a toast is shown for reason 1, and the
                        // menus are rebuilt.
                        roomManager.getDateModel().setUserState(userId, 0);//更新用户麦上状态
                        roomManager.getDateModel().clearSeat(userId);//清除座位
                        if(userId == CommonSetting.getInstance().getUserId()) {
                            bottomLineManager.clearSeatState();
                            bottomLineManager.updateSeatState();
                            enterDateMode();
                            if (reason == 1) {
                                Util.showToastById(R.string.date_left_seat_tip);
                            }
                            rightMenuManager.updateMenuList(createRightMenus());
                        }
                    }
                });

            }
            @Override
            public void onMemberEntered(RoomMember member) {

            }
            @Override
            public void onMemberLeft(RoomMember member) {

            }
            @Override
            public void onGuestsChanged(long sponsorId, ArrayList<Long> xList, ArrayList<Long> yList) {

            }
            @Override
            public void onDateStarted() {

            }
            @Override
            public void onRichRankUpdated(List<RoomMember> roomMembers) {
                ((DateRoomRankManager) rankManager).updateRichRank(roomMembers);
            }

            @Override
            public void onRichValueChanged(long consumeId, long targetId, int richValue) {

            }

            @Override
            public void onWeekRichValueChanged(long targetId, long richValue) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the weekly rich value for the target user in the date model on
                        // the handler.
                        roomManager.getDateModel().setWeekRich(targetId, richValue);
                    }
                });
            }

            @Override
            public void onSeatPositionChanged(final int positionY) {
                // 处理座位位置变化事件
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the new vertical seat position to the date UI control on the
                        // handler.
                        roomManager.getUiControl().setSeatPositionY(positionY);
                    }
                });
            }

            @Override
            public void onNoticeCode(int code) {
                // Only notice code 2023 is handled, and its toast is shown only through
                // runIfLoggedIn.
                switch (code) {
                    case 2023: {
                        runIfLoggedIn(() -> {
                            Util.showToastById(R.string.date_notice_tip);
                        });
                        break;
                    }

                }
            }
        };
        return socketListener;
    }

}
