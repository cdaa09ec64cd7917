/*
 * Runs the broadcaster side of a vertical live room. This abstract fragment creates dozens of UI
 * managers in initManagers, connects them through the listener fields declared here, and forwards
 * camera, beauty, mic and push commands to the hosting push room. Room socket messages arrive
 * through the listener chain built by getMessageListener, which stacks room, vertical-room, PK and
 * multi-mic layers; most of them post their UI work through socketHandler, while HTTP results come
 * back to onResult. Setup runs onCreateView, then onActivityCreated, which calls initWindow;
 * initWindow runs initBaseViews before initManagers and only then onAllManagersCreated. Socket
 * tasks that need roomInfo wait in afterList until openRecharge stores roomInfo and runs them.
 * Network loss and reconnection share handlerCheck messages 1 and 2, the isShake flag and
 * lotteryCount, which allows three reconnect attempts before the recommend dialog.
 */
package com.galmeto.meshow.push.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.bangim.frame.model.IMUserUpdateModel;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.compservice.meshowfragment.model.RoomErrorListener;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.BaseLoginPoper;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.room.gift.MeshowGiftPlayer;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelFollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.sns.socket.GiftWinParser;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.ComboGiftAnimationParser;
import com.galmeto.kkcommon.sns.socket.parser.ForceExitParser;
import com.galmeto.kkcommon.sns.socket.parser.GuestInOutParser;
import com.galmeto.kkcommon.sns.socket.parser.HornParser;
import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.kkcommon.sns.socket.parser.MoneyUpdateParser;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomChangeParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomConfigParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomDanMaParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRankParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingAllParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomIntimacyChangeParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomLevelUpParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomLoginParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMessageTaskParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMsgShareChestParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomShareMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomTipsParser;
import com.galmeto.kkcommon.sns.socket.parser.StockGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.StockProductParser;
import com.galmeto.kkcommon.sns.socket.parser.StockTietuParser;
import com.galmeto.kkcommon.sns.socket.parser.SystemMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.ToastMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKUserInfoParser;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.AudioMember;
import com.galmeto.kkcommon.struct.AwardInfo;
import com.galmeto.kkcommon.struct.BackgroundInfo;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.CommonPKInfo;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.struct.LiveFinishInfo;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.PKPunishment;
import com.galmeto.kkcommon.struct.PKScoreInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomAlphaVideoBean;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomSvgaBean;
import com.galmeto.kkcommon.struct.SongDetailInfo;
import com.galmeto.kkcommon.struct.TeamPKInfo;
import com.galmeto.kkcommon.struct.TeamPKStep;
import com.galmeto.kkcommon.struct.TeamPKValue;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryResultInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.kkpush.room.IFrag2PushMainAction;
import com.galmeto.kkpush.room.PushFragmentManager;
import com.galmeto.kkpush.room.impl.BaseKKPushFragmentAction;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.BasePushRoomInfoManager;
import com.galmeto.meshow.push.manager.BasePushTopLineManager;
import com.galmeto.meshow.push.manager.JumpToOtherCountDownManager;
import com.galmeto.meshow.push.manager.PushCleanManager;
import com.galmeto.meshow.push.manager.PushRoomInfoManager;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.push.manager.PushTopLineManager;
import com.galmeto.meshow.push.manager.RoomPasswordGiftManager;
import com.galmeto.meshow.push.mgr.PushBottomLineManager;
import com.galmeto.meshow.push.mgr.PushMultiMicManager;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.BaseMeshowMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.AudioPannelManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.BringGoodsManager;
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
import com.galmeto.meshow.room.UI.vert.mgr.PushVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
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
import com.galmeto.meshow.room.breakingnews.news.SettingBreakingNews;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageRoomInspector;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.newbietask.GiftSwitchGuideManager;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.poplayout.LiveBuyShareTypePop;
import com.galmeto.meshow.room.poplayout.LiveFinishPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.runway.NormalRunwayItem;
import com.galmeto.meshow.room.sns.req.SendAddRedEvelopeAmountReq;
import com.galmeto.meshow.room.sns.socket.BaseMeshowMessageInListener;
import com.galmeto.meshow.room.sns.socket.BasePKMessageInListener;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.sns.socket.MeshowVertMessageInListener;
import com.galmeto.meshow.room.sns.socket.MultiMicMessageInListener;
import com.galmeto.meshow.room.sns.socketparser.GetGuardParser;
import com.galmeto.meshow.room.sns.socketparser.RefreshAttentionNumParser;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;
import com.galmeto.meshow.room.struct.BaseRichUpGift;
import com.galmeto.meshow.room.struct.InvitedProp;
import com.galmeto.meshow.room.struct.RedPacket;
import com.galmeto.meshow.room.struct.RichUpBlessingGift;
import com.galmeto.meshow.room.struct.RichUpNormalGift;
import com.galmeto.meshow.room.struct.RoomRank;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.room.util.Apparition;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.ActivityView;
import com.galmeto.meshow.struct.BoxWinResult;
import com.galmeto.meshow.struct.ExpressionRainBean;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.H5DialogInfo;
import com.galmeto.meshow.struct.NobilityAniBean;
import com.galmeto.meshow.struct.RoomActivityBean;
import com.galmeto.meshow.struct.UserUpdateMoneyChangeBean;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;
import com.gyf.immersionbar.ImmersionBar;
import io.agora.rtc2.IRtcEngineEventHandler;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Subclasses supply the layout through createView and getLayoutResId, and the video mic user list
 * through getMicUserIds. The fragment also receives keyboard events from the hosting activity,
 * HTTP results through onResult, and navigation bar changes through RoomNavigationBarChecker.
 */
public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment implements BaseActivity.KeyboardListener, IHttpCallback, RoomNavigationBarChecker.Listener {
    private boolean stopped = false;

    /**
     * Handler for the two delayed network messages. It holds the fragment only through a weak
     * reference, so a message that is still queued does not keep a destroyed fragment in memory.
     */
    private static class MyHandler extends Handler {
        /**
         * The fragment is read again for every message; once it has been collected, get() returns
         * null and the message is dropped.
         */
        private WeakReference<BaseMeshowVertPushFragment> fragmentRef;

        public MyHandler(BaseMeshowVertPushFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Only what values 1 and 2 are acted on; any other what value falls through to the default
         * case and does nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 2 is sent by reConnect with a 200 ms delay and is removed in onStop, so
                // a reconnect never starts while the fragment is stopped.
                case 2:
                    // reconnect
                    if (fragmentRef.get() != null)
                        fragmentRef.get().handleReconnect();
                    break;
                // Message 1 is sent 10 s after the network receiver sees type 0, and 5 s after
                // each handleReconnect call. It is removed when the socket connects again, when
                // the network comes back during a shake, and in onStop.
                case 1:
                    // show the recommend dialog once after a shake
                    if (fragmentRef.get() != null && fragmentRef.get().isShake) {
                        // The flag is cleared before the dialog is shown, so a second queued
                        // message 1 does not open the dialog again until a new network change sets
                        // isShake.
                        fragmentRef.get().isShake = false;
                        fragmentRef.get().showRecommendDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tag for log lines written by this fragment and by the static MemInfoGot callback, which can
     * only reach static fields.
     */
    private static final String logTag = BaseMeshowVertPushFragment.class.getSimpleName();
    /**
     * Handles the report menu, dispatches reports with the pop stack, and receives activity
     * results forwarded from onActivityResult.
     */
    private ReportCaptureManager reportCaptureManager;// 直播举报
    protected VertHalfH5WebManager vertHalfH5WebManager;
    /**
     * Shows treasure boxes, both room boxes and PK boxes, and receives box results from socket and
     * PK messages.
     */
    protected RoomBoxPopManager boxPopManager;
    // 基础管理Manager
    // =============================================================================================
    protected RoomInfo roomInfo;
    /**
     * Opens the recharge pages used by guard money checks, app message -11 and showGiftEffect.
     */
    protected RoomRechargeManager rechargeManager;
    /**
     * 分享截屏
     */
    MeshowRoomScreenCaptureManager screenCaptureManager;
    /**
     * Holds the room id that refreshPushState saw last, despite its name; refreshPushState
     * compares against it to decide whether anything changed.
     */
    private long savedPushType;
    /**
     * Not read by the code shown here; deferred socket tasks use afterList instead.
     */
    protected After afterTask;
    /**
     * Not assigned in this class; initManagers stores its JumpToOtherCountDownManager in
     * countDownManager.
     */
    protected JumpToOtherCountDownManager jumpToOtherCountDownManager;
    /**
     * Area for activity entries and function views; the listeners roomCallback and
     * activityFunctionListener add and remove views in it.
     */
    protected RoomActivityFunctionManager activityFunctionManager;
    /**
     * Secondary dialog that the member menu dismisses before a ban or a VIP invite, and that
     * onStart dismisses if it is still showing.
     */
    protected Dialog dialog2;
    /**
     * Opens game and banner URLs; its show, hide, start and close events come back through
     * h5GameManagerListener.
     */
    private H5GameManager h5GameManager;
    private RoomPermissionsManager permissionsManager;
    //红包
    protected RedPacketManager redPacketManager;
    /**
     * View found in initManagers by getLayoutResId(); showPushLoading makes it visible and
     * hidePushLoading hides it.
     */
    protected View contentView;
    protected RoomH5DialogManager h5DialogManager;
    protected MeshowPasterManager pasterManager;
    /**
     * Plays non-gift SVGA animations from socket messages; SVGA gift animations go to
     * giftPlayerManager instead.
     */
    RoomSvgaManager svgaManager;
    /**
     * H5 pop manager; when the pop is dismissed, h5WebListener scrolls the clean layer back to the
     * top.
     */
    protected VertH5WebManager h5WebManager;             //h5弹窗管理类
    /**
     * Shows the gift-sending limit dialog for verify status results and for socket send-gift
     * errors.
     */
    protected SendGiftLimitManager sendGiftLimitManager;
    protected RoomActivityManager activityManager;
    /**
     * Star rank manager created in initManagers with starRankListener, which scrolls the clean
     * layer back up when the rank closes.
     */
    public StartRankManager startRankManager;
    /**
     * Progress dialog built by showProgressDialog and dismissed when an HTTP result with mode
     * 10005010 arrives; cancelling it finishes the activity.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Error pop manager. Socket errors reach it only while the fragment is current and no
     * automatic reconnect is running.
     */
    private RoomErrorManager errorManager;               //错误弹窗
    protected RoomWelfareLotteryManager welfareLotteryManager;
    /**
     * Chat area manager built as a PushChatViewManager in initManagers; many listeners here
     * dereference it without a null check, so they must not run before initManagers.
     */
    protected ChatViewManager chatViewManager;  //聊天组管理类
    protected FansGroupManager fansGroupManager;
    RoomChargeManager chargeManager;
    protected RoomTopActivityManager topActivityManager; //房间顶部活动管理类
    protected RoomCommonRedPacketManager commonRedPacketManager;
    protected AudioPannelManager audioPannelManager;
    protected RoomAudienceManager audienceManager;
    /**
     * Invitation prop from the last socket invite message; the HTTP result with mode 10005010
     * replies to its inviter and does nothing while this field is null.
     */
    private InvitedProp invitedProp;
    /**
     * Live finish pop. It is created lazily by showFinishInfo and reused afterwards, and onDestroy
     * dismisses and destroys it.
     */
    private LiveFinishPop liveFinishPop;
    /**
     * Clean layer over the room UI; many pop listeners call scrollToTop or scrollToHidden on it
     * when their pop closes or opens.
     */
    protected PushCleanManager pushCleanManager;
    /**
     * Connectivity receiver. onStart builds it once and registers it while receiverRegistered is
     * false; onStop unregisters it.
     */
    private BroadcastReceiver broadcastReceiver;
    protected RoomIMManager imManager;
    /**
     * Set by onCreateView when an existing rootView is reused; onActivityCreated then returns
     * early, so the managers are not built a second time for the same view.
     */
    private boolean paused;
    protected RunwayManager runwayManager;
    protected RichLevelUpdateManager richLevelUpdateManager;
    /**
     * Key returned by HttpMessageDump when this fragment registers as an HTTP callback; onDestroy
     * unregisters with it and clears it.
     */
    private String httpDumpKey;
    private ExpressionRainManager expressionRainManager;
    protected VertRoomBannerWebManager bannerWebManager;
    private RoomWelcomeManager welcomeManager;
    /**
     * Start-live animation manager; onDestroy releases it and sets it to null, and hideGiftPanel
     * starts its countdown.
     */
    private PushStartLiveAnimManager startLiveAnimManager;
    protected RoomGiftRankManager giftRankManager;
	/**
	 * Name card pop used by showUserProfile for every profile opened from chat, ranks, guards and
	 * the mic panel.
	 */
	protected NameCardPopManager nameCardPopManager;// 个人资料
	protected PushBringGoodsManager bringGoodsManager;//直播带货管理器
    protected RoomPlantBannerManager plantBannerManager;
    private NobilityManager nobilityManager;
	/**
	 * Gift manager built by createRoomGiftManager, which subclasses may override. Several socket
	 * handlers check for the PushVertRoomGiftManager or VertRoomGiftManager subtype before calling
	 * subtype methods.
	 */
	protected BaseRoomGiftManager roomGiftManager;// 礼物动画
    /**
     * Top line manager built by createTopLineManager; the member count messages update it.
     */
    private BasePushTopLineManager topLineManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected RoomInviteVipManager inviteVipManager; // 邀请开通贵族管理类
    protected ProtectAnimManager protectAnimManager;
    private RoomGiftWallManager giftWallManager;
    /**
     * Bottom line manager; the capture listener shows and hides its root, and the mic and gift
     * messages add members and gift records to it.
     */
    protected PushBottomLineManager bottomLineManager;
    /**
     * Room info manager. Fans count, audience count and live time updates go to it.
     */
    protected BasePushRoomInfoManager roomInfoManager;
    protected RoomCarManager carManager;
    /**
     * Guard manager. The audience refresh, guard notices and guard user states from socket
     * messages reach it.
     */
    protected GuardManager guardManager;
    /**
     * Honor manager; medal wall clicks in the member menu open its pop.
     */
    public RoomHonorManager honorManager;
    protected VertH5AdaptionWebManager h5AdaptionWebManager;
    /**
     * Becomes true once initAlterRoomRankManager has replaced rankManager. From then on program
     * room change messages are ignored and mic user flag changes are applied to the audio panel
     * and bottom line.
     */
    protected boolean rankManagerReplaced;
    RoomToastAndDialogManager toastAndDialogManager;
    protected RoomRankManager rankManager;
    /**
     * Not assigned in this class; getMessageListener stores its chain in
     * multiMicMessageInListener.
     */
    protected MultiMicMessageInListener multiMicMessageListener;
    protected View rootView;
    /**
     * Recommend and reconnect dialog built by showConfirmDialog(); onStart and onEngineReady
     * dismiss it if it is still showing.
     */
    protected Dialog dialog;
    protected RoomGiftRecordManager giftRecordManager;
    MoneyDanmuManager moneyDanmuManager;
    /**
     * Receives password gift key-value pairs from the room socket.
     */
    private RoomPasswordGiftManager passwordGiftManager;
    protected MeshowRoomCenterViewPHManager centerViewManager;
    /**
     * Cache for createCleanManagerListener, so every caller gets the same listener instance.
     */
    private PushRoomListener.PushCleanManagerListener cleanManagerListener;
    private View hintView;
    /**
     * Vote manager; socket vote events and the update methods near the end of the class reach it
     * only when it is not null.
     */
    protected RoomVoteManager voteManager;
    /**
     * Multi-mic manager for the video layout. setBitrate casts it to PushMultiMicManager, which is
     * the type initManagers creates.
     */
    protected MultiMicManager multiMicManager;
    private VertMucEmoManager mucEmoManager;
    protected RoomAlphaVideoManager alphaVideoManager;
    /**
     * Starts as the inverse of the visitor flag. refreshPushState later stores whether a token
     * exists in it, and compares the current token state with it to detect a login change.
     */
    protected boolean isSettingDisabled = !MeshowSetting.getInstance().isVisitor();
    /**
     * Main-thread handler wrapper for the network messages and most posted UI tasks. onDestroy
     * releases it, and onStart builds a new one only when the field is null.
     */
    protected BaseMeshowVertManager.KKHandlerNullCheck handlerCheck = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(this));
    /**
     * Current push type, read from the PushSetting mic mode at construction and replaced by
     * setBitrate; the value 3 makes isAudioPushType true.
     */
    protected int pushType = PushSetting.getInstance().getMicMode();
    protected long pendingRoomId = -1L;
    /**
     * Deferred keyboard-hide reset. onKeyboardHidden stores it when an input panel is still open,
     * runAfterKeyboardHide runs it, and resetKeyboardHolder clears it.
     */
    Callback0 keyboardHideCallback = null;
    /**
     * Set by app message 10005030 when its message2 is not empty; the next onResume clears it and
     * requests the gift verify status if the room is in landscape.
     */
    private boolean pendingResumeRefresh = false;
    /**
     * True while the room socket is reconnecting by itself; socket errors are not shown then.
     */
    protected boolean isAutoReconnecting = false;
    /**
     * Set when the current user's own room entry has memberType 2.
     */
    protected boolean isSelfPrivileged = false;
    /**
     * Set when the user switched the push mode by a click; the next server mode change is then sent
     * as a mic-mode change.
     */
    protected boolean isChangePushModeFromClick = false;
    /**
     * Capture pop events: the bottom line root is shown when the capture pop appears and made
     * invisible when it hides, and the capture result switches gift player shake on or off.
     */
    RoomListener.CapturePopupListener capturePopupListener = new RoomListener.CapturePopupListener() {
        @Override
        public void onCaptureShow() {
            bottomLineManager.showRootView();
        }

        @Override
        public void onCaptureHide() {
            bottomLineManager.makeRootInvisible();
        }

        @Override
        public void onCaptureResult(boolean c) {
            giftPlayerManager.setShakeEnabled(c);
        }
    };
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
    /**
     * Error pop callbacks; closing the error pop leaves the room through the room action, and
     * dismissing it does nothing.
     */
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
    /**
     * The chat top view is hidden while IM is connected and shown again when IM disconnects.
     */
    RoomListener.ImStateListener imStateListener = new RoomListener.ImStateListener() {
        @Override
        public void onImConnected() {
            chatViewManager.hideTopView();
        }

        @Override
        public void onImDisconnected() {
            chatViewManager.showTopView();
        }
    };
    /**
     * Runs when the start-live animation begins: the clean layer shows its tip, the hosting room
     * is told that pushing started, and the onLiveInfoRefresh hook runs.
     */
    PushStartLiveAnimManager.PushAnimStartListener animStartListener = new PushStartLiveAnimManager.PushAnimStartListener() {
        @Override
        public void onStart() {
            // Read into a local so the null check and the call see the same manager reference.
            PushCleanManager pushCleanManager = BaseMeshowVertPushFragment.this.pushCleanManager;
            if (pushCleanManager != null) {
                pushCleanManager.showTip();
            }
            getCommonRoom().onPushStarted();
            onLiveInfoRefresh();
        }
    };
    /**
     * Cleared in onDestroy and by stopRoomTasks; the deferred socket tasks are kept in afterList,
     * not here.
     */
    List<After> afterTasks = new ArrayList<>();
    /**
     * Emoji events from the emoji manager: a plain click sends a void socket message, and a
     * selected emoji goes to the chat input when an input view exists.
     */
    RoomListener.EmoClickListener emoClickListener = new RoomListener.EmoClickListener() {
        @Override
        public void onEmoClick() {
            mMainAction.sendMessage(SocketMessagFormer.formVoidMessageD());
        }

        @Override
        public void onEmoSelected(int emoId, String emoUrl, RoomEmoInfo emoInfo) {
            if (chatViewManager.getInputViewMgr() != null)
                chatViewManager.getInputViewMgr().onEmoSelected(emoId, emoUrl, emoInfo);
        }
    };
    /**
     * Gift player visibility changes are applied only when canShowGiftPlayer() holds, that is,
     * when the player exists and the room is ready.
     */
    RoomListener.RoomGiftPlayerListener giftPlayerListener = new RoomListener.RoomGiftPlayerListener() {
        @Override
        public void onGiftPlayerVisible(boolean visible) {
            if (canShowGiftPlayer()) {
                giftPlayerManager.setGiftVisible(visible);
            }
        }

        @Override
        public boolean isGiftPlayerShowing() {
            // The gift player asks whether gifts may show; the answer comes from the
            // shouldShowGift hook, which is true in this class.
            return shouldShowGift();
        }
    };
    /**
     * Keyboard state. onKeyboardShown and onKeyboardHidden both return early on a repeated event,
     * so each show or hide is handled once.
     */
    private boolean keyboardShown = false;
    /**
     * Passed as the second argument of nameCardPopManager.showForUser in showUserProfile.
     */
    private boolean showFlag = false;
    /**
     * Set after the member menu or an app message has put text into the input. onRoomEnd, which
     * runs when the keyboard shows, clears it and shows the input view again.
     */
    private boolean messageSent = false;
    /**
     * Set by reConnect when it schedules a reconnect, and cleared when handleReconnect gives up
     * after its third attempt.
     */
    private boolean pendingMicOff = false;
    /**
     * Set when the network type changes or drops. While it is set, a returning network of type 1
     * or 2 retries the push, and handler message 1 shows the recommend dialog.
     */
    private boolean isShake = false;
    // reconnect counter
    private int lotteryCount = 0;
    /**
     * Network type seen last by the receiver, first read in onStart; a change away from it
     * triggers the network-changed toast.
     */
    private int lastNetworkState = 0;
    /**
     * Set when the bottom line switches the live mode to 1 or 2; no code in this class reads it.
     */
    private boolean hasPendingUpdate = false;
    /**
     * Chat page status changes are passed to the onPageChanged hook, which does nothing in this
     * class.
     */
    IChatMessage.ChatListener chatListener = new IChatMessage.ChatListener() {
        @Override
        public void onStatusChange(int newStatus) {
            onPageChanged(newStatus);
        }
    };
    /**
     * Bottom bar events of the chat area: emoji panel show and hide, keyboard toggling, the mic
     * toggle and text sending through the room action.
     */
    RoomListener.BottomViewListener bottomViewListener = new RoomListener.BottomViewListener() {
        @Override
        public void onEmoPanelShown() {
            mucEmoManager.resetEmo();
        }

        @Override
        public void toggleEmoPanel(boolean isLand) {
            // In landscape the chat list is reset through openMultiWindow; in portrait the soft
            // keyboard is toggled instead.
            if (isLand) {
                resetChatList();
            } else {
                Util.toggleInputMethod(getCommonRoom());
            }
        }

        @Override
        public void showPackageDialog() {
            // The package-dialog event is turned into a mic toggle on the room action.
            getRoomAction().toggleMic();
        }

        @Override
        public boolean checkLogin(boolean land) {
            // Returns true, after showing the login pop, when the user is logged out or has no
            // profile; the land flag is passed as showDialog.
            return checkPushAllowed(land);
        }

        @Override
        public void onEmoPanelHidden() {
            mucEmoManager.dismissEmo();
        }

        @Override
        public void closePanel() {
            // Closing the panel takes the same path as a keyboard hide, so a deferred reset still
            // runs.
            runAfterKeyboardHide();
        }

        @Override
        public void sendMessage(String actionText) {
            getRoomAction().sendMessage(actionText);
        }
    };
    RoomListener.VertRoomBannerListener vertRoomBannerListener = new RoomListener.VertRoomBannerListener() {
        @Override
        public void onBannerClick(String url) {
            // Banner clicks open the URL in the game manager; the false argument is passed through
            // unchanged.
            h5GameManager.openGameUrl(url, false);
        }
    };
    /**
     * Mic panel events: muting a user opens that user's profile, and changing the user sends an
     * invite request; the remaining events do nothing and multi-mic is reported as disabled.
     */
    RoomListener.MultiMicListener multiMicListener = new RoomListener.MultiMicListener() {
        @Override
        public void onMicUserMuted(long userId) {
            // Looks the member up through the room socket and shows the name card from a posted
            // task.
            queryUserInfo(userId);
        }

        @Override
        public void onMicUserChanged(Long userId) {
            mMainAction.sendMessage(SocketMessagFormer.formInviteRequestMessage(userId));
        }

        @Override
        public void onMicUserJoin(long userId) {
        }

        @Override
        public void onMicUserLeave(long userId) {
        }

        @Override
        public void onMicSwap(int count, int total) {
        }

        @Override
        public boolean isMultiMicEnabled() {
            return false;
        }

        @Override
        public void onMicClear() {
        }

        @Override
        public void onMicUserKick(long userId) {
        }

        @Override
        public void onMicRefresh() {
        }
    };
    /**
     * Audio panel events: an invite follows the user over HTTP, an avatar click opens the user's
     * name card, and mic count changes are ignored.
     */
    AudioPannelManager.AudioPannelListener audioPannelListener = new AudioPannelManager.AudioPannelListener() {
        @Override
        public void onInvite(long userId) {
            followUser(userId);
        }

        @Override
        public void onAvatarClick(long userId) {
            queryUserInfo(userId);
        }

        @Override
        public void onMicCountChanged(int state) {
        }
    };
    PushRoomListener.PushRoomInfoClick roomInfoClick = new PushRoomListener.PushRoomInfoClick() {
        @Override
        public void onInfoClick() {
            // Opens the name card for roomInfo, which is null until openRecharge has copied the
            // room data.
            BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
            fragment.showUserProfile(fragment.roomInfo);
        }
    };
    /**
     * Click handling for chat messages, ranks and audience rows. While the keyboard is shown the
     * click only opens the multi window and goes no further.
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
            // The current user's own profile comes from MeshowSetting; any other id is resolved
            // asynchronously through the room socket.
            if (MeshowSetting.getInstance().isMySelf(uid)) {
                showUserProfile(MeshowSetting.getInstance().getUserProfile());
            } else {
                // memberCallback posts the found member to the handler, and the name card is shown
                // from that posted task.
                SocketGetRoomInfoManager.fetchMember(
                        new SocketGetRoomInfoManager.QueryUser(uid), memberCallback);
            }
        }

        @Override
        public void onProfileClick(UserProfile user) {
            if (handleKeyboardShown()) {
                return;
            }
            // The user's own profile is taken from MeshowSetting instead of the clicked object, so
            // the card shows the locally held data.
            if (MeshowSetting.getInstance().isMySelf(user.getUserId())) {
                showUserProfile(MeshowSetting.getInstance().getUserProfile());
            } else {
                showUserProfile(user);
            }
        }

        @Override
        public void onRoomClick(long rid) {
            // A room click is ignored while any pop is showing; otherwise the id is followed.
            if (isPanelVisible())
                return;
            followUser(rid);
        }

        @Override
        public void onMessageClick(IChatMessage message) {
            if (handleKeyboardShown()) {
                return;
            }
            if (message instanceof IChatMessage.UrlClickAble) {
                String url = ((IChatMessage.UrlClickAble) message).getUrl();
                // URL messages act only when the URL contains "kkType=webPop" or "fansPop"; other
                // URLs and null URLs are ignored.
                if (url != null && (url.contains("kkType=webPop") || url.contains("fansPop"))) {
                    UrlChecker.INSTANCE.handleUrl(url, null);
                }
            } else if (!(message instanceof IChatMessage.SingleJump2Toom)) {
                if (message instanceof IChatMessage.SingleClickAble) {
                    // 用户详情
                    UserProfile user = ((IChatMessage.SingleClickAble) message).getUser();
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
     * Shows the name card for a member found by the room socket, posted through handlerCheck;
     * onDestroy sets it to null.
     */
    Callback1<RoomMember> memberCallback = member -> postHandleMemberSelected(member);

    private View mContentView;
    /**
     * Rank pop events: open shows the rank pop, close scrolls the clean layer back up, and a rank
     * user click takes the same path as a chat user click.
     */
    RoomListener.RoomRankListener roomRankListener = new RoomListener.RoomRankListener() {
        @Override
        public void onOpen() {
            rankManager.showRankPop();
        }

        @Override
        public void onClose() {
            pushCleanManager.scrollToTop();
        }

        @Override
        public void onRank(HotRoomInfo rankInfo) {
            // The hot room info is kept only while a rank manager exists.
            if (rankManager != null) {
                rankManager.setHotRoomInfo(rankInfo);
            }
        }

        @Override
        public void onRankUserClick(long userId) {
            chatClickListener.onUserIdClick(userId);
        }
    };
    /**
     * Audience events for the rank manager built by createRankManager; the audience manager uses
     * createRoomAudienceListener instead.
     */
    RoomListener.RoomAudienceListener audienceListener =
            new RoomListener.RoomAudienceListener() {
                @Override
                public void onAudienceVisible(boolean audienceVisible) {

                }

                @Override
                public void onAudienceCount(int seatNo) {
                }

                @Override
                public void onMemberSelected(RoomMember member) {
                    chatClickListener.onUserIdClick(member.getUserId());
                }

                @Override
                public void onAudienceUpdate(long guestId, int action) {
                }

                // Seat and audience ranges are sent to the server as index range messages built by
                // two different formers.
                @Override
                public void onSeatRange(int start, int end) {
                    String message = SocketMessagFormer.formIndexRangeMessage(start, end);
                    getRoomAction().sendMessage(message);
                }

                @Override
                public void onAudienceRefresh() {
                    // isAnchorMode selects the brief guard pop over the full one; it is false
                    // unless a subclass sets it.
                    if (isAnchorMode) {
                        guardManager.showGuardShowBrief(getRoomId());
                    } else {
                        guardManager.showGuardShow(getRoomId());
                    }
                    MeshowUtilActionEvent.postParamList("300", "30005", "1");
                }

                @Override
                public void onAudienceRange(int start, int end) {
                    String message = SocketMessagFormer.formIndexRangeMessageB(start, end);
                    getRoomAction().sendMessage(message);
                }

                @Override
                public boolean isAudienceOpen() {
                    // Returns true, with the login pop shown, when the user is logged out or has
                    // no profile.
                    return checkPushAllowed(true);
                }

                @Override
                public void onAudienceMove(int delta, int expand) {
                }

                @Override
                public void onAudienceJoin(RoomMember me) {
                }

                @Override
                public boolean checkLogin() {
                    return BaseMeshowVertPushFragment.this.checkLogin();
                }
            };
    /**
     * Actions of the member menu pop. It is passed to the name card pop manager and reached
     * through getMenuClickListener.
     */
    protected RoomMemMenuPop.MenuClickListener menuClickListener = new RoomMemMenuPop.MenuClickListener() {
        @Override
        public boolean isAttentionBlocked() {
            return checkLogin();
        }

        @Override
        public void onMenuClick(int itemType, long userId, String userName, boolean bIsOwnerAnchor, String richLevel, int activeLevel, boolean bIsOwnerMember, boolean mysMemberHasThisUser) {
            // The member menu is closed before any action runs, so the action's own pop appears
            // alone.
            if (mPopStack != null) {
                mPopStack.dismissCurrent();
            }
            // Visitors may only use item types -1, 8, 9 and 5; any other type shows the login pop
            // and stops here.
            if (MeshowSetting.getInstance().isVisitor() && itemType != -1 && itemType != 8 && itemType != 9 && itemType != 5) {
                checkLogin();
                return;
            }
            String memberMessageB;
            switch (itemType) {
                case -1:
                    // Item -1 opens the full profile page unless the user is the owner anchor, for
                    // whom nothing happens.
                    if (!bIsOwnerAnchor)
                        Util.openUserProfile(getCommonRoom(), userId, true, false, "", bIsOwnerMember);
                    break;
                case 6:
                    // Item 6 closes the rank, guard and gift pops before opening IM with the user.
                    onMenuDismiss();
                    imManager.showImForUser(userId);
                    break;
                case 7:
                    onMenuDismiss();
                    // Item 7 puts the user into the input draft and sets messageSent, so the input
                    // view is shown again when the keyboard opens.
                    chatViewManager.setInputDraft(userName, userId);
                    messageSent = true;
                    break;
                case 1:
                    String message = SocketMessagFormer.formUserPlatformMessageB(userId);
                    mMainAction.sendMessage(message);
                    break;
                case 4:
                    if (!MeshowSetting.getInstance().isVisitor() && !TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
                        try {
                            // The report screen is loaded by class name; when the class is not
                            // present, the exception is printed and nothing opens. Visitors and
                            // users without a token get nothing.
                            Intent intent = new Intent(getCommonRoom(), Class.forName("com.galmeto.meshow.userreport.UserReport"));
                            intent.putExtra("com.galmeto.meshow.room.UserReport.toUserId", userId);
                            intent.putExtra("com.galmeto.meshow.room.UserReport.toUserName", userName);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 15:
                    Log.logHttpReturn(logTag, "llll: un set admin");
                    // Item 15 sends its message at once, without confirmation.
                    memberMessageB = SocketMessagFormer.formUserIdMessageB(userId);
                    mMainAction.sendMessage(memberMessageB);
                    break;
                case 14:
                    Log.logHttpReturn(logTag, "llll: set admin");
                    // Item 14 is sent only after confirmation: the positive button passes the
                    // message to the main action's onTitleChanged through sendDialogMessage.
                    memberMessageB = SocketMessagFormer.formUserIdMessage(userId);
                    showConfirmDialog(memberMessageB);
                    break;
                case 2:
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    // Items 2 and 3 share one banned-id set, so after either ban for user 42 a
                    // second ban of user 42 by either item only shows the toast.
                    if (isUserBlocked(userId))//避免重复对某用户发送禁言消息
                    {
                        Util.showToastById(R.string.kk_room_user_already_banned);
                        return;
                    }
                    String memberMessage = SocketMessagFormer.formUserIntervalMessage(userId);
                    mMainAction.sendMessage(memberMessage);
                    break;
                case 3:
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    if (isUserBlocked(userId))//避免重复对某用户发送禁言消息
                    {
                        Util.showToastById(R.string.kk_room_user_already_banned);
                        return;
                    }
                    memberMessage = SocketMessagFormer.formUserPlatformMessage(userId);
                    mMainAction.sendMessage(memberMessage);
                    break;
                case 18:
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    if (inviteVipManager != null) {
                        // Item 18 opens the VIP invite pop when the invite manager exists, passing
                        // the user's levels and owner flag.
                        inviteVipManager.showInviteVipPop(userId, userName, bIsOwnerAnchor, richLevel, activeLevel);
                    }
                    break;
                case 5:
                    onMenuDismiss();
                    // Item 5 closes the other pops, then adds the user to the gift manager's
                    // mystery member handling with the menu's levels and flags.
                    roomGiftManager.addMysMember(userId, userName, richLevel, activeLevel, bIsOwnerAnchor, mysMemberHasThisUser);
                    break;
                case 8:
                case 10:
                    // Items 8 and 10 close the pop only when the current pop is a member menu that
                    // is showing, and log the page event.
                    if (mPopStack != null && mPopStack.getCurrentPopable() instanceof RoomMemMenuPop && mPopStack.isCurrentShowing()) {
                        mPopStack.dismissCurrent();
                        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "303", "97");

                    }
                    break;
                case 9:
                    queryUserInfo(userId);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onReportUser(CommitReportV2 report) {
            // Both kinds of report need the report manager and the pop stack; with either missing
            // the report is dropped.
            if (reportCaptureManager != null && mPopStack != null) {
                reportCaptureManager.dispatchReportWithStack(report, BaseMeshowVertPushFragment.this, mPopStack);
            }
        }

        @Override
        public void onReportActor(CommitReportV2 report) {
            if (reportCaptureManager != null && mPopStack != null) {
                reportCaptureManager.dispatchReportWithStack(report, BaseMeshowVertPushFragment.this, mPopStack);
            }
        }

        @Override
        public void onFansClubClick(NameCardInfo customizeInfo) {
            if (giftWallManager != null) {
                giftWallManager.showGiftWallPop(customizeInfo);
            }
        }

        @Override
        public void onOpenHomePage(long userId) {
            if (fansGroupManager != null) {
                // The user's own home page opens the user's fan group pop; another user's page
                // first requires login, and checkPushAllowed shows the login pop when it returns
                // true.
                if (userId == CommonSetting.getInstance().getUserId()) {
                    fansGroupManager.showMyPop(userId);
                } else {
                    if (checkPushAllowed(true)) return;
                    fansGroupManager.showActorPopSimple(userId, 3);
                }
            }
        }

        @Override
        public void onMedalWallClick(long userId) {
            if (honorManager != null) {
                honorManager.showHonorPop(userId);
            }
        }

        // Closes the guard, hourly rank, gift rank and gift record pops; each manager is checked
        // for null first.
        @Override
        public void onMenuDismiss() {
            if (guardManager != null) {
                guardManager.dismissGuardPops();
            }
            if (rankManager != null) {
                rankManager.closeHourRank();
            }
            if (giftRankManager != null) {
                giftRankManager.dismissRankPop();
            }
            if (giftRecordManager != null) {
                giftRecordManager.dismissGiftRecordPop();
            }
        }
    };
    /**
     * Not read by the code shown here.
     */
    private int pendingState = 0;

    protected boolean isAnchorMode = false;

    /**
     * Set to true when the navigation bar hides and to false when it shows; showFinishInfo stops
     * the finish pop's manager only while it is true and the device has a navigation bar.
     */
    private boolean autoShowLiveFinish = true;

    /**
     * A chosen paster sets the room's download path to the emoticon directory followed directly by
     * the zip name, with no separator added; a null paster clears the path.
     */
    private MeshowPasterManager.MeshowPasterManagerListener pasterManagerListener =
            new MeshowPasterManager.MeshowPasterManagerListener() {
                @Override
                public void onPasterSelected(AnimationsListDownloadInfo pasterInfo) {
                    if (pasterInfo == null) {
                        getCommonRoom().setDownloadPath(null);
                    } else {
                        String emoticonDir =
                                DownloadAndZipManager.getInstance().getEmoticonDir();
                        String animationZipName = pasterInfo.getAnimationZipName();
                        getCommonRoom().setDownloadPath(emoticonDir + animationZipName);
                    }
                }
            };

    /**
     * A newly available paster makes the bottom line lay itself out again.
     */
    private MeshowPasterManager.OnNotifyNewPasterListener newPasterListener = new MeshowPasterManager.OnNotifyNewPasterListener() {
        @Override
        public void onNewPaster() {
            bottomLineManager.onLayoutChanged(true);
        }
    };

    /**
     * Hands activity entries and function views of the PK and match managers to the activity
     * function area.
     */
    protected RoomActivityFunctionManager.IActivityFunctionListener roomCallback = new RoomActivityFunctionManager.IActivityFunctionListener() {
        @Override
        public void onActivityShown(ActivityView av) {
            // Each callback first checks the view and the function area manager, so calls that
            // arrive before initManagers or with null views are ignored.
            if (av != null && activityFunctionManager != null) {
                activityFunctionManager.showActivity(av);
            }
        }

        @Override
        public void onActivityClicked(ActivityView av) {
            // A click detaches the activity view from the function area rather than removing it.
            if (av != null && activityFunctionManager != null) {
                activityFunctionManager.detachActivity(av);
            }
        }

        @Override
        public void onActivityInserted(ActivityView av) {
            if (av != null && activityFunctionManager != null) {
                activityFunctionManager.addActivity(av);
            }
        }

        @Override
        public void onActivityRemoved(ActivityView av) {
            if (av != null && activityFunctionManager != null) {
                activityFunctionManager.removeActivity(av);
            }
        }

        @Override
        public void onViewAdded(View view) {
            if (view != null && activityFunctionManager != null) {
                activityFunctionManager.addFunctionView(view);
            }
        }

        @Override
        public void onViewRemoved(View view) {
            if (view != null && activityFunctionManager != null) {
                activityFunctionManager.removeFunctionView(view);
            }
        }

        @Override
        public void hideFunctionView() {
            if (activityFunctionManager != null) {
                activityFunctionManager.hideFunctionView();
            }
        }
    };

    private RoomListener.H5GameManagerListener h5GameManagerListener = new RoomListener.H5GameManagerListener() {
        @Override
        public void onShown() {
            // The banner position follows the game pop: VISIBLE while the pop is shown and GONE
            // after it hides.
            if (bannerWebManager != null) bannerWebManager.setBannerPosition(View.VISIBLE);

        }

        @Override
        public void onH5Hide() {
            if (bannerWebManager != null) bannerWebManager.setBannerPosition(View.GONE);

        }

        @Override
        public void onH5Start() {
            // Gift playback pauses while an H5 game runs and resumes at the current
            // Global.slideOffset when it closes.
            if (giftPlayerManager != null)
                giftPlayerManager.pausePlayer();

        }

        @Override
        public void onH5Close() {
            if (giftPlayerManager != null) {
                giftPlayerManager.onSlideOffset(Global.slideOffset);
            }
        }

        @Override
        public void onH5Error() {
        }
    };

    /**
     * A follow-button click in the member pop toggles the follow state through
     * dispatchMemberUpdate.
     */
    protected RoomMemMenuPop.AttentionListener attentionListener =
            userId -> dispatchMemberUpdate(userId);

    private RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener commonRedPacketListener = new RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener() {

        @Override
        public boolean shouldShowRedPacket() {
            // Returns isPushAllowed(), which also shows the login pop when the user is logged out.
            return isPushAllowed();
        }
    };

    private RoomPlantBannerManager.IRoomPlantBannerManagerListener plantBannerListener =
            new RoomPlantBannerManager.IRoomPlantBannerManagerListener() {

                @Override
                public boolean isEnabled() {
                    // Returns true, after showing the login pop, for visitors.
                    return checkLogin();
                }
            };

    /**
     * A member id from the fan group pop opens that member like a chat user click.
     */
    Callback1<Long> followCallback = this::forwardMemberId;

    RoomListener.IBringGoodsManagerListener bringGoodsManagerListener = new RoomListener.IBringGoodsManagerListener() {
        @Override
        public boolean isBringGoodsEnabled() {
            // Returns true, after showing the login pop, for visitors.
            return checkLogin();
        }

        @Override
        public void onBringGoodsChanged(boolean visible) {
            if (bottomLineManager != null) {
                // The side layout is shown while goods are visible and hidden otherwise.
                if (visible) {
                    bottomLineManager.setSideLayoutVisibility(0);
                } else {
                    bottomLineManager.setSideLayoutVisibility(8);
                }
            }
        }
    };

    /**
     * Activity callbacks for the red packet and vote managers. Adding a view or showing an
     * activity also reloads the banner; removals and clicks of activities do nothing.
     */
    protected RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener = new RoomActivityFunctionManager.IActivityFunctionListener() {
        @Override
        public void onViewAdded(View view) {
            // Null views are ignored, and the function area is updated only once it exists.
            if (view == null) {
                return;
            }

            if (activityFunctionManager != null) {
                activityFunctionManager.addFunctionView(view);
            }

            if (bannerWebManager != null) {
                bannerWebManager.reloadBanner();
            }
        }

        @Override
        public void onViewRemoved(View view) {
            if (view == null) {
                return;
            }

            if (activityFunctionManager != null) {
                activityFunctionManager.removeFunctionView(view);
            }
        }

        @Override
        public void onActivityInserted(ActivityView activityView) {
            if (activityView == null) {
                return;
            }

            if (activityFunctionManager != null) {
                activityFunctionManager.addActivity(activityView);
            }
        }

        @Override
        public void onActivityRemoved(ActivityView activityView) {

        }

        @Override
        public void onActivityShown(ActivityView activityView) {
            if (activityView == null) {
                return;
            }

            if (activityFunctionManager != null) {
                // Showing an activity adds it to the function area, the same call as inserting it,
                // and then reloads the banner.
                activityFunctionManager.addActivity(activityView);
            }

            if (bannerWebManager != null) {
                bannerWebManager.reloadBanner();
            }
        }

        @Override
        public void onActivityClicked(ActivityView activityView) {

        }
    };

    /**
     * Top-bar activity events: added views are placed in the top activity manager, and a click
     * removes the view from it.
     */
    protected RoomTopActivityManager.ITopActivityListener topActivityListener = new RoomTopActivityManager.ITopActivityListener() {
        @Override
        public void onActivityAdded(@Nullable ActivityView activityView) {
            if (activityView == null) {
                return;
            }

            if (topActivityManager != null) {
                topActivityManager.addActivityView(activityView);
            }
        }

        @Override
        public void onActivityClicked(@Nullable ActivityView activityView) {
            if (activityView == null) {
                return;
            }

            if (topActivityManager != null) {
                topActivityManager.removeActivityView(activityView);
            }
        }
    };

    /**
     * Placeholder that takes the keyboard's height so the layout above it moves up. It is found in
     * initBaseViews, or in onKeyboardShown if it was not found earlier.
     */
    private View keyboardHolderView;

    /**
     * Callbacks of the welfare lottery: whether its pop may close, its countdown text, clicks on
     * users, and winners.
     */
    protected RoomWelfareLotteryManager.IRoomWelfareLotteryListener welfareLotteryListener = new RoomWelfareLotteryManager.IRoomWelfareLotteryListener() {
        @Override
        public boolean canDismiss() {
            // Returns whether a pop of this room is currently showing.
            return isPanelVisible();
        }

        @Override
        public void onTimeText(String timeText) {
            if (!TextUtils.isEmpty(timeText)) {
                // The time text is wrapped as a chat message JSON string and handed to the room
                // action's onTitleChanged.
                String jsonString = SocketMessagFormer.formChatMsg(0, -1L, timeText, 0, 0);
                getRoomAction().onTitleChanged(jsonString);
            }
        }

        @Override
        public void onUserSelected(long userIndex) {
            onRoomUserClick(userIndex);
        }

        @Override
        public void onWinner(long id, int count) {
            if (roomGiftManager != null) {
                Gift tmpGift = GiftDataManager.getInstance().getGift(id);
                // Runs only when the gift exists and checkMoneyEnough returns false. The room
                // owner is then set as the single receiver, by room id and nickname, and the gift
                // is handed to the gift manager with the given count.
                if (tmpGift != null && !tmpGift.checkMoneyEnough(getCommonRoom(), count)) {
                    GiftSendManager.getInstance().setSingleSelected(new GiftRoomMember(getRoomId(), getRoomInfo().getNickName(), 0));
                    roomGiftManager.onGiftSelected(tmpGift, GiftSendManager.getInstance().getSelectedMembers(), count, false);
                }

            }
        }

    };


    RoomGiftRankManager.IRoomGiftRankManagerLister giftRankListener = new RoomGiftRankManager.IRoomGiftRankManagerLister() {
        @Override
        public void onRankSelected(long rankUserId) {
            onRoomUserClick(rankUserId);
        }
    };

    RoomGiftRecordManager.IRoomGiftRecordManagerLister giftRecordListener = new RoomGiftRecordManager.IRoomGiftRecordManagerLister() {

        @Override
        public void onItemSelected(long recordUserId) {
            onRoomUserClick(recordUserId);
        }
    };

    protected RoomListener.RoomVertH5WebListener h5WebListener = new RoomListener.RoomVertH5WebListener() {
        @Override
        public void onDismiss() {

            if (pushCleanManager != null) {
                pushCleanManager.scrollToTop();
            }

        }
    };

    /**
     * Rich level upgrade callbacks: adding money to the upgrade red envelope, the upgrade gift and
     * whether input is blocked.
     */
    RichLevelUpdateManager.RichLevelUpdateListener richLevelUpdateListener = new RichLevelUpdateManager.RichLevelUpdateListener() {
        @Override
        public void onIncreaseMoney(long historyId, long count) {
            Log.logDoTaskMsgIn(logTag, "onIncreaseMoneyClick userLevelHistId = " + historyId + " increaseMoney = " + count);

            // Neither the money request nor the upgrade gift is sent while the room is not ready.
            if (!isRoomReady())
                return;

            HttpTaskManager.getInstance().submit(new SendAddRedEvelopeAmountReq(count, historyId, parser -> {
                Log.logDoTaskMsgIn(logTag, "onIncreaseMoneyClick onResponse p.getRc() = " + parser.getResultCode());
                if (parser.isSuccess()) {
                    // The success toast formats the count that was requested; the response gives
                    // only a result code.
                    Util.showToastOnUiThread(Util.getStringWithArgs(R.string.〇0o〇oo〇0, count));
                }
            }));
        }

        @Override
        public void setCelebrateIconVisible(boolean visible) {

        }

        @Override
        public boolean isInputBlocked() {
            return isPanelVisible();
        }

        @Override
        public void onSendGift(BaseRichUpGift gift) {
            Log.logDoTaskMsgIn(logTag, "onIncreaseSendGift gift = " + gift);
            if (!isRoomReady())
                return;
            sendRichUpdateGift(gift);
        }
    };

    /**
     * Callback for requestMemberInfo that adds found members to the audio panel; it holds the
     * fragment weakly.
     */
    MemInfoGot memInfoGot = new MemInfoGot(this);

    /**
     * Applies the shared static chat height; initManagers schedules this call one second after the
     * chat manager is built.
     */
    private void updateChatView() {
        chatViewManager.setFixedChatHeight(ChatViewManager.chatViewHeight);
    }

    /**
     * Sends the confirmed message to the main action's onTitleChanged.
     */
    private void sendDialogMessage(String jsonString, KKDialog dialog) {
        mMainAction.onTitleChanged(jsonString);
    }

    /**
     * Posted 500 ms after a successful invited prop reply; the main action may still be null, so
     * it is checked first.
     */
    private void notifyMainAction() {
        if (mMainAction != null) {
            mMainAction.showSettings();
        }
    }

    /**
     * Guard pop callbacks. A money shortfall marks the recharge page "304" before the recharge is
     * opened, and a guard notice opens the user's own profile or a fetched member's name card.
     */
    private RoomListener.RoomGuardListener createRoomGuardListener() {
        return new RoomListener.RoomGuardListener() {
            @Override
            public boolean isGuardEnabled() {
                return isPanelVisible();
            }

            @Override
            public void onMoneyNotEnough() {
                CommonSetting.getInstance().setRechargePage("304");
                rechargeManager.showRecharge(0, getRoomId(), false);
            }

            @Override
            public void onGuardChanged(int type, boolean isSubTypeCancel) {
                // Any guard change scrolls the clean layer out of view.
                pushCleanManager.scrollToHidden();
            }

            @Override
            public void onGuardNotice(long memberId, String gid) {
                if (MeshowSetting.getInstance().isMySelf(memberId)) {
                    showUserProfile(MeshowSetting.getInstance().getUserProfile());
                } else {
                    SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(memberId),
                            queryTalkMember -> postMemberSelected(queryTalkMember));
                }
            }

            @Override
            public void onGuardAdd(long userId) {
            }

            // Posts the member through handlerCheck so the name card is shown from a task on the
            // handler's thread.
            private void postMemberSelected(RoomMember member) {
                handlerCheck.post(new Runnable() {
                    @Override
                    public void run() {
                        handleMemberSelected(member);
                    }
                });
            }

            private void handleMemberSelected(RoomMember member) {
                showUserProfile(member);
            }
        };
    }

    private void submitReport(CommitReportV2 commitReport) {
        // Reports from IM are ignored while another pop is showing.
        if (isPanelVisible()) {
            return;
        }

        reportCaptureManager.showMenu(commitReport);
    }

    private void scheduleChatUpdate() {
        // One second after initManagers, the chat area takes the shared fixed height.
        handlerCheck.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateChatView();
            }
        }, 1000L);
    }

    /**
     * Builds the progress dialog without showing it; cancelling it finishes the activity.
     */
    private void showProgressDialog() {
        progressDialog = new CustomProgressDialog(getCommonRoom());
        progressDialog.setMessage(getResString(R.string.o〇Oooo〇〇));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(dialogInterface -> {
            onProgressCancel(dialogInterface);
        });
    }

    private void onProgressCancel(DialogInterface dialogInterface) {
        getCommonRoom().finish();
    }


    private void showContentView() {
        // Visibility is written only when it changes.
        if (contentView != null && contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after a follow succeeded and the followed user's profile came back; an actor gets a
     * notification-allow message in the chat.
     */
    private void handleProfileResult(long userId, ProfileParser profileParser) throws Exception {
        if (profileParser.isSuccess()) {
            UserProfile profile = profileParser.myProfile;
            if (profile != null && profile.isActor()) {
                chatViewManager.addNotificationAllowMessage(userId);
            }
        }
    }

    private void requestGiftVerifyStatus() {
        // The service is looked up by its class's simple name; when it is not registered, no
        // status is requested.
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (service == null) return;
        service.reqSendGiftVerifyStatus(status -> {
            onGiftVerifyStatus(status);
        });
    }

    private void resetChatList() {
        chatViewManager.openMultiWindow();
    }

    private void dispatchMemberUpdate(long userId) {
        // Toggles the follow state: a user already in the follow list is unfollowed, and any other
        // user is followed.
        if (CommonSetting.getInstance().hasInFollows(userId)) {
            cancelFollow(userId);
        } else {
            followUser(userId);
        }
    }

    /**
     * Clears the mic state of the current mode: the audio panel in audio push type, or the video
     * mic layout otherwise. The bottom line mic list is cleared in both cases.
     */
    private void refreshAudioAndMic() {
        if (isAudioPushType()) {
            if (audioPannelManager != null) {
                audioPannelManager.clearAndHide();
            }
        } else {
            if (multiMicManager != null && multiMicManager.isMicEnabled()) {
                multiMicManager.clearMicState();
                if (mMainAction != null) {
                    // The cleared mic list is sent with self-duplicates removed, and only when the
                    // main action exists.
                    mMainAction.onTitleChanged(MeshowSocketMessagFormer.formMicListMsg(removeDuplicateIds(multiMicManager.getMicUserIds()), null, 0L));
                }
            }
        }
        if (bottomLineManager != null) {
            bottomLineManager.clearMicList();
        }

    }

    /**
     * Posts the member so the name card is shown from a handler task.
     */
    private void postMemberAction(RoomMember roomMember) {
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                onMemberSelected(roomMember);
            }
        });
    }

    private void applyAudioMember(AudioMember audioMember) {
        audioPannelManager.addAudioMember(audioMember);
    }

    /**
     * Red packet pop callbacks: whether a pop is showing, opening the room owner's profile, thanks
     * for a packet, and clean layer scrolling.
     */
    private RoomListener.RoomRedPacketListener createRedPacketListener() {
        return new RoomListener.RoomRedPacketListener() {
            @Override
            public boolean isRedPacketShowing() {
                return isPanelVisible();
            }

            @Override
            public void onRedPacketOpen() {
                showUserInfo(getRoomId(), 0);
            }

            @Override
            public void onRedPacketDetail(long senderId, RedPacketDetailInfo detailInfo) {
                // Calls sendRedPacketThanks with the sender and the packet details.
                sendRedPacketThanks(senderId, detailInfo);
            }

            @Override
            public void onRedPacketPage(int type) {
                // Opening a red packet page scrolls the clean layer to the top; receiving a packet
                // scrolls it out of view.
                pushCleanManager.scrollToTop();
            }

            @Override
            public void onRedPacketReceived(RedPacketDetailInfo detailInfo) {
                pushCleanManager.scrollToHidden();
            }

            @Override
            public void dismiss() {

            }
        };
    }

    private void updateAudioPannelUser(long userId) {
        if (audioPannelManager != null) {
            audioPannelManager.removeAudioMember(userId);
        }
    }

    private void hideBannerWeb() {
        // Shows the game banner again; the vote manager calls this when a vote hides.
        if (bannerWebManager != null)
            bannerWebManager.setGameHidden(false);
    }

    private void onProgressCancelDialogDummy() {
    }

    private void onMemberSelected(RoomMember roomMember) {
        showUserProfile(roomMember);
    }

    /**
     * Runs on the main thread through onAudioVolumeIndication and hands the RTC speaker volumes to
     * the audio panel.
     */
    private void onAudioVolumeUpdate(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int speakerNumber) {
        if (audioPannelManager != null) {
            audioPannelManager.onAudioVolume(speakers, speakerNumber);
        }
    }

    private void updateBottomLineMember(RoomMember roomMember) {
        bottomLineManager.postMemberDialog(roomMember);
    }


    private void onInviteClick(View v) {
        // All pops are closed before the register screen opens for this room.
        mPopStack.dismissAll();
        Util.startRegister(getCommonRoom(), getRoomId());
    }

    /**
     * 清除list相同的id，保留第一个（仅当list中包含自己的id时）
     */
    private ArrayList<Long> removeDuplicateIds(ArrayList<Long> ids) {
        // Duplicates are removed only when the list contains the user's own id. With own id 7, [5,
        // 7, 5, 9] becomes the new list [5, 7, 9]; [5, 3, 5] without 7 is returned unchanged as
        // the same list; null and empty lists are returned as given.
        if (ids != null && ids.size() != 0 && ids.contains(MeshowSetting.getInstance().getUserId())) {
            HashSet<Long> set = new HashSet<>();
            ArrayList<Long> listOut = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                // HashSet.add returns false for an id seen before, so only first occurrences are
                // copied and the original order is kept.
                if (set.add(ids.get(i)))
                    listOut.add(ids.get(i));
            }
            set.clear();

            return listOut;
        }

        return ids;
    }

    private void scheduleAudioRefresh() {
        // The mic and audio reset runs as a posted handler task; it is scheduled after the
        // recommend dialog opens and by refreshView.
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                refreshAudioAndMic();
            }
        });
    }

    private void setActorLevel(int actorLv) {
        // Writes the anchor level from a level progress message into roomInfo, which must already
        // be set.
        roomInfo.actorLevel = actorLv;
    }

    private void handleMemberSelected(RoomMember roomMember) {
        showUserProfile(roomMember);
    }

    private void onGiftVerifyStatus(Integer status) {
        // The limit dialog opens for a status of 0 or of 3 and above; statuses 1 and 2, negative
        // values and null show nothing.
        if (sendGiftLimitManager != null && status != null &&
                status >= 0 && status != 1 && status != 2) {
            sendGiftLimitManager.showLimitDialog(true);
        }

    }

    private void showTopView() {
        // Scheduled 200 ms later by scheduleShowTopView; the surface view must exist at that time.
        getSurfaceView().setVisibility(View.VISIBLE);
    }

    private void onDialogConfirm(KKDialog dialogObj) {
        // The neutral button of the recommend dialog finishes the room.
        getCommonRoom().finishRoom();
    }

    /**
     * Hides the keyboard placeholder, restores the bars hidden by onRoomEnd, tells the managers,
     * and clears the callback so the reset does not run twice.
     */
    private void resetKeyboardHolder() {
        keyboardHolderView.setVisibility(View.GONE);
        resetManagers();
        getManagerFather().onKeyboardHidden();
        keyboardHideCallback = null;
    }

    private void postHandleMemberSelected(RoomMember roomMember) {
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                handleMemberSelected(roomMember);
            }
        });
    }

    private void requestPersonInfo(Context context, long userId) {
        HttpTaskManager.getInstance().submit(new GetPersonInfoReq(context, userId,
                profileParser -> handleProfileResult(userId, profileParser)));
    }


    /**
     * Returns whether a pop of this room is showing; the gift wall manager uses it as its check.
     */
    private Boolean checkFragmentValid() {
        return isPanelVisible();
    }

    private void hideContentView() {
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Only in audio push type: adds the current user to the mic panel as a muted member with the
     * mic disabled. Both the 256 and 128 portraits are set from the 1280 portrait URL.
     */
    private void addSelfAsAudioMember() {
        // 添加自己到连麦列表里
        if (!isAudioPushType()) {
            return;
        }
        AudioMember audioMember = new AudioMember();
        audioMember.muted = true;
        audioMember.micEnabled = false;
        audioMember.member = new RoomMember(MeshowSetting.getInstance().getUserId(), MeshowSetting.getInstance().getNickName(), CommonSetting.getInstance().getAvatarPortraitUrl(), CommonSetting.getInstance().getSex());

        audioMember.member.setPortrait256Url(CommonSetting.getInstance().getUserProfile().getPortrait1280Url());
        audioMember.member.setPortrait128Url(CommonSetting.getInstance().getUserProfile().getPortrait1280Url());
        audioMember.member.setSex(CommonSetting.getInstance().getUserProfile().getSex());
        // The panel update is posted to the handler instead of running here.
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                applyAudioMember(audioMember);
            }
        });
    }

    private void showRecommendDialog() {
        Log.logHttpReturn("llll", "showRec dlg");
        // Nothing happens while the room is not ready; otherwise the managers hear of the
        // disconnect and the loading view is hidden before the dialog is posted.
        if (!isRoomReady())
            return;
        getManagerFather().onNetworkDisconnect();
        hidePushLoading();
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                showConfirmDialog();
            }
        });
    }


    /**
     * All pops are closed before the login screen opens with this room.
     */
    private void onShareClick(View v) {
        mPopStack.dismissAll();
        Util.startLoginWithRoom(getCommonRoom(), getRoomId());
    }

    /**
     * Runs 100 ms after app message -82: the member menus close, the message text goes into the
     * input, and messageSent is set.
     */
    private void onAppMsgParsed(Parser parser) {
        getMenuClickListener().onMenuDismiss();
        chatViewManager.getInputViewMgr().setInputText(((AppMsgParser) parser).getMessage());
        messageSent = true;
    }

    /**
     * Region values come in percent and are sent as fractions, so x = 25 becomes 0.25. The last
     * flag is true only when the user is in getMicUserIds(). A null region is ignored.
     */
    private void updateRegionPosition(long userId, MicTemplateManager.Region region) {
        if (region != null) {
            // 在视频用户列表中的用户，最后一个参数为true
            if (getMicUserIds() != null && getMicUserIds().size() > 0 && getMicUserIds().contains(userId)) {
                getCommonRoom().sendVideoParams(userId, region.x * 1.0F / 100.0F, region.y * 1.0F / 100.0F, region.w * 1.0F / 100.0F, region.h * 1.0F / 100.0F, region.z, true);
            } else {
                getCommonRoom().sendVideoParams(userId, region.x * 1.0F / 100.0F, region.y * 1.0F / 100.0F, region.w * 1.0F / 100.0F, region.h * 1.0F / 100.0F, region.z, false);
            }
        }
    }



    /**
     * Only one recommend dialog is kept: an older one that is still showing is dismissed first.
     * Its neutral button finishes the room, and its positive button retries the push.
     */
    private void showConfirmDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new KKDialog.Builder(getCommonRoom())
                .setMessage(R.string.o8〇o8〇0〇)
                .setNeutralButton(R.string.o0O00, dialogObj -> onDialogConfirm(dialogObj))
                .setPositiveButton(R.string.〇8080, dialogObj -> handleDialogAction(dialogObj))
                .create();
        dialog.show();

        // After the dialog opens, the mic and audio state is cleared on the next handler pass.
        scheduleAudioRefresh();
    }

    private void handleDialogAction(KKDialog dialogObj) {
        // With a network type of 0 only an information dialog replaces the recommend dialog in the
        // dialog field; any other type retries the push.
        if (Util.getNetworkType(getCommonRoom()) == 0) {
            dialog = Util.showDialogById(getCommonRoom(), R.string.〇O〇O〇0oo8);
        } else {
            getCommonRoom().retryPush();
        }
    }

    private void closeActivity() {
        getCommonRoom().finishRoom();
    }

    private void resetLotteryState() {
        // Clears the reconnect counter and the shake flag; onStart and onEngineReady call this.
        lotteryCount = 0;
        isShake = false;
    }

    private void forwardMemberId(Long memberId) {
        onRoomUserClick(memberId);
    }

    private void onAppMessage(AppMsgParser parser) {
        // Only a time value of 1 is forwarded, with the time as request code, the type as result
        // code and no intent.
        if (parser.getTime() == 1L) {
            getManagerFather().onActivityResult2(parser.getTime(), parser.getType(), null);
        }
    }

    /**
     * JumpToOtherCountDownManager created in initManagers.
     */
    protected JumpToOtherCountDownManager countDownManager;

    /**
     * 多人连麦消息的监听
     */
    protected MultiMicMessageInListener multiMicMessageInListener;

    /**
     * Not read by the code shown here.
     */
    private boolean pushStarted = false;
    private boolean isFirstShow = true;

    protected void updateVote(VoteInfo info) {
        if (voteManager != null) {
            voteManager.onVoteOptionsChanged(info);
        }
    }

    /**
     * Reverses onRoomEnd after the keyboard hides: it shows the bottom line, runway rank panel and
     * top line again and tells the chat and gift managers.
     */
    protected void resetManagers() {
        chatViewManager.onKeyboardHide();
        bottomLineManager.showRootView();
        roomGiftManager.onKeyboardHidden();
        runwayManager.showRankPanel();
        topLineManager.showView();
    }

    private void unregisterRoomReceiver(BaseKKPushRoom room) {
        // onStop calls this only while receiverRegistered is true and catches the
        // IllegalArgumentException Android throws for a receiver that is not registered.
        BroadcastReceiver receiver = broadcastReceiver;
        room.unregisterReceiver(receiver);

    }

    protected void syncLiveScreenType() {
        // Sets up the manager group for this room's flags; onDestroy tears it down with
        // uninitGroup for the same flags.
        MeshowVertMgrFather.initGroup(getRoomFlags());
    }

    @Override
    protected void onRoomInactive() {
        getManagerFather().onRoomStateChanged();
    }

    /**
     * The name card pop is built with the pop stack, so initManagers creates it after mPopStack.
     * roomInfo is passed as it is at that moment.
     */
    @NonNull
    protected NameCardPopManager createNameCardPopManager() {
        return new NameCardPopManager(getCommonRoom(), getRoomAction(), getMenuClickListener(), attentionListener, roomInfo, mPopStack, true);
    }

    /**
     * Runs when the keyboard shows: it hides the bars that resetManagers shows again, then, once
     * per messageSent, logs the page event and shows the input view.
     */
    protected void onRoomEnd() {
        bottomLineManager.hideRootView();
        runwayManager.hideRankPanel();
        topLineManager.hideView();
        if (!messageSent) {
            return;
        }
        messageSent = false;
        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30012");
        chatViewManager.showInputView();
    }

    @Override
    public void handleIntent(Intent intent, boolean isTop) {
        // A new intent only updates the stored login state and room id; the result of
        // refreshPushState is discarded.
        refreshPushState(intent);
    }

    protected void logVideoLoadingStart() {
        Log.logHttpReturn("hsw", "Video loading start");
    }

    /**
     * Bottom bar actions of the push room. Most of them forward to the hosting push room (camera,
     * beauty, filters, resolution) or send socket messages through the main action.
     */
    protected RoomListener.OnPushBottomLineClickListener createBottomLineClickListener() {
        return new RoomListener.OnPushBottomLineClickListener() {
            // The report-sent tip; onResultReportClick posts it after the report message is sent.
            private void showTip() {
                Util.showMessageDialog(getContext(), R.string.report_sent_tip);
            }

            private void resetChatInput() {
                if (chatViewManager.getInputViewMgr() != null) {
                    chatViewManager.getInputViewMgr().resetInputState();
                }
                // Setting messageSent makes the next keyboard show bring the input view back.
                messageSent = true;
            }

            @Override
            public void onPasterClick() {
                // Pasters are not offered in screen type screenType5; a toast explains this.
                if (getRoomFlags() ==  KKType.LiveScreenType.screenType5) {
                    Util.showToastOnUiThread(getContext().getString(R.string.paster_unavailable_tip));
                    return;
                }
                if (mPopStack != null) {
                    mPopStack.dismissCurrent();
                }
                if (pasterManager != null) {
                    pasterManager.showPopup();
                }
            }

            @Override
            public void onAnimationSelected(AnimationsListDownloadInfo item) {
                // A chosen animation sets the push key to the emoticon directory followed directly
                // by the zip name; a null item clears the key.
                if (item == null) {
                    getCommonRoom().setPushKey(null);
                } else {
                    String dir = DownloadAndZipManager.getInstance().getEmoticonDir();
                    String key = item.getAnimationZipName();
                    getCommonRoom().setPushKey(dir + key);
                }
            }

            @Override
            public void onScreenCaptureClick() {
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30034");
                screenCaptureManager.startScreenCapture(BaseMeshowVertPushFragment.this);
            }

            @Override
            public void onUserInfoRequest(long userId) {
                mMainAction.sendMessage(SocketMessagFormer.formUserInfoQuery(userId));
            }

            @Override
            public boolean isGiftAvailable() {
                return shouldShowGift();
            }

            @Override
            public void onUserProfileRequest(long userId) {
                mMainAction.sendMessage(SocketMessagFormer.formUserMessage(userId));
            }

            @Override
            public void onUserRequest(long userId) {
                // In audio push type the user request uses request 19; in other push types it is a
                // user info query.
                if (isAudioPushType()) {
                    mMainAction.sendMessage(MeshowSocketMessagFormer.buildUserRequest19(userId));
                } else {
                    mMainAction.sendMessage(SocketMessagFormer.formUserInfoQuery(userId));
                }
            }


            @Override
            public void onRestartCamera() {
                getCommonRoom().restartCamera();
            }

            @Override
            public void onPushStoppedClick() {
                BaseMeshowVertPushFragment.this.onPushStopped();
            }

            @Override
            public void onSendBonusClick() {
                if (redPacketManager != null) {
                    redPacketManager.showSendBonusPop(getUserId4(), getRoomType());
                }
            }

            @Override
            public void onResultReportClick(long userId) {
                // The report is sent with false as its flag, and the tip is posted instead of
                // shown at once.
                mMainAction.sendMessage(MeshowSocketMessagFormer.buildResultReport(userId, false));
                handlerCheck.post(() -> showTip());
            }

            @Override
            public boolean onImClick() {
                // Visitors get the login pop and false; everyone else gets the IM pop and true.
                if (checkLogin()) {
                    return false;
                }
                imManager.showIm();
                return true;
            }

            @Override
            public void onFullScreenToggle() {
                // In this class isFullScreenMode returns false, so only the toast appears unless a
                // subclass overrides it.
                if (!isFullScreenMode()) {
                    Util.showToastById(R.string.full_screen_required_tip);
                    return;
                }
                onResumeUi();
            }

            @Override
            public void onSettingsClick() {
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30003");
                getRoomAction().showSettings();
            }

            @Override
            public void onFansGroupClick() {
                if (fansGroupManager != null) {
                    fansGroupManager.showMyPop(getRoomId());
                }
            }

            @Override
            public void onWelfareLotteryClick() {
                if (welfareLotteryManager != null) {
                    welfareLotteryManager.showLotteryPop();
                }
            }

            @Override
            public void onMemberTypeChange(long userId, boolean isReset) {
                // Member type changes are sent only in audio push type, as 0 for a reset and 1
                // otherwise.
                if (isAudioPushType()) {
                    mMainAction.sendMessage(MeshowSocketMessagFormer.buildUserTypeMessage(userId, isReset ? 0 : 1));
                }
            }

            @Override
            public void onWelcomePopShow() {
                // The welcome pops replace any pop that is currently showing.
                if (mPopStack != null && mPopStack.isCurrentShowing()) {
                    mPopStack.dismissCurrent();
                }
                if (welcomeManager != null) {
                    welcomeManager.showWelcome();
                }
            }

            @Override
            public void onWelcomePopDismiss() {
                if (mPopStack != null && mPopStack.isCurrentShowing()) {
                    mPopStack.dismissCurrent();
                }
                if (welcomeManager != null) {
                    welcomeManager.showAutoReplyPop();
                }
            }

            @Override
            public void onDismiss() {
                if (bottomLineManager != null) {
                    bottomLineManager.hidePopStack();
                }
            }

            @Override
            public void onAudioMuteChange(boolean mute) {
                getCommonRoom().setAudioMute(mute);
            }

            @Override
            public void onLiveModeOne() {
                // Both live mode buttons set hasPendingUpdate and send the new mode to the server;
                // only mode 1 shows a toast.
                hasPendingUpdate = true;
                mMainAction.sendMessage(MeshowSocketMessagFormer.buildLiveModeMessage(1));
                Util.showToastById2(R.string.live_mode_changed_tip);
            }

            @Override
            public boolean onLiveModeTwo() {
                hasPendingUpdate = true;
                mMainAction.sendMessage(MeshowSocketMessagFormer.buildLiveModeMessage(2));
                return true;
            }

            @Override
            public void onIdle() {}

            @Override
            public void onLiveStateSettingPick(int type) {
                if (h5AdaptionWebManager != null) {
                    // Type 1 opens the music live-state page, and any other type opens the dance
                    // page.
                    h5AdaptionWebManager.setText2(type == 1 ? MeshowServerConfig.LIVE_STATE_SETTING_MUSIC.getUrl() :
                            MeshowServerConfig.LIVE_STATE_SETTING_DANCE.getUrl());
                    h5AdaptionWebManager.showPop();
                }
            }

            @Override
            public void onLiveStateSetting() {
                if (bottomLineManager != null) {
                    bottomLineManager.showLiveStateSetting();
                }
            }

            @Override
            public void onVideoResolutionChange(int width, int height) {
                getCommonRoom().setVideoResolution(width, height);
            }


            @Override
            public void onZoomLevelChange(int progress, int ptsId) {
                getCommonRoom().setZoomLevel(ptsId, progress);
            }

            @Override
            public void onPauseLocalVideo() {
                getCommonRoom().pauseLocalVideo();
            }

            @Override
            public void onCameraParamsChange(int width, int height, int fps, boolean enable) {
                getCommonRoom().setCameraParams(width, height, fps, enable);
            }

            @Override
            public void onResumePush() {
                getCommonRoom().resumePush();
            }

            @Override
            public void onSwitchCamera() {
                getCommonRoom().switchCamera();
            }

            @Override
            public void onRecordListClick() {
                if (bottomLineManager != null) {
                    bottomLineManager.showRecordList();
                }
            }

            @Override
            public boolean onMicGuideClick() {
                // Visitors get the login pop and a phone-bind check may stop the action; otherwise
                // the mic list opens and the input state is reset 50 ms later.
                if (checkLogin()) {
                    return false;
                }
                if (Util.needsPhoneBind()) {
                    Util.showForgotPasswordDialog(getCommonRoom(), R.string.bind_phone_tip);
                    return false;
                }
                bottomLineManager.showMicList();
                handlerCheck.postDelayed(() -> resetChatInput(), 50L);
                return true;
            }

            @Override
            public void onBeautyValueChanged(int value, int beautyType) {
                getCommonRoom().setValue(value, beautyType);
            }

            @Override
            public void onFilterChanged(int filterId, int strength) {
                getCommonRoom().setFilter(filterId, strength);
            }

            @Override
            public void onMakeupChanged(int makeupType, int id, int strength, boolean reset) {
                getCommonRoom().setMakeup(makeupType, id, strength, reset);
            }

            @Override
            public void onTouchStateChanged(boolean touching) {
                getCommonRoom().setTouching(touching);
            }

        };
    }

    /**
     * Own id: returns a full-frame region at 0, 0 with size 1 by 1. Any other user gets null here;
     * with the video multi-mic on, the user is added and the region is requested and applied later
     * through updateRegionPosition.
     */
    @Override
    public Region getRegion(long userId) {
        if (userId == MeshowSetting.getInstance().getUserId()) {
            return Util.createRegion((int) userId, 0f, 0f, 1f, 1f, 0);
        }
        if (multiMicManager != null) {
            if (multiMicManager.isMicEnabled()) {
                multiMicManager.addMicUser(userId);
                multiMicManager.requestRegion(userId, (region) -> updateRegionPosition(userId, region));
            }
        }
        return null;
    }

    @Override
    public void onPreviewStart() {
        // In audio push type the preview start unmutes the current user in the panel and sends
        // audio state 1; onRotate sends state 0.
        if (isAudioPushType()) {
            if (audioPannelManager != null) {
                audioPannelManager.setMemberMuted(MeshowSetting.getInstance().getUserId(), false);
            }
            mMainAction.sendMessage(SocketMessagFormer.formAudioStateMessage(1));
        }
        if (bottomLineManager != null) {
            bottomLineManager.refreshMorePopRoom();
        }
    }

    @Override
    protected void onRoomActive() {
        getManagerFather().onRoomEvent();
    }

    /**
     * Push type 3 is the audio push type: mic members use the audio panel instead of the video mic
     * layout.
     */
    protected boolean isAudioPushType() {
        return pushType == 3;
    }

    /**
     * Subclass hook; the IM manager needs rootView and mPopStack, so it is built after the pop
     * stack in initManagers.
     */
    @NonNull
    protected RoomIMManager createIMManager() {
        return new RoomIMManager(getCommonRoom(), rootView, mPopStack, imStateListener);
    }

    @Override
    public void toggleCamera() {
        if (bottomLineManager != null) {
            bottomLineManager.resetMorePop();
        }
        Util.showToastById(R.string.camera_toggle_tip);
    }

    @Override
    public void onLiveStart() {
        if (bottomLineManager != null) {
            bottomLineManager.updateMorePop();
        }
    }

    /**
     * userId must not be null, because it is unboxed. The request carries the current room id.
     */
    public void followUser(Long userId) {
        HttpTaskManager.getInstance().submit(new FollowReq(getCommonRoom(), userId.longValue(), getRoomId()));
    }

    public void showUserInfo(long userId, int gameType) {
        Util.openUserProfile(getCommonRoom(), userId, true, false, "", false);
    }

    /**
     * Audience listener for the audience manager and AlterRoomRankManager: a join opens the user,
     * a count update goes to the room info manager, and moves and ranges send index range
     * messages.
     */
    protected RoomListener.RoomAudienceListener createRoomAudienceListener() {
        return new RoomListener.RoomAudienceListener() {
            @Override
            public boolean isAudienceOpen() {
                return checkPushAllowed(true);
            }

            @Override
            public void onAudienceCount(int pushType) {
                if (roomInfoManager != null) roomInfoManager.updateCount(pushType);
            }

            @Override
            public void onAudienceJoin(RoomMember roomMember) {
                chatClickListener.onUserIdClick(roomMember.getUserId());
            }

            @Override
            public void onAudienceRange(int signinNum, int roomMemNum) {
                String sendMsg = SocketMessagFormer.formIndexRangeMessage(signinNum, roomMemNum);
                getRoomAction().sendMessage(sendMsg);
            }

            @Override
            public void onAudienceMove(int roomMemNum, int roomMemberNum) {
                String sendMsg = SocketMessagFormer.formIndexRangeMessageB(roomMemNum, roomMemberNum);
                getRoomAction().sendMessage(sendMsg);
            }

            @Override
            public void onAudienceUpdate(long userId, int startValue) {

            }

            @Override
            public void onAudienceRefresh() {

            }

            @Override
            public void onAudienceVisible(boolean newValue) {

            }

            @Override
            public boolean checkLogin() {
                return BaseMeshowVertPushFragment.this.checkLogin();
            }
        };
    }

    @NonNull
    protected BasePushRoomInfoManager createRoomInfoManager(View rootView, PushRoomListener.PushRoomInfoClick roomInfoClick, Context context) {
        return new PushRoomInfoManager(rootView, roomInfoClick, context);
    }

    /**
     * The login pop comes from a router service; when no MeshowFragmentService is registered,
     * nothing is shown. It is pushed onto the pop stack before it is shown.
     */
    public void showLoginPop() {
        MeshowFragmentService service = (MeshowFragmentService) Router.getInstance()
                .getService(MeshowFragmentService.class.getSimpleName());
        if (service == null) {
            return;
        }
        BaseLoginPoper loginPop = service.getLoginPop(getCommonRoom());
        // Confirming closes the pop and opens login with this room id; cancelling only closes the
        // pop.
        loginPop.setConfirmListener(view -> onLoginPrimaryClick(view));
        loginPop.setCancelListener(view -> onLoginSecondaryClick(view));
        mPopStack.pushPopable(loginPop);
        // 80 = Gravity.BOTTOM
        mPopStack.showAtGravity(80);
    }

    /**
     * Gift panel callbacks. isGiftEnabled is true, with the login pop shown, when the user is
     * logged out, and the gift is locked while the chat input panel is open.
     */
    protected RoomListener.RoomGiftListener createRoomGiftListener() {
        return new RoomListener.RoomGiftListener() {
            @Override
            public boolean isGiftEnabled() {
                return isPushAllowed();
            }

            @Override
            public boolean isGiftLocked() {
                if (chatViewManager.getInputViewMgr() != null)
                    return chatViewManager.getInputViewMgr().isPanelShown();
                else return false;
            }

            @Override
            public void onGiftWinTotal(GiftWinManager.GiftWinTotal total) {
                chatViewManager.addGiftWinTotalMessage(total);
            }

            @Override
            public void onGiftStart() {
                // In audio push type a gift start also adds the current user to the mic panel
                // before the chat top view is shown.
                addSelfAsAudioMember();

                chatViewManager.showTopView();
            }

            @Override
            public void onGiftShow() {
                // The banner hides while the gift pop shows and comes back when it closes.
                if (bannerWebManager != null) bannerWebManager.hideBanner();
            }

            @Override
            public void onGiftPanelOpen() {
                chatViewManager.hideTopView();
            }

            @Override
            public void onGiftTap() {
                if (redPacketManager != null) {
                    redPacketManager.showSendBonusPop(getRoomId(), getRoomType());
                }
            }

            @Override
            public boolean hasGiftPending() {
                // Returns whether the room is ready.
                return BaseMeshowVertPushFragment.this.isRoomReady();
            }

            @Override
            public void onGiftDismiss() {
                if (bannerWebManager != null) bannerWebManager.showBanner();
            }

            @Override
            public void onGiftVisibleChanged(boolean useNightBg) {

            }

            @Override
            public void onGameGift(RoomGameInfo info) {

            }

            @Override
            public void onGiftAnimEnd() {

            }

            @Override
            public void onGiftReset() {

            }

            @Override
            public void onGiftCount(int tag) {

            }

            @Override
            public void onGiftRefresh() {

            }
        };
    }

    /**
     * Replaces rankManager with an AlterRoomRankManager once; later calls keep the existing one.
     * Nothing happens before the room is ready, so star rank messages that arrive earlier find no
     * AlterRoomRankManager.
     */
    protected void initAlterRoomRankManager() {
        if (!isRoomReady()) return;
        if (rankManager == null || !(rankManager instanceof AlterRoomRankManager)) {
            rankManager = new AlterRoomRankManager(rootView, getCommonRoom(), roomRankListener, createRoomAudienceListener(), null, this, mPopStack);
            // From here on program room changes are ignored and mic user flag changes are applied.
            rankManagerReplaced = true;
        }
    }

    @Override
    public void showSettingsPanel() {
        if (bottomLineManager != null) {
            bottomLineManager.closeMorePop();
        }
    }

    protected void showPushLoading() {
        Log.logDoTaskMsgIn(logTag, "showPushLoading");
        // Safe to call from socket threads: the view change runs directly on the main thread or is
        // posted.
        runOnMainThread(this::showContentView);

    }

    @Override
    public void onFinishLive() {
        if (bottomLineManager != null) {
            bottomLineManager.resetMorePop();
        }
        Util.showToastById(R.string.O80〇);
    }

    /**
     * 显示关播弹窗
     *
     * @param info
     */
    @Override
    public void showFinishInfo(LiveFinishInfo info) {
        // Nothing happens without a ready room or a pop stack. A showing pop is replaced, the
        // finish pop is created once and reused, and its close action finishes the room.
        if (!isRoomReady()) return;
        if (mPopStack == null) return;
        if (mPopStack.isCurrentShowing()) {
            mPopStack.dismissCurrent();
        }
        if (liveFinishPop == null) {
            liveFinishPop = new LiveFinishPop(getContext(), mPopStack, this::closeActivity);
        }
        liveFinishPop.updateBoxInfo(info);
        liveFinishPop.showPopAt(findRootViewById(R.id.〇0〇o));
        // With a navigation bar and autoShowLiveFinish still true, the pop's manager is stopped
        // right after the pop is shown.
        if (Global.hasNavigationBar() && autoShowLiveFinish) {
            liveFinishPop.stopManager();
        }
    }

    @Override
    public void onRotate() {
        // In audio push type the panel mute state follows PushSetting's mic state (muted unless it
        // is 1), and audio state 0 is sent.
        if (isAudioPushType()) {
            if (audioPannelManager != null) {
                audioPannelManager.setMemberMuted(MeshowSetting.getInstance().getUserId(), PushSetting.getInstance().getMicState() != 1);
            }
            mMainAction.sendMessage(SocketMessagFormer.formAudioStateMessage(0));
        }

        if (bottomLineManager != null) {
            bottomLineManager.refreshMorePopRoom();
        }
    }

    @Override
    public void hideControls() {
        if (bottomLineManager != null) {
            bottomLineManager.closeMorePop();
        }
    }

    public void onRoomUserClick(long userId) {
        // A user click from a rank, record, lottery or fan group pop goes through the chat user
        // click path.
        if (chatClickListener != null) {
            chatClickListener.onUserIdClick(userId);
        }
    }

    @Override
    public void onFocusTap(float x, float y) {
        // Taps pick a mic region only in the video push types, and only while the multi-mic is on.
        if (!isAudioPushType()) {
            if (multiMicManager != null && multiMicManager.isMicEnabled()) {
                multiMicManager.onRegionClicked(x, y);
            }
        }
    }

    /**
     * Needs rootView, which onCreateView sets.
     */
    protected View findRootViewById(int id) {
        return rootView.findViewById(id);
    }

    protected VertRoomBannerWebManager createRoomBannerWebManager() {
        return new VertRoomBannerWebManager(getCommonRoom(), rootView, getRoomId(), vertRoomBannerListener, false);
    }

    @NonNull
    protected PushRoomListener.PushTopLineClickListener createTopLineClickListener() {
        return new PushRoomListener.PushTopLineClickListener() {

            @Override
            public void onSecondaryClick() {
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30004");
                audienceManager.showDatePop();
            }

            @Override
            public void onPrimaryClick() {
                // canAutoReconnect returns true in this class, so the primary top-line click
                // always reconnects unless a subclass overrides it.
                if (canAutoReconnect()) {
                    getCommonRoom().reconnect();
                }
            }

        };
    }

    /**
     * Subclass hook; dialog2 is passed as it is when initManagers runs.
     */
    protected BaseRoomGiftManager createRoomGiftManager() {
        return new PushVertRoomGiftManager(
                getCommonRoom()
                , rootView, createRoomGiftListener(), mPopStack, dialog2, getRoomId(), getRoomType(), getRoomAction());
    }

    @Override
    public void setRoomReady(boolean isShown) {
        super.setRoomReady(isShown);
        Log.logHttpReturn("hsw", "onShow isShown=" + isShown + " " + this);
        if (isShown) {
            // The shown state goes to the managers only when the room is shown. The ready state is
            // forwarded to the managers in both cases, after the parent class has stored it.
            getManagerFather().onStateChanged(isShown);
        }
        // Both overloads go to the same manager group, which getManagerFather returns.
        getManagerFather().onStateChanged(isShown, getRoomId());
    }

    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        return menuClickListener;
    }

    protected boolean isMenuPopupShowing() {
        // True while the live finish pop is showing. The network receiver ignores intents then,
        // and a double back press is consumed.
        return liveFinishPop != null && liveFinishPop.isShowing();
    }

    @Override
    public void stopPlayer() {
        stopRoomTasks();
        getManagerFather().pause();
    }

    public boolean isPushAllowed() {
        // Returns true, showing the login pop, when the user is logged out or has no profile.
        return checkPushAllowed(true);
    }

    @Override
    public void onNavBarHide() {
        // Ignored until the room is ready; afterwards the finish pop may auto-stop again.
        if (!isRoomReady()) return;
        autoShowLiveFinish = true;
        if (liveFinishPop != null) {
            liveFinishPop.stopManager();
        }
    }

    @NonNull
    protected PushBottomLineManager createBottomLineManager() {
        // Subclass hook. The bottom line needs mPopStack, so initManagers creates it after the pop
        // stack.
        return PushBottomLineManager.createLive(getCommonRoom(), rootView, getRoomId(), createBottomLineClickListener(), mPopStack);
    }

    @Override
    public IFrag2PushMainAction createRoomAction() {
        return new BaseKKPushFragmentAction(this);
    }

    @Override
    public void openRecharge() {
        Log.logDoTaskMsgIn(logTag, "onRoomInfoInted ");
        super.openRecharge();
        this.roomInfo = getCommonRoom().getRoomInfo();
        // roomInfo is assigned before the deferred tasks run, because their After objects read
        // fragment.roomInfo.
        getManagerFather().onRoomInfoChanged(roomInfo);
        // Runs the queued tasks in list order, after roomInfo has been refreshed and handed to the
        // managers. Each task removes itself from the list as it runs, so a copy is iterated.
        for (After after : new ArrayList<>(afterList)) {
            after.execute();
        }
        // With an audio panel present, the chat list is also reset through openMultiWindow.
        if (audioPannelManager != null) {
            resetChatList();
        }
    }

    @Override
    public void setPreview(long useId, SurfaceView sv) {
        // Audio push type has no preview views; in video push types a view is placed only while
        // the multi-mic is on.
        if (isAudioPushType()) return;
        if (multiMicManager != null && multiMicManager.isMicEnabled()) {
            multiMicManager.addMicView(useId, sv);
            Log.logDoTaskMsgIn(logTag, "onCreateRenderView");
            // With a real surface the layout (without self-duplicates) and a result report with
            // flag true are sent to the server.
            if (sv != null) {
                mMainAction.sendMessage(MeshowSocketMessagFormer.buildPositionLayout(removeDuplicateIds(multiMicManager.getMicUserIds()), null, 0L));
                mMainAction.sendMessage(MeshowSocketMessagFormer.buildResultReport(useId, true));
            }
        }
    }

    public void showUserProfile(UserProfile profile) {
        MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");
        nameCardPopManager.showForUser(profile, showFlag, false);
    }

    /**
     * With the multi-mic on, a tcNum of 1 also looks the user up for a bottom line dialog, and
     * request 14 is sent. Then audio push type removes the user from the panel, and video push
     * types add the user to the mic layout and resend it.
     */
    @Override
    public void updateViewerCount(final long useId, int tcNum) {
        if (multiMicManager != null && multiMicManager.isMicEnabled()) {
            if (bottomLineManager != null && tcNum == 1) {
                SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(useId), this::updateBottomLineMember);
            }
            mMainAction.sendMessage(MeshowSocketMessagFormer.buildUserRequest14(useId));
        }
        if (isAudioPushType()) {
            runOnMainThread(() -> updateAudioPannelUser(useId));
        } else {
            if (multiMicManager != null && multiMicManager.isMicEnabled()) {
                // addMicUser may be called for the same id from getRegion as well; the sent list
                // drops duplicates only when it contains the current user.
                multiMicManager.addMicUser(useId);
                mMainAction.sendMessage(MeshowSocketMessagFormer.buildPositionLayout(removeDuplicateIds(multiMicManager.getMicUserIds()), null, 0L));
                Log.logHttpReturn("hsw", "send mic msg tag = 61000016 size=" + multiMicManager.getMicUserIds().size());
            }
        }
    }

    @Override
    public void setBitrate(int bitrate) {
        Log.logDoTaskMsgIn("yhw", "BaseMeshowVertPushFragment  onPushTypeChange pushType = " + bitrate);
        // The new value replaces pushType, so isAudioPushType follows it from here on.
        pushType = bitrate;
        if (audioPannelManager != null) {
            // Type 3 shows the audio panel, hides one room view and resets the chat list; any
            // other type does the reverse for the panel and the view.
            if (bitrate == 3) {
                audioPannelManager.setPanelVisible(true);
                getCommonRoom().findViewById(R.id.o〇oo).setVisibility(View.GONE);
                resetChatList();
            } else {
                audioPannelManager.setPanelVisible(false);
                getCommonRoom().findViewById(R.id.o〇oo).setVisibility(View.VISIBLE);
            }
        }
        if (multiMicManager != null) {
            ((PushMultiMicManager) multiMicManager).setMicDisabledState(bitrate);
        }
        if (bottomLineManager != null) {
            bottomLineManager.setPushMode(bitrate);
        }
    }

    protected PushRoomListener.PushCleanManagerListener createCleanManagerListener() {
        // Built once and cached, so the clean manager and any later caller share the same
        // listener.
        if (cleanManagerListener != null) return cleanManagerListener;
        cleanManagerListener = new PushRoomListener.PushCleanManagerListener() {

            @Override
            public void onCleanClick() {
                // The clean click reconnects through the hosting room directly, without the
                // handler delay that reConnect adds.
                getCommonRoom().reconnect();
            }

            @Override
            public void onScrollHidden() {
                // While the clean layer is scrolled away, red packets leave in-room mode and the
                // runway refreshes; scrolling back to the top reverses both.
                redPacketManager.setInRoomMode(false);
                runwayManager.refreshRunwayUi();
            }

            @Override
            public void onScrolledToTop() {
                redPacketManager.setInRoomMode(true);
                runwayManager.resetState();
            }

            @Override
            public void onLockedTouch() {
                runAfterKeyboardHide();
            }
        };
        return cleanManagerListener;
    }

	/**
	 * Tag used by the socket handlers; it holds the same value as logTag.
	 */
	private static final String TAG = BaseMeshowVertPushFragment.class.getSimpleName();
	protected VertHalfH5WebManager halfH5WebManager;
	private long lastTime;
	protected After pendingAfter;
	protected JumpToOtherCountDownManager jumpCountDownManager;
	protected View tipView;
	protected PushCleanManager cleanManager;
	private BroadcastReceiver receiver;
	private boolean stateFlag;
	private String cachedText;
	protected VertH5AdaptionWebManager vertH5AdaptionWebManager;
	/**
	 * When set, the next socket connect rebuilds the rank manager; no code in this class sets it.
	 */
	protected boolean pendingStart;
	protected View placeholderView;
	protected Dialog tipDialog;
	protected MeshowRoomCenterViewPHManager centerViewPHManager;
	private View maskView;
	/**
	 * True unless PushSetting's mic state is 1; no code in this class reads it.
	 */
	protected boolean micModeDisabled = PushSetting.getInstance().getMicState() != 1;
	/**
	 * Handler wrapper used by the socket callbacks. It wraps its own MyHandler, so removing
	 * messages on handlerCheck does not cancel the tasks posted here.
	 */
	protected BaseMeshowVertManager.KKHandlerNullCheck socketHandler = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(this));
	protected int pushMode = PushSetting.getInstance().getPushMode();
	/**
	 * Box id for PK boxes, -1 when none is known; onPKMatchStarted shows a PK box at once only
	 * when it is above 0.
	 */
	protected long boxId = -1L;
	Callback0 callback0 = null;
	private boolean hasPendingAfter = false;
	/** tasks waiting until the room info is known */
	List<After> afterList = new ArrayList<>();
	private boolean hasResume = false;

	/**
	 * Builds the socket listener chain: a room message listener, wrapped by a vertical-room
	 * listener, then by a PK listener, then by a multi-mic listener. The outer listener is stored
	 * in multiMicMessageInListener and returned; each call builds a new chain.
	 */
	@Override
	public RoomMessageListener getMessageListener() {
		BasePKMessageInListener pkListener = new BasePKMessageInListener(new MeshowVertMessageInListener(new BaseMeshowMessageInListener(true) {
			private void handleRoomChange(ProgRoomChangeParser parser) {
				// The carousel room becomes the main action's room id, and any running vote is
				// reset.
				BaseMeshowVertPushFragment.this.mMainAction.setRoomId(parser.carouselRoomId);
				RoomVoteManager manager = BaseMeshowVertPushFragment.this.voteManager;
				if (manager != null) {
					manager.reset();
				}
			}

			private void handleMemberEnter(RoomMemberParser parser) {
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				fragment.chatViewManager.addUserInMessageFromParser(parser, fragment.chatClickListener);
			}

			private void handleRedPacketTip(String s, String s1) {
				BaseMeshowVertPushFragment.this.redPacketManager.updateRedPacketText(s, s1);
			}

			// Modes 1, 2 and 3 map to their names and any other value to an empty string.
			// onPairChange(1, 3) shows the mode-changed toast with the names for 1 and 3.
			private void handleModeChange(int from, int to) {
				String s = "";
				String s1 = from != 1
						? from != 2 ? from != 3 ? "" : BaseMeshowVertPushFragment.this.getString(R.string.kk_mode_name_3)
						: BaseMeshowVertPushFragment.this.getString(R.string.kk_mode_name_2)
						: BaseMeshowVertPushFragment.this.getString(R.string.kk_mode_name_1);
				if (to != 1) {
					if (to != 2) {
						if (to == 3) {
							s = BaseMeshowVertPushFragment.this.getString(R.string.kk_mode_name_3);
						}
					} else {
						s = BaseMeshowVertPushFragment.this.getString(R.string.kk_mode_name_2);
					}
				} else {
					s = BaseMeshowVertPushFragment.this.getString(R.string.kk_mode_name_1);
				}
				Util.showToast(BaseMeshowVertPushFragment.this.getString(R.string.kk_mode_changed, s1, s));
			}

			private void handleWelfareLottery(WelfareLotteryInfo info) {
				RoomWelfareLotteryManager manager = BaseMeshowVertPushFragment.this.welfareLotteryManager;
				if (manager != null) {
					manager.startCountdown(info);
				}
			}

			private void handleMixGift(MixGiftInfo info) {
				BaseRoomGiftManager manager = BaseMeshowVertPushFragment.this.roomGiftManager;
				// The mix control is sent only when the gift manager is a PushVertRoomGiftManager.
				if (manager != null && manager instanceof PushVertRoomGiftManager) {
					((PushVertRoomGiftManager) manager).onMixControl();
				}
			}

			private void handleGiftRank(RoomGiftRankParser parser) {
				BaseMeshowVertPushFragment.this.giftRankManager.setRankParser(parser);
			}

			private void handleGiftState(int i) {
				BaseRoomGiftManager manager = BaseMeshowVertPushFragment.this.roomGiftManager;
				if (manager != null && manager instanceof PushVertRoomGiftManager) {
					((PushVertRoomGiftManager) manager).onGiftState(i);
				}
			}

			private void handleGiftRecord(RoomGiftRecordingAllParser parser, Gift gift) {
				// The batch is played with the effect's URL and count; the last argument is the
				// price minus one, so a price of 100 passes 99.
				BaseMeshowVertPushFragment.this.giftPlayerManager.playGiftBatch(gift.getLuxury(), gift.getPlayUrl(parser.effectId),
						parser.getGiftCount(), (int) (gift.getPrice() - 1L));
			}

			private void handleWelfareCountDown() {
				RoomWelfareLotteryManager manager = BaseMeshowVertPushFragment.this.welfareLotteryManager;
				if (manager != null) {
					manager.startTimer();
				}
			}

			private void handleBoxOpen(Box box) {
				// Gets the box result to show; onBox checks the manager and the handler before
				// posting.
				BaseMeshowVertPushFragment.this.boxPopManager.onBoxResultReady(box);
			}

			private void handleBoxShow(Box box) {
				RoomBoxPopManager manager = BaseMeshowVertPushFragment.this.boxPopManager;
				if (manager != null) {
					// The pop view is dismissed before the new box shows, a second time when a pop
					// was showing; showBox gets false here and true for PK boxes.
					if (manager.isPopShowing() && BaseMeshowVertPushFragment.this.boxPopManager.hasPopView()) {
						BaseMeshowVertPushFragment.this.boxPopManager.dismissPopView();
					}
					BaseMeshowVertPushFragment.this.boxPopManager.dismissPopView();
					BaseMeshowVertPushFragment.this.boxPopManager.showBox(box, false);
				}
			}

			private void handleRankRefresh() {
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				// The rank manager is rebuilt and then gets the current roomInfo, and the room
				// info timer restarts at 0. onConnected posts this only when pendingStart is set.
				fragment.rankManager = fragment.createRankManager();
				BaseMeshowVertPushFragment fragment1 = BaseMeshowVertPushFragment.this;
				RoomRankManager manager = fragment1.rankManager;
				if (manager != null) {
					manager.onRoomInfoChanged(fragment1.roomInfo);
				}
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.roomInfoManager, manager1 -> manager1.updateTime(0L));
			}

			private void handleWelfareResult(WelfareLotteryResultInfo info) {
				RoomWelfareLotteryManager manager = BaseMeshowVertPushFragment.this.welfareLotteryManager;
				if (manager != null) {
					manager.onLotteryResult(info);
				}
			}

			private void handleRedPacketDetail(RedPacketDetailInfo info) {
				// Red packet details show only in the current fragment; otherwise they go to the
				// delayed control.
				if (BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					fragment.redPacketManager.showRedPacket(fragment.getRoomId(), info,
							BaseMeshowVertPushFragment.this.isCurrentFragment());
				} else {
					BaseMeshowVertPushFragment.this.redPacketManager.updateDelayControl(info);
				}
			}

			private void handleSendGiftLimit(int i, String s) {
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.sendGiftLimitManager, manager -> manager.onSendGiftError(i, s));
			}

			private void handleWelfareUpdate(long l, long l1, long l2) {
				RoomWelfareLotteryManager manager = BaseMeshowVertPushFragment.this.welfareLotteryManager;
				if (manager != null) {
					manager.onPartInNumUpdate(l, l1, l2);
				}
			}

			private void handleExpressionText(String s) {
				BaseMeshowVertPushFragment.this.expressionRainManager.playFlutter(s);
			}

			private void handleAddDelayRedPacket(DelayRedPacket packet) {
				BaseMeshowVertPushFragment.this.redPacketManager.onDelayRedPacket(packet);
			}

			private void handleWelfareRefresh(long l, long l1, long l2) {
				RoomWelfareLotteryManager manager = BaseMeshowVertPushFragment.this.welfareLotteryManager;
				if (manager != null) {
					manager.onPartInTimeUpdate(l, l1, l2);
				}
			}

			private void handleH5GameState(int i) {
				if (BaseMeshowVertPushFragment.this.h5GameManager != null) {
					BaseMeshowVertPushFragment.this.h5GameManager.setGameState(i);
				}
			}

			private void handleAlphaVideo(RoomAlphaVideoBean bean, RoomAlphaVideoBean checkedBean) {
				// Gift animations play in the gift player; other alpha videos play in the alpha
				// video manager with their URL and full screen flag.
				if (checkedBean.isGiftAnimation()) {
					KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.giftPlayerManager,
							manager -> manager.playAlphaVideo(checkedBean));
				} else {
					KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.alphaVideoManager,
							manager -> manager.playVideo(bean.animationUrl, bean.isFullScreen()));
				}
			}

			private void handleExpressionRain(ExpressionRainBean bean) {
				BaseMeshowVertPushFragment.this.expressionRainManager.showExpressionRain(bean);
			}

			private void handleSvga(RoomSvgaBean bean, RoomSvgaBean checkedBean) {
				// SVGA gift animations go to the gift player; other SVGA beans play in the SVGA
				// manager with their music, placeholders, loops and scale type.
				if (checkedBean.isGiftAnimation()) {
					KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.giftPlayerManager,
							manager -> manager.playSvga(bean));
				} else {
					KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.svgaManager,
							manager -> manager.play(bean.animationUrl, bean.musicUrl, bean.placeHolders,
							bean.isFullScreen(), bean.loops, bean.scaleType));
				}
			}

			private void handleComboGift(ComboGiftAnimationParser.ComboGiftAnimationItem item, Gift gift) {
				// Combo gift effects are played as sent by the current user, with the effect's
				// price.
				BaseMeshowVertPushFragment.this.giftPlayerManager.onRoomGift(1, MeshowSetting.getInstance().getUserId(), false,
						item.id, gift.getLuxury(), gift.getPlayUrl(), item.price);
			}

			private void handleDelayRedPacket(DelayRedPacket packet) {
				BaseMeshowVertPushFragment.this.redPacketManager.onDelayPacketReceived(packet);
			}

			private void handleSendGift(RoomSendGiftParser parser, MessageSendGift gift) {
				// The gift switch guide opens only for a send count of at least 10, with the guide
				// flag at 0, gift animation on, gifts allowed and gift type 1, 2 or 3. Count 10 of
				// type 2 opens it; count 9 does not.
				if (parser.sendCount >= 10 && CommonSetting.getInstance().isShowGuideGift() == 0
						&& CommonSetting.getInstance().getRoomGiftAnim() && BaseMeshowVertPushFragment.this.shouldShowGift()
						&& (parser.getGiftType() == 1 || parser.getGiftType() == 2 || parser.getGiftType() == 3)) {
					new GiftSwitchGuideManager(BaseMeshowVertPushFragment.this.getCommonRoom()).showGuide();
				}
				// The gift always reaches the gift manager; the player shows it only in the
				// current fragment and while gifts may show.
				BaseMeshowVertPushFragment.this.roomGiftManager.onReceiveGift(gift);
				Log.info(BaseMeshowVertPushFragment.TAG,
						"onSendGift *** isShow() = " + BaseMeshowVertPushFragment.this.isCurrentFragment());
				if (BaseMeshowVertPushFragment.this.isCurrentFragment() && BaseMeshowVertPushFragment.this.shouldShowGift()) {
					BaseMeshowVertPushFragment.this.giftPlayerManager.onSendGift(parser);
				}
			}

			@Override
			protected void onVoteStart(VoteInfo info) {
				BaseMeshowVertPushFragment.this.updateVote(info);
			}

			@Override
			public void onRedPacketDetail(RedPacketDetailInfo info) {
				// Red packet messages are dropped while red packages are closed, without a
				// manager, or without the socket handler.
				if (!Apparition.isRedPackageClosed()) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					if (fragment.redPacketManager != null) {
						BaseMeshowVertManager.KKHandlerNullCheck check = fragment.socketHandler;
						if (check != null) {
							check.post(() -> handleRedPacketDetail(info));
						}
					}
				}
			}

			@Override
			public void onMemberMuted(RoomMember member, RoomMember member1, String s, int i) {
				// Mute and kick messages are handled only in the current fragment, and no chat
				// line is added when the current user is the target.
				if (BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					BaseMeshowVertPushFragment.this.errorManager.onMemberUpdate(member, member1, s, i);
					if (member1.getUserId() != MeshowSetting.getInstance().getUserId()) {
						BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
						fragment.chatViewManager.addLimitedMessage(member, member1, fragment.getResString(R.string.kk_member_kicked), i, 10010223);
					}
				}
			}

			@Override
			public void onRoomMemberList(RoomMemListParser parser) {
				// Member list updates go to the top line count, rank and audience managers, which
				// must all exist.
				BaseMeshowVertPushFragment.this.topLineManager.updateCount(parser.getCount());
				BaseMeshowVertPushFragment.this.rankManager.onMemberList(parser);
				BaseMeshowVertPushFragment.this.audienceManager.onRoomMemList(parser);
			}

			@Override
			public void onGiftRank(RoomGiftRankParser parser) {
				BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleGiftRank(parser));
			}

			@Override
			public void onSvgaPlay(RoomSvgaBean bean) {
				KKNullCheck.ifNotNull(bean, checkedBean -> handleSvga(bean, checkedBean));
			}

			@Override
			public void onExpressionRain(ExpressionRainBean bean) {
				BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleExpressionRain(bean));
			}

			@Override
			public void onIntPairC(int type, int functionId) {
				if (BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					Log.logError(BaseMeshowVertPushFragment.TAG,
							"Socket---onError---type = " + type + "  functionId = " + functionId + "  mIsAutoReconnecting = "
							+ BaseMeshowVertPushFragment.this.isAutoReconnecting);
					// Type 201 ends the auto-reconnect state first, so that error is shown even
					// during an automatic reconnect; other errors are suppressed while
					// isAutoReconnecting is set.
					if (type == 201) {
						BaseMeshowVertPushFragment.this.isAutoReconnecting = false;
					}
					if (!BaseMeshowVertPushFragment.this.isAutoReconnecting) {
						BaseMeshowVertPushFragment.this.errorManager.handleError(functionId, type);
					}
				}
			}

			@Override
			public void onRoomShare(RoomShareMsgParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.addShareSuccessMessage(parser);
			}

			@Override
			public void onRoomDataRefresh() {
				BaseMeshowVertPushFragment.this.roomGiftManager.refreshGiftList();
			}

			@Override
			public void onProgramChangeFailed(int i, int i1, String s) {
				// Only 1002 with 17, and 1003, get a toast; other failures are ignored.
				if (i == 1002 && i1 == 17) {
					BaseMeshowVertPushFragment.this.runOnMainThread(() -> Util.showToastRes(R.string.kk_error_code_1002));
				} else if (i == 1003) {
					BaseMeshowVertPushFragment.this.runOnMainThread(() -> Util.showToastRes(R.string.kk_error_code_1003));
				}
			}

			@Override
			public void onDelayRedPacket(DelayRedPacket packet) {
				if (!Apparition.isRedPackageClosed()) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					if (fragment.redPacketManager != null && fragment.socketHandler != null && fragment.isCurrentFragment()) {
						BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleDelayRedPacket(packet));
					}
				}
			}

			@Override
			public void onMemberRemoved(RoomMemberParser parser) {
				// A member leaving updates the count and is removed from the audience list and the
				// rank pops.
				BaseMeshowVertPushFragment.this.topLineManager.updateCount(parser.getMemberCount());
				BaseMeshowVertPushFragment.this.audienceManager.onUserOut(parser);
				BaseMeshowVertPushFragment.this.rankManager.removeMemberFromPops(parser.getMember());
			}

			@Override
			public void onRoomStateChanged() {
				Log.info(BaseMeshowVertPushFragment.TAG, "bug 3691 onActorRightBack");
			}

			@Override
			public void onStringPair(String s, String s1) {
				if (!Apparition.isRedPackageClosed()) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					if (fragment.redPacketManager != null && fragment.socketHandler != null && fragment.isCurrentFragment()) {
						BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleRedPacketTip(s, s1));
					}
				}
			}

			@Override
			public void onStockGiftUpdate(StockGiftParser parser) {
				BaseRoomGiftManager manager = BaseMeshowVertPushFragment.this.roomGiftManager;
				if (manager != null && parser != null) {
					manager.onStockGiftParsed(parser);
				}
			}

			@Override
			public void onWelfareLottery(WelfareLotteryInfo info) {
				// A null lottery info is ignored; otherwise the countdown starts on the main
				// thread.
				if (info == null) {
					return;
				}
				BaseMeshowVertPushFragment.this.runOnMainThread(() -> handleWelfareLottery(info));
			}

			@Override
			public void onAttentionNumRefresh(RefreshAttentionNumParser attentionParser) {
				// The fans count update waits for roomInfo, because it writes the count into
				// roomInfo.
				After after = new After() {
					private void updateFansCount(RefreshAttentionNumParser parser) {
						MeshowSetting.getInstance().setFansCount(parser.getFansCount());
						BaseMeshowVertPushFragment.this.roomInfo.setFansCount(parser.getFansCount());
						BaseMeshowVertPushFragment.this.roomInfoManager.updateCount(parser.getFansCount());
					}

					@Override
					public void execute() {
						BaseMeshowVertPushFragment.this.socketHandler.post(() -> updateFansCount(attentionParser));
						// The task removes itself from afterList when it runs, so openRecharge
						// iterates a copy of the list. When it runs at once, the remove finds
						// nothing.
						BaseMeshowVertPushFragment.this.afterList.remove(this);
						BaseMeshowVertPushFragment.this.chatViewManager.onRefreshAttentionNum(attentionParser);
						// When the current user is the user in the message, the managers also hear
						// of the follow change with its flag and followed id.
						if (attentionParser.getUser().getUserId() == CommonSetting.getInstance().getUserId()) {
							BaseMeshowMgrFather father = MeshowVertMgrFather.getInstance();
							RefreshAttentionNumParser parser = attentionParser;
							father.onFollowChanged(parser.isFollow, parser.followedId);
						}
					}
				};
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				if (fragment.roomInfo == null) {
					fragment.afterList.add(after);
				} else {
					after.execute();
				}
			}

			@Override
			public void onAlphaVideo(RoomAlphaVideoBean bean) {
				KKNullCheck.ifNotNull(bean, checkedBean -> handleAlphaVideo(bean, checkedBean));
			}

			@Override
			public void onToast(ToastMsgParser parser) {
				if (BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					BaseMeshowVertPushFragment.this.toastAndDialogManager.showToast(parser);
				}
			}

			@Override
			public void onProgRoomChange(ProgRoomChangeParser parser) {
				// Once the rank manager has been replaced, program room changes are ignored;
				// otherwise only changes where the current user goes on air are applied, one
				// second later.
				if (BaseMeshowVertPushFragment.this.rankManagerReplaced) {
					return;
				}
				if (parser.upActorId == MeshowSetting.getInstance().getUserId()) {
					BaseMeshowVertPushFragment.this.socketHandler.postDelayed(() -> handleRoomChange(parser), 1000L);
				}
			}

			@Override
			public void onRoomSync() {
				BaseMeshowVertPushFragment.this.runOnMainThread(() -> handleWelfareCountDown());
			}

			@Override
			public void onMessageNotice(MessageParser parser) {
				RoomMember member = parser.getFromUser();
				RoomMember member1 = parser.getToUser();
				// Notice text is built as colored emoji text before it goes into the chat as a
				// warning.
				CharSequence sequence = APNGEmoManager.getInstance(BaseMeshowVertPushFragment.this.getActivity())
						.buildColoredEmo(parser.getMessage(), -65536);
				BaseMeshowVertPushFragment.this.chatViewManager.addWarningInspectorMessage(member, member1, sequence);
			}

			@Override
			public void onToastWarning(ToastMsgParser parser) {
				if (BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					BaseMeshowVertPushFragment.this.toastAndDialogManager.showDialog(parser);
				}
			}

			@Override
			public void onGuestInOut(GuestInOutParser parser) {
				BaseMeshowVertPushFragment.this.topLineManager.updateCount(parser.getUserCount());
				BaseMeshowVertPushFragment.this.audienceManager.onGuestIn(parser);
			}

			@Override
			public void onBox(Box box) {
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				BaseMeshowVertManager.KKHandlerNullCheck check = fragment.socketHandler;
				// The box result is posted only when the handler and the box manager both exist.
				if (check != null && fragment.boxPopManager != null) {
					check.post(() -> handleBoxOpen(box));
				}
			}

			@Override
			public void onLevelUp(RoomLevelUpParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.addAnchorLevelUpMessage(parser);
			}

			@Override
			public void onMoneyUpdate(MoneyUpdateParser parser) {
				// A negative money value is ignored, so the stored balance is never set below zero
				// from this message.
				if (parser.getMoney() >= 0L) {
					CommonSetting.getInstance().setMoney(parser.getMoney());
				}
			}

			@Override
			public void onStatusCode(int i) {
				if (i == 1001) {
					Util.showToastRes(R.string.kk_state_code_1001);
				}
			}

			@Override
			public void onTripleLong(long l, long l1, long l2) {
				BaseMeshowVertPushFragment.this.runOnMainThread(() -> handleWelfareUpdate(l, l1, l2));
			}

			@Override
			public void onLevelProgress(RoomLevelUpParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.addUserLevelUpMessage(parser);
				// The level message is added to the chat, and its anchor level is written into
				// roomInfo.
				BaseMeshowVertPushFragment.this.setActorLevel(parser.actorLevel);
			}

			@Override
			public void onGuardGot(GetGuardParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.onGuardFetched(parser);
				// The guard is added to the chat, and its protect animation plays with the guard's
				// name and id.
				BaseMeshowVertPushFragment.this.protectAnimManager.startAnim(parser.getGuardName(), parser.getGuardId());
			}

			@Override
			public void onLongPair(long l, long l1) {
				Log.debug("zjzj", l + l1 + "mmmmmmmmmmmmmmm");
				// Only the second value reaches the room info timer; the first appears only in the
				// debug log.
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.roomInfoManager, manager -> manager.updateTime(l1));
			}

			@Override
			public void onGuardInfo(GuardInfo info) {
				BaseMeshowVertPushFragment.this.chatViewManager.onGuardExpire(info);
			}

			@Override
			protected void onImUserUpdate(IMUserUpdateModel model) {
				if (model != null) {
					// A null model is ignored; otherwise the updateUserLevel hook gets the level
					// history id.
					BaseMeshowVertPushFragment.this.updateUserLevel(model.getUserLevelHistId());
				}
			}

			@Override
			public void onStockGift(StockGiftParser parser) {
				BaseMeshowVertPushFragment.this.roomGiftManager.onStockGiftParsed(parser);
			}

			@Override
			public void onTimeUpdate(long l) {
				// 10034000: the anchor's income in this live (actorIncome), shown on the runway's K beans line.
				RunwayManager manager = BaseMeshowVertPushFragment.this.runwayManager;
				if (manager != null) {
					manager.setValueText(l);
				}
			}

			@Override
			public void onIntValue(int i) {
				// Only positive values are shown, formatted for the locale.
				if (i > 0) {
					Util.showToast(Util.formatCountLocalized(i));
				}
			}

			@Override
			public void onBoxUpdate(Box box) {
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				BaseMeshowVertManager.KKHandlerNullCheck check = fragment.socketHandler;
				if (check != null && fragment.boxPopManager != null) {
					check.post(() -> handleBoxShow(box));
				}
			}

			@Override
			public void onH5Dialog(H5DialogInfo dialogInfo) {
				BaseMeshowVertPushFragment.this.socketHandler.post(new Runnable() {
					@Override
					public void run() {
						RoomH5DialogManager manager = BaseMeshowVertPushFragment.this.h5DialogManager;
						if (manager != null) {
							manager.addDialog(dialogInfo);
						}
					}
				});
			}

			@Override
			protected void onNobilityAnimation(NobilityAniBean bean) {
				if (BaseMeshowVertPushFragment.this.nobilityManager != null) {
					BaseMeshowVertPushFragment.this.nobilityManager.enqueue(bean);
				}
			}

			@Override
			public void onMixGift(MixGiftInfo info) {
				BaseMeshowVertPushFragment.this.runOnMainThread(() -> handleMixGift(info));
			}

			@Override
			protected void onVoteUpdate(long l, long l1, long l2, int i) {
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.voteManager, manager -> manager.onTicketChanged(l, l1, l2, i));
			}

			@Override
			public void onWelfareLotteryResult(WelfareLotteryResultInfo info) {
				BaseMeshowVertPushFragment.this.runOnMainThread(() -> handleWelfareResult(info));
			}

			@Override
			public void onSystemMsg(SystemMsgParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.addSystemParserMessage(parser);
			}

			@Override
			public void onConnected() {
				// onSocketConnected runs first and clears handler message 1 and the reconnect
				// count; then the auto-reconnect state ends.
				BaseMeshowVertPushFragment.this.onSocketConnected();
				BaseMeshowVertPushFragment.this.isAutoReconnecting = false;
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				if (fragment.pendingStart) {
					fragment.pendingStart = false;
					fragment.socketHandler.post(() -> handleRankRefresh());
				}
			}

			@Override
			public void onError(Exception e) {
				// Network errors reach the error manager only in the current fragment, outside
				// automatic reconnects, and only when the manager exists.
				if (BaseMeshowVertPushFragment.this.isCurrentFragment() && !BaseMeshowVertPushFragment.this.isAutoReconnecting
						&& BaseMeshowVertPushFragment.this.errorManager != null) {
					BaseMeshowVertPushFragment.this.errorManager.onNetworkError(e);
				}
			}

			@Override
			public void onShareChest(RoomMsgShareChestParser parser) {
				int i = parser.type;
				// Share chest messages of types 1, 2, 3 and 7 go to the chat; any other type is
				// dropped.
				if (i == 1 || i == 2 || i == 3 || i == 7) {
					BaseMeshowVertPushFragment.this.chatViewManager.onShareChestMessage(parser);
				}
			}

			@Override
			public void onLevelUpBroadcast(RoomLevelUpParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.addGuideAnchorLevelUpMessage(parser);
			}

			@Override
			public void onMemberUnmuted(RoomMember member, RoomMember member1, String s) {
				if (BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					fragment.chatViewManager.addLimitedMessage(member, member1, fragment.getResString(R.string.kk_member_muted), 0, 10010224);
				}
			}

			@Override
			public void onMessage(MessageParser parser) {
				UserProfile profile = parser.getFromUser();
				Log.debug("llll", "member = " + profile);
				// A message from the current user, or from the current user's stealth id, clears
				// the pending input after it comes back from the server.
				if (profile != null && (profile.getUserId() == CommonSetting.getInstance().getUserId()
						|| profile.getUserId() == CommonSetting.getInstance().getStealthId())
						&& BaseMeshowVertPushFragment.this.chatViewManager.getInputViewMgr() != null) {
					BaseMeshowVertPushFragment.this.chatViewManager.getInputViewMgr().postClearInput();
				}
				// Danmu messages go to the money danmu layer and to the chat.
				if (parser.isDanmu) {
					BaseMeshowVertPushFragment.this.moneyDanmuManager.onDanmuMessage(parser);
				}
				BaseMeshowVertPushFragment.this.chatViewManager.addChatMessage(parser);
				String s = parser.getMessage();
				// Every message text is also offered to the expression rain manager.
				BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleExpressionText(s));
			}

			@Override
			public void onIntNotice(int i) {
				if (BaseMeshowVertPushFragment.this.roomGiftManager instanceof VertRoomGiftManager) ((VertRoomGiftManager) BaseMeshowVertPushFragment.this.roomGiftManager).updateGiftCount(i);
			}

			@Override
			protected void onVoteStatus(long l, long l1) {
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.voteManager, manager -> manager.handleVoteEnd(l, l1));
			}

			@Override
			public void onRoomRank(RoomRankParser parser) {
				PushSetting.getInstance().setRoomNodes(parser.getFans());
				BaseMeshowVertPushFragment.this.rankManager.onRoomRank(parser);
			}

			@Override
			public void onGiftWin(GiftWinParser parser, boolean isSendGift) {
				BaseMeshowVertPushFragment.this.chatViewManager.addGiftWinMessage(parser, isSendGift);
				// Win messages with isSendGift false add to the current user's win total when the
				// winner is the current user, mark a big win at 100 or more in total money, and
				// report the hit to the gift manager.
				if (!isSendGift) {
					if (parser.getUserId() == MeshowSetting.getInstance().getUserId()) {
						BaseMeshowVertPushFragment.this.roomGiftManager.getGiftWinManager()
								.addTotal(GiftWinManager.GiftWinBuilder.create(parser));
					}
					if (parser.getTotalMoney() >= 100) {
						MeshowSetting.getInstance().markBigWin();
					}
					Log.debug("hsw", "Receive Gift & win hitTimes=" + parser.hitTimes);
					BaseMeshowVertPushFragment.this.roomGiftManager.onGiftWinHit(parser.giftId, parser.hitTimes,
							parser.getTotalMoney());
				}
			}

			@Override
			public void onMessageBroadcast(MessageParser parser) {
				RoomMember member = parser.getFromUser();
				RoomMember member1 = parser.getToUser();
				CharSequence sequence = APNGEmoManager.getInstance(BaseMeshowVertPushFragment.this.getActivity())
						.buildColoredEmo(parser.getMessage(), MessageRoomInspector.highlightColor);
				// Room inspector messages use the inspector's highlight color.
				BaseMeshowVertPushFragment.this.chatViewManager.addRoomInspectorMessage(member, member1, sequence);
			}

			@Override
			public void onIntStatus(int i) {
				BaseMeshowVertPushFragment.this.getManagerFather().onCommonPKRound(i);
			}

			@Override
			public void onPublicHistory(ArrayList<IChatMessage> list) {
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				// The whole history list is added at once.
				fragment.chatViewManager.addMessages(list, list.size());
			}

			@Override
			public void onPairChange(int from, int to) {
				// A change to the same mode, or from mode 0, is not announced.
				if (from != 0 && from != to) {
					BaseMeshowVertPushFragment.this.runOnMainThread(() -> handleModeChange(from, to));
				}
			}

			@Override
			public void onStarRank(ArrayList<RoomRank> list, int i) {
				// The rank list is applied only after the rank manager has been replaced; before
				// the room is ready, the list is dropped.
				BaseMeshowVertPushFragment.this.initAlterRoomRankManager();
				RoomRankManager manager = BaseMeshowVertPushFragment.this.rankManager;
				if (manager instanceof AlterRoomRankManager) {
					((AlterRoomRankManager) manager).updateRankList(list, i);
				}
			}

			@Override
			public void onRedPacketDelayed(DelayRedPacket packet) {
				if (!Apparition.isRedPackageClosed()) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					if (fragment.redPacketManager != null && fragment.socketHandler != null && fragment.isCurrentFragment()) {
						BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleAddDelayRedPacket(packet));
					}
				}
			}

			@Override
			public void onReportConfirmed(long l) {
				RunwayManager manager = BaseMeshowVertPushFragment.this.runwayManager;
				if (manager != null) {
					manager.removeItem(l);
				}
			}

			@Override
			public void onRoomMemberListAll(RoomMemListParser parser) {
				BaseMeshowVertPushFragment.this.audienceManager.onMemListChanged(parser);
			}

			@Override
			public void onRoomMode(int i) {
				if (BaseMeshowVertPushFragment.this.roomGiftManager instanceof VertRoomGiftManager) ((VertRoomGiftManager) BaseMeshowVertPushFragment.this.roomGiftManager).updateGiftCount(i);
			}

			@Override
			protected void onShowPanelUpdate(UserUpdateShowPanelBean bean) {
				Log.info("TEST", "onShowUserUpdatePanel 10010873 userUpdateShowPannelBean = " + bean.toString());
				// The upgrade panel shows only in the current fragment and with a screen type
				// other than NONE.
				if (BaseMeshowVertPushFragment.this.isCurrentFragment()
						&& BaseMeshowVertPushFragment.this.getLiveScreenType() != KKType.LiveScreenType.NONE) {
					RichLevelUpdateManager manager = BaseMeshowVertPushFragment.this.richLevelUpdateManager;
					if (manager != null) {
						manager.showUserUpdateCelebratePanel(bean);
					}
				}
			}

			@Override
			public void onRunwayItem(NormalRunwayItem item) {
				BaseMeshowVertPushFragment.this.runwayManager.addRunwayItemNews(item);
			}

			@Override
			public void onEmoList(ArrayList<RoomEmoInfo> list) {
				if (BaseMeshowVertPushFragment.this.mucEmoManager != null) {
					BaseMeshowVertPushFragment.this.mucEmoManager.refreshEmo();
					BaseMeshowVertPushFragment.this.mucEmoManager.downloadEmoList(list);
				}
			}

			@Override
			public void onRoomTips(RoomTipsParser parser) {
				BaseMeshowVertPushFragment.this.errorManager.showTips(parser);
			}

			@Override
			protected void onComboGiftAnimation(ComboGiftAnimationParser.ComboGiftAnimationSet set) {
				if (BaseMeshowVertPushFragment.this.giftPlayerManager != null) {
					// Each effect's gift is loaded by id, and the effect plays when the gift
					// arrives.
					for (int i = 0; i < set.effects.size(); i++) {
						ComboGiftAnimationParser.ComboGiftAnimationItem item = set.effects.get(i);
						GiftDataManager.getInstance().getGift(item.id, gift -> handleComboGift(item, gift));
					}
				}
			}

			@Override
			public void onGiftWin(GiftWinParser parser) {
				// The single-argument form is handled as a win for a gift that was not sent in
				// this room action.
				onGiftWin(parser, false);
			}

			@Override
			public void onMemberUpdate(RoomMemberParser parser) {
				BaseMeshowVertPushFragment.this.audienceManager.onRoomMemberUpdate(parser);
			}

			@Override
			public void onRoomUpdate() {
				BaseMeshowVertPushFragment.this.roomGiftManager.sendStockGiftRequest();
			}

			@Override
			public void onIntString(int i, String s) {
				if (BaseMeshowVertPushFragment.this.sendGiftLimitManager != null) {
					BaseMeshowVertPushFragment.this.runOnMainThread(() -> handleSendGiftLimit(i, s));
				}
			}

			@Override
			public void onGiftRecordAll(RoomGiftRecordingAllParser parser) {
				// Only records with a positive count play an effect; the chat gets the record in
				// every case.
				if (parser.getGiftCount() > 0 && BaseMeshowVertPushFragment.this.giftPlayerManager != null) {
					GiftDataManager.getInstance().getGift(parser.getGiftId(), gift -> handleGiftRecord(parser, gift));
				}
				BaseMeshowVertPushFragment.this.chatViewManager.addGiftRecordingMessage(parser);
			}

			@Override
			public void onToastNotice(ToastMsgParser parser) {
				if (BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					BaseMeshowVertPushFragment.this.toastAndDialogManager.postSimpleToast(parser);
				}
			}

			@Override
			protected void onVoteDetail(VoteInfo info) {
				BaseMeshowVertPushFragment.this.updateVoteInfo(info);
			}

			@Override
			public void onRoomPause() {
				BaseMeshowVertPushFragment.this.roomGiftManager.resetGiftTotal();
			}

			@Override
			public void onFlagChange(boolean isAdmin, long userId) {
				Log.debug(BaseMeshowVertPushFragment.TAG,
						"llll : 1001023 on set or un set admin success userId = " + userId);
				// In the current fragment the admin result is shown as a toast, and the cached
				// member's rank becomes 1 for admin or 0 otherwise.
				if (BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					int toastRes = isAdmin ? R.string.kk_set_admin_success : R.string.kk_cancel_admin_success;
					BaseMeshowVertPushFragment.this.socketHandler.post(() -> Util.showToastRes(toastRes));
					SocketGetRoomInfoManager.fetchMember(new SocketGetRoomInfoManager.QueryUser(userId),
							member -> member.rank = isAdmin ? 1 : 0);
				}
			}

			@Override
			public void onTimestamps(long l, long l1, long l2) {
				BaseMeshowVertPushFragment.this.runOnMainThread(() -> handleWelfareRefresh(l, l1, l2));
			}

			@Override
			public void onRunwayList(ArrayList<NormalRunwayItem> list) {
				BaseMeshowVertPushFragment.this.runwayManager.enqueueItems(list);
			}

			@Override
			public void onGuestEvent(GuestInOutParser parser) {
				BaseMeshowVertPushFragment.this.topLineManager.updateCount(parser.getUserCount());
				BaseMeshowVertPushFragment.this.audienceManager.onGuestOut(parser);
			}

			@Override
			public void onSettingBreakingNews(SettingBreakingNews.SettingBreakingNewsBuilder builder) {
				BaseMeshowVertPushFragment.this.runwayManager.addNews(builder.build());
			}

			@Override
			public void onStockProduct(StockProductParser parser) {
				BaseRoomGiftManager manager = BaseMeshowVertPushFragment.this.roomGiftManager;
				if (manager != null) {
					manager.onStockProductParsed(parser);
				}
			}

			@Override
			public void onDanMa(RoomDanMaParser parser) {
				UserProfile profile = parser.getSenderMember();
				if (profile != null && (profile.getUserId() == CommonSetting.getInstance().getUserId()
						|| profile.getUserId() == CommonSetting.getInstance().getStealthId())
						&& BaseMeshowVertPushFragment.this.chatViewManager.getInputViewMgr() != null) {
					BaseMeshowVertPushFragment.this.chatViewManager.getInputViewMgr().postClearInput();
				}
				BaseMeshowVertPushFragment.this.chatViewManager.addDanmaMessage(parser);
			}

			@Override
			protected void onRoomActivity(RoomActivityBean bean) {
				RoomActivityManager manager = BaseMeshowVertPushFragment.this.activityManager;
				if (manager != null) {
					manager.updateActivity(bean);
				}
			}

			@Override
			public void onMemberList(RoomMemberParser parser) {
				BaseMeshowVertPushFragment.this.topLineManager.updateCount(parser.getMemberCount());
				RoomMember member = parser.getMember();
				// ordinary members are only announced while the room holds at most 5000 members
				boolean shouldShow = member.getVip() > 0 || member.getRichLevel() > 0 || member.actorLevel > 1
						|| parser.getCar() != null || member.identity > 1 || parser.hasMedal();
				// Example: a plain member without VIP, rich level, car, identity or medal is
				// announced in a room of 4000 members but not in a room of 5001; a VIP member is
				// always announced.
				shouldShow = shouldShow || parser.getMemberCount() <= 5000;
				if (shouldShow) {
					BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleMemberEnter(parser));
					// A car entrance plays only for members who are announced.
					if (parser.getCar() != null) {
						BaseMeshowVertPushFragment.this.carManager.playMemberCar(parser.getMember(),
								parser.getCar().id);
					}
				}
				if (member.getUserId() == MeshowSetting.getInstance().getUserId()) {
					// isSelfPrivileged is set from the current user's own entry each time it
					// arrives: true for identity 2, false otherwise.
					BaseMeshowVertPushFragment.this.isSelfPrivileged = member.identity == 2;
				}
				BaseMeshowVertPushFragment.this.audienceManager.updateNobleMember(parser);
				BaseMeshowVertPushFragment.this.rankManager.onMemberChanged(parser);
			}

			@Override
			public void onKeyValue(String s, String s1) {
				// Password gifts are added only when the manager exists.
				if (BaseMeshowVertPushFragment.this.passwordGiftManager != null) {
					BaseMeshowVertPushFragment.this.passwordGiftManager.addPasswordGift(s, s1);
				}
			}

			@Override
			public void onRoomStatusUpdate() {
				BaseMeshowVertPushFragment.this.roomGiftManager.requestGiftCatalog();
			}

			@Override
			public void onRoomHide() {
				if (BaseMeshowVertPushFragment.this.expressionRainManager != null) {
					BaseMeshowVertPushFragment.this.expressionRainManager.stop();
				}
			}

			@Override
			public void onForceExit(ForceExitParser parser) {
				// The error manager shows the exit reason, and the room is finished at once.
				BaseMeshowVertPushFragment.this.errorManager.onForceExit(parser);
				BaseMeshowVertPushFragment.this.getCommonRoom().finishRoom();
			}

			@Override
			public void onRoomRankRefresh(RoomRankRefreshParser refreshParser) {
				// A null parser is ignored. Otherwise the rank refresh waits in afterList until
				// roomInfo is known, and the posted task checks roomInfo and the rank manager
				// again.
				if (refreshParser != null) {
					After after = new After() {
						private void refreshRank(RoomRankRefreshParser parser) {
							BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
							if (fragment.roomInfo != null) {
								RoomRankManager manager = fragment.rankManager;
								if (manager != null) {
									manager.onRankRefresh(parser);
								}
							}
						}

						@Override
						public void execute() {
							BaseMeshowVertPushFragment.this.socketHandler.post(() -> refreshRank(refreshParser));
							// Removes itself from afterList, the same pattern as the attention
							// task.
							BaseMeshowVertPushFragment.this.afterList.remove(this);
						}
					};
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					if (fragment.roomInfo == null) {
						fragment.afterList.add(after);
					} else {
						after.execute();
					}
				}
			}

			@Override
			public void onSendGift(RoomSendGiftParser parser) {
				// The gift message reports combo level changes back to the gift manager.
				BaseMessageGift.MyGiftSendLvCallbck levelCallback = new BaseMessageGift.MyGiftSendLvCallbck() {
					@Override
					public void onSendLevelChanged(long l, int i, int i1) {
						BaseMeshowVertPushFragment.this.roomGiftManager.updateComboLevel(l, i, i1);
					}
				};
				MessageSendGift gift = new MessageSendGift(BaseMeshowVertPushFragment.this.getCommonRoom(), levelCallback, parser);
				gift.setClickListener(BaseMeshowVertPushFragment.this.chatClickListener);
				BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleSendGift(parser, gift));
				Log.info(BaseMeshowVertPushFragment.TAG,
						"onSendGift ** parser.getSendTo() = " + parser.getSendTo());
				// The show-count toast appears in the current fragment with a screen type other
				// than NONE, and only when the gift has no receiver or goes to the current user.
				if (parser.isShowCount() && BaseMeshowVertPushFragment.this.isCurrentFragment()
						&& BaseMeshowVertPushFragment.this.getLiveScreenType() != KKType.LiveScreenType.NONE
						&& (parser.getSendTo() == null
						|| parser.getSendTo().getUserId() == MeshowSetting.getInstance().getUserId())) {
					Util.showToast(Util.formatCountLocalized(parser.getShowCount()));
				}
				PushBottomLineManager manager = BaseMeshowVertPushFragment.this.bottomLineManager;
				if (manager != null) {
					manager.addGiftRecord(parser);
				}
			}

			@Override
			public void onStarRankItem(RoomRank rank, int i) {
				BaseMeshowVertPushFragment.this.initAlterRoomRankManager();
				RoomRankManager manager = BaseMeshowVertPushFragment.this.rankManager;
				if (manager instanceof AlterRoomRankManager) {
					((AlterRoomRankManager) manager).updateRank(rank, i);
					// When the first rank entry (i equal to 1) is the current user, the room info
					// timer shows that entry's money.
					if (i == 1 && rank != null && MeshowSetting.getInstance().getUserId() == rank.userId) {
						KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.roomInfoManager,
								manager1 -> manager1.updateTime(rank.money));
					}
				}
			}

			@Override
			public void onRoomStateRefresh() {
				BaseMeshowVertPushFragment.this.roomGiftManager.refreshGiftPop();
			}

			@Override
			public void onRoomEvent(int i) {
				BaseMeshowVertPushFragment.this.runOnMainThread(() -> handleGiftState(i));
			}

			@Override
			protected void onVoteCreated(VoteInfo info) {
				BaseMeshowVertPushFragment.this.updateVote2(info);
			}

			@Override
			public void onDeliveryDone() {
				BaseMeshowVertPushFragment.this.roomGiftManager.refreshGiftList();
			}

			@Override
			public void onRoomModeChanged(int i) {
				BaseMeshowVertPushFragment.this.runOnMainThread(() -> handleH5GameState(i));
			}

			@Override
			protected void onMoneyChanged(UserUpdateMoneyChangeBean bean) {
				if (BaseMeshowVertPushFragment.this.isCurrentFragment()
						&& BaseMeshowVertPushFragment.this.getLiveScreenType() != KKType.LiveScreenType.NONE) {
					RichLevelUpdateManager manager = BaseMeshowVertPushFragment.this.richLevelUpdateManager;
					if (manager != null) {
						manager.onUserUpdateMoneyChange(bean);
					}
				}
			}

			@Override
			public void onRoomReset() {}

			@Override
			public void onRoomLeave() {}

			@Override
			public void onFlyMessage(String s, String s1, String s2) {}

			@Override
			public void onMessageTask(RoomMessageTaskParser parser) {}

			@Override
			public void onNamedLong(String s, long l) {}

			@Override
			public void onStockTietu(StockTietuParser parser) {}

			@Override
			public void onJsonMessage(JSONObject object) {}

			@Override
			public void onStringNotice(String s) {}

			@Override
			public void onIntimacyChange(RoomIntimacyChangeParser parser) {}

			@Override
			public void onRedPacketDetails(ArrayList<RedPacket> list, String s) {}

			@Override
			public void onBackgroundChanged(int i, BackgroundInfo info) {}

			@Override
			public void onInvitePropReceived(InvitedProp prop) {
				// Kept for the HTTP result with mode 10005010, which replies to this inviter.
				BaseMeshowVertPushFragment.this.invitedProp = prop;
			}

			@Override
			public void onRoomLockChanged() {}

			@Override
			public void onInviteNickName(String s, String s1, long l) {}

			@Override
			public void onSeatChange(int i, int i1) {}

			@Override
			public void onOpenUrl(String s) {}

			@Override
			public void onRoomLogin(RoomLoginParser parser) {}

			@Override
			protected void onBoxWin(BoxWinResult result) {}

			@Override
			public void onGiftSent(Gift gift, int i) {}

			@Override
			public void onRoomStatusChanged() {}

			@Override
			public void onRoomConfig(RoomConfigParser parser) {}

			@Override
			public void onSongDetail(SongDetailInfo info) {}

			@Override
			public void onRedPacketRobResult(RedPacket packet) {}

			@Override
			public void onUserLevel(int i) {}

			@Override
			public void onNoticeReceived(String s, String s1) {}

			@Override
			public void onBatchResult(int i, int i1) {}

			@Override
			public void onPluginDifferent(int i, int i1) {}

			@Override
			public void onStringEvent(String s) {}

			@Override
			public void onGiftCount(int i, int i1) {}

			@Override
			public void onRedPacketList(ArrayList<RedPacket> list) {}

			@Override
			public void onMemberInfo(RoomMember member) {}

			@Override
			public void onRedPacketGiftNew(RedPacket packet) {}

			@Override
			public void onTwoCounts(int i, int i1) {}

			@Override
			public void onRoomLock() {}

			@Override
			public void onHorn(HornParser parser) {}
		}) {
			@Override
			public void onUserStates(ArrayList<Long> list, ArrayList<Integer> list1) {
				// Guard user ids and their states go to the guard manager as two parallel lists.
				BaseMeshowVertPushFragment.this.guardManager.onGuardUsersUpdate(list, list1);
			}
		}) {
			// Builds a box of type 0 with the stored boxId and shows it as a PK box, after
			// dismissing the pop view.
			private void showPkBox() {
				RoomBoxPopManager manager = BaseMeshowVertPushFragment.this.boxPopManager;
				if (manager != null) {
					if (manager.isPopShowing()) {
						BaseMeshowVertPushFragment.this.boxPopManager.dismissPopView();
					}
					BaseMeshowVertPushFragment.this.boxPopManager.dismissPopView();
					Box box = new Box();
					box.setType(0);
					box.setBoxId(BaseMeshowVertPushFragment.this.boxId);
					BaseMeshowVertPushFragment.this.boxPopManager.showBox(box, true);
				}
			}

			private void showPkBoxDirectly() {
				RoomBoxPopManager manager = BaseMeshowVertPushFragment.this.boxPopManager;
				if (manager != null) {
					if (manager.isPopShowing()) {
						BaseMeshowVertPushFragment.this.boxPopManager.dismissPopView();
					}
					BaseMeshowVertPushFragment.this.boxPopManager.dismissPopView();
					Box box = new Box();
					box.setType(0);
					box.setBoxId(BaseMeshowVertPushFragment.this.boxId);
					BaseMeshowVertPushFragment.this.boxPopManager.showBox(box, true);
				}
			}

			// Stored by onPKMatchStarted as pendingAfter when no box id is known yet.
			private void postPkBox() {
				BaseMeshowVertPushFragment.this.socketHandler.post(() -> showPkBox());
			}

			@Override
			public void onPropsBoxOpened(ArrayList<PKProp> list) {
				// These PK handlers return at once when this fragment is not the current one, so a
				// background fragment never acts on PK messages.
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPropsAdded(list);
				if (BaseMeshowVertPushFragment.this.boxPopManager != null) {
					Box box = new Box();
					// A list with props gives a box with result 1 and one award for each non-null
					// prop; a null or empty list gives result 0 without awards.
					if (list != null && list.size() != 0) {
						box.setResult(1);
						ArrayList<AwardInfo> awards = new ArrayList<>();
						for (PKProp prop : list) {
							if (prop != null) {
								AwardInfo info = new AwardInfo();
								info.setTitle(prop.name);
								try {
									// The prop count is narrowed to int; any exception from it
									// leaves the award's count at its default.
									info.setCount((int) prop.count);
								} catch (Exception e) {}
								info.setImageUrl(prop.icon);
								info.setDesc(prop.desc);
								info.setType(prop.propType);
								awards.add(info);
							}
						}
						box.setAwards(awards);
					} else {
						box.setResult(0);
					}
					BaseMeshowVertPushFragment.this.boxPopManager.onBoxResultReady(box);
				}
			}

			@Override
			public void onPKPropsListForUser(String s, ArrayList<PKProp> list) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPropList(s, list);
			}

			@Override
			public void onPKPunishmentList(ArrayList<PKPunishment> list) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPunishments(list);
			}

			@Override
			public void onPKInfo(PKInfo info) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				// PK type 17 is kept apart. When this room's getPkType is 17, only type 17
				// messages pass; otherwise type 17 messages are dropped. getPkType returns 0 here,
				// so this class drops only type 17; a pkType of 0 or less always passes.
				if (info.pkType > 0L) {
					if (BaseMeshowVertPushFragment.this.getPkType() == 17) {
						if (info.pkType != BaseMeshowVertPushFragment.this.getPkType()) {
							return;
						}
					} else if (info.pkType == 17L) {
						return;
					}
				}
				// Accepted PK info starts the audio panel's game state before the managers get it.
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.audioPannelManager, manager -> manager.onGameStart());
				BaseMeshowVertPushFragment.this.getManagerFather().onPkInfoChanged(info);
			}

			@Override
			public void onPKMatchSuccess(long l) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPKMatchId(l);
			}

			@Override
			public void onPKContentList(ArrayList<String> list) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPkNames(list);
			}

			@Override
			public void onThreePKInviteAccepted(long l, long l1) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onThreePKUpdate(l, l1);
			}

			@Override
			public void onPKBuffOnlyHappy(PKBuff buff, PKBuff buff1) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onBuffChanged(buff, buff1);
			}

			@Override
			public void onPKPropsUsedWithType(int i, long l, String s, long l1, long l2) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPropSent(i, l, s, l1, l2);
			}

			@Override
			public void onPKPropsUsed(long l, String s, long l1, long l2) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPropUsed(l, s, l1, l2);
			}

			@Override
			public void onCommonPKMatchCancelled() {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onCommonPkClosed();
			}

			@Override
			public void onPKInviteUrl(long l, long l1, String s, String s1) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onThreePkInfo(l, l1, s, s1);
			}

			@Override
			public void onPKPunishmentChosen(long l, String s) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				if (!TextUtils.isEmpty(s)) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					// A chosen punishment with text also adds a system message to the chat.
					fragment.chatViewManager.addSystemMessage(fragment.getString(R.string.kk_pk_notice, s));
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPunishmentUser(l, s);
			}

			@Override
			public void onPKBuffs(ArrayList<PKBuff> list) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onBuffs(list);
			}

			@Override
			public void onPKInviteAccepted(long l) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPKMatchResultFor(l);
			}

			@Override
			public void onPKClean(long l, long l1) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onThreePKEvent(l, l1);
				// A PK clean event ends the audio panel's game state after the managers are told.
				AudioPannelManager manager = BaseMeshowVertPushFragment.this.audioPannelManager;
				if (manager != null) {
					manager.onGameEnd();
				}
			}

			@Override
			public void onPKStateChanged(long l, int i) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPKMatchResult(l, i);
			}

			@Override
			public void onPKInviteRejected(long l, int i) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onMatchFound(l, i);
			}

			@Override
			public void onPKUserInfoUpdated(UpdatePKUserInfoParser parser) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPkUserInfo(parser);
			}

			@Override
			public void onPKEnd(long l, ArrayList<PKTeamInfo> list) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPkTeams(l, list);
			}

			@Override
			public void onPKRemoved(int i) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onMatchStatus(i);
			}

			@Override
			public void onPKInviteLink(long l, String s, String s1) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				// The invite link is announced as a system chat message before the managers get
				// it.
				fragment.chatViewManager.addSystemMessage(fragment.getString(R.string.kk_pk_match_notice, s, s1));
				BaseMeshowVertPushFragment.this.getManagerFather().onThreePkResult(l, s, s1);
			}

			@Override
			public void onPKMatchCancelled(long l) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPKMatchCancel(l);
			}

			@Override
			public void onPKMatchOpened(long l, int i) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onMatchUpdate(l, i);
			}

			@Override
			public void onCommonPKInfo(CommonPKInfo info) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onCommonPkInfo(info);
			}

			@Override
			public void onPKPropsList(ArrayList<PKProp> list) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPropsUpdated(list);
			}

			@Override
			public void onCommonPKMatchRequested(int i) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onCommonPKEvent(i);
			}

			@Override
			public void onPKInviteRevoked(long l) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onMatchEnd(l);
			}

			@Override
			public void onPKScore(PKScoreInfo info) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPkScore(info);
			}

			@Override
			public void onCommonPKEnd(int i, int i1, int i2) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onCommonPkProgress(i, i1, i2);
			}

			@Override
			public void onPKInviteAcceptedWithState(long l, int i) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPkStatus(l, i);
			}

			@Override
			public void onPKInfoUpdated(UpdatePKInfoParser parser) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPkInfo(parser);
			}

			@Override
			public void onPKInviteCancelled(long l) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onThreePkEnd(l);
			}

			@Override
			public void onPKInvite(long l, long l1, String s, String s1, int i) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onThreePkInviteInfo(l, l1, s, s1, i);
			}

			@Override
			public void onPKInviteById(int i) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onCommonPKRound(i);
			}

			@Override
			public void onThreePKInviteRejected(long l, long l1) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPkTime(l, l1);
			}

			@Override
			public void onUserChoosePKPunishment(long l, String s, String s1) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPKPunishmentUpdate(l, s, s1);
			}

			@Override
			public void onPKPunishmentContent(long l, String s, String s1) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPunishmentSet(l, s, s1);
			}

			@Override
			public void onPKMatchStarted() {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onCommonPKStart();
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				BaseMeshowVertManager.KKHandlerNullCheck check = fragment.socketHandler;
				if (check != null && fragment.boxPopManager != null) {
					// With a known box id the PK box is posted at once; otherwise its display is
					// stored in pendingAfter.
					if (fragment.boxId > 0L) {
						check.post(() -> showPkBoxDirectly());
					} else {
						// shown once the box id arrives
						fragment.pendingAfter = () -> postPkBox();
					}
				}
			}

			@Override
			public void onPKMatchRequested() {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onPropsCleared();
			}

			@Override
			public void onTeamPKStepBegin(TeamPKStep step) {}

			@Override
			public void onTeamPKStepEnd(TeamPKStep step) {}

			@Override
			public void onTeamPKStepNext(TeamPKStep step) {}

			@Override
			public void onTeamPKInfoChanged(TeamPKInfo info) {}

			@Override
			public void onTeamPKReset() {}

			@Override
			public void onTeamPKValueUpdated(TeamPKValue value) {}

			@Override
			public void onTeamPKInfo(TeamPKInfo info) {}
		};
		// Outer layer of the chain: multi-mic messages forward to the manager group, bottom line,
		// audio panel and rank manager, and all other messages are passed to the PK listener.
		return multiMicMessageInListener = new MultiMicMessageInListener(pkListener) {
			@Override
			public void onMicReset() {
				BaseMeshowVertPushFragment.this.getManagerFather().onMicEvent();
			}

			@Override
			public void onTemplateChanged(int i) {
				BaseMeshowVertPushFragment.this.getManagerFather().onMicIndexChanged(i);
			}

			@Override
			public void onMicMemberJoined(RoomMember member) {
				// A joined mic member is added to the bottom line (which must exist), then to the
				// audio panel and the rank list when those exist.
				BaseMeshowVertPushFragment.this.bottomLineManager.addMicMember(member);
				AudioPannelManager manager = BaseMeshowVertPushFragment.this.audioPannelManager;
				if (manager != null) {
					manager.addRoomMember(member);
				}
				RoomRankManager manager1 = BaseMeshowVertPushFragment.this.rankManager;
				if (manager1 != null) {
					manager1.addOrUpdateMember(member);
				}
			}

			@Override
			public void onLiveModeChanged(boolean isMicMode) {
				if (!BaseMeshowVertPushFragment.this.isCurrentFragment()) {
					return;
				}
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.audioPannelManager, audioManager -> {
					// The audio panel is only shown for mic mode here; it is not hidden when mic
					// mode ends.
					if (isMicMode) {
						audioManager.setPanelVisible(true);
					}
				});
				RoomRankManager manager = BaseMeshowVertPushFragment.this.rankManager;
				if (manager != null) {
					manager.setPartyMode(isMicMode);
				}
				BaseMeshowVertPushFragment.this.getManagerFather().onMicEnabled(isMicMode);
				boolean currentMicMode;
				// The local mode counts as mic mode when PushSetting's push mode is 2.
				if (PushSetting.getInstance().getPushMode() == 2) {
					currentMicMode = true;
				} else {
					currentMicMode = false;
				}
				Log.info("TEST",
						"BaseMeshowVertPushFragment **** isMicMode() **** isMicMode = " + isMicMode + " *** currentMicMode = "
						+ currentMicMode + " ** mIsChangePushModeFromClick = " + BaseMeshowVertPushFragment.this.isChangePushModeFromClick);
				// On a mismatch, a mode that came from a click is applied locally and the click
				// flag is cleared. Otherwise the local push mode is sent back to the server: with
				// server mic mode true and local push mode 1, live mode 1 is sent.
				if (currentMicMode != isMicMode) {
					if (BaseMeshowVertPushFragment.this.isChangePushModeFromClick) {
						BaseMeshowVertPushFragment.this.mMainAction.setMicEnabled(isMicMode);
						BaseMeshowVertPushFragment.this.isChangePushModeFromClick = false;
					} else {
						BaseMeshowVertPushFragment.this.mMainAction.sendMessage(MeshowSocketMessagFormer.buildLiveModeMessage(PushSetting.getInstance()
								.getPushMode()));
					}
				}
				// Entering mic mode reloads the banner.
				if (isMicMode) {
					VertRoomBannerWebManager manager1 = BaseMeshowVertPushFragment.this.bannerWebManager;
					if (manager1 != null) {
						manager1.reloadBanner();
					}
					Log.info("TEST", "BaseMeshowVertPushFragment *** isMicMode *** request APPID and channelId");
				}
			}

			@Override
			public void onUserStateChanged(long l, int i) {
				BaseMeshowVertPushFragment.this.getManagerFather().onMicUser(l, i);
			}

			@Override
			protected void onSocketReset() {
				// A socket reset turns the mic on again through the main action.
				BaseMeshowVertPushFragment.this.mMainAction.setMicEnabled(true);
			}

			@Override
			public void onChannelChanged(String s) {
				// Both channel messages pass their string to the same manager group call.
				BaseMeshowVertPushFragment.this.getManagerFather().onMicName(s);
			}

			@Override
			public void onChannelIdChanged(String s) {
				BaseMeshowVertPushFragment.this.getManagerFather().onMicName(s);
			}

			@Override
			public void onMicClose() {
				BaseMeshowVertPushFragment.this.getManagerFather().onMicClose();
			}

			@Override
			public void onErrorCode(int code) {
				// Only error code 2023 is shown, as a toast on the main thread.
				if (code == 2023) {
					BaseMeshowVertPushFragment.this.runOnMainThread(() -> Util.showToastRes(R.string.kk_mic_error_2023));
				}
			}

			@Override
			public void onExitReason(int i) {
				BaseMeshowVertPushFragment.this.getManagerFather().onMicSlot(i);
			}

			@Override
			public void onUserFlagChanged(long l, int i) {
				// Mic flag changes apply only after the rank manager has been replaced; a flag of
				// 0 marks the member as muted.
				if (BaseMeshowVertPushFragment.this.rankManagerReplaced) {
					AudioPannelManager manager = BaseMeshowVertPushFragment.this.audioPannelManager;
					if (manager != null) {
						manager.setMemberMuted(l, i == 0);
					}
					PushBottomLineManager manager1 = BaseMeshowVertPushFragment.this.bottomLineManager;
					if (manager1 != null) {
						manager1.onMicStatusChanged(l, i);
					}
				}
			}

			@Override
			public void onUserTypeChanged(long l, int i) {
				BaseMeshowVertPushFragment.this.getManagerFather().onMicUpdate(l, i);
			}

			@Override
			public void onPositionLayout(long l, ArrayList<Long> list, ArrayList<Long> list1) {
				BaseMeshowVertPushFragment.this.getManagerFather().onMicListUpdate(l, list, list1);
			}

			@Override
			public void onMicMemberUpdated(RoomMember member) {}

			@Override
			public void onUserRemoved(long l, int i) {}

			@Override
			protected void onMicStateRequested() {}
		};
	}

    /**
     * Keeps registerReceiver and unregisterReceiver paired across onStart and onStop.
     */
    private boolean receiverRegistered = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When onCreateView returned an existing rootView, the setup below has already run and is
        // skipped.
        if (paused) {
            return;
        }

        // Registers this fragment for HTTP results; onResult receives them until onDestroy
        // unregisters the key.
        httpDumpKey = HttpMessageDump.getInstance().addCallbackWithAlias(this, "BaseKKMeshowVertRoom");
        // The hosting room attaches the root view before the managers are created.
        getCommonRoom().attachFragmentView(rootView,this);
        syncLiveScreenType();
        initWindow();

        logVideoLoadingStart();

        notifyViewCreated();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to every manager in the group and to the report manager.
        getManagerFather().onActivityResult2(requestCode, resultCode, data);
        if (reportCaptureManager != null) {
            reportCaptureManager.onActivityResult4(requestCode, resultCode, data);
        }

    }

    @Override
    public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        // RTC volume callbacks are moved to the main thread before the audio panel gets them.
        runOnMainThread(() -> onAudioVolumeUpdate(speakers, totalVolume));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.logHttpReturn("roomlife", "BaseMeshow onCreateView");
        // A kept rootView is detached from its old parent before it is returned, since a view can
        // have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            paused = true;
            return rootView;
        }

        // The subclass inflates the layout; initManagers later finds its parts by id.
        rootView = createView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (afterTasks != null) {
            afterTasks.clear();
        }

        if (this.startLiveAnimManager != null) {
            this.startLiveAnimManager.release();
        }

        // The listener added in initWindow is removed here.
        RoomNavigationBarChecker.removeListener(this);
        startLiveAnimManager = null;

        // The hosting room stops calling this fragment's push listener.
        KKNullCheck.ifNotEmpty(getCommonRoom(), room -> room.setPushListener(null));

        MeshowVertMgrFather.uninitGroup(getRoomFlags());

        if (httpDumpKey != null) {
            HttpMessageDump.getInstance().unregister(httpDumpKey);
            httpDumpKey = null;
        }

        if (liveFinishPop != null) {
            if (liveFinishPop.isShowing()) {
                liveFinishPop.dismiss();
            }
            liveFinishPop.destroy();
            liveFinishPop = null;
        }
        // The handler is released, but the field keeps the released wrapper, so onStart does not
        // build a new one.
        if (handlerCheck != null) {
            handlerCheck.release();
        }
        // Any later member lookup that reads memberCallback gets null.
        memberCallback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        getManagerFather().onPause();
        // The managers leave the foreground while the fragment is paused.
        getManagerFather().setForeground(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getManagerFather().onResume();
        // The room's managers are in front while the room is (their isForeground checks), as in viewer rooms.
        getManagerFather().setForeground(true);
        // The request flag is consumed even when the room is not in landscape.
        if (pendingResumeRefresh) {
            pendingResumeRefresh = false;
            if (mIsLandscape) {
                requestGiftVerifyStatus();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new handler wrapper is built only when the field is null.
        if (handlerCheck == null) {
            handlerCheck = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(this));
        }
        // The start state is the current network type, so only a later change shows the
        // network-changed toast.
        lastNetworkState = Util.getNetworkType2(getContext());
        resetLotteryState();

        // Both dialogs left from before the stop are closed.
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Intents are ignored before the room is ready and while the live finish pop
                    // is showing.
                    if (!isRoomReady()) {
                        return;
                    }
                    // 如果此时出现了menu弹窗则不走下面的逻辑（网络等图标不需要切换）
                    if (isMenuPopupShowing()) {
                        return;
                    } // 网络切换
                    else if (intent.getAction().equals(
                            "android.net.conn.CONNECTIVITY_CHANGE")) {
                        int netType = Util
                                .getNetworkType2(getContext());
                        BaseKKPushFragment  fragment = PushFragmentManager.getInstance().getActiveFragment();
                        Log.logDoTaskMsgIn(logTag, "llll on netWork change state before : " + lastNetworkState + " ,after : " + netType + " ,isShake :" + isShake);
                        // A different network type shows the toast and sets isShake, but only when
                        // the active push fragment has room flags and a created view.
                        if (netType - lastNetworkState != 0 && !KKType.LiveScreenType.matchesFlagEmpty(fragment.getRoomFlags()) &&  fragment.isViewCreated()) {
                            Util.showToastById(R.string.push_network_changed_tip);
                            isShake = true;
                        }
                        // Type 2 is stored; during a shake the pending dialog message is removed
                        // and the push is retried, and the connected toast shows when the active
                        // fragment has flags and a view.
                        if (netType == 2) {
                            lastNetworkState = netType;
                            if (isShake) {
                                handlerCheck
                                        .removeMessages(1);
                                isShake = false;
                                getCommonRoom().retryPush();
                            }
                            if (!KKType.LiveScreenType.matchesFlagEmpty(fragment.getRoomFlags()) && fragment.isViewCreated()) {
                                Util.showToastById(R.string.push_network_connected_tip);
                            }
                        } else if (netType == 1) {
                            lastNetworkState = netType;
                            if (isShake) {
                                handlerCheck
                                        .removeMessages(1);
                                isShake = false;
                                getCommonRoom().retryPush();
                            }

                        } else if (netType == 0) {
                            isShake = true;
                            lastNetworkState = netType;
                            showPushLoading();
                            try {
                                if (handlerCheck.hasMessages(1)) {
                                    return;
                                }
                                handlerCheck.removeMessages(1);
                                BaseMeshowVertManager.KKHandlerNullCheck check = handlerCheck;
                                check.sendMessageDelayed(
                                        check.obtainMessage(1), 10000);
                            } catch (BaseMeshowVertManager.HandlerNullException e) {
                                // handler was released
                            }

                        }
                    }
                }
            };
        }


        // The flag keeps the receiver from being registered twice.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            getCommonRoom().registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (receiverRegistered) {
                // The hosting room may be gone, so it is checked before unregistering.
                KKNullCheck.ifNotEmpty(getCommonRoom(), room -> unregisterRoomReceiver(room));
                receiverRegistered = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Pending dialog and reconnect messages are removed, so neither fires while the fragment
        // is stopped.
        if (handlerCheck.hasMessages(1)) {
            handlerCheck.removeMessages(1);
        }
        if (handlerCheck.hasMessages(2)) {
            handlerCheck.removeMessages(2);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status bar placeholder gets the real status bar height from ImmersionBar, so the
        // content starts below it.
        View statusBarView = view.findViewById(com.galmeto.meshow.room.R.id.status_bar_view);
        if (statusBarView != null) {
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = ImmersionBar.getStatusBarHeight(getCommonRoom());
            statusBarView.setLayoutParams(layoutParams);
        }

    }

    protected void postHandlerRunnable(Runnable runnable, int delay) {
        // Delays silently do nothing when handlerCheck is null.
        KKNullCheck.ifNotEmpty(handlerCheck, check -> check.postDelayed(runnable, delay));
    }

    @Override
    public void onKeyboardHidden() {
        if (!keyboardShown) {
            return;
        }
        keyboardShown = false;
        Log.logHttpReturn("hsw", "onKeyboardHide");
        // The reset is kept as a callback. When an input panel is still open it waits for
        // runAfterKeyboardHide; otherwise it runs at once.
        keyboardHideCallback = () -> resetKeyboardHolder();

        if (chatViewManager != null && chatViewManager.getInputViewMgr() != null) {
            if (chatViewManager.getInputViewMgr().isPanelShown()) {
                return;
            }
        }
        keyboardHideCallback.invoke();
    }

    protected final void initWindow() {
        // Soft input mode 48 is set before the views and managers are created.
        getCommonRoom().getWindow().setSoftInputMode(48);
        initBaseViews();
        // initBaseViews runs first so the managers can use the views it finds, and
        // onAllManagersCreated follows only after all managers exist.
        initManagers();
        RoomNavigationBarChecker.addListenerToInstance(this);
        getManagerFather().onAllManagersCreated();
    }

    protected MeshowRoomCenterViewPHManager createRoomCenterManager() {
        return new MeshowRoomCenterViewPHManager(rootView, this::getTopMargin);
    }

    @NonNull
    protected BasePushTopLineManager createTopLineManager() {
        return new PushTopLineManager(rootView, createTopLineClickListener());
    }

    public boolean refreshPushState(Intent intent) {
        // loginChanged is true when the presence of a token differs from the stored state.
        boolean loginChanged = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken()) != isSettingDisabled;
        // Returns false when nothing changed; for example, with the same login state, room id 100
        // seen twice gives true and then false.
        if (!loginChanged && getRoomId() == savedPushType) {
            return false;
        }
        if (loginChanged) {
            getRoomId();
        }

        savedPushType = getRoomId();

        // Stores the current token state for the next comparison.
        isSettingDisabled = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken());
        return true;
    }

    public void scheduleShowTopView() {
        // The surface view is shown 200 ms after this call.
        handlerCheck.postDelayed(() -> showTopView(), 200L);
    }

    protected void forwardVoteUpdate(long vote1, long vote2, long vote3, int maxIndex) {
        if (voteManager != null) {
            voteManager.onTicketChanged(vote1, vote2, vote3, maxIndex);
        }
    }



    protected void runAfterKeyboardHide() {
        // With an input panel open, a stored keyboard reset runs now; otherwise the normal
        // keyboard-hide path runs, which returns early if the keyboard was not shown.
        if (chatViewManager.getInputViewMgr() != null
                && chatViewManager.getInputViewMgr().isPanelShown()) {
            KKNullCheck.ifNotEmpty(keyboardHideCallback, callback -> callback.invoke());
        } else {
            onKeyboardHidden();
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        Log.logHttpReturn("hsw", "onKeyboardShown");
        // A repeated show event is ignored until a hide has been handled.
        if (keyboardShown) {
            return;
        }
        keyboardShown = true;
        if (keyboardHolderView == null) {
            keyboardHolderView = findRootViewById(R.id.keyboard_holder_view);
            ViewGroup.LayoutParams layoutParams = keyboardHolderView.getLayoutParams();
            // The placeholder is made 2 dp shorter than the keyboard. With density 3 and a
            // keyboard of 900 px it becomes 894 px.
            layoutParams.height = keyboardHeight - (int) (Global.density * 2.0F);
            keyboardHolderView.setLayoutParams(layoutParams);
            mucEmoManager.setEmoIndex(keyboardHeight);
        } else {
            ViewGroup.LayoutParams layoutParams = keyboardHolderView.getLayoutParams();

            // It is resized only when its height differs from the new keyboard height by more than
            // 10 px. At 894 px a 900 px keyboard differs by 6 and is kept, while a 905 px keyboard
            // differs by 11 and gives 899 px.
            if (Math.abs(layoutParams.height - keyboardHeight) > 10) {
                layoutParams.height = keyboardHeight - (int) (Global.density * 2.0F);
                keyboardHolderView.setLayoutParams(layoutParams);
                mucEmoManager.setEmoIndex(keyboardHeight);
            }
        }
        keyboardHolderView.setVisibility(View.VISIBLE);
        getManagerFather().onKeyboardShown(keyboardHeight);
        // Once the keyboard shows, the bars are hidden through onRoomEnd.
        onRoomEnd();
    }

    @Override
    public boolean handleBackPressed(boolean doubleTap) {
        // A double back press while the finish pop shows only stops its manager and is consumed;
        // any other press goes to the managers.
        if (doubleTap && isMenuPopupShowing()) {
            if (liveFinishPop != null) {
                liveFinishPop.stopManager();
            }
            return true;
        }
        return getManagerFather().onBackPressed2(doubleTap);
    }


    protected void hidePushLoading() {
        Log.logDoTaskMsgIn(logTag, "hidePushLoading");
        // Safe to call from socket threads: the view change runs on the main thread.
        runOnMainThread(() -> hideContentView());
    }

	private int seatIndex = 0;

	/**
	 * App messages are chosen by mode; follow, unfollow and invited-prop results are chosen by
	 * parser mode.
	 */
	@Override
	public void onResult(Parser parser) throws Exception {
		if (parser instanceof AppMsgParser) {
			AppMsgParser appMsgParser = (AppMsgParser) parser;
			switch (appMsgParser.getMode()) {
				case -65418:
					// Mode -65418 carries the level history id as a Long in the data.
					updateUserLevel((Long) appMsgParser.getData());
					break;
				case -65417:
					// The upgrade red envelope animation plays only when the room is ready, the
					// room flags are not screenType5 and the manager exists.
					if (isRoomReady() && getRoomFlags() != KKType.LiveScreenType.screenType5 && richLevelUpdateManager != null) {
						IMUserLevelUpdateRedEvelopeModel userLevelUpdateRedEvelope = (IMUserLevelUpdateRedEvelopeModel) appMsgParser.getData();
						richLevelUpdateManager.startAnimAndShowResult(userLevelUpdateRedEvelope);
					}
					break;
				case -84://播礼物的
					if (roomGiftManager != null){
						AppMsgParser giftParser = (AppMsgParser) appMsgParser;
						// message2 is read as the gift id for loading and playing.
						int giftId = Integer.valueOf(giftParser.getMessage2());
						roomGiftManager.loadGiftAndAnimate(giftId, giftParser.getType());
					}
					break;
				case -82:
					if(chatViewManager != null){
						// When Util.isLoggedIn() is true, a dialog is shown and the message goes
						// no further; otherwise the text is put into the input 100 ms later.
						if (Util.isLoggedIn()) {
							Util.showForgotPasswordDialog(getCommonRoom(), com.galmeto.meshow.room.R.string.kk_operation_not_allowed);
							return;
						}
						postHandlerRunnable(() -> onAppMsgParsed(parser), 100);
					}
					break;
				case -11: {
					if (!isRoomReady()){
						return;
					}
					AppMsgParser appMsg = (AppMsgParser) parser;
					int activityId = appMsg.getType();
					long cnt = appMsg.getTime();
					String errContent = appMsg.getMessage2();
					int giftId = -1;
					try {
						// A message2 that is not a number leaves the gift id at -1 for the
						// recharge pop.
						giftId = Integer.valueOf(errContent);
					} catch (Exception ignore) {
					}
					rechargeManager.showRechargePop(activityId, cnt, false, giftId);
					break;
				}
				case 2043: {
					handlerCheck.post(() -> onAppMessage((AppMsgParser) parser));
					break;
				}
				case 10101: {
					if (giftPlayerManager != null) {
						// Mode 10101 with type 0 pauses the gift player; any other type resumes it
						// at the current slide offset.
						if (((AppMsgParser) parser).getType() == 0) {
							giftPlayerManager.pausePlayer();
							break;
						}
						giftPlayerManager.onSlideOffset(Global.slideOffset);
					}
					break;
				}
				case 10005030:
					// Only a non-empty message2 makes the next onResume request the gift verify
					// status.
					if(!TextUtils.isEmpty(((AppMsgParser) parser).getMessage2())){
						pendingResumeRefresh = true;
					}
					break;
				case 40000025:
					stopPlayer();
					break;
				default:
					break;

			}
		} else if (parser.getMode() == 10003001) {
			if (parser.isSuccess()) {
				BaseMeshowMgrFather father = getManagerFather();
				FollowParser followParser = (FollowParser) parser;
				// A successful follow result is cast to FollowParser; its type is passed to the
				// managers as the id and used to fetch that user's profile.
				father.onStateChanged(true, followParser.getType());
				requestPersonInfo(getContext(), followParser.getType());
			}
		} else if (parser.getMode() == 10003002) {
			if (parser.isSuccess()) {
				// A successful cancel-follow result is cast to CancelFollowParser, and the
				// managers get false with its type.
				getManagerFather().onStateChanged(false, ((CancelFollowParser) parser).getType());
			}
		} else if (parser.getMode() == 10005010) {
			// The progress dialog is closed first, even when there is no invited prop to answer.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (invitedProp == null)
				return;
			// Result code 0 replies with status 2, refreshes and toggles the emoji panel, clears
			// the input and shows the settings 500 ms later. Any other code replies with status 3
			// and picks a toast by code.
			if (parser.getResultCode() == 0L) {
				mMainAction.sendMessage(MeshowSocketMessagFormer.createInvitedPropReply(10010315, 2, invitedProp.getInviterId(), invitedProp.getPropDesc()));
				Util.showToast(R.string.kk_invite_mic_success);
				mucEmoManager.refreshEmo();// 道具
				chatViewManager.getInputViewMgr().postClearInput();
				mucEmoManager.toggleEmo();
				BaseMeshowVertManager.KKHandlerNullCheck check = handlerCheck;
				if (check != null) {
					check.postDelayed(() -> notifyMainAction(), 500L);
				}
			} else {
				mMainAction.sendMessage(MeshowSocketMessagFormer.createInvitedPropReply(10010315, 3, invitedProp.getInviterId(), invitedProp.getPropDesc()));
				if (parser.getResultCode() == 5100105L) {
					Util.showToast(R.string.kk_invite_mic_unavailable);
				} else if (parser.getResultCode() == 30001053L) {
					Util.showToast(com.galmeto.meshow.room.R.string.kk_invite_mic_forbidden);
				} else {
					Util.showToast(R.string.kk_invite_mic_failed);
				}
			}
		}
	}

	@Override
	public void updateSeat(int roomFlag, boolean isLock, long targetUser, int pos) {
		// The room flag is kept in seatIndex before the parent class handles the seat.
		seatIndex = roomFlag;
		super.updateSeat(roomFlag, isLock, targetUser, pos);
	}

	@Override
	protected ShareTypePop createSharePop(int typeFlag) {
		// These room types always use the default share pop; other rooms use the live-buy share
		// pop when goods are checked.
		if (getRoomType() == 8 || getRoomType() == 6856
				|| getRoomType() == 14 || getRoomType() == 17
				|| getRoomType() == 26 || getRoomType() == 29) {
			return super.createSharePop(typeFlag);
		}

		BringGoodsManager manager = bringGoodsManager;
		if (manager != null && manager.isGoodsChecked() ) {
			MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30046");
			return new LiveBuyShareTypePop(getCommonRoom(), getCommonRoom().getRoomInfo(), 4);
		}

		return super.createSharePop(typeFlag);
	}

	public void reConnect() {
		Log.logDoTaskMsgIn(logTag, "reConnect");
		BaseKKFragment kkFragment = PushFragmentManager.getInstance().getActiveFragment();
		// message 2 triggers the delayed reconnect
		if (!handlerCheck.hasMessages(2) && handlerCheck != null && !KKType.LiveScreenType.matchesFlagEmpty(kkFragment.getRoomFlags())) {
			pendingMicOff = true;
			showPushLoading();
			try {
				BaseMeshowVertManager.KKHandlerNullCheck check = handlerCheck;
				// Message 2 makes MyHandler call handleReconnect 200 ms later.
				check.sendMessageDelayed(check.obtainMessage(2), 200);
			} catch (BaseMeshowVertManager.HandlerNullException ignored) { }
		}
	}

	protected void runOnMainThread(final Runnable runnable) {
		// Off the main thread the task is posted to handlerCheck; when that is null, the task is
		// dropped.
		if (Util.isMainThread()) {
			runnable.run();
		} else if (handlerCheck != null) {
			handlerCheck.post(runnable);
		}
	}

    protected BaseMeshowMgrFather getManagerFather() {
        // Every call returns the shared manager group instance, so all manager callbacks here go
        // to one object.
        return MeshowVertMgrFather.getInstance();
    }

    /** The user's level history id changed (app message -65418, IM user update). */
    protected void updateUserLevel(long userLevelHistId) {
    }

    /**
     * Builds every room manager. mPopStack is created before the managers that take it, and the
     * listener fields must already be initialized.
     */
    protected void initManagers() {
        topLineManager = createTopLineManager();
        runwayManager = new RunwayManager(getCommonRoom(), rootView, getRoomId(), getRoomType(), roomRankListener, true);
        // The pop stack is created third; later managers and listeners use it, so managers that
        // need it cannot be moved above this line.
        mPopStack = new RoomPopStack(findRootViewById(R.id.room_pop_stack_root));
        bottomLineManager = createBottomLineManager();
        pasterManager = new MeshowPasterManager(getCommonRoom(), rootView, true);
        pasterManager.setAction(getRoomAction());
        pasterManager.setNewPasterListener(newPasterListener);
        pasterManager.setPasterManagerListener(pasterManagerListener);
        startLiveAnimManager = new PushStartLiveAnimManager(
                getCommonRoom(), rootView.findViewById(R.id.start_live_anim_layout), rootView.findViewById(R.id.start_live_anim_image), animStartListener, 3);
        //聊天区域管理器
        chatViewManager = new PushChatViewManager(getCommonRoom(), getRoomAction(), rootView, chatClickListener, mPopStack);
        chatViewManager.setBottomViewListener(bottomViewListener);
        chatViewManager.setChatListener(chatListener);
        carManager = new RoomCarManager(rootView);
        mucEmoManager = new VertMucEmoManager(getCommonRoom(), rootView, emoClickListener);
        // 房间信息的管理类
        roomInfoManager = createRoomInfoManager(rootView, roomInfoClickListener, getCommonRoom());
        roomGiftManager = createRoomGiftManager();
        sendGiftLimitManager = new SendGiftLimitManager(getCommonRoom(), getRoomAction(), mPopStack);
        reportCaptureManager = new ReportCaptureManager(getCommonRoom());
        // IM
        imManager = createIMManager();
        imManager.setReportCallback(data -> submitReport(data));
        imManager.setOutsideTouchable(false);
        guardManager = new GuardManager(getCommonRoom(), getRoomAction(), rootView, mPopStack, createRoomGuardListener());
        h5GameManager = new H5GameManager(this, rootView, getCommonRoom(), getRoomId(), getRoomAction(), mPopStack, h5GameManagerListener);
        startRankManager = new StartRankManager(rootView, getCommonRoom(), starRankListener, false);
        redPacketManager = new RedPacketManager(
                getCommonRoom(), rootView, mPopStack, createRedPacketListener(), activityFunctionListener, KKType.LiveScreenType.hasFlagOne(getRoomFlags()));
        // Errors are shown from the start because the error page is marked visible here.
        errorManager = new RoomErrorManager(this, roomErrorListener);
        errorManager.setPageVisible(true);
        audienceManager = new RoomAudienceManager(getCommonRoom(), rootView, mPopStack, createRoomAudienceListener(), roomRankListener);
        honorManager = new RoomHonorManager(getCommonRoom(), rootView, mPopStack, honorListener);
        giftPlayerManager = new RoomGiftPlayerManager(getCommonRoom(), rootView, getRoomId(), giftPlayerListener, false);
        giftPlayerManager.setPlayerCallback(getGiftPlayerCallback());
        // The rank manager can be replaced later by initAlterRoomRankManager or by a rank refresh
        // after connect.
        rankManager = createRankManager();
        rankManager.updateAnchorLive(true);
        protectAnimManager = new ProtectAnimManager(rootView, getContext());
        bannerWebManager = createRoomBannerWebManager();
        // fixed top margin of 50dp; activity view clicks are not handled here
        activityFunctionManager = new RoomActivityFunctionManager(getCommonRoom(), rootView,
                new RoomActivityFunctionManager.IFunctionManagerListener() {
            @Override
            public int getTopOffset() {
                // The function area is placed 50 dp below the top, converted to pixels.
                return Util.dpToPx2(50.0F);
            }

            @Override
            public void onActivitySelected(ActivityView view) {
            }
        });
        // Clicks on top activity views have no effect here.
        topActivityManager = new RoomTopActivityManager(getCommonRoom(), rootView, view -> {});
        screenCaptureManager = new MeshowRoomScreenCaptureManager(getCommonRoom(), rootView, capturePopupListener);
        toastAndDialogManager = new RoomToastAndDialogManager(this);
        chargeManager = new RoomChargeManager(getCommonRoom());
        pushCleanManager = new PushCleanManager(rootView, createCleanManagerListener());
        nameCardPopManager = createNameCardPopManager();
        expressionRainManager = createExpressionRainManager();
        // Takes mMainAction and getTopMargin(), which is 0 in this class.
        multiMicManager = new PushMultiMicManager(rootView, getCommonRoom(), mMainAction, getTopMargin(), multiMicListener);
        countDownManager = new JumpToOtherCountDownManager(rootView);
        boxPopManager = new RoomBoxPopManager(getCommonRoom(), mPopStack, rootView, getBoxOpenListener());
        audioPannelManager = new AudioPannelManager(getCommonRoom(), rootView, mMainAction, audioPannelListener, true);
        nobilityManager = new NobilityManager(rootView);
        h5WebManager = new VertH5WebManager(rootView, getCommonRoom(), getRoomId(), h5WebListener);
        h5AdaptionWebManager = new VertH5AdaptionWebManager(rootView, getCommonRoom(), getRoomId(), Global.screenWidth, Util.dpToPx2(420.0F));
        richLevelUpdateManager = new RichLevelUpdateManager(getCommonRoom(), rootView, richLevelUpdateListener, topActivityListener);
        // The view with the subclass's layout id becomes contentView for the loading show and
        // hide.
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
        voteManager = new RoomVoteManager(getCommonRoom(), rootView, mMainAction, () -> hideBannerWeb(), activityFunctionListener);
        bringGoodsManager = new PushBringGoodsManager(getContext(), rootView, getRoomId(), mPopStack, bringGoodsManagerListener);
        fansGroupManager = new FansGroupManager(getCommonRoom(), getRoomId(), mPopStack, followCallback, null);
        inviteVipManager = new RoomInviteVipManager(getContext(), getRoomAction(), mPopStack, null);
        plantBannerManager = new RoomPlantBannerManager(getContext(), rootView, plantBannerListener);
        permissionsManager = new RoomPermissionsManager(getContext());
        vertHalfH5WebManager = new VertHalfH5WebManager(rootView, getCommonRoom(), getRoomId());
        commonRedPacketManager = new RoomCommonRedPacketManager(getContext(), rootView, commonRedPacketListener);
        giftWallManager = new RoomGiftWallManager(getContext(), rootView, mPopStack, () -> checkFragmentValid());
        centerViewManager = createRoomCenterManager();
        // The chat height is applied one second later, after the chat manager is laid out.
        scheduleChatUpdate();
    }

    /**
     * Used by the room info manager in initManagers; it opens the name card for roomInfo.
     */
    PushRoomListener.PushRoomInfoClick roomInfoClickListener = new PushRoomListener.PushRoomInfoClick() {
        @Override
        public void onInfoClick() {
            showUserProfile(roomInfo);
        }
    };

    protected RoomListener.RoomBoxOpenListener getBoxOpenListener() {
        return new RoomListener.RoomBoxOpenListener() {
            @Override
            public boolean canOpen() {
                // Returns whether a pop of this room is showing.
                return isPanelVisible();
            }

            @Override
            public void onClose() {
                pushCleanManager.scrollToTop();
            }

            @Override
            public void onCountdown() {
                // The box countdown sends a void socket message; opening the box hides the clean
                // layer, and closing it scrolls back up.
                mMainAction.sendMessage(SocketMessagFormer.formVoidMessageF());
            }

            @Override
            public void onOpenStart() {
                pushCleanManager.scrollToHidden();
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onOpenSuccess() {

            }
        };
    }

    @Override
    public void onKeyboardHide(final int orientation, final int lastKeybordHeight) {
        // The orientation and last keyboard height are not passed on; the managers are only told
        // that the keyboard is hidden.
        getManagerFather().onKeyboardHidden();
    }

    @Override
    public void setFilterIndex(int index) {
        // In audio push type the index is used as a user id: the member is looked up and a result
        // report with true is sent.
        if (isAudioPushType()) {
            requestMemberInfo((long) index);
            mMainAction.sendMessage((MeshowSocketMessagFormer.buildResultReport((long) index, true)));
        }
    }

    public View getRootView() {
        return rootView;
    }

    protected void queryUserInfo(long queryUserId) {
        // The found member's name card is shown from a posted task.
        SocketGetRoomInfoManager.fetchMember(new SocketGetRoomInfoManager.QueryUser(queryUserId), roomMember -> postMemberAction(roomMember));
    }

    @Override
    public void showToast(String text, int error) {
        hidePushLoading();
        // In audio push type the error value is used as a user id for a member lookup, and the
        // room is exited.
        if (isAudioPushType()) {
            requestMemberInfo(error);
            getCommonRoom().exitRoom();
        }
    }

    protected void updateVoteInfo(VoteInfo info) {
        if (voteManager != null) {
            voteManager.showNewVote(info);
        }
        // A non-null vote hides the game banner; hideBannerWeb shows it again.
        if (info != null) {
            if (bannerWebManager != null) {
                bannerWebManager.setGameHidden(true);
            }
        }
    }

    @Override
    public void hideGiftPanel() {
        if (startLiveAnimManager != null) {
            // The start-live countdown starts and the clean layer tip is hidden.
            startLiveAnimManager.startCountdown();
        }
        if (pushCleanManager != null) {
            pushCleanManager.hideTip();
        }
    }

    public boolean canAutoReconnect() {
        // Subclasses can return false to stop the top line's primary click from reconnecting.
        return true;
    }

    private RoomErrorManager roomErrorManager;

    @Override
    public void refreshView() {
        scheduleAudioRefresh();
    }

    /**
     * The dialog is returned to the caller; only its positive button sends the message.
     */
    protected Dialog showConfirmDialog(String message) {
        Dialog confirmDialog = new KKDialog.Builder(getCommonRoom()).setMessage(R.string.confirm_dialog_message)
                .setPositiveButton(R.string.confirm_dialog_button, kkDialog -> sendDialogMessage(message, kkDialog)).create();
        confirmDialog.show();
        return confirmDialog;
    }

    protected ExpressionRainManager createExpressionRainManager() {
        return new ExpressionRainManager(rootView, getCommonRoom());
    }

    @Override
    public void onResume2() {
        if (bottomLineManager != null) {
            bottomLineManager.updateMorePop();
        }
    }

    /**
     * Adds members found by requestMemberInfo to the audio panel. It keeps only a weak reference,
     * so a lookup that finishes after the fragment is gone does nothing.
     */
    public static class MemInfoGot implements Callback1<RoomMember> {

        WeakReference<BaseMeshowVertPushFragment> fragmentRef;

        MemInfoGot(BaseMeshowVertPushFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void invoke(final RoomMember member) {
            Log.logDoTaskMsgIn(logTag, "getRoomMemberInfo *** member = " + member);

            KKNullCheck.callIfAlive(fragmentRef, fragment -> {
                // Only in audio push type, and only for non-null members; the room owner, whose id
                // equals the room id, is added muted.
                if(member != null && fragment.isAudioPushType()) {
                    final AudioMember audioMember = new AudioMember();
                    if (member.getUserId() == fragment.getRoomId()) {
                        audioMember.muted = true;
                    }
                    audioMember.micEnabled = false;
                    // A clone is stored, so later changes to the cached member do not change the
                    // panel entry.
                    audioMember.member = member.clone();

                    fragment.runOnMainThread(() -> fragment.audioPannelManager.addAudioMember(audioMember));
                }
            });
        }
    }

    public boolean checkPushAllowed(boolean showDialog) {
        // Logged-in users with a profile pass with false; anyone else gets true and, when asked,
        // the login pop.
        if (!MeshowSetting.getInstance().isLoggedOut() && null != MeshowSetting.getInstance().getUserProfile()) {
            return false;
        }
        if (showDialog)
            showLoginPop();
        return true;
    }

    @Override
    public void showEndDialog() {
        Log.logDoTaskMsgIn(logTag, "onPushFailed");
        // A failed push shows the recommend dialog.
        showRecommendDialog();
    }

    @NonNull
    protected RoomRankManager createRankManager() {
        // Subclass hook; handleRankRefresh also calls it to rebuild the rank manager.
        return new RoomRankManager(rootView, getCommonRoom(), roomRankListener, this, audienceListener, mPopStack);
    }

    protected void updateVote2(VoteInfo voteInfo) {
        if (null != voteManager) {
            voteManager.onVoteOptionsChanged(voteInfo);
        }
    }


    /**
     * Runs from handler message 2. Each call first queues message 1 in 5 s unless one is pending;
     * the first three calls reconnect with auto-reconnect set, and the fourth shows the recommend
     * dialog and starts the count again at 0.
     */
    protected synchronized void handleReconnect() {
        Log.logHttpReturn(logTag, "llll reconnecting count = " + lotteryCount);
        Log.logHttpReturn(logTag, "llll handler has recon dlg msg = " + handlerCheck.hasMessages(1) + "net shake = " + isShake);

        if (!isRoomReady())
            return;

        // A released handler throws here; the exception is caught and the count still advances.
        try {
            if (!handlerCheck.hasMessages(1))
                handlerCheck.sendMessageDelayed(handlerCheck.obtainMessage(1), 5 * 1000);
        } catch (Exception e) {
        }
        if (lotteryCount >= 3) {
            showRecommendDialog();
            lotteryCount = 0;
            pendingMicOff = false;
        } else {
            lotteryCount++;
            // While the flag is set, socket errors are not shown; a successful connect or error
            // type 201 clears it.
            isAutoReconnecting = true;
            getCommonRoom().reconnect();
        }
    }

    @Override
    public void reconnect() {
    }

    @Override
    public void setLayoutMode(int mode) {
    }

    protected void onRoomBlocked() {}

    @Override
    public void startPlayer() {
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    protected int getTopMargin() {
        return 0;
    }

    @Override
    public void onPushStopped() {}

    @Override
    public void showWaiting() {
    }

    @Override
    public void resetState() {
        logVideoLoadingStart();
    }

    @Override
    public void onStartPush() {
        super.onStartPush();
        // Once the room is ready, the current mic mode from PushSetting is sent as the live mode.
        if (isRoomReady()) {
            mMainAction.sendMessage(MeshowSocketMessagFormer.buildLiveModeMessage(PushSetting.getInstance().getMicMode()));
        }
    }

    protected void onPageChanged(int page) {}

    public void showInputView() {
    }

    @Override
    public void hideInput() {
    }

    @Override
    public void showNetworkError() {
    }

    @Override
    public void onError(int i) {
    }

    protected boolean shouldShowGift() {
        // Subclasses can return false to keep gift animations and the gift guide from showing.
        return true;
    }

    public void onRoomPause() {
    }

    @Override
    public void onNavBarShow() {
        // Ignored until the room is ready; while the bar shows, the finish pop stays open and is
        // set to its open state.
        if(!isRoomReady()) { return; }
        autoShowLiveFinish = false;
        if (null != liveFinishPop) {
            liveFinishPop.setOpenState();
        }
    }

    @Override
    public void showRoomMenu() {
        if (bottomLineManager != null) bottomLineManager.showMorePop();
    }

    @Override
    public void showGiftEffect(Object sender, long userId, boolean sign, int count) {
        // The arguments go to the recharge pop unchanged.
        rechargeManager.showRechargePop(sender, userId, sign, count);
    }

    public void cancelFollow(Long userId) {
        // The request goes out without a null check; the result arrives in onResult under mode
        // 10003002.
        HttpTaskManager.getInstance().submit(new CancelFollowReq(getCommonRoom(), userId));
    }

    public void release() {
        // All posted tasks and messages of handlerCheck are dropped, then the managers are
        // released.
        handlerCheck.removeCallbacksAndMessages(null);
        getManagerFather().release2();
    }

    @Override
    public void joinRoom(long roomIdToJoin) {
    }

    /**
     * 请求房间成员信息
     * @param userId
     */
    public void requestMemberInfo(long userId) {
        // The result goes to memInfoGot, which adds the member to the audio panel in audio push
        // type.
        Log.logDoTaskMsgIn(logTag, "getRoomMemberInfo *** userId = " + userId);
        SocketGetRoomInfoManager.fetchMember(new SocketGetRoomInfoManager.QueryUser(userId), memInfoGot);
    }

    protected void sendRichUpdateGift(BaseRichUpGift gift) {
        Log.logDoTaskMsgIn(logTag, "sendRichUpdateGift gift = " + gift);
        // A null gift is ignored. Normal gifts go to their sender as one gift, and blessing gifts
        // are sent as a chat socket notice.
        if (gift == null) {
            return;
        }
        if (gift instanceof RichUpNormalGift) {
            Gift normalGift = ((RichUpNormalGift) gift).getGift();
            RoomMember member = new RoomMember(gift.getUserId(), gift.getSenderName());
            roomGiftManager.sendGiftToMember(normalGift, member, 1, gift.getUserId());
            // The event is logged only when the wrapped gift exists; blessing gifts log "blessing"
            // instead.
            if (normalGift != null) {
                MeshowUtilActionEvent.postParams("300", "30041", "celebrate_id", String.valueOf(normalGift.getId()));
            }
        } else if (gift instanceof RichUpBlessingGift) {
            if (chatViewManager != null) {
                chatViewManager.sendSocketNotice(gift.getUserId(), gift.getGiftName(), gift.getCount());
                MeshowUtilActionEvent.postParams("300", "30041", "celebrate_id", "blessing");
            }
        }
    }

    private void onUserLeft(long userId) {}

    protected boolean isFullScreenMode() { return false; }

    public long getUserId4() {
        // Returns the room id; the send-bonus pop uses it as its id.
        return getRoomId();
    }

    protected void onLiveInfoRefresh() {}

    protected void updateVoteState(long voteId, long resultState) {
        if (null != voteManager) {
            voteManager.handleVoteEnd(voteId, resultState);
        }
    }

    protected RoomWelfareLotteryManager createWelfareLotteryManager() {
        return new RoomWelfareLotteryManager(rootView, getCommonRoom(), false, welfareLotteryListener, topActivityListener);
    }

    protected MeshowGiftPlayer.GiftPlayerCallback getGiftPlayerCallback() {
        // No gift player callback by default; subclasses can return one for initManagers to set.
        return null;
    }

    protected void onResumeUi() {
    }

    public void onPushStarted() {
    }

    @Override
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onPkStart() {}

    protected abstract int getLayoutResId();

    protected boolean isMultiMicEnabled() {
        return false;
    }

    protected boolean isRoomLocked() {
        return false;
    }

    @Override
    public void setMuted(boolean mute) {
    }

    protected void onShareCancel() {
    }

    /**
     * The user ids shown in the video mic layout; updateRegionPosition decides with it whether a
     * region is sent with its last flag set.
     */
    protected abstract ArrayList<Long> getMicUserIds();

    public int getViewerType() {
        // Fixed viewer type of this room.
        return 7;
    }

    public void onPushResumed() {}

    public void onLiveEnd() {}

    public void onRoomClosed() {}

    protected boolean shouldIgnoreUser(long userId) {
        return false;
    }

    @Override
    public void onEngineReady() {
        Log.logDoTaskMsgIn(logTag, "onPushSuccess");
        // When pushing succeeds, the paster selection is refreshed and sent again, the reconnect
        // state is reset, and the loading view and recommend dialog close.
        if (pasterManager != null) {
            pasterManager.refreshLayoutSelection();
            pasterManager.sendSelectedPaster();
        }
        resetLotteryState();
        hidePushLoading();
        if ( null != dialog && dialog.isShowing() ) {
            dialog.dismiss();
        }
    }

    @Override
    public void updateLayout() {

    }

    @Override
    public void onSwitchCamera() {
        getCommonRoom().switchCamera();
    }

    @Override
    public void refreshBalance() {

    }

    @Override
    public void showRank() {
        if (rankManager != null) {
            rankManager.showRankPop();
        }
    }

    /**
     * The push room has no tabs.
     */
    @Override
    public int getCurrentTab() {
        return 0;
    }

    @Override
    public void scrollToTop() {
        if (pushCleanManager != null) {
            pushCleanManager.scrollToTop();
        }
    }

    /**
     * The room socket is connected again: the pending reconnect-dialog timer (message 1) and the
     * reconnect count are cleared.
     */
    protected void onSocketConnected() {
        handlerCheck.removeMessages(1);
        lotteryCount = 0;
    }

    /**
     * The screen type of the push room, one of KKType.LiveScreenType.
     */
    public int getLiveScreenType() {
        return getCommonRoom().getScreenType();
    }

    /**
     * The PK type of this room; the base push room runs no PK of its own.
     */
    protected int getPkType() {
        return 0;
    }

    /**
     * Finds the views of the room layout that the managers and the keyboard handling bind to.
     */
    protected void initBaseViews() {
        keyboardHolderView = findRootViewById(R.id.keyboard_holder_view);
    }

    /**
     * True while a pop of this room is on screen.
     */
    protected boolean isPanelVisible() {
        return mPopStack != null && mPopStack.isCurrentShowing();
    }

    /**
     * Returns true when the user must log in first; the login pop is shown and the action stops.
     */
    protected boolean checkLogin() {
        if (MeshowSetting.getInstance().isVisitor()) {
            showLoginPop();
            return true;
        }
        return false;
    }

    protected boolean canShowGiftPlayer() {
        // Needs the gift player and a ready room.
        return giftPlayerManager != null && isRoomReady();
    }

    /**
     * Ids banned from this fragment's member menu. The set is never cleared, so it lasts for the
     * fragment's lifetime.
     */
    private final HashSet<Long> bannedUserIds = new HashSet<>();

    /**
     * Records the user as banned and returns true when the user was already recorded, so the same
     * ban message is not sent twice.
     */
    protected boolean isUserBlocked(long userId) {
        // HashSet.add returns false for an id already present, so the first call for user 42
        // returns false and records it, and every later call returns true.
        return !bannedUserIds.add(userId);
    }

    /**
     * Drops the delayed room tasks still queued on the handler.
     */
    protected void stopRoomTasks() {
        afterTasks.clear();
        // The handler inside the wrapper is checked directly and may be null; all callbacks and
        // messages on it are removed.
        if (handlerCheck.handler != null) {
            handlerCheck.handler.removeCallbacksAndMessages(null);
        }
    }

    private void onLoginPrimaryClick(View view) {
        // The login pop closes before the login screen opens for this room.
        mPopStack.dismissCurrent();
        Util.toLogin(getCommonRoom(), getRoomId());
    }

    private void onLoginSecondaryClick(View view) {
        mPopStack.dismissCurrent();
    }
}
