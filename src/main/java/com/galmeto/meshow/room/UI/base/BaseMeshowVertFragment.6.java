package com.galmeto.meshow.room.UI.base;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.PopAndDialogRuler;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.TimeWatcher;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.goldtask.traintask.TrainPetManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChangeAccountManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.CouponTipManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
import com.galmeto.meshow.room.UI.vert.mgr.FansGroupManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowPasterManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomCenterViewPHManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomScreenCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowSongManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.MovieOrderListManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.NobilityManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProtectAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAlphaVideoManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomBoxPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomChargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCommonRedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomFinishManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGoldExchangeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomH5DialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomHonorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomInviteVipManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomMagicWandManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomNewcomerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomOneMoneyGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankBattleSituationManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPermissionsManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlantBannerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlayPayManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomShareAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomShareResultManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSvgaManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomToastAndDialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTopActivityManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomVideoLevelManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomVoteManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftLimitManager;
import com.galmeto.meshow.room.UI.vert.mgr.TurnOrientationManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertHalfH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.VideoCoverLayerManager;
import com.galmeto.meshow.room.newbietask.NewbieTaskManger;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.struct.ActivityView;
import com.galmeto.meshow.welfare.WelfareManager;

/**
 * Abstract base for the vertical room fragment. It builds and wires all room managers, and T fixes
 * the type of the config manager that subclasses create. It also acts as keyboard listener and
 * HTTP callback for the room.
 */
abstract public class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener, IHttpCallback {
    protected RoomTopActivityManager topActivityManager;
    protected RedPacketManager redPacketManager;
    RoomShareResultManager shareResultManager;
    protected CouponTipManager couponTipManager;
    protected VertRoomBannerWebManager bannerWebManager;
    protected RoomAudienceManager audienceManager;
    protected TrainPetManager trainPetManager;
    protected ProtectAnimManager protectAnimManager;
    protected BaseTopLineManager topLineManager;
    private RoomVideoLevelManager videoLevelManager;
    protected RoomActivityFunctionManager activityFunctionManager;
    protected VertHalfH5WebManager halfH5WebManager;
    private RoomPermissionsManager permissionsManager;
    private RoomBackgroundInfo backgroundInfo;
    private RoomInviteVipManager inviteVipManager;
    private long lastRoomId;
    protected SendGiftLimitManager sendGiftLimitManager;
    protected RoomPlayPayManager playPayManager;
    protected TurnOrientationManager turnOrientationManager;
    protected BaseRoomInfoManager roomInfoManager;
    protected VertH5WebManager h5WebManager;
    protected RoomErrorManager errorManager;
    protected RoomCommonRedPacketManager commonRedPacketManager;
    protected RoomAlphaVideoManager alphaVideoManager;
    protected T configManager;
    protected MovieOrderListManager movieOrderListManager;
    protected RoomEndPlayerManager endPlayerManager;
    RoomToastAndDialogManager toastAndDialogManager;
    protected BottomLineManager bottomLineManager;
    protected RoomIMManager imManager;
    protected RoomFinishManager finishManager;
    private RoomShareAnimManager shareAnimManager;
    protected ChatViewManager chatViewManager;
    protected FansGroupManager fansGroupManager;
    protected NameCardPopManager nameCardPopManager;
    protected RoomCarManager carManager;
    protected NewbieTaskManger newbieTaskManager;
    protected MeshowRoomCenterViewPHManager centerViewPHManager;
    protected RoomOneMoneyGiftManager oneMoneyGiftManager;
    private MeshowSongManager songManager;
    protected RoomPlantBannerManager plantBannerManager;
    private RoomNewcomerManager newcomerManager;
    private VertMucEmoManager mucEmoManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected RunwayManager runwayManager;
    protected RoomH5DialogManager h5DialogManager;
    RoomSvgaManager svgaManager;
    protected RoomGiftRankManager giftRankManager;
    private RoomWelfareLotteryManager welfareLotteryManager;
    private H5GameManager h5GameManager;
    protected VideoCoverLayerManager videoCoverLayerManager;
    private ReportCaptureManager reportCaptureManager;
    private NobilityManager nobilityManager;
    protected RoomTouchManager touchManager;
    protected RoomGiftRecordManager giftRecordManager;
    protected MoneyDanmuManager moneyDanmuManager;
    private RoomVoteManager voteManager;
    protected VertRoomGiftManager roomGiftManager;
    protected View rootView;
    private ExpressionRainManager expressionRainManager;
    protected ChangeAccountManager changeAccountManager;
    protected RoomBoxPopManager boxPopManager;
    private RoomGoldExchangeManager goldExchangeManager;
    protected RoomRankManager rankManager;
    protected MeshowPasterManager pasterManager;
    MeshowRoomScreenCaptureManager screenCaptureManager;
    public BaseRightMenuManager rightMenuManager;
    protected RoomActivityManager activityManager;
    protected RoomMagicWandManager magicWandManager;
    protected RichLevelUpdateManager richLevelUpdateManager;
    protected RoomRechargeManager rechargeManager;
    public RoomHonorManager honorManager;
    private long pendingUserId;
    protected RoomPKRankBattleSituationManager pkRankBattleManager;
    protected WelfareManager welfareManager;
    RoomChargeManager chargeManager;

    /**
     * 横竖屏切换监听器
     */
    RoomListener.ITurnOrientation turnOrientationListener = new RoomListener.ITurnOrientation() {
        @Override
        public void onTurnOrientation() {
            // Hides the current page before the orientation switch, then posts the usage event.
            getRoomAction().onPageHidden();
            MeshowUtilActionEvent.postSimple("300", "30032");
        }
    };

    private final RoomListener.RoomShareAnimListener shareAnimListener = new RoomListener.RoomShareAnimListener() {
        @Override
        public void onShareAnimPlay() {
            // The listener is passed into the RoomShareAnimManager constructor. If it fires during
            // that constructor, shareAnimManager is still null, so the check stays.
            if (shareAnimManager != null) {
                shareAnimManager.onRoomEnter();
            }
        }
    };

    private RoomPlantBannerManager.IRoomPlantBannerManagerListener plantBannerListener = new RoomPlantBannerManager.IRoomPlantBannerManagerListener() {

        @Override
        public boolean isEnabled() {
            // Plant banners are enabled only while the login check for actions passes.
            return BaseMeshowVertFragment.this.checkLoginForAction();
        }
    };



    /**
     * Builds every manager in a fixed order. Several constructors take popStack, rootView or
     * managers created earlier, so the order carries dependencies.
     */
    protected void initManagers() {
        TimeWatcher.markStart("initManagers");
        // popStack has to be set and handed to PopAndDialogRuler before any manager that takes
        // popStack is built. Moving this lower would pass a stale or null stack to those
        // constructors.
        RoomPopStack pushStack = new RoomPopStack(findChildView(R.id.room_pop_stack));
        popStack = pushStack;
        PopAndDialogRuler.resetWithStack(pushStack);

        // The room info manager is created before notifyViewCreated is called. Keep this order.
        roomInfoManager = createRoomInfoManager(rootView, roomInfoClickListener, getCommonRoom());
        notifyViewCreated();

        configManager = createConfigManager();

        // 切换账号
        changeAccountManager = new ChangeAccountManager(getCommonRoom());
        topLineManager = createTopLineManager(rootView);

        bottomLineManager = createBottomLineManager();
        chatViewManager = createChatViewManager();

        pasterManager = new MeshowPasterManager(getCommonRoom(), rootView, false);
        // 跑道特效
        runwayManager = createRunwayManager();
        // 守护者动画
        protectAnimManager = new ProtectAnimManager(rootView, getContext());
        // The listeners are attached right after the chat view manager exists.
        // createChatViewManager must return non-null here, because there is no check.
        chatViewManager.setBottomViewListener(bottomViewListener);
        chatViewManager.setChatListener(chatListener);

        carManager = createCarManager();

        moneyDanmuManager =  new MoneyDanmuManager(getCommonRoom(),rootView);
        // muc 表情
        mucEmoManager = createMucEmoManager();
        // 礼物赠送系统
        roomGiftManager = createGiftManager();
        sendGiftLimitManager = new SendGiftLimitManager(getCommonRoom(), getRoomAction(), popStack);
        welfareManager = new WelfareManager(getCommonRoom(),popStack,getRoomId(),userIdCallback);
        trainPetManager = new TrainPetManager(getCommonRoom(),popStack);

        // 举报截屏相關
        reportCaptureManager = new ReportCaptureManager(getCommonRoom());
        // IM 消息处理
        imManager = createRoomIMManager();
        // createRoomIMManager must return non-null, since the report callback is set without a
        // check.
        imManager.setReportCallback(v -> onReportCallback(v));

        h5GameManager = new H5GameManager(this, rootView, getCommonRoom(), getRoomId(), getRoomAction(), popStack, h5GameListener);
        // 红包
        redPacketManager = new RedPacketManager(getCommonRoom(), rootView, popStack, createRedPacketListener(), activityFunctionListener, false);
        // 侧边菜单
        rightMenuManager = createRightMenuManager();
        // 房间相关错误处理
        errorManager = new RoomErrorManager(this, roomErrorListener);
        videoCoverLayerManager = new VideoCoverLayerManager(rootView, getTopMargin(), createVideoCoverChangeListener());
        // 观众席
        audienceManager = createAudienceManager();

        giftPlayerManager = createRoomGiftPlayerManager();
        rankManager = createRoomRankManager();
        bannerWebManager = createBannerWebManager();

        // dialog toast 提示等
        toastAndDialogManager = new RoomToastAndDialogManager(this);
        endPlayerManager = createRoomEndPlayerManager();
        chargeManager = new RoomChargeManager(getCommonRoom());

        // 触摸管理
        touchManager = createTouchManager();

        nameCardPopManager = createNameCardPopManager();
        // 分享成功结果
        shareResultManager = new RoomShareResultManager(getCommonRoom());
        // 截屏分享
        screenCaptureManager = new MeshowRoomScreenCaptureManager(getCommonRoom(), rootView, capturePopupListener);
        turnOrientationManager = new TurnOrientationManager(rootView, getRoomMode(), getTurnOrientationSource(), turnOrientationListener);

        // 表情雨
        expressionRainManager = createExpressionRainManager();
        // 分享图标动画
        shareAnimManager = new RoomShareAnimManager(rootView, getCommonRoom(), shareAnimListener);
        // Like the other popStack users, this relies on popStack having been set at the top of
        // initManagers.
        boxPopManager = new RoomBoxPopManager(getCommonRoom(), popStack, rootView, createBoxOpenListener());
        nobilityManager = new NobilityManager(rootView, createNobilityPlayListener());
        // pk
        pkRankBattleManager = new RoomPKRankBattleSituationManager(getCommonRoom(), getRootView(), popStack, pkRankListener);
        // 新手任务引导
        newbieTaskManager = createNewbieTaskManager();

        // 半屏
        halfH5WebManager = new VertHalfH5WebManager(rootView,getCommonRoom(),getRoomId());
        h5WebManager = new VertH5WebManager(rootView, getCommonRoom(), getRoomId(), h5WebListener);
        h5DialogManager = new RoomH5DialogManager(getContext(), getRoomId());

        // 富豪等级升级
        richLevelUpdateManager = createRichLevelUpdateManager();
        // 优惠券动画
        couponTipManager = new CouponTipManager(getCommonRoom(),integerCallback);
        svgaManager = new RoomSvgaManager(rootView);
        alphaVideoManager = new RoomAlphaVideoManager(rootView);
        activityManager = new RoomActivityManager(rootView);
        magicWandManager = new RoomMagicWandManager(rootView);
        giftRankManager = new RoomGiftRankManager(rootView, getCommonRoom(), popStack, rankClickCallback, giftRankListener);
        movieOrderListManager = new MovieOrderListManager(getCommonRoom(), popStack, integerLongCallback);
        // 好友贡献榜
        giftRecordManager = new RoomGiftRecordManager(rootView, getCommonRoom(), getRoomId(), popStack, giftRecordListener);
        // 福利抽奖
        welfareLotteryManager = new RoomWelfareLotteryManager(rootView, getCommonRoom(), false, welfareLotteryListener, topActivityListener);
        // This listener can fire before newcomerManager is assigned further down, so it must keep
        // its null check. getTopOffset relies on bottomLineManager, which is created earlier in
        // initManagers and must stay before this call.
        activityFunctionManager = new RoomActivityFunctionManager(getCommonRoom(), rootView, new RoomActivityFunctionManager.IFunctionManagerListener() {
            @Override
            public void onActivitySelected(ActivityView bean) {
                if (newcomerManager != null) {
                    newcomerManager.resumeShakeIfNeeded();
                }
            }

            // falls back to 50dp while the bottom line has no height
            @Override
            public int getTopOffset() {
                // getLineHeight is read twice. A height that changes between the two reads would
                // be returned as the second value.
                return bottomLineManager.getLineHeight() == 0 ? Util.dpToPx(getCommonRoom(), 50.0F) : bottomLineManager.getLineHeight();
            }
        });

        topActivityManager = new RoomTopActivityManager(getCommonRoom(), rootView, view -> onActivityViewUpdated(view));
        // 投票
        voteManager = new RoomVoteManager(getCommonRoom(), rootView, rankClickCallback, () -> hideBannerWeb(), activityFunctionListener);

        honorManager = new RoomHonorManager(getCommonRoom(), rootView, popStack, honorListener);
        // 充值
        rechargeManager = new RoomRechargeManager(getContext(), rootView, popStack);
        // 新人活动
        newcomerManager = new RoomNewcomerManager(getContext(), rootView, popStack, () -> refreshRoomGift(), topActivityListener);


        // pendingUserId is a long, so the manager gets a copy of its value at this moment. Later
        // changes to the field do not reach the gold exchange manager.
        goldExchangeManager =  new RoomGoldExchangeManager(getContext(), rootView, popStack, pendingUserId, goldExchangeListener);

        // 粉丝团
        fansGroupManager = new FansGroupManager(getCommonRoom(), getRoomId(), popStack, fansGroupCallback, createFansGroupListener());
        // 点唱
        songManager = new MeshowSongManager(getCommonRoom(), rootView, createSongListener(), popStack, songListener);
        // 权限
        permissionsManager = new RoomPermissionsManager(getContext());
        // 1元礼物播放队列
        oneMoneyGiftManager = createOneMoneyGiftManager();
        playPayManager = new RoomPlayPayManager(getContext(), rootView, popStack, playPayListener);
        inviteVipManager = new RoomInviteVipManager(getContext(), getRoomAction(), popStack, inviteVipListener);

        plantBannerManager = new RoomPlantBannerManager(getContext(), rootView, plantBannerListener);

        commonRedPacketManager = new RoomCommonRedPacketManager(getContext(), rootView, commonRedPacketListener);

        videoLevelManager = new RoomVideoLevelManager(getContext(), rootView, getRoomId(), getRoomAction(), popStack);
        finishManager = createRoomFinishManager();

        centerViewPHManager = createCenterViewManager();

        // The key must match the one passed to markStart above, or the elapsed time is not paired
        // with its start.
        TimeWatcher.logElapsedWithTrace("initManagers");
    }

    @Override
    public void handleIntent(Intent intent, boolean reinit) {
        // The super call runs first. After it, per-room state is cleared: backgroundInfo and
        // roomInfo are reset, pending pop and dialog callbacks are dropped, and release2 is called
        // on the shared manager father. This lets the next room start without the previous room's
        // data.
        super.handleIntent(intent, reinit);

        backgroundInfo = null;

        // The intent is only reapplied when reinit is true. The clearing below happens either way.
        if (reinit) {
            refreshOnIntent(intent);
        }

        Log.logHttpReturn("hsw", "onNewIntent() reinit = "+ reinit);
        roomInfo = null;

        PopAndDialogRuler.clearCallbacks();
        MeshowVertMgrFather.getInstance().release2();

        updateMsgFilter();
    }

    /**
     * 初始化新手任务引导
     */
    protected NewbieTaskManger createNewbieTaskManager() {
        // Stays null when there is no chat view manager or no input view manager, and the newbie
        // task manager is then built with a null input root.
        LinearLayout inputRoot = null;
        if (chatViewManager != null && chatViewManager.getInputViewMgr() != null) {
            inputRoot = chatViewManager.getInputViewMgr().getRootLayout();
        }
        NewbieTaskManger manager = new NewbieTaskManger(getContext(), getRootView(), popStack, inputRoot);
        manager.setCallBack(new NewbieTaskManger.ITaskGuideCallBack() {
            @Override
            public void onGuideClosed() {
                BaseMeshowVertFragment.this.onNewbieGuideClosed();
            }

            @Override
            public void onTaskFinished() {
                getRoomAction().refreshRoom();
            }

            @Override
            public void onFollowTaskFinished() {
                // The field is read once into a local, so the null check and the call use the same
                // reference even if roomGiftManager is reassigned meanwhile.
                BaseRoomGiftManager giftManager = roomGiftManager;
                if (giftManager != null) {
                    giftManager.sendStockGiftRequest();
                }
            }

            @Override
            public void onAllTasksFinished() {
                handleAllTasksFinished();
            }
        });
        return manager;
    }

    @Override
    public void onFragmentVisible(boolean systemUiAutoVisibility) {
        Log.logHttpReturn("hsw", "onSystemUiAutoVisibility "+ systemUiAutoVisibility);
    }



    /**
     * Runs the runnable inline when already on the main thread. Otherwise it defers the runnable
     * to the handler.
     */
    protected void runOnMainHandler(Runnable runnable) {
        if (Util.isMainThread()) {
            runnable.run();
        } else {
            // Off the main thread the runnable is posted to handler2. If handler2 is null, the
            // runnable is dropped without running and without any error.
            KKNullCheck.ifNotNull(handler2, handler -> handler.post(runnable));
        }
    }


    /**
     * Reads popStack and rootView, so it is only valid after initManagers has set them. Subclasses
     * that override it are called from the same point.
     */
    protected RoomOneMoneyGiftManager createOneMoneyGiftManager() {
        return new RoomOneMoneyGiftManager(getContext(), rootView, popStack, oneMoneyGiftListener, activityFunctionListener);
    }

    public void showUserProfileCard(UserProfile crr){

        // The page event is logged before the null check, so it is recorded even when no card is
        // shown.
        MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");


        // A null profile ends here without opening a name card.
        if (crr == null) {
            return;
        }
        if (crr.getUserId() == getRoomId()) {
            nameCardPopManager.showForUser(crr, isBannerShown, false);
        } else {
            nameCardPopManager.showForUser(crr, isBannerShown, false);
        }
    }

    @Override
    protected void onRoomActive() {
        inRoomMode = false;
        MeshowVertMgrFather.getInstance().onRoomEvent();
        getRoomAction().showBenefitsPopup();

        // Both managers may be unset if this runs before initManagers, hence the checks. The right
        // menu gets a freshly built list each time the room becomes active.
        if (pasterManager != null) {
            pasterManager.resetLayoutSelection();
        }

        if (rightMenuManager != null) {
            rightMenuManager.updateMenuList(createRightMenus());
        }
    }
}
