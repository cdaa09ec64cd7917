package com.galmeto.meshow.push.fragment;

import android.view.View;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.BasePushRoomInfoManager;
import com.galmeto.meshow.push.manager.BasePushTopLineManager;
import com.galmeto.meshow.push.manager.JumpToOtherCountDownManager;
import com.galmeto.meshow.push.manager.PushCleanManager;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.push.manager.RoomPasswordGiftManager;
import com.galmeto.meshow.push.mgr.PushBottomLineManager;
import com.galmeto.meshow.push.mgr.PushMultiMicManager;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.BaseMeshowMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.AudioPannelManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
import com.galmeto.meshow.room.UI.vert.mgr.FansGroupManager;
import com.galmeto.meshow.room.UI.vert.mgr.GuardManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowPasterManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomCenterViewPHManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomScreenCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.MultiMicManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.NobilityManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProtectAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.PushBringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.PushChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.PushStartLiveAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAlphaVideoManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomBoxPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomChargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCommonRedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftWallManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomH5DialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomHonorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomInviteVipManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPermissionsManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlantBannerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSvgaManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomToastAndDialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTopActivityManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomVoteManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelcomeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftLimitManager;
import com.galmeto.meshow.room.UI.vert.mgr.StartRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertH5AdaptionWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertHalfH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.struct.ActivityView;

/**
 * Abstract base for the vertical push room screen. It builds and holds the room's managers and
 * wires their listeners back to this fragment. It also receives keyboard, HTTP and navigation-bar
 * callbacks.
 */
public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment implements BaseActivity.KeyboardListener, IHttpCallback, RoomNavigationBarChecker.Listener {

    private BasePushTopLineManager topLineManager;

    protected BasePushRoomInfoManager roomInfoManager;
    protected ChatViewManager chatViewManager;
    protected BaseRoomGiftManager roomGiftManager;
    protected PushCleanManager pushCleanManager;
    protected NameCardPopManager nameCardPopManager;
    protected GuardManager guardManager;
    private H5GameManager h5GameManager;
    public StartRankManager startRankManager;
    protected RoomAudienceManager audienceManager;
    protected RoomIMManager imManager;
    private RoomErrorManager errorManager;
    protected ProtectAnimManager protectAnimManager;
    protected SendGiftLimitManager sendGiftLimitManager;
    private ReportCaptureManager reportCaptureManager;
    RoomSvgaManager svgaManager;
    protected RoomAlphaVideoManager alphaVideoManager;
    protected RoomActivityManager activityManager;
    public RoomHonorManager honorManager;
    protected RichLevelUpdateManager richLevelUpdateManager;
    private RoomPermissionsManager permissionsManager;
    protected RoomCarManager carManager;
    protected MultiMicManager multiMicManager;
    private PushStartLiveAnimManager startLiveAnimManager;
    private RoomWelcomeManager welcomeManager;
    //红包
    protected RedPacketManager redPacketManager;
    protected View rootView;
    protected RunwayManager runwayManager;
    protected AudioPannelManager audioPannelManager;
    protected JumpToOtherCountDownManager countDownManager;
    RoomChargeManager chargeManager;
    private NobilityManager nobilityManager;
    protected RoomRankManager rankManager;
    private VertMucEmoManager mucEmoManager;
    protected RoomWelfareLotteryManager welfareLotteryManager;
    protected MeshowRoomCenterViewPHManager centerViewManager;
    protected MeshowPasterManager pasterManager;
    protected VertH5WebManager h5WebManager;
    protected VertH5AdaptionWebManager h5AdaptionWebManager;
    protected VertHalfH5WebManager vertHalfH5WebManager;
    protected VertRoomBannerWebManager bannerWebManager;
    protected RoomRechargeManager rechargeManager;
    protected RoomH5DialogManager h5DialogManager;
    protected RoomTopActivityManager topActivityManager;
    protected RoomActivityFunctionManager activityFunctionManager;
    MeshowRoomScreenCaptureManager screenCaptureManager;
    RoomToastAndDialogManager toastAndDialogManager;
    private ExpressionRainManager expressionRainManager;
    protected PushBringGoodsManager bringGoodsManager;
    protected RoomGiftRecordManager giftRecordManager;
    protected RoomVoteManager voteManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected RoomPlantBannerManager plantBannerManager;
    protected RoomGiftRankManager giftRankManager;
    MoneyDanmuManager moneyDanmuManager;
    private RoomGiftWallManager giftWallManager;
    private RoomPasswordGiftManager passwordGiftManager;
    protected RoomInviteVipManager inviteVipManager;
    protected RoomCommonRedPacketManager commonRedPacketManager;
    protected View contentView;
    protected FansGroupManager fansGroupManager;
    protected RoomBoxPopManager boxPopManager;
    protected PushBottomLineManager bottomLineManager;

    /**
     * Defaults to the vertical manager father singleton. onKeyboardHide routes through this, so
     * subclasses can supply a different father.
     */
    protected BaseMeshowMgrFather getManagerFather() {
        return MeshowVertMgrFather.getInstance();
    }

    /**
     * rootView must be set before this runs, since almost every manager is built on it. The order
     * of the steps matters, as noted below.
     */
    protected void initManagers() {
        topLineManager = createTopLineManager();
        // The final true and roomRankListener are shared with audienceManager, so both report rank
        // events to the same listener.
        runwayManager = new RunwayManager(getCommonRoom(), rootView, getRoomId(), getRoomType(), roomRankListener, true);
        // The pop stack has to exist before any manager that takes mPopStack. Everything from the
        // chat manager onward depends on it, so this line cannot move below them.
        mPopStack = new RoomPopStack(findRootViewById(R.id.room_pop_stack_root));
        // Created before the paster manager because newPasterListener calls
        // bottomLineManager.onLayoutChanged when a paster arrives.
        bottomLineManager = createBottomLineManager();
        pasterManager = new MeshowPasterManager(getCommonRoom(), rootView, true);
        pasterManager.setAction(getRoomAction());
        pasterManager.setNewPasterListener(newPasterListener);
        pasterManager.setPasterManagerListener(pasterManagerListener);
        startLiveAnimManager = new PushStartLiveAnimManager(
                getCommonRoom(), rootView.findViewById(R.id.start_live_anim_layout), rootView.findViewById(R.id.start_live_anim_image), startListener, 3);
        //聊天区域管理器
        chatViewManager = new PushChatViewManager(getCommonRoom(), getRoomAction(), rootView, chatViewListener, mPopStack);
        chatViewManager.setBottomViewListener(bottomViewListener);
        chatViewManager.setChatListener(chatListener);
        carManager = new RoomCarManager(rootView);
        mucEmoManager = new VertMucEmoManager(getCommonRoom(), rootView, mucEmoListener);
        // 房间信息的管理类
        roomInfoManager = createRoomInfoManager(rootView, roomInfoClickListener, getCommonRoom());
        roomGiftManager = createRoomGiftManager();
        sendGiftLimitManager = new SendGiftLimitManager(getCommonRoom(), getRoomAction(), mPopStack);
        reportCaptureManager = new ReportCaptureManager(getCommonRoom());
        // IM
        imManager = createIMManager();
        // Reports raised from the IM popup are handed to submitReport.
        imManager.setReportCallback(data -> submitReport(data));
        // The IM popup is not dismissed by touches outside it.
        imManager.setOutsideTouchable(false);
        guardManager = new GuardManager(getCommonRoom(), getRoomAction(), rootView, mPopStack, createRoomGuardListener());
        h5GameManager = new H5GameManager(this, rootView, getCommonRoom(), getRoomId(), getRoomAction(), mPopStack, h5GameListener);
        // starRankListener, honorListener and the box listener call pushCleanManager, which is
        // only assigned further down this method. Those callbacks must not fire while this method
        // is still running.
        startRankManager = new StartRankManager(rootView, getCommonRoom(), starRankListener, false);
        redPacketManager = new RedPacketManager(
                getCommonRoom(), rootView, mPopStack, createRedPacketListener(), activityFunctionListener, KKType.LiveScreenType.hasFlagOne(getRoomFlags()));
        errorManager = new RoomErrorManager(this, errorListener);
        // Marked visible immediately, since this fragment is the page on screen when managers are
        // built.
        errorManager.setPageVisible(true);
        audienceManager = new RoomAudienceManager(getCommonRoom(), rootView, mPopStack, createAudienceListener(), roomRankListener);
        honorManager = new RoomHonorManager(getCommonRoom(), rootView, mPopStack, honorListener);
        giftPlayerManager = new RoomGiftPlayerManager(getCommonRoom(), rootView, getRoomId(), giftPlayerListener, false);
        giftPlayerManager.setPlayerCallback(getGiftPlayerCallback());
        rankManager = createRankManager();
        // Tells the shared rank manager it is running in a push room.
        rankManager.setPushRoom(true);
        protectAnimManager = new ProtectAnimManager(rootView, getContext());
        bannerWebManager = createRoomBannerWebManager();
        // fixed top margin of 50dp; activity view clicks are not handled here
        activityFunctionManager = new RoomActivityFunctionManager(getCommonRoom(), rootView,
                new RoomActivityFunctionManager.IFunctionManagerListener() {
            @Override
            public int getMarginTop() {
                // A fixed top offset of 50dp, converted to pixels on each call.
                return Util.dpToPx2(50.0F);
            }

            // Activity view clicks are deliberately ignored in the push room.
            @Override
            public void onActivityViewClick(ActivityView view) {
            }
        });
        // Top activity clicks are ignored as well.
        topActivityManager = new RoomTopActivityManager(getCommonRoom(), rootView, view -> {});
        screenCaptureManager = new MeshowRoomScreenCaptureManager(getCommonRoom(), rootView, screenCaptureListener);
        toastAndDialogManager = new RoomToastAndDialogManager(this);
        chargeManager = new RoomChargeManager(getCommonRoom());
        pushCleanManager = new PushCleanManager(rootView, createCleanManagerListener());
        nameCardPopManager = createNameCardPopManager();
        expressionRainManager = createExpressionRainManager();
        multiMicManager = new PushMultiMicManager(rootView, getCommonRoom(), mMainAction, getTopMargin(), multiMicListener);
        countDownManager = new JumpToOtherCountDownManager(rootView);
        boxPopManager = new RoomBoxPopManager(getCommonRoom(), mPopStack, rootView, getBoxOpenListener());
        audioPannelManager = new AudioPannelManager(getCommonRoom(), rootView, mMainAction, audioPannelListener, true);
        nobilityManager = new NobilityManager(rootView);
        h5WebManager = new VertH5WebManager(rootView, getCommonRoom(), getRoomId(), h5WebListener);
        // The adaption web view spans the full screen width and is 420dp tall.
        h5AdaptionWebManager = new VertH5AdaptionWebManager(rootView, getCommonRoom(), getRoomId(), Global.screenWidth, Util.dpToPx2(420.0F));
        richLevelUpdateManager = new RichLevelUpdateManager(getCommonRoom(), rootView, richLevelUpdateListener, topActivityListener);
        // getLayoutResId is looked up as a view id inside rootView. The result can be null if no
        // such id exists there.
        contentView = rootView.findViewById(getLayoutResId());
        activityManager = new RoomActivityManager(rootView);
        h5DialogManager = new RoomH5DialogManager(getContext(), getRoomId());
        svgaManager = new RoomSvgaManager(rootView);
        alphaVideoManager = new RoomAlphaVideoManager(rootView);
        welcomeManager = new RoomWelcomeManager(getCommonRoom(), rootView, mMainAction);
        giftRankManager = new RoomGiftRankManager(rootView, getCommonRoom(), mPopStack, mMainAction, giftRankListener);
        welfareLotteryManager = createWelfareLotteryManager();
        giftRecordManager = new RoomGiftRecordManager(rootView, getCommonRoom(), getRoomId(), mPopStack, giftRecordListener);
        moneyDanmuManager = new MoneyDanmuManager(getCommonRoom(), rootView);
        passwordGiftManager = new RoomPasswordGiftManager(rootView, getCommonRoom(), mMainAction);
        rechargeManager = new RoomRechargeManager(getContext(), rootView, mPopStack);
        // When a vote needs room, the banner web is hidden through this callback.
        voteManager = new RoomVoteManager(getCommonRoom(), rootView, mMainAction, () -> hideBannerWeb(), activityFunctionListener);
        bringGoodsManager = new PushBringGoodsManager(getContext(), rootView, getRoomId(), mPopStack, bringGoodsListener);
        fansGroupManager = new FansGroupManager(getCommonRoom(), getRoomId(), mPopStack, followCallback, null);
        inviteVipManager = new RoomInviteVipManager(getContext(), getRoomAction(), mPopStack, null);
        plantBannerManager = new RoomPlantBannerManager(getContext(), rootView, plantBannerListener);
        permissionsManager = new RoomPermissionsManager(getContext());
        vertHalfH5WebManager = new VertHalfH5WebManager(rootView, getCommonRoom(), getRoomId());
        commonRedPacketManager = new RoomCommonRedPacketManager(getContext(), rootView, commonRedPacketListener);
        // The gift wall checks fragment validity lazily, on each callback, not once here.
        giftWallManager = new RoomGiftWallManager(getContext(), rootView, mPopStack, () -> checkFragmentValid());
        centerViewManager = createRoomCenterManager();
        // Runs last, once every manager it may touch has been created.
        scheduleChatUpdate();
    }

    RoomListener.RoomStarRankListener starRankListener = new RoomListener.RoomStarRankListener() {

        @Override
        public void onClose() {
            pushCleanManager.scrollToTop();
        }
    };

    RoomListener.RoomHonorListener honorListener = new RoomListener.RoomHonorListener() {

        @Override
        public void onClose() {
            pushCleanManager.scrollToTop();
        }

    };

    IChatMessage.ChatListener chatListener = new IChatMessage.ChatListener() {
        @Override
        public void onStatusChange(int status) {
            onPageChanged(status);
        }
    };

    PushRoomListener.PushRoomInfoClick roomInfoClickListener = new PushRoomListener.PushRoomInfoClick() {
        @Override
        public void onInfoClick() {
            showUserProfile(roomInfo);
        }
    };

    private MeshowPasterManager.OnNotifyNewPasterListener newPasterListener = new MeshowPasterManager.OnNotifyNewPasterListener() {
        @Override
        public void onNewPaster() {
            // A new paster changes the bottom area, so the bottom line is laid out again.
            bottomLineManager.onLayoutChanged(true);
        }
    };

    private RoomPlantBannerManager.IRoomPlantBannerManagerListener plantBannerListener = new RoomPlantBannerManager.IRoomPlantBannerManagerListener() {
        @Override
        public boolean isEnabled() {
            // Plant banners are only enabled while the panel is visible.
            return isPanelVisible();
        }
    };

    protected RoomListener.RoomBoxOpenListener getBoxOpenListener() {
        return new RoomListener.RoomBoxOpenListener() {
            @Override
            public boolean isShowing() {
                // The box counts as showing only while the panel is visible.
                return isPanelVisible();
            }

            @Override
            public void onClose() {
                pushCleanManager.scrollToTop();
            }

            @Override
            public void requestBoxInfo() {
                // Box info is requested over the room socket through the main action.
                mMainAction.sendMessage(SocketMessagFormer.formVoidMessageF());
            }

            @Override
            public void onShow() {
                // The clean layer scrolls out of the way while the box is shown and scrolls back
                // to the top on close.
                pushCleanManager.scrollToHidden();
            }

            @Override
            public void onBoxHidden() {

            }

            @Override
            public void onBoxOpened() {

            }
        };
    }

    @Override
    public void onKeyboardHide(final int orientation, final int lastKeybordHeight) {
        // Forwards the orientation and the last keyboard height to the manager father's
        // onPKRoundChanged.
        getManagerFather().onPKRoundChanged(orientation, lastKeybordHeight);
    }

    @Override
    public void setFilterIndex(int index) {
        // Acts only for the vertical push type. The index is widened to long and passed both to
        // requestMemberInfo and to the result report.
        if (isVertPushType()) {
            requestMemberInfo((long) index);
            mMainAction.sendMessage((MeshowSocketMessagFormer.buildResultReport((long) index, true)));
        }
    }

    public View getRootView() {
        return rootView;
    }

    protected void queryUserInfo(long queryUserId) {
        // The lookup is asynchronous. The member arrives later through postMemberAction, so
        // nothing may rely on it when this method returns.
        SocketGetRoomInfoManager.fetchMember(new SocketGetRoomInfoManager.QueryUser(queryUserId), roomMember -> postMemberAction(roomMember));
    }

    @Override
    public void showToast(String text, int error) {
        // The push loading indicator is always hidden, whatever the room type.
        hidePushLoading();
        // In the vertical push type, the error value is also passed to requestMemberInfo and the
        // room is exited.
        if (isVertPushType()) {
            requestMemberInfo(error);
            getCommonRoom().exitRoom();
        }
    }

    protected void updateVoteInfo(VoteInfo info) {
        // Null checks cover calls made before initManagers has run.
        if (voteManager != null) {
            // showNewVote is called even when info is null.
            voteManager.showNewVote(info);
        }
        // The banner game is hidden only when there is an actual vote.
        if (info != null) {
            if (bannerWebManager != null) {
                bannerWebManager.setGameHidden(true);
            }
        }
    }

    @Override
    public void hideGiftPanel() {
        // Both managers can be null before initManagers, so each is checked separately. Hiding the
        // gift panel starts the live countdown and clears the clean tip.
        if (startLiveAnimManager != null) {
            startLiveAnimManager.startCountdown();
        }
        if (pushCleanManager != null) {
            pushCleanManager.hideTip();
        }
    }
}
