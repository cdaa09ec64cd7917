package com.galmeto.meshow.push.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.galmeto.compservice.meshowfragment.model.RoomErrorListener;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.push.manager.BasePushRoomInfoManager;
import com.galmeto.meshow.push.manager.BasePushTopLineManager;
import com.galmeto.meshow.push.manager.JumpToOtherCountDownManager;
import com.galmeto.meshow.push.manager.PushCleanManager;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.push.manager.RoomPasswordGiftManager;
import com.galmeto.meshow.push.mgr.PushBottomLineManager;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.AudioPannelManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
import com.galmeto.meshow.room.UI.vert.mgr.FansGroupManager;
import com.galmeto.meshow.room.UI.vert.mgr.GuardManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowPasterManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomCenterViewPHManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomScreenCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.MultiMicManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.NobilityManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProtectAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.PushBringGoodsManager;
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
import com.galmeto.meshow.room.poplayout.LiveFinishPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.sns.socket.MultiMicMessageInListener;
import com.galmeto.meshow.room.struct.InvitedProp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for the vertical push room screen: it holds the room's managers and the listener
 * objects that connect them, and receives keyboard, HTTP and navigation bar callbacks.
 */
public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment implements BaseActivity.KeyboardListener, IHttpCallback, RoomNavigationBarChecker.Listener {
    private boolean stopped = false;

    /**
     * Static, and holding the fragment only through a WeakReference, so messages still queued
     * cannot keep a destroyed fragment in memory; once it is collected, every message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseMeshowVertPushFragment> fragmentRef;

        public MyHandler(BaseMeshowVertPushFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 2 asks for a reconnect and what 1 for the post-shake dialog; any other code
                // falls through to default and is ignored.
                case 2:
                    // reconnect
                    if (fragmentRef.get() != null)
                        fragmentRef.get().handleReconnect();
                    break;
                case 1:
                    // show the recommend dialog once after a shake
                    if (fragmentRef.get() != null && fragmentRef.get().isShake) {
                        // The flag is cleared before the dialog is shown, so a repeated message
                        // for the same shake shows nothing more.
                        fragmentRef.get().isShake = false;
                        fragmentRef.get().showRecommendDialog();
                    }
                    break;
                // Any other message code is ignored.
                default:
                    break;
            }
        }
    }

    private static final String logTag = BaseMeshowVertPushFragment.class.getSimpleName();
    private ReportCaptureManager reportCaptureManager;
    protected VertHalfH5WebManager vertHalfH5WebManager;
    protected RoomBoxPopManager boxPopManager;
    protected RoomInfo roomInfo;
    protected RoomRechargeManager rechargeManager;
    /**
     * 分享截屏
     */
    MeshowRoomScreenCaptureManager screenCaptureManager;
    private long savedPushType;
    protected After afterTask;
    protected JumpToOtherCountDownManager jumpToOtherCountDownManager;
    protected RoomActivityFunctionManager activityFunctionManager;
    private Dialog dialog2;
    private H5GameManager h5GameManager;
    private RoomPermissionsManager permissionsManager;
    protected RedPacketManager redPacketManager;
    protected View contentView;
    protected RoomH5DialogManager h5DialogManager;
    protected MeshowPasterManager pasterManager;
    RoomSvgaManager svgaManager;
    protected VertH5WebManager h5WebManager;
    protected SendGiftLimitManager sendGiftLimitManager;
    protected RoomActivityManager activityManager;
    public StartRankManager startRankManager;
    private CustomProgressDialog progressDialog;
    private RoomErrorManager errorManager;
    protected RoomWelfareLotteryManager welfareLotteryManager;
    protected ChatViewManager chatViewManager;
    protected FansGroupManager fansGroupManager;
    RoomChargeManager chargeManager;
    protected RoomTopActivityManager topActivityManager;
    protected RoomCommonRedPacketManager commonRedPacketManager;
    protected AudioPannelManager audioPannelManager;
    protected RoomAudienceManager audienceManager;
    private InvitedProp invitedProp;
    private LiveFinishPop liveFinishPop;
    protected PushCleanManager pushCleanManager;
    private BroadcastReceiver broadcastReceiver;
    protected RoomIMManager imManager;
    private boolean paused;
    protected RunwayManager runwayManager;
    protected RichLevelUpdateManager richLevelUpdateManager;
    private String httpDumpKey;
    private ExpressionRainManager expressionRainManager;
    protected VertRoomBannerWebManager bannerWebManager;
    private RoomWelcomeManager welcomeManager;
    private PushStartLiveAnimManager startLiveAnimManager;
    protected RoomGiftRankManager giftRankManager;
    protected NameCardPopManager nameCardPopManager;
    protected PushBringGoodsManager bringGoodsManager;
    protected RoomPlantBannerManager plantBannerManager;
    private NobilityManager nobilityManager;
    protected BaseRoomGiftManager roomGiftManager;
    private BasePushTopLineManager topLineManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected RoomInviteVipManager inviteVipManager;
    protected ProtectAnimManager protectAnimManager;
    private RoomGiftWallManager giftWallManager;
    protected PushBottomLineManager bottomLineManager;
    protected BasePushRoomInfoManager roomInfoManager;
    protected RoomCarManager carManager;
    protected GuardManager guardManager;
    public RoomHonorManager honorManager;
    protected VertH5AdaptionWebManager h5AdaptionWebManager;
    protected boolean rankManagerReplaced;
    RoomToastAndDialogManager toastAndDialogManager;
    protected RoomRankManager rankManager;
    protected MultiMicMessageInListener multiMicMessageListener;
    protected View rootView;
    protected Dialog dialog;
    protected RoomGiftRecordManager giftRecordManager;
    MoneyDanmuManager moneyDanmuManager;
    private RoomPasswordGiftManager passwordGiftManager;
    protected MeshowRoomCenterViewPHManager centerViewManager;
    private PushRoomListener.PushCleanManagerListener cleanManagerListener;
    private View hintView;
    protected RoomVoteManager voteManager;
    protected MultiMicManager multiMicManager;
    private VertMucEmoManager mucEmoManager;
    protected RoomAlphaVideoManager alphaVideoManager;
    /**
     * Evaluated once at construction as the negation of isVisitor; a later change of login state
     * is not reflected here.
     */
    protected boolean isSettingDisabled = !MeshowSetting.getInstance().isVisitor();
    /**
     * The no-argument Handler constructor binds to the Looper of the thread building this
     * fragment, so it must be constructed on a thread that has one, normally the main thread.
     */
    protected BaseMeshowVertManager.KKHandlerNullCheck handlerCheck = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(this));
    /**
     * A snapshot of the push type at construction; later changes in PushSetting do not update it.
     */
    protected int pushType = PushSetting.getInstance().getPushType();
    /**
     * -1 marks that no room id is pending.
     */
    protected long pendingRoomId = -1L;
    Callback0 keyboardHideCallback = null;
    private boolean pendingResumeRefresh = false;
    /**
     * These listeners read the manager fields when they are called, not when they are built, so
     * every manager a listener touches must be assigned before that listener can fire.
     */
    RoomListener.CapturePopupListener capturePopupListener = new RoomListener.CapturePopupListener() {
        @Override
        public void onCaptureStart() {
            // Capture start shows the bottom line root view and capture stop hides it again, so
            // the two calls are expected to come in pairs.
            bottomLineManager.showRootView();
        }

        @Override
        public void onCaptureStop() {
            bottomLineManager.makeRootInvisible();
        }

        @Override
        public void onShakeEnabledChanged(boolean c) {
            giftPlayerManager.setShakeEnabled(c);
        }
    };
    /**
     * Closing the star rank or the honor panel scrolls the clean manager back to the top in the
     * same way.
     */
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
    RoomErrorListener roomErrorListener = new RoomErrorListener() {
        @Override
        public void onRetry() {
            isPanelVisible();
        }

        @Override
        public void onClose() {
            getRoomAction().exitRoom();
        }

        @Override
        public void onDismiss() {
        }
    };
    RoomListener.ImStateListener imStateListener = new RoomListener.ImStateListener() {
        @Override
        public void onImConnected() {
            chatViewManager.onImConnected();
        }

        @Override
        public void onImDisconnected() {
            chatViewManager.onImDisconnected();
        }
    };
    PushStartLiveAnimManager.PushAnimStartListener animStartListener = new PushStartLiveAnimManager.PushAnimStartListener() {
        @Override
        public void onStart() {
            // The field is read once into a local so the null check and the call use the same
            // instance; a missing clean manager only skips the tip, while the push-started notice
            // and the refresh still run.
            PushCleanManager pushCleanManager = BaseMeshowVertPushFragment.this.pushCleanManager;
            if (pushCleanManager != null) {
                pushCleanManager.showTip();
            }
            getCommonRoom().onPushStarted();
            onLiveInfoRefresh();
        }
    };
    List<After> afterTasks = new ArrayList<>();
    RoomListener.EmoClickListener emoClickListener = new RoomListener.EmoClickListener() {
        @Override
        public void onEmoOpen() {
            mMainAction.sendMessage(SocketMessagFormer.formVoidMessageD());
        }

        @Override
        public void onEmoSelected(int emoId, String emoUrl, RoomEmoInfo emoInfo) {
            // With no input view manager the selected emoticon is dropped.
            if (chatViewManager.getInputViewMgr() != null)
                chatViewManager.getInputViewMgr().insertEmo(emoId, emoUrl, emoInfo);
        }
    };
    RoomListener.RoomGiftPlayerListener giftPlayerListener = new RoomListener.RoomGiftPlayerListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            // When canShowGiftPlayer is false the request is dropped and the player keeps its
            // current visibility.
            if (canShowGiftPlayer()) {
                giftPlayerManager.setPlayerVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public boolean shouldPlay() {
            return shouldPlayGift();
        }
    };
    private boolean keyboardShown = false;
    private boolean showFlag = false;
    private boolean messageSent = false;
    private boolean pendingMicOff = false;
    private boolean isShake = false;
    private int lotteryCount = 0;
    private int lastNetworkState = 0;
    private boolean hasPendingUpdate = false;
    IChatMessage.ChatListener chatListener = new IChatMessage.ChatListener() {
        @Override
        public void onStatusChange(int newStatus) {
            onPageChanged(newStatus);
        }
    };
    RoomListener.BottomViewListener bottomViewListener = new RoomListener.BottomViewListener() {
        @Override
        public void onEmoOpen() {
            mucEmoManager.resetEmo();
        }

        @Override
        public void onKeyboardToggle(boolean isLand) {
            // In landscape the chat list is reset and the soft keyboard is not toggled.
            if (isLand) {
                resetChatList();
            } else {
                Util.toggleInputMethod(getCommonRoom());
            }
        }

        @Override
        public void onActionHide() {
            getRoomAction().hideActionView();
        }

        @Override
        public boolean isPushAllowed(boolean land) {
            return checkPushAllowed(land);
        }

        @Override
        public void onEmoDismiss() {
            mucEmoManager.dismissEmo();
        }

        @Override
        public void onKeyboardHidden() {
            runAfterKeyboardHide();
        }

        @Override
        public void onActionText(String actionText) {
            getRoomAction().sendMessage(actionText);
        }
    };
    RoomListener.VertRoomBannerListener vertRoomBannerListener = new RoomListener.VertRoomBannerListener() {
        @Override
        public void onBannerUrl(String url) {
            h5GameManager.openGameUrl(url, false);
        }
    };
    /**
     * On the push side only user clicks and mic requests do anything; every other callback is
     * empty, and isMicEnabled always reports false.
     */
    RoomListener.MultiMicListener multiMicListener = new RoomListener.MultiMicListener() {
        @Override
        public void onUserClick(long userId) {
            queryUserInfo(userId);
        }

        @Override
        public void onSendMicRequest(Long userId) {
            mMainAction.sendMessage(MeshowSocketMessagFormer.formMultiMicMessage(userId));
        }

        @Override
        public void onMicAccepted(long userId) {
        }

        @Override
        public void onMicRefused(long userId) {
        }

        @Override
        public void onMicCountChanged(int count, int total) {
        }

        @Override
        public boolean isMicEnabled() {
            return false;
        }

        @Override
        public void onMicClosed() {
        }

        @Override
        public void onMicKicked(long userId) {
        }

        @Override
        public void onMicReset() {
        }
    };
    AudioPannelManager.AudioPannelListener audioPannelListener = new AudioPannelManager.AudioPannelListener() {
        @Override
        public void onFollowClick(long userId) {
            followUser(userId);
        }

        @Override
        public void onUserClick(long userId) {
            queryUserInfo(userId);
        }

        @Override
        public void onStateChanged(int state) {
        }
    };
    PushRoomListener.PushRoomInfoClick roomInfoClick = new PushRoomListener.PushRoomInfoClick() {
        @Override
        public void onRoomInfoClick() {
            BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
            fragment.showUserProfile(fragment.roomInfo);
        }
    };
    /**
     * onUserIdClick, onProfileClick and onMessageClick are consumed by handleKeyboardShown while
     * the keyboard is up, so they do nothing else then; onRoomClick is gated by isPanelVisible
     * instead.
     */
    IChatMessage.ChatClickListener chatClickListener = new IChatMessage.ChatClickListener() {
        // while the keyboard is shown, a click only closes it
        protected boolean handleKeyboardShown() {
            if (keyboardShown) {
                chatViewManager.openMultiWindow();
                return true;
            }
            return false;
        }

        @Override
        public void onUserIdClick(long uid) {
            if (handleKeyboardShown()) {
                return;
            }
            // Your own id opens the profile stored in MeshowSetting without a query; any other id
            // is fetched over the socket, and the result arrives through memberCallback.
            if (MeshowSetting.getInstance().isMySelf(uid)) {
                showUserProfile(MeshowSetting.getInstance().getUserProfile());
            } else {
                SocketGetRoomInfoManager.fetchMember(
                        new SocketGetRoomInfoManager.QueryUser(uid), memberCallback);
            }
        }

        @Override
        public void onProfileClick(UserProfile user) {
            if (handleKeyboardShown()) {
                return;
            }
            // For your own id the stored local profile is shown in place of the passed user
            // object, so local data wins.
            if (MeshowSetting.getInstance().isMySelf(user.getUserId())) {
                showUserProfile(MeshowSetting.getInstance().getUserProfile());
            } else {
                showUserProfile(user);
            }
        }

        @Override
        public void onRoomClick(long rid) {
            // While a panel is visible, room clicks are ignored; otherwise the room id is passed
            // to followUser.
            if (isPanelVisible())
                return;
            followUser(rid);
        }

        @Override
        public void onMessageClick(IChatMessage message) {
            if (handleKeyboardShown()) {
                return;
            }
            // Only URLs containing "kkType=webPop" or "fansPop" are handed to UrlChecker; a null
            // URL or any other URL makes the click do nothing.
            if (message instanceof IChatMessage.UrlClickAble) {
                String url = ((IChatMessage.UrlClickAble) message).getUrl();
                if (url != null && (url.contains("kkType=webPop") || url.contains("fansPop"))) {
                    UrlChecker.instance.handleUrl(url, null);
                }
            } else if (!(message instanceof IChatMessage.SingleJump2Toom)) {
                if (message instanceof IChatMessage.SingleClickAble) {
                    // 用户详情
                    UserProfile user = ((IChatMessage.SingleClickAble) message).getUser();
                    // Your own messages open the stored profile; clicks on other users go through
                    // onRoomUserClick with their id.
                    if (MeshowSetting.getInstance().isMySelf(user.getUserId())) {
                        showUserProfile(MeshowSetting.getInstance().getUserProfile());
                    } else {
                        onRoomUserClick(user.getUserId());
                    }
                }
            }
        }
    };
    /**
     * Receives members fetched for clicked user ids and passes each one to postMemberSelected.
     */
    Callback1<RoomMember> memberCallback = member -> postMemberSelected(member);
}
