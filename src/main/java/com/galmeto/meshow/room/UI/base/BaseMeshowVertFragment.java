package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import androidx.annotation.Nullable;
import com.galmeto.compservice.meshowfragment.model.RoomErrorListener;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.LuckyDrawPanPop;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.goldtask.traintask.TrainPetManager;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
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
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.poplayout.VertBottomMsgFilterPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.struct.InvitedProp;
import com.galmeto.meshow.struct.ActivityView;
import com.galmeto.meshow.welfare.WelfareManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for the vertical room screen. It builds and wires the room's feature managers through the
 * listeners below, and T fixes the config manager type a subclass works with.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener, IHttpCallback {

    /**
     * Orientation changes are delegated to the room action. The event is posted after the request,
     * whatever its outcome.
     */
    RoomListener.ITurnOrientation turnOrientationListener = new RoomListener.ITurnOrientation() {

        @Override
        public void onTurnOrientation() {
            ((IFrag2MainAction) BaseMeshowVertFragment.this.getRoomAction()).changeOrientation();
            MeshowUtilActionEvent.postSimple("300", "30032");
        }
    };

    private int displayMode = 0;

    /**
     * The share manager may not exist yet when the callback fires, so a missing manager means the
     * flip loop is skipped.
     */
    private final RoomListener.RoomShareAnimListener shareAnimListener = new RoomListener.RoomShareAnimListener() {
        @Override
        public void onShareAnim() {
            if (BaseMeshowVertFragment.this.shareAnimManager != null) {
                BaseMeshowVertFragment.this.shareAnimManager.startFlipLoop();
            }
        }
    };

    /**
     * Whether the plant banner is enabled is exactly the result of checkLoginForAction, and it is
     * evaluated on every query.
     */
    private RoomPlantBannerManager.IRoomPlantBannerManagerListener plantBannerListener = new RoomPlantBannerManager.IRoomPlantBannerManagerListener() {
        @Override
        public boolean isEnabled() {
            return BaseMeshowVertFragment.this.checkLoginForAction();
        }
    };

    /**
     * Whether a red packet is shown follows the same checkLoginForAction result as the plant
     * banner.
     */
    private RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener commonRedPacketListener = new RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener() {
        @Override
        public boolean shouldShowRedPacket() {
            return BaseMeshowVertFragment.this.checkLoginForAction();
        }
    };

    /**
     * The lambda forwards to onWelfareClick, so a subclass override takes effect without replacing
     * this listener.
     */
    WelfareManager.OnClickListener welfareClickListener = () -> onWelfareClick();

    private final static String TAG = BaseMeshowVertFragment.class.getSimpleName();
    protected View rootView;
    protected RoomTopActivityManager topActivityManager;
    protected RedPacketManager redPacketManager;
    RoomShareResultManager shareResultManager;
    protected RoomListener.RoomTouchListener touchListener;
    protected CouponTipManager couponTipManager;
    protected VertRoomBannerWebManager bannerWebManager;
    protected RoomAudienceManager audienceManager;
    protected TrainPetManager trainPetManager;
    protected ProtectAnimManager protectAnimManager;
    protected BaseTopLineManager topLineManager;
    private RoomVideoLevelManager videoLevelManager;
    protected RoomActivityFunctionManager activityFunctionManager;
    protected VertHalfH5WebManager halfH5WebManager;
    protected Dialog roomDialog;
    private RoomPermissionsManager permissionsManager;
    private RoomBackgroundInfo backgroundInfo;
    private RoomInviteVipManager inviteVipManager;
    private long lastRoomId;
    protected SendGiftLimitManager sendGiftLimitManager;
    private String extraInfo;
    protected RoomPlayPayManager playPayManager;
    protected int topOffset;
    protected TurnOrientationManager turnOrientationManager;
    protected BaseRoomInfoManager roomInfoManager;
    protected BuyVipDialog.Builder buyVipBuilder;
    protected VertH5WebManager h5WebManager;
    protected boolean fragmentVisible;
    protected RoomErrorManager errorManager;
    protected RoomInfo roomInfo;
    private boolean chatMode;
    protected RoomCommonRedPacketManager commonRedPacketManager;
    protected RoomAlphaVideoManager alphaVideoManager;
    protected T configManager;
    protected MovieOrderListManager movieOrderListManager;
    protected RoomEndPlayerManager endPlayerManager;
    RoomToastAndDialogManager toastAndDialogManager;
    protected BottomLineManager bottomLineManager;
    private VertBottomMsgFilterPop msgFilterPop;
    protected RoomIMManager imManager;
    protected RoomFinishManager finishManager;
    private RoomShareAnimManager shareAnimManager;
    protected ChatViewManager chatViewManager;
    private Runnable pendingRunnable;
    protected FansGroupManager fansGroupManager;
    protected NameCardPopManager nameCardPopManager;
    private LuckyDrawPanPop luckyDrawPanPop;
    protected int bottomOffset;
    protected RoomCarManager carManager;
    protected NewbieTaskManger newbieTaskManager;
    protected MeshowRoomCenterViewPHManager centerViewPHManager;
    protected RoomOneMoneyGiftManager oneMoneyGiftManager;
    private MeshowSongManager songManager;
    private boolean isLoaded;
    protected RoomPlantBannerManager plantBannerManager;
    private RoomNewcomerManager newcomerManager;
    private VertMucEmoManager mucEmoManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected RunwayManager runwayManager;
    protected RoomH5DialogManager h5DialogManager;
    Callback0 readyCallback;
    RoomSvgaManager svgaManager;
    private boolean alterRankCreated;
    protected RoomGiftRankManager giftRankManager;
    private RoomWelfareLotteryManager welfareLotteryManager;
    private H5GameManager h5GameManager;
    protected VideoCoverLayerManager videoCoverLayerManager;
    private ReportCaptureManager reportCaptureManager;
    private NobilityManager nobilityManager;
    protected RoomTouchManager touchManager;
    //房间礼物记录
    protected RoomGiftRecordManager giftRecordManager;
    protected MoneyDanmuManager moneyDanmuManager;
    /* >>投票*/
    private RoomVoteManager voteManager;
    ///////////////////////////////////////////////////////////////////////////
    // 竖屏新版送礼面板
    ///////////////////////////////////////////////////////////////////////////
    protected VertRoomGiftManager roomGiftManager;
    protected RoomMessageListener roomMessageListener;
    protected IChatMessage.ChatClickListener chatClickListener;
    protected View contentView;
    private ExpressionRainManager expressionRainManager;
    protected ChangeAccountManager changeAccountManager;
    protected CustomProgressDialog progressDialog;
    protected RoomBoxPopManager boxPopManager;
    private RoomGoldExchangeManager goldExchangeManager;
    protected RoomRankManager rankManager;
    protected MeshowPasterManager pasterManager;
    private View maskView;
    MeshowRoomScreenCaptureManager screenCaptureManager;
    public BaseRightMenuManager rightMenuManager;
    private Dialog confirmDialog;
    protected RoomActivityManager roomActivityManager;
    protected RoomMagicWandManager magicWandManager;
    protected RichLevelUpdateManager richLevelUpdateManager;
    protected RoomRechargeManager rechargeManager;
    protected After afterTask;
    public RoomHonorManager honorManager;
    private long lastActionTime;
    protected RoomPKRankBattleSituationManager pkRankBattleManager;
    protected WelfareManager welfareManager;
    RoomChargeManager chargeManager;
    private InvitedProp invitedProp;
    /**
     * This is read once, when the fragment is constructed. If the guide is marked as shown in
     * MeshowSetting later, this field keeps its first value until a new fragment is created.
     */
    protected boolean showRoomGuide = !MeshowSetting.getInstance().isRoomGuideShown();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment, so
     * construction must happen on a thread that has a Looper, normally the main thread. Posted
     * runnables run on that thread.
     */
    protected Handler handler = new Handler();
    protected boolean flagMessage = false;
    protected boolean isBannerShown = false;
    protected boolean inRoomMode = false;
    private boolean isReleased = false;

    /**
     * Null views are ignored, and the manager is read once per call. A missing topActivityManager
     * turns show and hide into no-ops.
     */
    protected RoomTopActivityManager.ITopActivityListener topActivityListener = new RoomTopActivityManager.ITopActivityListener() {
        @Override
        public void onShowActivity(@Nullable ActivityView view) {
            if (view == null) {
                return;
            }
            RoomTopActivityManager manager = BaseMeshowVertFragment.this.topActivityManager;
            if (manager != null) {
                manager.showActivityView(view);
            }
        }

        @Override
        public void onHideActivity(@Nullable ActivityView view) {
            if (view == null) {
                return;
            }
            RoomTopActivityManager manager = BaseMeshowVertFragment.this.topActivityManager;
            if (manager != null) {
                manager.hideActivityView(view);
            }
        }
    };

    /**
     * Each callback ignores a null view and reads activityFunctionManager into a local first. A
     * manager that is absent skips the call instead of failing. Only remove, update and
     * removeActivity also refresh the banner layout. Add, show and addView leave it alone.
     */
    protected RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener = new RoomActivityFunctionManager.IActivityFunctionListener() {
        @Override
        public void onAddActivity(ActivityView view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.addActivity(view);
            }
        }

        @Override
        public void onRemoveView(View view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.removeView(view);
            }
            VertRoomBannerWebManager bannerManager = BaseMeshowVertFragment.this.bannerWebManager;
            if (bannerManager != null) {
                bannerManager.refreshLayout();
            }
        }

        @Override
        public void onUpdateActivity(ActivityView view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.updateActivity(view);
            }
            VertRoomBannerWebManager bannerManager = BaseMeshowVertFragment.this.bannerWebManager;
            if (bannerManager != null) {
                bannerManager.refreshLayout();
            }
        }

        @Override
        public void onRemoveActivity(ActivityView view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.removeActivity(view);
            }
            VertRoomBannerWebManager bannerManager = BaseMeshowVertFragment.this.bannerWebManager;
            if (bannerManager != null) {
                bannerManager.refreshLayout();
            }
        }

        @Override
        public void onShowActivity(ActivityView view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.showActivity(view);
            }
        }

        @Override
        public void onAddView(View view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.addView(view);
            }
        }
    };

    /**
     * Rank info is forwarded only while rankManager exists. Closing the rank resets touch
     * handling, and opening it goes through onRoomRankOpen so subclasses can react.
     */
    protected RoomListener.RoomRankListener rankListener = new RoomListener.RoomRankListener() {
        @Override
        public void onRankInfo(HotRoomInfo info) {
            RoomRankManager manager = BaseMeshowVertFragment.this.rankManager;
            if (manager != null) {
                manager.updateRankInfo(info);
            }
        }

        @Override
        public void onClose() {
            BaseMeshowVertFragment.this.touchManager.resetTouch();
        }

        @Override
        public void onOpen() {
            BaseMeshowVertFragment.this.onRoomRankOpen();
        }

        @Override
        public void onRankUserClick(long userId) {
            BaseMeshowVertFragment.this.chatClickListener.onNameClick(userId);
        }
    };

    /**
     * The chat view's visibility is tracked by this listener's own flag, which starts as true.
     * Repeated opens or closes are therefore no-ops. The flag changes only through these two
     * callbacks.
     */
    protected RoomListener.ImStateListener imStateListener = new RoomListener.ImStateListener() {
        // whether the chat view is currently shown
        boolean chatShown = true;

        // The chat view is re-shown and the bottom bar refreshed only if an earlier onImOpened hid
        // it. A close without a prior open does nothing.
        @Override
        public void onImClosed() {
            if (!chatShown) {
                BaseMeshowVertFragment.this.chatViewManager.showChatView();
                BaseMeshowVertFragment.this.bottomLineManager.refreshBottom();
                chatShown = true;
            }
        }

        @Override
        public void onImOpened() {
            if (chatShown) {
                BaseMeshowVertFragment.this.chatViewManager.hideChatView();
                chatShown = false;
            }
        }
    };

    /**
     * Starts at -1L until a selection is assigned.
     */
    protected long selectedId = -1L;

    /**
     * The current follow state in MeshowSetting decides the direction, so each click toggles: a
     * followed user is unfollowed, and any other user is followed. Each branch posts its own event
     * before making the request.
     */
    protected RoomMemMenuPop.AttentionListener attentionListener = new RoomMemMenuPop.AttentionListener() {
        @Override
        public void onAttentionClick(long userId) {
            if (MeshowSetting.getInstance().isFollowed(userId)) {
                MeshowUtilActionEvent.postWithContext(BaseMeshowVertFragment.this.getRoomContext(), "303", "30320");
                BaseMeshowVertFragment.this.unfollowUser(userId);
            } else {
                MeshowUtilActionEvent.postWithContext(BaseMeshowVertFragment.this.getRoomContext(), "303", "30309");
                BaseMeshowVertFragment.this.followUser(userId);
            }
        }
    };

    List<Callback0> pendingCallbacks = new ArrayList<>();
    Callback0 pendingCallback = null;

    /**
     * The login check is run for its effect only; its result is ignored. Retry and close are
     * forwarded to the room action.
     */
    RoomErrorListener errorListener = new RoomErrorListener() {
        @Override
        public void onCheckLogin() {
            BaseMeshowVertFragment.this.checkLoginForAction();
        }

        @Override
        public void onRetry() {
            ((IFrag2MainAction) BaseMeshowVertFragment.this.getRoomAction()).retryConnect();
        }

        @Override
        public void onClose() {
            ((IFrag2MainAction) BaseMeshowVertFragment.this.getRoomAction()).closeRoom();
        }
    };

    RoomListener.RoomInfoClick roomInfoClickListener = new RoomListener.RoomInfoClick() {
        // With no roomInfo loaded, tapping the avatar does nothing.
        @Override
        public void onAvatarClick() {
            BaseMeshowVertFragment<T> fragment = BaseMeshowVertFragment.this;
            RoomInfo info = fragment.roomInfo;
            if (info != null) {
                fragment.showRoomOwnerCard(info);
            }
        }

        // The event is posted before the login check, so it is recorded even when the click goes
        // no further. A true result from checkLoginForAction ends the click here.
        @Override
        public void onFollowClick() {
            // The last parameter is 2 when isHorizontalMode(false) is true and 1 otherwise. The
            // first parameter is always 1.
            MeshowUtilActionEvent.postWithParams("300", "30006", String.valueOf(1),
                    String.valueOf(BaseMeshowVertFragment.this.getRoomSource()),
                    String.valueOf(BaseMeshowVertFragment.this.isHorizontalMode(false) ? 2 : 1));
            if (BaseMeshowVertFragment.this.checkLoginForAction()) {
                return;
            }
            // If the owner is already followed, only an event is posted and no follow request is
            // sent. If roomInfo is null, the follow goes to getRoomOwnerId() instead.
            if (BaseMeshowVertFragment.this.roomInfo != null
                    && MeshowSetting.getInstance().isFollowed(BaseMeshowVertFragment.this.roomInfo.getUserId())) {
                MeshowUtilActionEvent.postWithParams("300", "30090");
            } else {
                BaseMeshowVertFragment<T> fragment = BaseMeshowVertFragment.this;
                fragment.followUser(fragment.getRoomOwnerId());
            }
        }

        // RoomInfo is used through its UserProfile type here. The user space opens only when
        // roomInfo is set, but the event is posted either way.
        @Override
        public void onOwnerClick() {
            BaseMeshowVertFragment<T> fragment = BaseMeshowVertFragment.this;
            UserProfile profile = fragment.roomInfo;
            if (profile != null) {
                fragment.openUserSpace(profile.getUserId());
            }
            MeshowUtilActionEvent.postWithContext(BaseMeshowVertFragment.this.getRoomContext(), "300", "30007");
        }
    };

    /**
     * The panel click goes straight to the room action as a socket message. Nothing is shown
     * locally at this point.
     */
    protected RoomListener.EmoClickListener emoClickListener = new RoomListener.EmoClickListener() {
        @Override
        public void onEmoPanelClick() {
            ((IFrag2MainAction) BaseMeshowVertFragment.this.roomAction).sendSocketMessage(SocketMessagFormer.buildEmoMessage());
        }

        // If the chat view has no emoji input view, the chosen emoji is dropped. The index, code
        // and info are passed through unchanged.
        @Override
        public void onEmoClick(int index, String code, RoomEmoInfo info) {
            if (BaseMeshowVertFragment.this.chatViewManager.getEmoInputView() != null) {
                BaseMeshowVertFragment.this.chatViewManager.getEmoInputView().addEmotion(index, code, info);
            }
        }
    };
}
