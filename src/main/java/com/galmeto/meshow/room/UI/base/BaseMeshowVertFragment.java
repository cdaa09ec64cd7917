/*
 * Hosts the room screen as an abstract fragment. onCreateView inflates the subclass's view and
 * calls setupRoomWindow, whose initManagers builds the popStack and then dozens of feature
 * managers. Each manager is given a listener field declared here, so its callbacks come back to
 * this class and are forwarded to other managers. Socket traffic arrives through the single
 * listener made by getMessageListener, app and HTTP results through onResult, and view work goes
 * through runOnMainHandler. openRecharge stores roomInfo and runs the socket updates queued in
 * pendingCallbacks while it was null. Lifecycle and keyboard events are fanned out to
 * MeshowVertMgrFather, whose group is keyed by getRoomFlags() >> 2.
 */
package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.bangim.frame.model.IMUserUpdateModel;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.compservice.meshowfragment.model.RoomErrorListener;
import com.galmeto.downloader.WeakCallback;
import com.galmeto.downloader.WeakDownloadManager;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.pop.BaseLoginPoper;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.pop.LuckyDrawPanPop;
import com.galmeto.kkcommon.pop.PopAndDialogRuler;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.protect.ProtectBabyManager;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.NewUserRecommendManager;
import com.galmeto.kkcommon.room.RoomBackgroundSelector;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.room.impl.BaseKKFragmentAction;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelFollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSelectedBackgroundReq;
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
import com.galmeto.kkcommon.struct.BackgroundInfo;
import com.galmeto.kkcommon.struct.BackgroundList;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomAlphaVideoBean;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomSvgaBean;
import com.galmeto.kkcommon.struct.SongDetailInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryResultInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.CountForm;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.TimeWatcher;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.ViewUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.goldtask.traintask.TrainPetManager;
import com.galmeto.meshow.nft.MyNftActivity;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.BaseMeshowMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.CateBottomMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChangeAccountManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.CouponTipManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
import com.galmeto.meshow.room.UI.vert.mgr.FansGroupManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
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
import com.galmeto.meshow.room.UI.vert.mgr.modifier.GiftWinSvgaModifier;
import com.galmeto.meshow.room.UI.vert.mgr.view.BaseTopLineView;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowRoomInfoView;
import com.galmeto.meshow.room.breakingnews.news.SettingBreakingNews;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageHorn;
import com.galmeto.meshow.room.chat.MessageRoomInspector;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.chat.MessageWithBuilder;
import com.galmeto.meshow.room.chat.OnUrlClickListener;
import com.galmeto.meshow.room.chat.util.MessageBuilder;
import com.galmeto.meshow.room.newbietask.ChatGuideDialog;
import com.galmeto.meshow.room.newbietask.GiftSwitchGuideManager;
import com.galmeto.meshow.room.newbietask.NewbieTaskManger;
import com.galmeto.meshow.room.poplayout.FinishPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.poplayout.VertBottomMsgFilterPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.runway.NormalRunwayItem;
import com.galmeto.meshow.room.sns.req.SendAddRedEvelopeAmountReq;
import com.galmeto.meshow.room.sns.req.UpdateProfileReq;
import com.galmeto.meshow.room.sns.socket.BaseMeshowMessageInListener;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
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
import com.galmeto.meshow.room.widget.FirstPaymentWindow;
import com.galmeto.meshow.room.widget.KtvTipDialog;
import com.galmeto.meshow.struct.ActivityView;
import com.galmeto.meshow.struct.BoxWinGiftItem;
import com.galmeto.meshow.struct.BoxWinResult;
import com.galmeto.meshow.struct.ExpressionRainBean;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.H5DialogInfo;
import com.galmeto.meshow.struct.NobilityAniBean;
import com.galmeto.meshow.struct.RoomActivityBean;
import com.galmeto.meshow.struct.UserUpdateMoneyChangeBean;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;
import com.galmeto.meshow.welfare.WelfareManager;
import com.gyf.immersionbar.ImmersionBar;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * T is the config manager type that createConfigManager returns. As BaseActivity.KeyboardListener
 * the class receives onKeyboardShown and onKeyboardHidden. As IHttpCallback it receives onResult,
 * and onCreateView adds this fragment to HttpMessageDump under an alias.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener, IHttpCallback {

    /**
     * 横竖屏切换监听器
     */
    RoomListener.ITurnOrientation turnOrientationListener = new RoomListener.ITurnOrientation() {
        @Override
        public void onTurnOrientation() {
            // Tells the room action the page is hidden, then posts the action event.
            // TurnOrientationManager receives this listener in initManagers.
            getRoomAction().onPageHidden();
            MeshowUtilActionEvent.postSimple("300", "30032");
        }
    };

    private int displayMode = 0;

    private final RoomListener.RoomShareAnimListener shareAnimListener = new RoomListener.RoomShareAnimListener() {
        @Override
        public void onAnimStart() {
            // initManagers passes this listener into RoomShareAnimManager's constructor before the
            // assignment to shareAnimManager completes. A callback fired during construction would
            // find the field still null, hence the check.
            if (BaseMeshowVertFragment.this.shareAnimManager != null) {
                BaseMeshowVertFragment.this.shareAnimManager.startFlipLoop();
            }
        }
    };

    private RoomPlantBannerManager.IRoomPlantBannerManagerListener plantBannerListener = new RoomPlantBannerManager.IRoomPlantBannerManagerListener() {
        @Override
        public boolean isEnabled() {
            // checkLoginForAction returns true for a visitor or a null token, and in that case it
            // also calls the room action's onPageShown. The plant banner manager takes that result
            // as its isEnabled answer.
            return BaseMeshowVertFragment.this.checkLoginForAction();
        }
    };

    private RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener commonRedPacketListener = new RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener() {
        @Override
        public boolean shouldShowRedPacket() {
            // Same test as the plant banner listener: the answer is true only when the login check
            // fired.
            return BaseMeshowVertFragment.this.checkLoginForAction();
        }
    };

    /**
     * Lambda that forwards WelfareManager clicks to onWelfareClick, which opens the train pet pop
     * when trainPetManager exists.
     */
    WelfareManager.OnClickListener welfareClickListener = () -> onWelfareClick();

    private final static String TAG = BaseMeshowVertFragment.class.getSimpleName();
    /**
     * Inflated once by onCreateView. Later onCreateView calls detach it from its old parent and
     * return it again, so the managers built on it survive a re-created fragment view.
     */
    protected View rootView;
    protected RoomTopActivityManager topActivityManager;
    protected RedPacketManager redPacketManager;//红包
    RoomShareResultManager shareResultManager;
    protected RoomListener.RoomTouchListener touchListener;
    protected CouponTipManager couponTipManager;
    protected VertRoomBannerWebManager bannerWebManager;
    protected RoomAudienceManager audienceManager;
    protected TrainPetManager trainPetManager;
    protected ProtectAnimManager protectAnimManager;
    protected BaseTopLineManager topLineManager;
    private RoomVideoLevelManager videoLevelManager;//画质
    protected RoomActivityFunctionManager activityFunctionManager;
    protected VertHalfH5WebManager halfH5WebManager;
    protected Dialog roomDialog;
    private RoomPermissionsManager permissionsManager;
    /**
     * Built lazily by getBackgroundInfo and replaced by applyBackground. handleIntent, reloadData
     * and resetRoomBackground set it back to null, so the next read rebuilds the default.
     */
    private RoomBackgroundInfo backgroundInfo;
    private RoomInviteVipManager inviteVipManager;
    /**
     * Room id seen by the last refreshOnIntent. Comparing the current id against it tells a new
     * room apart from a repeated intent for the same room.
     */
    private long lastRoomId;
    protected SendGiftLimitManager sendGiftLimitManager;//礼物限购
    private String extraInfo;
    protected RoomPlayPayManager playPayManager;//点券
    /**
     * Distance from the top of the screen to the video. onKeyboardHide recomputes it from the
     * surface view's top margin, or falls back to getTopMargin plus the status bar height.
     */
    protected int topOffset;
    protected TurnOrientationManager turnOrientationManager;
    protected BaseRoomInfoManager roomInfoManager;
    protected BuyVipDialog.Builder buyVipBuilder;
    protected VertH5WebManager h5WebManager;
    /**
     * True when onKeyboardHide found the video taller than 7/10 of the scaled screen height.
     * isFullScreenMode returns it, and onSurfaceViewChanged uses it to pick the chat bottom
     * offset.
     */
    protected boolean fragmentVisible;
    protected RoomErrorManager errorManager;
    /**
     * Null from handleIntent until openRecharge copies the room's info. Socket handlers that need
     * it queue themselves in pendingCallbacks in the meantime.
     */
    protected RoomInfo roomInfo;//房间信息
    /**
     * Set by onRoomPause and cleared by resetManagers. On the first keyboard show it makes
     * onKeyboardShown reveal the chat input view instead of taking the default path.
     */
    private boolean chatMode;
    protected RoomCommonRedPacketManager commonRedPacketManager;
    protected RoomAlphaVideoManager alphaVideoManager;
    /**
     * 配置管理类
     */
    protected T configManager;
    protected MovieOrderListManager movieOrderListManager;
    protected RoomEndPlayerManager endPlayerManager;
    RoomToastAndDialogManager toastAndDialogManager;
    protected BottomLineManager bottomLineManager;
    protected RoomIMManager imManager;                                      //私信管理
    protected RoomFinishManager finishManager;//离开直播间
    private RoomShareAnimManager shareAnimManager;
    protected ChatViewManager chatViewManager;                              //聊天区域
    private Runnable pendingRunnable;
    protected FansGroupManager fansGroupManager;
    protected NameCardPopManager nameCardPopManager;
    private LuckyDrawPanPop luckyDrawPanPop;
    /**
     * Space below the video. It is 0 in full-screen mode; otherwise it is the screen height minus
     * the video height minus topOffset, as computed in onKeyboardHide.
     */
    protected int bottomOffset;
    protected RoomCarManager carManager;
    protected NewbieTaskManger newbieTaskManager;
    protected MeshowRoomCenterViewPHManager centerViewPHManager;
    protected RoomOneMoneyGiftManager oneMoneyGiftManager;
    private MeshowSongManager songManager;
    /**
     * Set when onCreateView returns an already inflated rootView. onActivityCreated then skips
     * both the gift verify request and the stored ready-state callback.
     */
    private boolean isLoaded;
    protected RoomPlantBannerManager plantBannerManager;
    private RoomNewcomerManager newcomerManager;
    private VertMucEmoManager mucEmoManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected RunwayManager runwayManager;
    protected RoomH5DialogManager h5DialogManager;
    Callback0 readyCallback;
    RoomSvgaManager svgaManager;
    /**
     * Set once switchToAlterRank has replaced rankManager with an AlterRoomRankManager.
     */
    private boolean alterRankCreated;
    protected RoomGiftRankManager giftRankManager;
    private RoomWelfareLotteryManager welfareLotteryManager;
    private H5GameManager h5GameManager;//h5游戏
    protected VideoCoverLayerManager videoCoverLayerManager;                //视频封面层
    private ReportCaptureManager reportCaptureManager;                      //举报管理
    private NobilityManager nobilityManager;
    protected RoomTouchManager touchManager;
    //房间礼物记录
    protected RoomGiftRecordManager giftRecordManager;
    protected MoneyDanmuManager moneyDanmuManager;//飘屏礼物
    /* >>投票*/
    private RoomVoteManager voteManager;
    ///////////////////////////////////////////////////////////////////////////
    // 竖屏新版送礼面板
    ///////////////////////////////////////////////////////////////////////////
    protected VertRoomGiftManager roomGiftManager;
    protected RoomMessageListener roomMessageListener;
    /**
     * Built lazily by getChatClickListener. createChatViewManager calls that getter, so once
     * initManagers has run, listeners such as rankListener can read this field directly.
     */
    protected IChatMessage.ChatClickListener chatClickListener;
    /**
     * The room_content_view, looked up on the first keyboard show. setRoomHeight sizes it, and the
     * keyboard and multi-window code toggle its visibility and padding. It stays null until then,
     * and every method that uses it checks for null.
     */
    protected View contentView;
    private ExpressionRainManager expressionRainManager;
    protected ChangeAccountManager changeAccountManager;                    //房间切换账号管理
    /**
     * Created in initProgressDialog before setupRoomWindow, so createRightMenuManager can pass it
     * on. Cancelling it finishes the room activity. onDestroy destroys it and drops the reference.
     */
    protected CustomProgressDialog progressDialog;
    protected RoomBoxPopManager boxPopManager;
    private RoomGoldExchangeManager goldExchangeManager;
    protected RoomRankManager rankManager;                        //房间贡献榜
    protected MeshowPasterManager pasterManager;
    /**
     * Inflated on the first showRoomChangePop and reused by later calls as the content of dialog2.
     */
    private View maskView;//换房间弹窗
    MeshowRoomScreenCaptureManager screenCaptureManager;
    public BaseRightMenuManager rightMenuManager;                        //右上角菜单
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
    /**
     * Last invitation received by onInvitePropReceived. The 10005010 result in onResult reads its
     * inviter id and description.
     */
    private InvitedProp invitedProp;
    /**
     * Read from MeshowSetting once, when the fragment is constructed.
     */
    protected boolean showRoomGuide = !MeshowSetting.getInstance().isRoomGuideShown();
    protected Handler handler = new Handler();
    /**
     * Set in onKeyboardShown and cleared in onKeyboardHidden. While it is true, chat clicks are
     * ignored, and handleBackPressed() opens the multi window and reports the press as consumed.
     */
    protected boolean flagMessage = false;// 键盘显示标志
    protected boolean isBannerShown = false;
    /**
     * True between onRoomInactive and onRoomActive. It gates the video-level menu entry in
     * createRightMenus and the recordRoomLeave call in reloadData; isFlagOn returns it.
     */
    protected boolean inRoomMode = false;
    // Whether the current user holds a room admin role; kept in step with member and flag updates.
    protected boolean isAdmin = false;
    private boolean isReleased = false;

    /**
     * Forwards activity views to topActivityManager; a clicked view is removed. initManagers hands
     * this listener to richLevelUpdateManager and welfareLotteryManager before topActivityManager
     * exists, hence the null checks.
     */
    protected RoomTopActivityManager.ITopActivityListener topActivityListener = new RoomTopActivityManager.ITopActivityListener() {
        @Override
        public void onActivityAdded(@Nullable ActivityView view) {
            if (view == null) {
                return;
            }
            // Reads the field once into a local, so the check and the call use the same manager.
            RoomTopActivityManager manager = BaseMeshowVertFragment.this.topActivityManager;
            if (manager != null) {
                manager.addActivityView(view);
            }
        }

        @Override
        public void onActivityClicked(@Nullable ActivityView view) {
            if (view == null) {
                return;
            }
            RoomTopActivityManager manager = BaseMeshowVertFragment.this.topActivityManager;
            if (manager != null) {
                manager.removeActivityView(view);
            }
        }
    };

    /**
     * Forwards activity and function views to activityFunctionManager. redPacketManager receives
     * this listener in initManagers before activityFunctionManager is created, so every callback
     * checks the manager for null first.
     */
    protected RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener = new RoomActivityFunctionManager.IActivityFunctionListener() {
        @Override
        public void onActivityInserted(ActivityView view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.addActivity(view);
            }
        }

        @Override
        public void onViewRemoved(View view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.removeFunctionView(view);
            }
            // Each removal or detach reloads the banner web view after the function manager has
            // updated.
            VertRoomBannerWebManager bannerManager = BaseMeshowVertFragment.this.bannerWebManager;
            if (bannerManager != null) {
                bannerManager.reloadBanner();
            }
        }

        @Override
        public void onActivityClicked(ActivityView view) {
            if (view == null) {
                return;
            }
            // A clicked activity is detached rather than removed.
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.detachActivity(view);
            }
            VertRoomBannerWebManager bannerManager = BaseMeshowVertFragment.this.bannerWebManager;
            if (bannerManager != null) {
                bannerManager.reloadBanner();
            }
        }

        @Override
        public void onActivityRemoved(ActivityView view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.removeActivity(view);
            }
            VertRoomBannerWebManager bannerManager = BaseMeshowVertFragment.this.bannerWebManager;
            if (bannerManager != null) {
                bannerManager.reloadBanner();
            }
        }

        @Override
        public void onActivityShown(ActivityView view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.showActivity(view);
            }
        }

        @Override
        public void onViewAdded(View view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowVertFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.addFunctionView(view);
            }
        }
    };

    /**
     * Shared by the runway, audience, rank and alter rank managers. onClose and onRankUserClick
     * use touchManager and chatClickListener without checks, so they rely on initManagers having
     * run.
     */
    protected RoomListener.RoomRankListener rankListener = new RoomListener.RoomRankListener() {
        @Override
        public void onRank(HotRoomInfo info) {
            RoomRankManager manager = BaseMeshowVertFragment.this.rankManager;
            if (manager != null) {
                manager.setHotRoomInfo(info);
            }
        }

        @Override
        public void onClose() {
            BaseMeshowVertFragment.this.touchManager.releaseShow();
        }

        @Override
        public void onOpen() {
            BaseMeshowVertFragment.this.onRoomRankOpen();
        }

        @Override
        public void onRankUserClick(long userId) {
            // Goes through the chat click listener, which in this class calls enterRoomOfUser.
            BaseMeshowVertFragment.this.chatClickListener.onUserIdClick(userId);
        }
    };

    /**
     * chatShown keeps the last state, so repeated connect or disconnect notices do nothing.
     * Connecting hides the chat top view once; disconnecting shows it again and refreshes the
     * bottom line.
     */
    protected RoomListener.ImStateListener imStateListener = new RoomListener.ImStateListener() {
        // whether the chat view is currently shown
        boolean chatShown = true;

        @Override
        public void onImDisconnected() {
            if (!chatShown) {
                BaseMeshowVertFragment.this.chatViewManager.showTopView();
                BaseMeshowVertFragment.this.bottomLineManager.refreshBottom();
                chatShown = true;
            }
        }

        @Override
        public void onImConnected() {
            if (chatShown) {
                BaseMeshowVertFragment.this.chatViewManager.hideTopView();
                chatShown = false;
            }
        }
    };

    protected long selectedId = -1L;

    /**
     * Toggles the follow state of the member-menu user, asking MeshowSetting whether the id is
     * already followed. Each direction posts its own action event; only the follow path checks
     * login, inside followUser.
     */
    protected RoomMemMenuPop.AttentionListener attentionListener = new RoomMemMenuPop.AttentionListener() {
        @Override
        public void onFollowClick(long userId) {
            if (MeshowSetting.getInstance().hasInFollows(userId)) {
                MeshowUtilActionEvent.insertNormalPage(BaseMeshowVertFragment.this.getCommonRoom(), "303", "30320");
                BaseMeshowVertFragment.this.unfollowUser(userId);
            } else {
                MeshowUtilActionEvent.insertNormalPage(BaseMeshowVertFragment.this.getCommonRoom(), "303", "30309");
                BaseMeshowVertFragment.this.followUser(userId);
            }
        }
    };

    /**
     * Socket updates that arrived while roomInfo was null. openRecharge runs a copy of the list
     * and clears it; some entries also remove themselves when invoked.
     */
    List<Callback0> pendingCallbacks = new ArrayList<>();
    /**
     * Set by onKeyboardHidden to restoreAfterKeyboardHide. It runs at once when no input panel is
     * shown; otherwise runAfterKeyboardHide runs it later. It is not cleared after it runs.
     */
    Callback0 pendingCallback = null;

    /**
     * Given to RoomErrorManager. Dismissing an error runs the login check, retry refreshes the
     * room through the room action, and close exits the room.
     */
    RoomErrorListener errorListener = new RoomErrorListener() {
        @Override
        public void onDismiss() {
            BaseMeshowVertFragment.this.checkLoginForAction();
        }

        @Override
        public void onRetry() {
            ((IFrag2MainAction) BaseMeshowVertFragment.this.getRoomAction()).refreshRoom();
        }

        @Override
        public void onClose() {
            ((IFrag2MainAction) BaseMeshowVertFragment.this.getRoomAction()).exitRoom();
        }
    };

    RoomListener.RoomInfoClick roomInfoClickListener = new RoomListener.RoomInfoClick() {
        @Override
        public void onAvatarClick() {
            BaseMeshowVertFragment<T> fragment = BaseMeshowVertFragment.this;
            RoomInfo info = fragment.roomInfo;
            if (info != null) {
                fragment.showUserProfileCard(info);
            }
        }

        @Override
        public void onFollowClick() {
            // The third parameter is 2 in landscape and 1 otherwise. The event is posted before
            // the login check, so visitors' taps are counted too.
            MeshowUtilActionEvent.postParamList("300", "30006", String.valueOf(1),
                    String.valueOf(BaseMeshowVertFragment.this.getRoomSource()),
                    String.valueOf(BaseMeshowVertFragment.this.isLandscape ? 2 : 1));
            if (BaseMeshowVertFragment.this.checkLoginForAction()) {
                return;
            }
            // If the owner is already followed, only an event is posted and no follow request is
            // sent. If roomInfo is null, the follow goes to getRoomUserId() instead.
            if (BaseMeshowVertFragment.this.roomInfo != null
                    && MeshowSetting.getInstance().hasInFollows(BaseMeshowVertFragment.this.roomInfo.getUserId())) {
                MeshowUtilActionEvent.postSimple("300", "30090");
            } else {
                BaseMeshowVertFragment<T> fragment = BaseMeshowVertFragment.this;
                fragment.followUser(fragment.getRoomUserId());
            }
        }

        @Override
        public void onRoomInfoClick() {
            // RoomInfo is assigned to a UserProfile variable, so it is a UserProfile. The action
            // event below is posted whether roomInfo exists or not.
            BaseMeshowVertFragment<T> fragment = BaseMeshowVertFragment.this;
            UserProfile profile = fragment.roomInfo;
            if (profile != null) {
                Util.showUserPage(fragment.getCommonRoom(), profile.getUserId());
            }
            MeshowUtilActionEvent.insertNormalPage(BaseMeshowVertFragment.this.getCommonRoom(), "300", "30007");
        }
    };

    /**
     * Given to VertMucEmoManager. A tap on the emo entry sends the built emo message through the
     * room action, and a chosen emoticon goes to the chat input when it exists.
     */
    protected RoomListener.EmoClickListener emoClickListener = new RoomListener.EmoClickListener() {
        @Override
        public void onEmoClick() {
            ((IFrag2MainAction) BaseMeshowVertFragment.this.getRoomAction()).onTitleChanged(SocketMessagFormer.buildEmoMessage());
        }

        @Override
        public void onEmoSelected(int index, String code, RoomEmoInfo info) {
            if (BaseMeshowVertFragment.this.chatViewManager.getInputViewMgr() != null) {
                BaseMeshowVertFragment.this.chatViewManager.getInputViewMgr().onEmoSelected(index, code, info);
            }
        }
    };

    /**
     * Same value as TAG.
     */
    private static final String TAG9 = BaseMeshowVertFragment.class.getSimpleName();

    /**
     * Starts as "not a visitor" and is then rewritten by refreshOnIntent as "has a non-empty
     * token". Each refresh therefore compares the current login state with the one it saw last
     * time.
     */
    protected boolean defaultHideFlag = !MeshowSetting.getInstance().isVisitor();

    /**
     * Gift rank and gift record entries both open the picked user through enterRoomOfUser.
     */
    RoomGiftRankManager.IRoomGiftRankManagerLister giftRankListener = new RoomGiftRankManager.IRoomGiftRankManagerLister() {
        @Override
        public void onRankSelected(long userId) {
            enterRoomOfUser(userId);
        }
    };

    RoomGiftRecordManager.IRoomGiftRecordManagerLister giftRecordListener = new RoomGiftRecordManager.IRoomGiftRecordManagerLister() {
        @Override
        public void onItemSelected(long userId) {
            enterRoomOfUser(userId);
        }
    };

    /**
     * Visibility requests are applied only while isPlayingMode is true. isGiftPlayerShowing
     * reports isRoomReady rather than the player's own state.
     */
    RoomListener.RoomGiftPlayerListener giftPlayerListener = new RoomListener.RoomGiftPlayerListener() {
        @Override
        public void onGiftPlayerVisible(final boolean show) {
            if (isPlayingMode()) {
                giftPlayerManager.setGiftVisible(show);
            }
        }

        @Override
        public boolean isGiftPlayerShowing() {
            return isRoomReady();
        }
    };

    /**
     * Keeps the bottom line and the gift player in step with the screen-capture popup created in
     * initManagers.
     */
    RoomListener.CapturePopupListener capturePopupListener = new RoomListener.CapturePopupListener() {
        @Override
        public void onCaptureShow() {
            bottomLineManager.onCapturePopupShow();
        }

        @Override
        public void onCaptureHide() {
            bottomLineManager.onCapturePopupDismiss();
        }

        @Override
        public void onCaptureResult(boolean present) {
            giftPlayerManager.setCapturePopupShown(present);
        }
    };
    /**
     * Set when the bottom line is shown. onRoomPause consumes it once, posting the guide event and
     * opening the chat input.
     */
    private boolean guideShown = false;

    protected RoomListener.RoomEndRecommendListener roomEndRecommendListener = new RoomListener.RoomEndRecommendListener() {
        @Override
        public void onRecommendVisible(boolean bShow) {
            Log.logHttpReturn(TAG9, "=======onVideoChange bShow = " + bShow);
            // A shown recommendation stops playback through the room action; hiding it calls
            // onEndRecommendHidden instead.
            if (bShow) {
                ((IFrag2MainAction) getRoomAction()).stopPlayback();
            } else {
                ((IFrag2MainAction) getRoomAction()).onEndRecommendHidden();
            }
        }

        @Override
        public void onRecommendClick(RoomNode room) {
            Util.openRoom(getCommonRoom(), room.userId, room.roomId, room.roomSource, room.streamType
                    , Util.getHomeChannelFrom(null, "Room.EndLive.Rec"));
        }

        @Override
        public void onRecommendLoaded(boolean isFollowUser) {
            // Visitors stop at the login check. The follow toggle uses getRoomId() as the user id,
            // and only the follow branch posts an action event.
            if (checkLoginForAction()){
                return;
            }

            if (isFollowUser){
                unfollowUser(getRoomId());
            } else {
                MeshowUtilActionEvent.postSimple("409", "30915");
                followUser(getRoomId());
            }
        }
    };

    IChatMessage.ChatListener chatListener = new IChatMessage.ChatListener() {

        @Override
        public void onStatusChange(int chatViewHeight) {
            // Blocking and playing modes always pass the height on. Otherwise a positive height
            // under 90dp is raised to 90dp and not passed on. If 90dp converts to 270px, a height
            // of 120 fixes the chat at 270, while 0 or 300 reach onRoomStateChanged2.
            if (isBlockingMode() || isPlayingMode()){
                onRoomStateChanged2(chatViewHeight);
            } else if (chatViewHeight>0&&chatViewHeight < Util.dpToPx2(90) ) {
                // keep the chat view at least 90dp tall
                ChatViewManager chatViewManager = BaseMeshowVertFragment.this.chatViewManager;
                if (chatViewManager != null) {
                    chatViewManager.setFixedChatHeight(Util.dpToPx2(90));
                }
            } else {
                onRoomStateChanged2(chatViewHeight);
            }
        }
    };

    /**
     * Given to BottomLineManager in createBottomLineManager. Most callbacks forward to another
     * manager that initManagers must already have built.
     */
    protected RoomListener.OnBottomLineClickListener bottomLineClickListener = new RoomListener.OnBottomLineClickListener() {
        @Override
        public void onBottomLineStart() {
            MeshowUtilActionEvent.postSimple("300", "30072");

            // Posts an action event, then opens the movie order list; movieOrderListManager must
            // exist.
            movieOrderListManager.showOrderList();
        }

        @Override
        public void onBottomLineAction() {
            imManager.showIm();
        }

        @Override
        public void onBottomTap() {
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30020");
            rightMenuManager.openBottomMore(false);
        }

        @Override
        public void onBottomLineRefresh() {
            roomGiftManager.resetGiftTotal();
        }

        @Override
        public void onBottomGift(StockGift gift) {
            if (gift != null) {
                // Quick-sends the chosen stock gift by id through the gift panel; a null gift is
                // ignored.
                roomGiftManager.sendGiftQuick(gift.getId(), true);
            }
        }

        @Override
        public boolean isBottomLineLocked() {
            return checkLoginForAction();
        }

        @Override
        public void onBottomLineClose() {
            onPauseLive();
        }

        @Override
        public boolean isBottomLineEnabled() {
            // Enabled only for a logged-in user who needs no phone binding. A visitor gets the
            // login page, and a user who must bind a phone gets the binding dialog; both get
            // false.
            if (checkLoginForAction()) {
                return false;
            } else {
                if (Util.needsPhoneBind()) {
                    Util.showForgotPasswordDialog(getCommonRoom(), R.string.bind_phone_required);
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public void onBottomLineReset() {
            onAfterLoad();
        }

        @Override
        public void onBottomLineVisible(boolean v) {
        }

        @Override
        public void onBottomLineShow() {
            // Hides the red packet verify pop and toggles the input method 100ms later through
            // handler2. It also marks the guide shown for onRoomPause and notifies
            // MultiWindowAdapter.
            redPacketManager.hideVerifyPopView();
            postDelayed(() -> toggleInput(), 100);
            guideShown = true;
            MultiWindowAdapter.onEnterMultiWindow();
        }

        @Override
        public void onBottomGame(RoomGameInfo game) {
            if (game != null) {
                CommonSetting.getInstance().setGameId(game.gameId);
            }
            // A non-null game becomes the current game id in CommonSetting before H5GameManager
            // handles it; a null game is still passed on.
            h5GameManager.handleGameInfo(game, true);
        }

        @Override
        public boolean hasBottomLineGift() {
            return !checkLoginForAction();
        }
        private void toggleInput() {
            Util.toggleInputMethod(getCommonRoom());

        }

        @Override
        public void onBottomLineEnd() {
            if (null != welfareManager) {
                welfareManager.show();
            }
        }
    };

    /**
     * Given to ChatViewManager in initManagers. sendMessage hands the text to the room action's
     * onTitleChanged, the same call this class uses to send every message built by
     * SocketMessagFormer.
     */
    RoomListener.BottomViewListener bottomViewListener = new RoomListener.BottomViewListener() {
        @Override
        public void sendMessage(String text) {
            ((IFrag2MainAction) getRoomAction()).onTitleChanged(text);
        }

        @Override
        public void onEmoPanelHidden() {
            mucEmoManager.dismissEmo();
        }

        @Override
        public void toggleEmoPanel(boolean isShown) {
            // Showing the emo panel scrolls the chat to the newest line and switches the
            // multi-window width. Hiding it brings the input method back and restores the
            // multi-window margin.
            if (isShown) {
                scrollChatToBottom();
                MultiWindowAdapter.onMultiWindowWidth();
            } else {
                Util.toggleInputMethod(getCommonRoom());
                MultiWindowAdapter.onMultiWindowMargin();
            }
        }

        @Override
        public boolean checkLogin(boolean showDialog) {
            // Returns true when the user is not logged in, as ensureLogin does.
            return ensureLogin(showDialog);
        }

        @Override
        public void showPackageDialog() {
            // Toggles mute only while the live stream has not started.
            if (!((IFrag2MainAction) getRoomAction()).isLiveStarted()) {
                ((IFrag2MainAction) getRoomAction()).toggleMute();
            }
        }

        @Override
        public void closePanel() {
            // Runs the pending keyboard callback if the input panel is open, and scrolls the chat
            // to the bottom either way.
            runAfterKeyboardHide();
        }

        @Override
        public void onEmoPanelShown() {
            mucEmoManager.resetEmo();
        }
    };
    /**
     * User id of the room owner, set in openRecharge. urlClickListener compares against it to
     * avoid re-entering the same room. initManagers passes the value it holds at that time to
     * RoomGoldExchangeManager.
     */
    private long pendingUserId;
    /**
     * Room-change dialog, created on the first showRoomChangePop and reused; onDestroy cancels it.
     */
    private Dialog dialog2;

    /**
     * Type 1 links open without a login check; any other type asks for login first and stops for
     * visitors. Empty URLs are dropped before UrlChecker classifies the link.
     */
    protected OnUrlClickListener urlClickListener = new OnUrlClickListener() {
        @Override
        public void onUrlClick(final String url, final int type) {
            if (1 != type) {
                if (checkLoginForAction()) {
                    return;
                }
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            UrlChecker.INSTANCE.handleUrl(url, new UrlChecker.UrlCheckerListener() {
                @Override
                public void onNotLive(long userId) {
                    Util.openUserProfile(getCommonRoom(), userId, false, false, "", true);
                }

                @Override
                public void onUserLive(long roomId, int sourceType, int roomType) {
                    // A live user whose room id equals the current owner's id gets a toast instead
                    // of a room switch; any other id opens that room.
                    if (roomId == pendingUserId) {
                        runOnMainHandler(() -> Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.same_room_tip)));
                    } else {
                        Util.openRoom(getCommonRoom(), roomId, roomId, sourceType, roomType, EnterFromManager.FromItem.Room_System_Msg.buildName());
                    }
                }

                @Override
                public void onUrl(String url) {
                    // For plain URLs, types outside 1 to 4 do nothing. Type 1 leaves the room only
                    // when MeshowUtil.handleRoomWebUrl reports it handled the URL.
                    switch (type) {
                        case 1:
                            if (MeshowUtil.handleRoomWebUrl(BaseMeshowVertFragment.this, url, getRoomId())) {
                                onRoomLeave();
                            }
                            break;
                        case 2:
                            onPrepareRoom();
                            break;
                        case 3:
                            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "28", "808");
                            h5GameManager.openGameUrl(url, true);
                            break;
                        case 4:
                            h5GameManager.openGiftGame(url);
                            break;
                    }
                }
            });
        }
    };

    /**
     * Created once by getMessageListener and returned by every later call.
     */
    protected RoomMessageListener messageListener;                          //房间信息监听

    RoomListener.VertRoomBannerListener bannerListener = new RoomListener.VertRoomBannerListener() {
        @Override
        public void onBannerClick(String url) {
            h5GameManager.openGameUrl(url, true);
        }
    };

    /**
     * Created on the first onMenuAnimate and kept. Once it exists, applyMsgFilter keeps its
     * options in step with the chat view.
     */
    private VertBottomMsgFilterPop bottomMsgFilterPop;               //底部消息过滤按钮弹窗

    /**
     * createGiftManager passes the gift manager the value this field holds at that moment. The
     * member menu dismisses it before block actions, and onDestroy dismisses it if it is showing.
     */
    protected Dialog dialog;
    /**
     * Given to the right menu manager. Most entries hide the menus first, and entries that need an
     * account stop at the login check.
     */
    protected RoomListener.BaseRightMenuListener rightMenuListener = new RoomListener.BaseRightMenuListener() {

        @Override
        public void onMenuReset() {
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "310", "31007");
            changeAccountManager.changeAccount();
        }

        @Override
        public void onMenuHide() {
            // ensureLogin(true) returns true for visitors after opening the login page, so only
            // logged-in users reach the redemption web view.
            rightMenuManager.hideMenus();
            if (ensureLogin(true)) return;
            MeshowUtilActionEvent.postParamList("718", "718018");
            new WebViewBuilder()
                    .setContext(getCommonRoom())
                    .setUrl(MeshowServerConfig.REDEMPTION_CENTER.getUrl())
                    .setTitle(ResourceUtil.getStringById(R.string.Oo8))
                    .disableWebview()
                    .open();
        }

        @Override
        public void onMenuDismiss() {
            rightMenuManager.hideMenus();
            // Opens MyNftActivity with the room id as the roomId extra, started from the room
            // activity.
            if (checkLoginForAction()) {
                return;
            }
            Intent intent = new Intent(getCommonRoom(), MyNftActivity.class);
            intent.putExtra("roomId", getRoomId());
            ((BaseKKRoom) getCommonRoom()).startActivity(intent);
        }

        @Override
        public void onMenuRefresh() {
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "310", "31005");
            rightMenuManager.hideMenus();
            // hasPendingTasks is true while the last updateSeat orientation was non-zero; in that
            // case the toolbar is shown instead of the loading dialog.
            if (hasPendingTasks()) {
                getRoomAction().showToolbar();
            } else {
                getRoomAction().showLoadingDialog();
            }
        }

        @Override
        public void onMenuOpen() {
            if (songManager != null) {
                songManager.showSongPop();
            }
        }

        @Override
        public void onMenuGame(RoomGameInfo gameInfo) {
            rightMenuManager.hideMenus();
            h5GameManager.handleGameInfo(gameInfo, true);
        }

        @Override
        public void onMenuAnimate() {
            rightMenuManager.hideMenus();
            // The filter pop is built once. Its callback pushes the chosen gift filter and system
            // level into the chat view.
            if (bottomMsgFilterPop == null) {
                bottomMsgFilterPop = new VertBottomMsgFilterPop(getCommonRoom(), (giftFilter, systemMsgLev) -> {
                    chatViewManager.setKeyboardFlags(giftFilter,systemMsgLev);
                });
                // Saved options stay valid for getMsgFilterValidDay days after
                // getMessageFilterTime. With 3 days the window is 259,200,000 ms, so options saved
                // at time T are reused until T + 259,200,000 and the server default is used after
                // that.
                if (System.currentTimeMillis() < MeshowSetting.getInstance().getMessageFilterTime() + AppConfig.getInstance().getConfig().getMsgFilterValidDay() * 86400000) {
                    //若上一次保存过过滤标志,显示上一次过滤标志
                    bottomMsgFilterPop.setOptions(MeshowSetting.getInstance().isGiftFilterState(), MeshowSetting.getInstance().getSystemFilterState());
                } else {
                    //默认消息过滤级别
                    bottomMsgFilterPop.setOptions(false, AppConfig.getInstance().getConfig().getMsgConfigDefault());
                }
            }
            MeshowUtilActionEvent.postParamList("310", "31010");
            // Shown at the bottom of rootView each time, whether newly built or reused.
            bottomMsgFilterPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }

        @Override
        public void onMenuItemClick() {
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(),
                    "300", "30003");
            getRoomAction().onMessageReceived(0, "");
        }

        @Override
        public void onMenuReport() {
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "310", "31006");
            if (checkLoginForAction()) return;
            rightMenuManager.hideMenus();
            CommitReportV2 report = new CommitReportV2();
            if (reportCaptureManager != null) {
                // Only source-8 rooms look at the rank manager, and they cast it to
                // AlterRoomRankManager. A current profile with a non-zero id is reported as type 2
                // under that profile; otherwise the room owner is reported as type 1.
                if (KKType.RoomSourceType.isSource8(getRoomType())) {
                    UserProfile profile = null;
                    if (rankManager != null) {
                        profile = ((AlterRoomRankManager) rankManager).getCurrentProfile();
                    }
                    // getRoomId() is used as the report time in every branch.
                    boolean isCurrentUserInfo = profile != null && profile.getUserId() != 0;
                    if (isCurrentUserInfo) {
                        report.setReportType(2);
                        report.setLiveId(profile.getUserId());
                        report.setDescription(profile.getNickName());
                        report.setReportTime(getRoomId());
                        reportCaptureManager.handleReport(report, BaseMeshowVertFragment.this);
                    } else {
                        report.setReportType(1);
                        report.setLiveId(getRoomId());
                        report.setDescription(getRoomInfo().getNickName());
                        report.setReportTime(getRoomId());
                        reportCaptureManager.handleReport(report, BaseMeshowVertFragment.this);
                    }
                } else {
                    report.setReportType(1);
                    report.setLiveId(getRoomId());
                    report.setDescription(getRoomInfo().getNickName());
                    report.setReportTime(getRoomId());
                    reportCaptureManager.handleReport(report, BaseMeshowVertFragment.this);
                }
            }
        }

        @Override
        public void onMenuSwitch(boolean open) {
            if (open) {
                // true slides the touch panel open and false closes it; onMenuItemTwoClick always
                // passes false.
                touchManager.openSlidePanel();
            } else {
                touchManager.closeSlidePanel();
            }
        }

        @Override
        public void onMenuClose() {
            sendGiftLimitManager.showConsumeAlert();
        }

        @Override
        public boolean isMenuEnabled() {
            // Both answers are fixed by this class: enabled follows isGiftAnimEnabled, and
            // visibility is always false.
            return isGiftAnimEnabled();
        }

        @Override
        public boolean isMenuVisible() {
            return false;
        }
    };

    /**
     * 房间人员框点击事件
     */
    protected RoomMemMenuPop.MenuClickListener memMenuClickListener = new RoomMemMenuPop.MenuClickListener() {

        // True means the login check fired, which blocks the follow action.
        @Override
        public boolean isAttentionBlocked() {
            return checkLoginForAction();
        }

        @Override
        public void onMedalWallClick(long userId) {
            if (honorManager != null) {
                honorManager.showHonorPop(userId);
            }
        }

        // Closing the member menu also closes the hour rank, the gift rank pop and the gift record
        // pop, when their managers exist.
        @Override
        public void onMenuDismiss() {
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

        @Override
        public void onOpenHomePage(long userId) {
            onFansGroupClick(userId, 4);
        }

        @Override
        public void onReportActor(CommitReportV2 report) {
            // Visitors get the login check and no report. Both report paths also need the report
            // manager and a pop stack.
            if (MeshowSetting.getInstance().isVisitor()) {
                checkLoginForAction();
                return;
            }
            if (reportCaptureManager != null && popStack != null) {
                //自己头像点击举报回调
                reportCaptureManager.dispatchReportWithStack(report, BaseMeshowVertFragment.this, popStack);
            }
        }

        @Override
        public void onFansClubClick(NameCardInfo nameCardInfo) {

        }

        @Override
        public void onReportUser(CommitReportV2 report) {
            if (MeshowSetting.getInstance().isVisitor()) {
                checkLoginForAction();
                return;
            }

            if (reportCaptureManager != null && popStack != null) {
                //其他人头像点击举报回调
                reportCaptureManager.dispatchReportWithStack(report, BaseMeshowVertFragment.this, popStack);
            }
        }

        @Override
        public void onMenuClick(int menuId, final long userId, final String nickName,
                                    boolean isVip, final String photoUrl, final int starLevel, boolean isPlane, boolean showCan) {
            // canHandleEvent returns true in this class, so whenever a pop stack exists the
            // current pop is dismissed before any menu item is handled.
            if (canHandleEvent(menuId, userId, nickName, isVip, photoUrl) && popStack != null) {
                popStack.dismissCurrent();
            }
            // 游客只能使用部分菜单项
            if (MeshowSetting.getInstance().isVisitor() && menuId != -1 && menuId != 8 &&
                    menuId != 9 && menuId != 5) {
                checkLoginForAction();
                return;
            }

            // Visitors reach this switch only with ids -1, 8, 9 or 5. Ids 1, 2, 3 and 15 send
            // socket messages through the room action, 14 asks for confirmation first, and unknown
            // ids fall through to default.
            switch (menuId) {
                case 5:
                    sendGift(userId, nickName, photoUrl, starLevel, isVip, showCan);
                    break;
                case 6:
                    getMenuClickListener().onMenuDismiss();
                    imManager.showImForUser(userId);
                    break;
                case 7:
                    handleRoomJump(userId, nickName, true);
                    break;
                case 8:
                case 10:
                    if (popStack != null) {
                        popStack.dismissAll();
                        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "303", "97");
                    }
                    break;
                case 9:
                    openFamilyInfo(userId);
                    break;
                case 4://本房间 ---- 举报
                    // Opens the report screen by class name through reflection, only for a
                    // non-visitor with a non-empty token. If the class is not present, the
                    // exception is printed and nothing opens.
                    if (!MeshowSetting.getInstance().isVisitor()  && !TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
                        try {
                            Intent userReport = new Intent(getCommonRoom(), Class.forName("com.galmeto.meshow.userreport.UserReport"));
                            userReport.putExtra("com.galmeto.meshow.room.UserReport.toUserId", userId);
                            userReport.putExtra("com.galmeto.meshow.room.UserReport.toUserName", nickName);
                            startActivity(userReport);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case -1:
                    // Id -1 opens the user page only when isVip, as passed in by the member menu,
                    // is false.
                    if (!isVip) {
                        Util.openUserPage(getCommonRoom(), userId, true, false, photoUrl, isPlane);
                    }
                    break;
                case 1:
                    getRoomAction().onTitleChanged(SocketMessagFormer.getSetAdminMsg(userId));
                    break;
                case 2:
                    if (dialog != null) dialog.dismiss();
                    // isRoomBlocked returns false in this class, so the block message is sent
                    // unless a subclass reports the target as blocked.
                    if (isRoomBlocked(userId)) {
                        Util.showToastById(R.string.O8o0OO〇);
                        return;
                    }
                    getRoomAction().onTitleChanged(SocketMessagFormer.formUserIntervalMessage(userId));
                    break;
                case 14:
                    // Id 14 builds the message first and sends it only if the user confirms in
                    // showConfirmDialog2.
                    showConfirmDialog2(SocketMessagFormer.formUserPlatformMessage(userId));
                    break;
                case 3:
                    if (dialog != null) dialog.dismiss();
                    if (isRoomBlocked(userId)) {
                        Util.showToastById(R.string.O8o0OO〇);
                        return;
                    }
                    getRoomAction().onTitleChanged(SocketMessagFormer.formUserPlatformMessageB(userId));
                    break;
                case 15:
                    Log.logHttpReturn(TAG, "llll: un set admin");
                    getRoomAction().onTitleChanged(SocketMessagFormer.getUnsetAdminMsg(userId));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Last orientation passed to updateSeat; hasPendingTasks reports whether it is non-zero.
     */
    private int orientation = 0;


    /**
     * Given to H5GameManager. While a game runs, the gift player is offset by Global.slideOffset,
     * and closing the game resets the offset to 0. Banner game visibility and the welfare entry
     * follow the game's other states.
     */
    private final RoomListener.H5GameManagerListener h5GameListener = new RoomListener.H5GameManagerListener() {

        @Override
        public void onH5Close() {
            if (giftPlayerManager != null) {
                giftPlayerManager.onSlideOffset(0f);
            }
        }

        @Override
        public void onH5Start() {
            if (giftPlayerManager != null) {
                giftPlayerManager.onSlideOffset(Global.slideOffset);
            }
        }

        @Override
        public void onShown() {
            if (bannerWebManager != null) {
                bannerWebManager.setGameHidden(false);
            }
        }

        @Override
        public void onH5Hide() {
            if (bannerWebManager != null) {
                bannerWebManager.setGameHidden(true);
            }
        }

        @Override
        public void onH5Error() {
            if(welfareManager!=null){
                welfareManager.show();
            }
        }
    };

    /**
     * Closes the H5 game when the gold exchange manager asks for it.
     */
    RoomGoldExchangeManager.IRoomGoldExchangeManagerListener goldExchangeListener = () -> h5GameManager.closeGame();

    /**
     * Forwards gift notifications to onGiftStateChanged with the same arguments.
     */
    Callback2<Integer, Long> giftNotifyCallback = (integer, l) -> onGiftStateChanged(integer, l);

    /**
     * Method reference: invite-VIP payments go to startPlayPay.
     */
    private RoomInviteVipManager.IRoomInviteVipManagerListener inviteVipListener = this::startPlayPay;

    /**
     * Payments are intercepted when the login check fires; the success, cancel and failure results
     * need no reaction here.
     */
    RoomPlayPayManager.IRoomPlayPayManagerListener playPayListener = new RoomPlayPayManager.IRoomPlayPayManagerListener() {
        @Override
        public boolean shouldIntercept() {
            return checkLoginForAction();
        }

        @Override
        public void onPaySuccess() {}

        @Override
        public void onPayCancelled(String msg) {}

        @Override
        public void onPayFailed(String msg) {}

        @Override
        public boolean isPayBlocked() {
            return false;
        }
    };

    protected RoomOneMoneyGiftManager.IRoomOneMoneyGiftManagerListener oneMoneyGiftListener = new RoomOneMoneyGiftManager.IRoomOneMoneyGiftManagerListener() {
        @Override
        public boolean isPopBlocked() {
            return checkLoginForAction();
        }

        @Override
        public void onPayClick(String jsonString, long price, int type, String name) {
            if (playPayManager != null) {
                // Recharge page code by pay type: 4 gives 729, 6 gives 737, and any other type
                // 738, so a type 5 payment opens page 738.
                String page2 = (type == 4) ? "729" : ((type == 6) ? "737" : "738");
                RoomPlayPayManager.PlayPayStruct struct = new RoomPlayPayManager.PlayPayStruct();
                struct.setGoodId(jsonString);
                struct.setMoney(price);
                struct.setPayType(type);
                struct.setGoodName(name);
                struct.setRechargePage(page2);

                playPayManager.showPayPop(struct);
            }
        }

        @Override
        public void onGiftInfoReady() {
        }

        @Override
        public void showChatText(String chatMsg) {
        }

        @Override
        public void onPopDismissed() {
            // Rebuilds the right menus after the one-money gift pop closes, since createRightMenus
            // reads the live settings.
            if (rightMenuManager != null) {
                rightMenuManager.updateMenuList(BaseMeshowVertFragment.this.createRightMenus());
            }
        }
    };

    /**
     * Given to RoomFinishManager. Leaving marks the float video on; while an H5 game is shown it
     * pauses the game and stays in the room. Finishing turns the float video off and always
     * leaves.
     */
    protected FinishPop.IFinishPopListener finishPopListener = new FinishPop.IFinishPopListener() {
        @Override
        public void onLeave() {
            CommonSetting.getInstance().setFloatVideo(true);
            if (h5GameManager != null && h5GameManager.isGameShown()) {
                h5GameManager.pauseGame();
            } else {
                onRoomLeave();
                if (finishManager != null) {
                    finishManager.dismissFinishPop();
                }
            }
        }

        @Override
        public void onFinish() {
            CommonSetting.getInstance().setFloatVideo(false);
            onRoomLeave();
        }
    };

    /**
     * Ranking entries in the song pop open the chosen user; voting is intercepted when the login
     * check fires.
     */
    MeshowSongManager.IMeshowSongManagerListener songListener = new MeshowSongManager.IMeshowSongManagerListener() {
        @Override
        public void onRankSelected(long userId) {
            enterRoomOfUser(userId);
        }

        @Override
        public boolean interceptVote() {
            return checkLoginForAction();
        }
    };

    /**
     * Given to FansGroupManager as its user id callback.
     */
    Callback1<Long> userIdCallback = this::enterRoomOfUser;


    /**
     * Given to RoomWelfareLotteryManager. canDismiss is true only when the login check fired; the
     * other callbacks feed the chat and the gift panel.
     */
    protected RoomWelfareLotteryManager.IRoomWelfareLotteryListener welfareLotteryListener = new RoomWelfareLotteryManager.IRoomWelfareLotteryListener() {
        @Override
        public boolean canDismiss() {
            return checkLoginForAction();
        }

        @Override
        public void onTimeText(String text) {
            if (!TextUtils.isEmpty(text)) {
                // Non-empty countdown text is posted to the room as a chat message built by
                // formChatMessageB.
                String chatMsg = SocketMessagFormer.formChatMessageB(0, -1L, text, 0, 0);
                getRoomAction().onTitleChanged(chatMsg);
            }
        }

        @Override
        public void onUserSelected(long userId) {
            enterRoomOfUser(userId);
        }

        @Override
        public void onWinner(long count, int currentCount) {
            if (roomGiftManager != null) {
                // count is used as the gift id. When checkMoneyEnough returns false for
                // currentCount, the room owner becomes the single recipient and the gift panel
                // opens on that gift and count.
                Gift gift = GiftDataManager.getInstance().getGift(count);
                if (gift != null && !gift.checkMoneyEnough(getCommonRoom(), currentCount)) {
                    GiftRoomMember roomMember = new GiftRoomMember(getRoomId(), getRoomInfo().getNickName(), 0);
                    GiftSendManager.getInstance().setSingleSelected(roomMember);
                    roomGiftManager.onGiftSelected(gift, GiftSendManager.getInstance().getSelectedMembers(), currentCount, false);
                }
            }
        }
    };

    /**
     * Tapping the send-gift guide resets the gift panel's total.
     */
    RoomListener.SendGiftGuideListener sendGiftGuideListener = new RoomListener.SendGiftGuideListener() {
        @Override
        public void onGuideClick() {
            if (roomGiftManager != null) {
                roomGiftManager.resetGiftTotal();
            }
        }
    };

    RoomListener.RoomMatchGameListener matchGameListener = new RoomListener.RoomMatchGameListener() {
    };

    /**
     * Closing the honor pop releases the touch manager's show lock.
     */
    RoomListener.RoomHonorListener honorListener = new RoomListener.RoomHonorListener() {
        @Override
        public void onClose() {
            touchManager.releaseShow();
        }
    };

    /**
     * Given to CouponTipManager; it updates the bottom line's unread count.
     */
    Callback1<Integer> integerCallback = this::onUnreadCountChanged;


    /**
     * Given to MovieOrderListManager; it has the same target as giftNotifyCallback.
     */
    Callback2<Integer, Long> integerLongCallback = this::onGiftStateChanged;

    /**
     * Given to RichLevelUpdateManager in createRichLevelUpdateManager. Input is blocked only when
     * the login check fires.
     */
    protected RichLevelUpdateManager.RichLevelUpdateListener richLevelListener = new RichLevelUpdateManager.RichLevelUpdateListener() {
        @Override
        public boolean isInputBlocked() {
            return checkLoginForAction();
        }

        @Override
        public void setCelebrateIconVisible(boolean isLock) {
        }

        @Override
        public void onIncreaseMoney(long levelHistoryId, long increaseMoney) {
            Log.logDoTaskMsgIn(TAG9, "onIncreaseMoneyClick userLevelHistId = " + levelHistoryId + " increaseMoney = " + increaseMoney);
            // Submits the red envelope top-up. The toast with increaseMoney appears only when the
            // response succeeds; failures are logged with their result code and otherwise ignored.
            HttpTaskManager.getInstance().submit(new SendAddRedEvelopeAmountReq(increaseMoney, levelHistoryId, p -> {
                Log.logDoTaskMsgIn(TAG9, "onIncreaseMoneyClick onResponse p.getRc() = " + p.getResultCode());
                if (p.isSuccess()) {
                    Util.showToastOnUiThread(Util.getStringWithArgs(R.string.increase_money_tip, increaseMoney));
                }
            }));
        }

        @Override
        public void onSendGift(BaseRichUpGift gift) {
            Log.logDoTaskMsgIn(TAG9, "onIncreaseSendGift gift = " + gift);
            sendRichUpdateGift(gift);
        }
    };

    public RoomListener.RoomVertH5WebListener h5WebListener = new RoomListener.RoomVertH5WebListener() {
        @Override
        public void onDismiss() {

        }
    };

    /**
     * A user picked in the PK battle situation opens through enterRoomOfUser, and hiding the
     * situation releases the rank manager.
     */
    public RoomListener.RoomPKRankBattleSituationListener pkRankListener = new RoomListener.RoomPKRankBattleSituationListener() {
        @Override
        public void show() {

        }

        @Override
        public void onSituationChanged(long userId) {
            enterRoomOfUser(userId);
        }

        @Override
        public void onSituationHide() {
            releaseRankManagers();
        }
    };

    /**
     * Binds to MultiWindowAdapter at construction; onDestroy clears the binding.
     */
    public BaseMeshowVertFragment() {
        MultiWindowAdapter.bindFragment(this);
    }

    /**
     * Applies the current background once room info is in; openRecharge calls it.
     */
    private void onRoomReady() {
        KKNullCheck.ifNotEmpty(getCommonRoom(), this::applyBackgroundOnReady);
    }

    /**
     * onResult passes -100 app messages here; showing them is moved to the main thread.
     */
    private void handleAppMsg(AppMsgParser parser) {
        runOnMainHandler(() -> onAppMsgReceived(parser));
    }

    /**
     * Logged-in users never reach the draft: with stopPlayByH5 they get the dialog, and without it
     * nothing happens. For everyone else the verify pop is hidden and, 100ms later, "from" is put
     * into the chat input addressed to the given id.
     */
    private void handleRoomJump(long risk, String from, boolean stopPlayByH5) {
        if (Util.isLoggedIn()) {
            if (stopPlayByH5) {
                Util.showForgotPasswordDialog(getCommonRoom(), R.string.room_jump_tip);
                return;
            }
            return;
        }

        redPacketManager.hideVerifyPopView();

        postDelayed(() -> onChatMsg(from, risk), 100);
    }

    /**
     * One nickname dialog at a time: an open one is dismissed before the new one is built. It
     * cannot be cancelled, so the user must press one of its two buttons.
     */
    private void showNicknameChangeDialog(Bundle p) {
        if (p != null && !getCommonRoom().isFinishing()) {
            if (buyVipBuilder != null && buyVipBuilder.isDialogShowing()) {
                buyVipBuilder.dismiss();
            }

            buyVipBuilder = new BuyVipDialog.Builder(getCommonRoom());
            buyVipBuilder.setTitle(R.string.nickname_change_title);
            buyVipBuilder.setMessage(buildNicknameText(p));
            buyVipBuilder.setPositiveButton(R.string.nickname_change_ok, (dialog, which) -> onNicknameConfirm(p, dialog, which));
            buyVipBuilder.setNegativeButton(R.string.nickname_change_cancel, (dialog, which) -> onSendRequestConfirm(dialog, which));
            buyVipBuilder.setCancelable(false);
            buyVipBuilder.create().show();
        }
    }

    /**
     * Builds "old label + old name, newline, new label + new name" and colors only the new name.
     * With a 20-character prefix and the new name Ann, the span covers characters 20 to 23. A
     * missing key shows as the text null, which is how string concatenation renders it.
     */
    private CharSequence buildNicknameText(Bundle param) {
        if (param == null) {
            return "";
        } else {
            String str = getResString(R.string.old_nickname_label) + param.getString("oldNickname") + "\n" + getResString(R.string.new_nickname_label);
            String newNickname = param.getString("newNickname");
            SpannableStringBuilder ssb = new SpannableStringBuilder(str + newNickname);

            try {
                ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.new_nickname_color)), str.length(), (str + newNickname).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ssb;
        }
    }

    /**
     * Shows the limit dialog for a non-null count of 0 or more, except 1 and 2. So 0 and 3 show
     * it, while 1, 2, -1 and null do not.
     */
    private void updateGiftLimit(Integer count) {
        if (sendGiftLimitManager != null
                && count != null && count >= 0
                && count != 1
                && count != 2) {
            sendGiftLimitManager.showLimitDialog(true);
        }
    }

    private void onVideoLevelClick(View v) {
        videoLevelManager.showPopAsync();
    }

    /**
     * Sends msg as a room message through the action; showConfirmDialog2's OK button calls it.
     */
    private void sendChatMessage(String msg, KKDialog dialog) {
        action.onTitleChanged(msg);
    }

    /**
     * Opens the play-pay pop for the room owner. The good id and name come from roomInfo, the
     * amount is 100, the pay type 5 and the recharge page 732, with three tip strings. roomInfo
     * must be set; the confirm dialog of onResult -65229 leads here.
     */
    private void sendPlayPayStruct(KKDialog dlg) {
        if (playPayManager != null) {
            long rmbRate = 100;
            long roomId = roomInfo.getUserId();
            RoomPlayPayManager.PlayPayStruct playPayStruct = new RoomPlayPayManager.PlayPayStruct();
            playPayStruct.setGoodId(String.valueOf(roomId));
            playPayStruct.setMoney(rmbRate);
            playPayStruct.setPayType(5);
            playPayStruct.setGoodName(Util.getStringWithArgs(R.string.play_pay_good_name, roomInfo.getNickName()));

            playPayStruct.setRechargePage("732");
            playPayStruct.setTipIds(new int[]{R.string.play_pay_tip_first, R.string.play_pay_tip_second, R.string.play_pay_tip_third});

            playPayManager.showPayPop(playPayStruct);
        }
    }

    /**
     * Opens the carousel room picked in the room-change dialog, then dismisses that dialog.
     */
    private void onTalentClick(ProgRoomChangeParser changeParser, View view) {
        Util.openRoom(getCommonRoom(), changeParser.upActorId, changeParser.carouselRoomId, changeParser.roomSource, changeParser.screenType, Util.getHomeChannelFrom(null, "Room.talent"));
        dialog2.dismiss();
        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "314", "31401");
    }

    /**
     * Skipped while the activity is finishing. The OK button opens the play-pay pop, and the show
     * and each button post an action event.
     */
    private void showConfirmDialog(String detail) {
        if (!getCommonRoom().isFinishing()) {
            (new KKDialog.Builder(getCommonRoom())).setMessage(detail).setPositiveButton(R.string.confirm_dialog_ok, dialog -> {
                sendPlayPayStruct(dialog);
            }).setPositiveAltListener(dialog -> {
                MeshowUtilActionEvent.postParamList("732", "73202");
            }).setNeutralButton(R.string.confirm_dialog_cancel, Dialog::dismiss).setNeutralAltListener(dialog -> MeshowUtilActionEvent.postParamList("732", "73203")).create2().show();
            MeshowUtilActionEvent.postParamList("732", "73201");
        }
    }

    private void showRoomChangePop(final ProgRoomChangeParser changeParser) {
        if (changeParser != null && !getCommonRoom().isFinishing()) {
            // no change dialog when the carousel room is this room itself
            if (changeParser.carouselRoomId == roomInfo.getUserId()) {
                return;
            }
            // The dialog and mask view are built once. The listeners below are re-bound on every
            // call, so they act on the newest changeParser.
            if (dialog2 == null) {
                dialog2 = new Dialog(getCommonRoom(), R.style.room_change_dialog_style);
            }

            dialog2.setCanceledOnTouchOutside(false);
            dialog2.setCancelable(false);

            if (maskView == null) {
                maskView = LayoutInflater.from(getCommonRoom().getBaseContext()).inflate(R.layout.room_change_dialog, null);
            }

            CircleImageView userPhoto = maskView.findViewById(R.id.user_photo);
            TextView tvUserName = maskView.findViewById(R.id.user_name);
            TextView tvRoomName = maskView.findViewById(R.id.room_name);
            TextView tvConfirmDlgClose = maskView.findViewById(R.id.close_btn);
            TextView tvLeave = maskView.findViewById(R.id.enter_btn);

            String carouselRoomName = changeParser.roomName;
            if (carouselRoomName != null) {
                tvRoomName.setText(Html.fromHtml(getString(R.string.room_change_room_name, carouselRoomName)));
            }

            if (roomInfo != null) {
                // The gender icon is shown at once and stays as the placeholder while Glide loads
                // the portrait.
                int icon = ResourceUtil.getGenderIconId(roomInfo.getSex());
                userPhoto.setImageResource(icon);

                Glide.with(getContext().getApplicationContext())
                        .asBitmap()
                        .load(roomInfo.getPortrait128Url())
                        .placeholder(icon)
                        .into(userPhoto);

                tvUserName.setText(roomInfo.getNickName());
            }

            // The close button goes to onLoginClick, which calls the room action's onPageShown and
            // dismisses dialog2.
            tvConfirmDlgClose.setOnClickListener(this::onLoginClick);

            tvLeave.setOnClickListener(v -> {
                onTalentClick(changeParser, v);
            });

            dialog2.setContentView(maskView);
            dialog2.show();
        }

    }

    private void onMemberSelected(RoomMember selected, boolean f) {
        showUserProfile(selected, f);
    }

    /**
     * Asks for fresh stock gifts for the gift panel; RoomNewcomerManager calls this.
     */
    private void refreshRoomGift() {
        BaseRoomGiftManager giftDialog = roomGiftManager;
        if (giftDialog != null) {
            giftDialog.sendStockGiftRequest();
        }
    }

    private void onMenuCloseClick(View v) {
        rightMenuListener.onMenuClose();
    }

    private void onRightMenuClick(View view) {
        rightMenuListener.onMenuRefresh();
    }

    /**
     * These helpers back the login pop built in leaveRoom. Each dismisses all pops, then calls the
     * Util entry wired to its button with this room id.
     */
    private void onCopyLinkClick(View v) {
        dismissAllPops();
        Util.startRegister(getCommonRoom(), getRoomId());
    }

    private void onReportClick(View v) {
        dismissAllPops();
        Util.openRoomById(getCommonRoom(), getRoomId());
    }

    private void onShareToFriendClick(View v) {
        dismissAllPops();
        Util.startLoginForRoom(getCommonRoom(), getRoomId());
    }

    private void onShareClick(View v) {
        dismissAllPops();
        Util.openPhoneLogin(getCommonRoom(), getRoomId());
    }

    /**
     * Posted 500ms after a successful 10005002 result in onResult.
     */
    private void onFinishAction() {
        if (action != null) {
            action.hideToolbar();
        }
    }

    /**
     * Hidden by scrollToTop once the room content is ready.
     */
    protected View loadingView;
    /**
     * Created once and reused, so removeCallbacks in scheduleTopLineRefresh can cancel the pending
     * post; Handler matches runnables by identity.
     */
    private Runnable topLineRefreshRunnable;
    /**
     * Cleared by onLayoutModeChanged after the manager group has the new mode.
     */
    Callback0 layoutModeCallback;

    /**
     * Created with the looper of the thread that constructs the fragment. onDestroy removes its
     * posts and sets it to null; postDelayed and runOnMainHandler reach it through KKNullCheck.
     */
    protected Handler handler2 = new Handler();

    Callback0 loadingCallback = null;
    private boolean chatMsgShown = false;

    /**
     * Posted with zero delay from onKeyboardHide after fragmentVisible and topOffset are computed,
     * so it runs on a later pass of handler2's loop.
     */
    private void onSurfaceViewChanged(int width, int height) {
        rightMenuManager.updateMenuList(createRightMenus());
        Log.debug("kkdev", "0124=== show Video onSurfaceViewChanged");
        MeshowVertMgrFather.getInstance().onSizeChanged(width, height);
        ChatViewManager chatViewManager = this.chatViewManager;
        if (chatViewManager != null) {
            // Full-screen video keeps ChatViewManager's default bottom offset; otherwise the
            // offset is 0.
            chatViewManager.setBottomOffset(fragmentVisible ? ChatViewManager.DEFAULT_BOTTOM_OFFSET : 0);
        }
        // The cover layer starts at topOffset minus the status bar height: a topOffset of 300 with
        // a 75px status bar gives 225.
        videoCoverLayerManager.updateCoverLayout(width, height, topOffset - ImmersionBar.getStatusBarHeight(getCommonRoom()));
    }

    private void setActorLevel(int actorLevel) {
        roomInfo.actorLevel = actorLevel;
    }

    /**
     * Negative button of the nickname dialog: it dismisses the dialog and sends a room operation
     * message built by buildRoomOpMsg.
     */
    private void onSendRequestConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((IFrag2MainAction) action).onTitleChanged(MeshowSocketMessagFormer.buildRoomOpMsg(10010318, 1, 0L, ""));
    }

    /**
     * Forwards the layout mode to the manager group and drops any pending layoutModeCallback.
     */
    private void onLayoutModeChanged(boolean enabled) {
        MeshowVertMgrFather.getInstance().onLayoutModeChanged(enabled);
        layoutModeCallback = null;
    }

    /**
     * The applyBackgroundOn helpers share one body: each pushes getBackgroundInfo(), which builds
     * the default when backgroundInfo is null, onto the room.
     */
    private void applyBackgroundOnInit(BaseKKRoom room) {
        room.setBackground(getBackgroundInfo());
    }

    /**
     * Target of welfareClickListener.
     */
    private void onWelfareClick() {
        TrainPetManager manager = trainPetManager;
        if (manager != null) {
            manager.showTrainPetPop();
        }
    }

    /**
     * The user's own chat filter setting is only valid for a configured number of days,
     * after that the server default is used.
     */
    private void applyMsgFilter() {
        // handleIntent and openRecharge call this. Both branches also update the filter pop when
        // it has been built, so the chat view and the pop show the same options.
        if (System.currentTimeMillis()
                < MeshowSetting.getInstance().getMessageFilterTime() + AppConfig.getInstance().getConfig().getMsgFilterValidDay() * 86400000) {
            chatViewManager.setKeyboardFlags(MeshowSetting.getInstance().isGiftFilterState(), MeshowSetting.getInstance().getSystemFilterState());
            VertBottomMsgFilterPop msgFilterPop = this.bottomMsgFilterPop;
            if (msgFilterPop != null) {
                msgFilterPop.setOptions(MeshowSetting.getInstance().isGiftFilterState(), MeshowSetting.getInstance().getSystemFilterState());
            }
        } else {
            chatViewManager.setKeyboardFlags(false, AppConfig.getInstance().getConfig().getMsgConfigDefault());
            VertBottomMsgFilterPop msgFilterPop = this.bottomMsgFilterPop;
            if (msgFilterPop != null) {
                msgFilterPop.setOptions(false, AppConfig.getInstance().getConfig().getMsgConfigDefault());
            }
        }
    }

    private void applyBackgroundOnResume(BaseKKRoom room) {
        room.setBackground(getBackgroundInfo());
    }

    /**
     * An outside touch does not cancel the dialog; any cancel, for example with Back, finishes the
     * room activity.
     */
    private void initProgressDialog() {
        (progressDialog = new CustomProgressDialog(getCommonRoom())).setMessage(getResString(R.string.kk_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(dialog -> onProgressDialogCancel(dialog));
    }

    private void onShareMenuClick(View view) {
        rightMenuListener.onMenuItemClick();
    }

    /**
     * Looks up KKService through the Router by its simple class name and returns quietly when none
     * is registered. The status answer goes to updateGiftLimit.
     */
    private void requestGiftVerifyStatus() {
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (service == null) {
            return;
        }
        service.reqSendGiftVerifyStatus(status -> updateGiftLimit(status));
    }

    private void onReportMenuClick(View view) {
        rightMenuListener.onMenuReport();
    }

    private void onAppMsgReceived(AppMsgParser parser) {
        showAppMsg(parser.getCode(), parser.getMsg(), false);
    }

    /**
     * Only a successful response with a list changes anything; its userBackgroundInfo goes to
     * applyBackground.
     */
    private void onSelectedBackground(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            BackgroundList list = (BackgroundList) parser.getValue();
            if (list != null) {
                applyBackground(list.userBackgroundInfo);
            }
        }
    }

    private void showPlayPay(String name, long price, int type, String icon, String desc) {
        if (playPayManager != null) {
            RoomPlayPayManager.PlayPayStruct struct = new RoomPlayPayManager.PlayPayStruct();
            struct.setGoodName(name);
            struct.setMoney(price);
            struct.setPayType(type);
            struct.setDescription(desc);
            playPayManager.showPayPop(struct);
        }
    }

    /**
     * Target of the nobility play listener: it plays the text gift animation with the given id,
     * resource and count.
     */
    private void playGiftAnimation(int giftId, String resource, int count) {
        giftPlayerManager.playTextGift(giftId, resource, count);
    }

    private void onRankMenuClick(View view) {
        rankManager.showRankPop();
    }

    private void applyBackgroundOnRefresh(BaseKKRoom room) {
        room.setBackground(getBackgroundInfo());
    }

    private void reloadH5Game() {
        H5GameManager manager = h5GameManager;
        if (manager != null) {
            manager.resumeGame();
        }
    }

    /**
     * Adds one underlined, system-colored line to the chat when the chat view exists.
     */
    private void showSystemTip() {
        MessageBuilder builder = new MessageBuilder();
        builder.addUnderlinedText(getString(R.string.kk_room_system_tip), IChatMessage.COLOR_SYSTEM);
        KKNullCheck.ifNotNull(chatViewManager, manager -> manager.addMessage(new MessageWithBuilder(builder)));
    }

    /**
     * Called through the IM manager's report callback.
     */
    private void onReportCapture(CommitReportV2 report) {
        reportCaptureManager.showMenu(report);
    }

    private void onMoreMenuClick(View view) {
        rightMenuManager.openBottomMore(false);
    }

    /**
     * Listener for RedPacketManager. A red packet counts as showing while the video is full
     * screen, and packet pages or receipts switch room touch on or off.
     */
    private RoomListener.RoomRedPacketListener createRedPacketListener() {
        return new RoomListener.RoomRedPacketListener() {
            @Override
            public boolean isRedPacketShowing() {
                return BaseMeshowVertFragment.this.isFullScreenMode();
            }

            @Override
            public void onRedPacketOpen() {
                BaseMeshowVertFragment<T> fragment = BaseMeshowVertFragment.this;
                fragment.redPacketManager.showSendBonusPop(fragment.getRoomId(), 0);
            }

            @Override
            public void onRedPacketDetail(long id, RedPacketDetailInfo info) {
                BaseMeshowVertFragment.this.redPacketManager.showRedPacket(id, info, BaseMeshowVertFragment.this.isCurrentFragment());
            }

            @Override
            public void onRedPacketPage(int type) {
                // A red packet page re-enables touch; receiving a packet disables it until then.
                BaseMeshowVertFragment.this.touchManager.enableTouch();
            }

            @Override
            public void onRedPacketReceived(RedPacketDetailInfo info) {
                BaseMeshowVertFragment.this.touchManager.setTouchEnabled(false);
            }

            @Override
            public void dismiss() {}
        };
    }

    private void onSettingMenuClick(View view) {
        rightMenuListener.onMenuAnimate();
    }

    /**
     * Listener for RoomBoxPopManager. A box may open only in full-screen mode, its countdown
     * disables touch and closing re-enables it, and a successful open sends the open-box message.
     */
    private RoomListener.RoomBoxOpenListener createBoxOpenListener() {
        return new RoomListener.RoomBoxOpenListener() {
            @Override
            public boolean canOpen() {
                return BaseMeshowVertFragment.this.isFullScreenMode();
            }

            @Override
            public void onClose() {
                BaseMeshowVertFragment.this.touchManager.enableTouch();
            }

            @Override
            public void onCountdown() {
                BaseMeshowVertFragment.this.touchManager.setTouchEnabled(false);
            }

            @Override
            public void onOpenSuccess() {
                ((IFrag2MainAction) BaseMeshowVertFragment.this.action).onTitleChanged(SocketMessagFormer.getOpenBoxMsg());
            }

            @Override
            public void onOpenStart() {}

            @Override
            public void onReset() {}
        };
    }

    /**
     * Close button of the room-change dialog.
     */
    private void onLoginClick(View view) {
        ((IFrag2MainAction) getRoomAction()).onPageShown();
        dialog2.dismiss();
        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "314", "31402");
    }

    private void onGiftStateChanged(Integer state, Long id) {
        // Values below -1 come from the works list: the id is the ordered work, whose gifts the
        // gift panel then sends (its session). Any other value is passed to the bottom line as its
        // state. state is unboxed here, so it must not be null.
        if (state.intValue() < -1) {
            VertRoomGiftManager manager = roomGiftManager;
            if (manager != null) {
                manager.setSessionTime(id);
            }
        } else {
            // For example, (-2, 55) sets session time 55 on the gift panel, while (-1, 7) and (3,
            // 7) reach updateGiftState with -1 and 3.
            BottomLineManager bottomLineManager = this.bottomLineManager;
            if (bottomLineManager != null) {
                bottomLineManager.updateGiftState(state);
            }
        }
    }

    /**
     * Disables the banner web; the RoomVoteManager created in initManagers calls this.
     */
    private void hideBannerWeb() {
        VertRoomBannerWebManager manager = bannerWebManager;
        if (manager != null) {
            manager.setBannerEnabled(false);
        }
    }

    @Override
    public void switchTab(int index) {
    }

    /**
     * Ends the loading state: hides loadingView, shows the content and room_content views, and
     * tells the manager group that loading has finished.
     */
    @Override
    public void scrollToTop() {
        View view = loadingView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        showRoomViews();
        MeshowVertMgrFather.getInstance().onLoadingFinished();
        View root = rootView;
        if (root != null) {
            int id = R.id.room_content;
            if (root.findViewById(id) != null) {
                rootView.findViewById(id).setVisibility(View.VISIBLE);
            }
        }
        loadingCallback = null;
    }

    private void refreshTopLine() {
        topLineManager.refreshTopLine();
    }

    /**
     * Posted 100ms after an -82 app message. The parser is cast to AppMsgParser, and its message
     * goes into the chat as a system line.
     */
    private void onChatMsgParsed(Parser parser) {
        getMenuClickListener().onMenuDismiss();
        chatViewManager.addSystemMessage(((AppMsgParser) parser).getMsg());
        chatMsgShown = true;
    }

    private void postMemberChanged(boolean changed, RoomMember member) {
        runOnMainHandler(() -> postMemberChanged(changed, member));
    }

    /**
     * Sends the new nickname together with the current sex and city from MeshowSetting. The
     * progress dialog, if it exists, shows the submitting text, and then the confirm dialog
     * closes.
     */
    private void onNicknameConfirm(Bundle bundle, DialogInterface dialogInterface, int which) {
        UserProfile profile = new UserProfile();
        profile.setNickName(bundle.getString("newNickname"));
        profile.setSex(MeshowSetting.getInstance().getSex());
        profile.setCityId(MeshowSetting.getInstance().getCityId());
        HttpTaskManager.getInstance().sendRequest(new UpdateProfileReq(profile));
        ProgressDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.setMessage(getResString(R.string.kk_submitting));
            progressDialog.show();
        }
        dialogInterface.dismiss();
    }

    /**
     * Asks the server for the room's selected background; the answer reaches applyBackground
     * through onSelectedBackground.
     */
    private void requestSelectedBackground() {
        HttpTaskManager.getInstance()
                .sendRequest(new GetSelectedBackgroundReq(getContext(), getRoomId(), getRoomSource(),
                        parser -> onSelectedBackground(parser)));
    }

    private void hideRoomToolbar() {
        ICommonAction commonAction = action;
        if (commonAction != null) {
            ((IFrag2MainAction) commonAction).hideToolbar();
        }
    }

    private void applyBackgroundOnChange(BaseKKRoom room) {
        room.setBackground(getBackgroundInfo());
    }

    private void scrollChatToBottom() {
        ChatViewManager chatViewManager = this.chatViewManager;
        if (chatViewManager != null) {
            chatViewManager.scrollToBottom();
        }
    }

    /**
     * Only code 1 counts: the manager group gets the data, the toolbar hides and the menus are
     * rebuilt.
     */
    private void onAppMsgResult(AppMsgParser parser) {
        if (parser.getCode() == 1L) {
            MeshowVertMgrFather.getInstance().onAppMsgResult(parser.getCode(), parser.getData(), null);
            ICommonAction commonAction = action;
            if (commonAction != null) {
                ((IFrag2MainAction) commonAction).hideToolbar();
            }
            BaseRightMenuManager manager = rightMenuManager;
            if (manager != null) {
                manager.updateMenuList(createRightMenus());
            }
        }
    }

    /**
     * Target of integerCallback; it shows the count on the bottom line when that manager exists.
     */
    private void onUnreadCountChanged(Integer count) {
        BottomLineManager bottomLineManager = this.bottomLineManager;
        if (bottomLineManager != null) {
            bottomLineManager.setUnreadCount(count);
        }
    }

    private void applyBackgroundOnReady(BaseKKRoom room) {
        room.setBackground(getBackgroundInfo());
    }

    /**
     * Right-menu PK entry: shows the battle situation for this room id with status 0.
     */
    private void onPkRankClick(View view) {
        RoomPKRankBattleSituationManager manager = pkRankBattleManager;
        if (manager != null) {
            manager.show(getRoomId(), 0);
        }
    }

    private void requestLogin() {
        ICommonAction commonAction = action;
        if (commonAction != null) {
            ((IFrag2MainAction) commonAction).onPageShown();
        }
    }

    /**
     * Posts a room refresh through handler2 instead of refreshing inline.
     */
    private void onRoomRefresh(String msg) {
        handler2.post(() -> getRoomAction().refreshRoom());
    }

    /**
     * Share pop items: each closes the current pop, then shares or reports this room.
     */
    private void onShareItemClick(View view) {
        popStack.dismissCurrent();
        Util.shareRoom(getCommonRoom(), getRoomId());
    }

    private void showPopAtBottom() {
        // 80 is Gravity.BOTTOM
        popStack.showAtGravity(80);
    }

    /**
     * Any top activity change tells the newcomer manager to refresh.
     */
    private void onActivityViewChanged(ActivityView view) {
        RoomNewcomerManager manager = newcomerManager;
        if (manager != null) {
            manager.onRefresh();
        }
    }

    /**
     * Closes the member menu, then puts msg into the chat input as a draft addressed to userId.
     */
    private void onChatMsg(String msg, long userId) {
        getMenuClickListener().onMenuDismiss();
        chatViewManager.setInputDraft(msg, userId);
        chatMsgShown = true;
    }

    /**
     * Used after a successful follow: if the fetched profile is an actor, the chat marks that user
     * id.
     */
    private void requestPersonInfo(Context context, long userId) {
        HttpTaskManager.getInstance().sendRequest(new GetPersonInfoReq(context, userId, parser -> onPersonInfo(userId, parser)));
    }

    private void onReportItemClick(View view) {
        popStack.dismissCurrent();
        Util.reportRoom(getCommonRoom(), getRoomId());
    }

    private void onPersonInfo(long userId, ProfileParser parser) throws Exception {
        if (parser.isSuccess()) {
            UserProfile profile = parser.myProfile;
            if (profile != null && profile.isActor()) {
                chatViewManager.markActor(userId);
            }
        }
    }

    /**
     * Schedules one top-line refresh 3000ms ahead and cancels any earlier pending one, so repeated
     * calls collapse into a single refresh. Nothing is scheduled once handler2 is gone or while
     * the room is not alive.
     */
    private void scheduleTopLineRefresh() {
        Handler handler = handler2;
        if (handler == null) {
            return;
        }
        Runnable runnable = topLineRefreshRunnable;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (((BaseKKRoom) getCommonRoom()).isRoomAlive()) {
            // The runnable is created lazily, the first time the room is alive.
            if (topLineRefreshRunnable == null) {
                topLineRefreshRunnable = () -> refreshTopLine();
            }
            postDelayed(topLineRefreshRunnable, 3000);
        }
    }

    /**
     * Opens the family screen by class name; a missing class prints the exception. The id is cast
     * to int for the bundle, so values above Integer.MAX_VALUE wrap around.
     */
    private void openFamilyInfo(long familyId) {
        try {
            Intent intent = new Intent(getCommonRoom(), Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
            Bundle bundle = new Bundle();
            bundle.putInt("familyId", (int) familyId);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the progress dialog ends the room activity.
     */
    private void onProgressDialogCancel(DialogInterface dialog) {
        ((BaseKKRoom) getCommonRoom()).finish();
    }

    /**
     * Closes the current pop, the hour rank, the gift rank pop and the gift record pop.
     */
    protected void dismissAllPops() {
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
        RoomRankManager manager = rankManager;
        if (manager != null) {
            manager.closeHourRank();
        }
        RoomGiftRankManager manager1 = giftRankManager;
        if (manager1 != null) {
            manager1.dismissRankPop();
        }
        RoomGiftRecordManager manager2 = giftRecordManager;
        if (manager2 != null) {
            manager2.dismissGiftRecordPop();
        }
    }

    public boolean refreshOnIntent(Intent intent) {
        // whether the login state changed since the last refresh
        boolean status = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken()) != defaultHideFlag;
        // Example: a user who logs out in the same room makes status true, so the toolbar hides
        // and true is returned. No change in the same room returns false and leaves lastRoomId and
        // defaultHideFlag untouched. A different room always returns true.
        if (!status && getRoomId() == lastRoomId) {
            return false;
        }
        if (status && getRoomId() == lastRoomId) {
            ((IFrag2MainAction) getRoomAction()).hideToolbar();
        }
        lastRoomId = getRoomId();
        defaultHideFlag = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken());
        return true;
    }

    /**
     * The room went inactive: inRoomMode turns on, the manager group is told, any room-change
     * dialog closes, and the menus are rebuilt so the video-level entry can appear.
     */
    @Override
    protected void onRoomInactive() {
        this.inRoomMode = true;
        MeshowVertMgrFather.getInstance().onRoomStateChanged();
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        BaseRightMenuManager manager = rightMenuManager;
        if (manager != null) {
            manager.updateMenuList(createRightMenus());
        }
    }

    /**
     * The RoomActivityManager built in initManagers. onRoomActivity updates it, and the touch
     * listener hides and unlocks it.
     */
    protected RoomActivityManager activityManager;



    /**
     * Order matters here. The pop stack comes first because most managers take it; the chat view
     * manager comes before the newbie task manager, which reads its input view; the bottom line
     * manager comes before activityFunctionManager, whose listener reads its height. Managers
     * given roomInfo or pendingUserId keep the values held at this moment.
     */
    protected void initManagers() {
        TimeWatcher.markStart("initManagers");
        // PopAndDialogRuler is reset onto the new stack, so later pops and dialogs are ordered
        // through it.
        RoomPopStack pushStack = new RoomPopStack(findChildView(R.id.room_pop_stack));
        popStack = pushStack;
        PopAndDialogRuler.resetWithStack(pushStack);

        roomInfoManager = createRoomInfoManager(rootView, roomInfoClickListener, getCommonRoom());
        notifyViewCreated();

        // configManager is created after notifyViewCreated and before all other managers.
        configManager = createConfigManager();

        // 切换账号
        changeAccountManager = new ChangeAccountManager(getCommonRoom());
        topLineManager = createTopLineManager(rootView);

        bottomLineManager = createBottomLineManager();
        // createChatViewManager also creates chatClickListener through getChatClickListener.
        chatViewManager = createChatViewManager();

        pasterManager = new MeshowPasterManager(getCommonRoom(), rootView, false);
        // 跑道特效
        runwayManager = createRunwayManager();
        // 守护者动画
        protectAnimManager = new ProtectAnimManager(rootView, getContext());
        chatViewManager.setBottomViewListener(bottomViewListener);
        chatViewManager.setChatListener(chatListener);

        carManager = createRoomCarManager();

        moneyDanmuManager =  new MoneyDanmuManager(getCommonRoom(),rootView);
        // muc 表情
        mucEmoManager = createMucEmoManager();
        // 礼物赠送系统
        roomGiftManager = createGiftManager();
        // Many managers here receive popStack, getRoomAction() and the room id as they are now.
        sendGiftLimitManager = new SendGiftLimitManager(getCommonRoom(), getRoomAction(), popStack);
        welfareManager = new WelfareManager(getCommonRoom(),popStack,getRoomId(),welfareClickListener);
        trainPetManager = new TrainPetManager(getCommonRoom(),popStack);

        // 举报截屏相關
        reportCaptureManager = new ReportCaptureManager(getCommonRoom());
        // IM 消息处理
        imManager = createRoomIMManager();
        // Reports from the IM manager open the report capture menu.
        imManager.setReportCallback(v -> onReportCapture(v));

        // H5GameManager gets this fragment, rootView, the room action and the pop stack along with
        // h5GameListener.
        h5GameManager = new H5GameManager(this, rootView, getCommonRoom(), getRoomId(), getRoomAction(), popStack, h5GameListener);
        // 红包
        redPacketManager = new RedPacketManager(getCommonRoom(), rootView, popStack, createRedPacketListener(), activityFunctionListener, false);
        // 侧边菜单
        rightMenuManager = createRightMenuManager();
        // 房间相关错误处理
        errorManager = new RoomErrorManager(this, errorListener);
        // getTopMargin returns 0 and createVideoCoverChangeListener returns null in this class,
        // unless a subclass overrides them.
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

        // createNameCardPop hands over roomInfo as it stands now.
        nameCardPopManager = createNameCardPop();
        // 分享成功结果
        shareResultManager = new RoomShareResultManager(getCommonRoom());
        // 截屏分享
        screenCaptureManager = new MeshowRoomScreenCaptureManager(getCommonRoom(), rootView, capturePopupListener);
        // Receives the room mode and source at construction time.
        turnOrientationManager = new TurnOrientationManager(rootView, getRoomMode(), getRoomSource(), turnOrientationListener);

        // 表情雨
        expressionRainManager = createExpressionRainManager();
        // 分享图标动画
        shareAnimManager = new RoomShareAnimManager(rootView, getCommonRoom(), shareAnimListener);
        boxPopManager = new RoomBoxPopManager(getCommonRoom(), popStack, rootView, createBoxOpenListener());
        // Nobility animations play through playGiftAnimation, by way of
        // createNobilityPlayListener.
        nobilityManager = new NobilityManager(rootView, createNobilityPlayListener());
        // pk
        pkRankBattleManager = new RoomPKRankBattleSituationManager(getCommonRoom(), getRootView(), popStack, pkRankListener);
        // 新手任务引导
        newbieTaskManager = createNewbieTaskManager();

        // 半屏
        halfH5WebManager = new VertHalfH5WebManager(rootView,getCommonRoom(),getRoomId());
        // Both web managers get the room id current at this point.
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
        // Gift rank and movie order managers share the pop stack; their callbacks open users or
        // update gift state.
        giftRankManager = new RoomGiftRankManager(rootView, getCommonRoom(), popStack, getRoomAction(), giftRankListener);
        movieOrderListManager = new MovieOrderListManager(getCommonRoom(), popStack, integerLongCallback);
        // 好友贡献榜
        giftRecordManager = new RoomGiftRecordManager(rootView, getCommonRoom(), getRoomId(), popStack, giftRecordListener);
        // 福利抽奖
        welfareLotteryManager = new RoomWelfareLotteryManager(rootView, getCommonRoom(), false, welfareLotteryListener, topActivityListener);
        // The function manager's listener reads bottomLineManager, which is built earlier in this
        // method.
        activityFunctionManager = new RoomActivityFunctionManager(getCommonRoom(), rootView, new RoomActivityFunctionManager.IFunctionManagerListener() {
            @Override
            public void onActivitySelected(ActivityView bean) {
                // Selecting an activity resumes the newcomer shake when newcomerManager exists;
                // that manager is built later in this method.
                if (newcomerManager != null) {
                    newcomerManager.resumeShakeIfNeeded();
                }
            }

            // falls back to 50dp while the bottom line has no height
            @Override
            public int getTopOffset() {
                return bottomLineManager.getLineHeight() == 0 ? Util.dpToPx(getCommonRoom(), 50.0F) : bottomLineManager.getLineHeight();
            }
        });

        // Top activity changes reach onActivityViewChanged.
        topActivityManager = new RoomTopActivityManager(getCommonRoom(), rootView, view -> onActivityViewChanged(view));
        // 投票
        voteManager = new RoomVoteManager(getCommonRoom(), rootView, getRoomAction(), () -> hideBannerWeb(), activityFunctionListener);

        honorManager = new RoomHonorManager(getCommonRoom(), rootView, popStack, honorListener);
        // 充值
        rechargeManager = new RoomRechargeManager(getContext(), rootView, popStack);
        // 新人活动
        newcomerManager = new RoomNewcomerManager(getContext(), rootView, popStack, () -> refreshRoomGift(), topActivityListener);


        // pendingUserId is passed by value, so this manager keeps the id held at this point.
        goldExchangeManager =  new RoomGoldExchangeManager(getContext(), rootView, popStack, pendingUserId, goldExchangeListener);

        // 粉丝团
        fansGroupManager = new FansGroupManager(getCommonRoom(), getRoomId(), popStack, userIdCallback, createFansGroupListener());
        // 点唱
        songManager = new MeshowSongManager(getCommonRoom(), rootView, roomInfo, popStack, songListener);
        // 权限
        permissionsManager = new RoomPermissionsManager(getContext());
        // 1元礼物播放队列
        oneMoneyGiftManager = createOneMoneyGiftManager();
        // The play-pay manager built here is the one every pay path in this class uses.
        playPayManager = new RoomPlayPayManager(getContext(), rootView, popStack, playPayListener);
        inviteVipManager = new RoomInviteVipManager(getContext(), getRoomAction(), popStack, inviteVipListener);

        plantBannerManager = new RoomPlantBannerManager(getContext(), rootView, plantBannerListener);

        commonRedPacketManager = new RoomCommonRedPacketManager(getContext(), rootView, commonRedPacketListener);

        videoLevelManager = new RoomVideoLevelManager(getContext(), rootView, getRoomId(), getRoomAction(), popStack);
        finishManager = createRoomFinishManager();

        // The center view manager is built last and reads getTopMargin through a method reference.
        centerViewPHManager = createCenterViewManager();

        // Logs the time since the matching markStart at the top of this method.
        TimeWatcher.logElapsedWithTrace("initManagers");
    }

    @Override
    public void handleIntent(Intent intent, boolean reinit) {
        // The steps after super prepare for a different room: the old room's background, roomInfo,
        // pop callbacks and manager group state are discarded.
        super.handleIntent(intent, reinit);

        backgroundInfo = null;

        // Only a re-initialising intent updates the login comparison and lastRoomId.
        if (reinit) {
            refreshOnIntent(intent);
        }

        Log.logHttpReturn("hsw", "onNewIntent() reinit = "+ reinit);
        // Clearing roomInfo makes socket handlers queue in pendingCallbacks until openRecharge
        // sets it again.
        roomInfo = null;

        PopAndDialogRuler.clearCallbacks();
        MeshowVertMgrFather.getInstance().release2();

        // Reapplies the saved or default chat filter to the chat view.
        applyMsgFilter();
    }

    /**
     * 初始化新手任务引导
     */
    protected NewbieTaskManger createNewbieTaskManager() {
        // The preset layout is taken from the chat input when both managers exist; otherwise the
        // task manager gets null.
        LinearLayout inputRoot = null;
        if (chatViewManager != null && chatViewManager.getInputViewMgr() != null) {
            inputRoot = chatViewManager.getInputViewMgr().getPresetLayout();
        }
        NewbieTaskManger manager = new NewbieTaskManger(getContext(), getRootView(), popStack, inputRoot);
        manager.setCallBack(new NewbieTaskManger.ITaskGuideCallBack() {
            @Override
            public void onGuideClosed() {
                BaseMeshowVertFragment.this.onNewbieGuideClosed();
            }

            @Override
            public void onTaskFinished() {
                // A finished task refreshes the room; a finished follow task asks for new stock
                // gifts.
                getRoomAction().refreshRoom();
            }

            @Override
            public void onFollowTaskFinished() {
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
     * Runs inline on the main thread, keeping the caller's order. From another thread it posts to
     * handler2 through KKNullCheck.ifNotNull, which gets null once onDestroy has cleared handler2.
     */
    protected void runOnMainHandler(Runnable runnable) {
        if (Util.isMainThread()) {
            runnable.run();
        } else {
            KKNullCheck.ifNotNull(handler2, handler -> handler.post(runnable));
        }
    }


    protected RoomOneMoneyGiftManager createOneMoneyGiftManager() {
        return new RoomOneMoneyGiftManager(getContext(), rootView, popStack, oneMoneyGiftListener, activityFunctionListener);
    }

    /**
     * The action event is posted before the null check, so a null profile is counted too. Both
     * branches open the name card the same way.
     */
    public void showUserProfileCard(UserProfile crr){

        MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");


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
        // Reverse of onRoomInactive: inRoomMode turns off, the group hears the room event, the
        // benefits popup is requested, the paster layout selection resets, and the menus are
        // rebuilt.
        inRoomMode = false;
        MeshowVertMgrFather.getInstance().onRoomEvent();
        getRoomAction().showBenefitsPopup();

        if (pasterManager != null) {
            pasterManager.resetLayoutSelection();
        }

        if (rightMenuManager != null) {
            rightMenuManager.updateMenuList(createRightMenus());
        }
    }

    /**
     * Holds a ready state given before the view existed; onActivityCreated runs it. A later
     * setRoomReady before the view overwrites it, so only the last state is applied.
     */
    Callback0 callback;

    /**
     * Run in order on every openRecharge without being removed, unlike pendingCallbacks; onDestroy
     * clears it.
     */
    List<Callback0> pendingCallbacks2 = new ArrayList<>();

    public void followUser(Long userId) {
        if (checkLoginForAction()) return;
        // Logged-in users only. The request carries the current room id, and onResult treats mode
        // 10003001 as a FollowParser result.
        HttpTaskManager.getInstance().submit(new FollowReq(getCommonRoom(), userId, getRoomId()));
    }

    /**
     * No login check here, unlike followUser.
     */
    public void unfollowUser(Long userId) {
        HttpTaskManager.getInstance().submit(new CancelFollowReq(getCommonRoom(), userId));
    }

    public void enterRoomOfUser(long userId) {
        // While the keyboard is up, the back handling opens the multi window instead, and no
        // profile is looked up.
        if (handleBackPressed()){
            return;
        }
        // A recently played user shows the last stored profile; any other id is fetched from the
        // room socket first.
        if (MeshowSetting.getInstance().isRecentlyPlayed(userId)) {
            showUserProfile(MeshowSetting.getInstance().getLastUserProfile(), false);
        } else {
            queryRoomUser(userId, false);
        }
    }

    /**
     * The socket answer goes to updateMemberMenu, which shows the name card on the main thread.
     */
    protected void queryRoomUser(long userId, boolean reenter) {
        SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(userId), member -> updateMemberMenu(reenter, member));
    }

    public boolean ensureLogin(boolean goLogin) {
        // Visitors and users with a null token count as not logged in; true means the caller must
        // stop.
        if (MeshowSetting.getInstance().isVisitor() || MeshowSetting.getInstance().getToken() == null) {
            if (goLogin) {
                getRoomAction().onPageShown();
            }
            return true;
        }
        return false;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Closes the member menu, then passes the arguments unchanged to addMysMember. The member
     * menu's gift case puts the photo URL, star level, VIP flag and showCan in these positions.
     */
    protected void sendGift(long uid, String nickName, String gift, int giftCount, boolean play, boolean combo) {
        getMenuClickListener().onMenuDismiss();
        roomGiftManager.addMysMember(uid, nickName, gift, giftCount, play, combo);
    }

    /**
     * Opens the shop page of the given type for uid.
     */
    public void showUserCard(long uid, int from) {
        MeshowUtil.openShopPageForType(getCommonRoom(), uid, from);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.logHttpReturn("hsw", "onSystemUiVisibility " + visible);
    }

    @Override
    public void setRoomReady(boolean ready) {
        super.setRoomReady(ready);
        // Before the view exists, the state is kept in callback; afterwards it goes straight to
        // the manager group.
        if (!viewCreated) {
            callback = () -> setVertPlayState(ready);
        } else {
            MeshowVertMgrFather.getInstance().onStateChanged(ready);
        }
    }

    public void setRoomHeight(int height) {
        if (contentView == null)
            return;
        ViewGroup.LayoutParams rlp = contentView.getLayoutParams();
        // The content is made 2dp shorter than the given height: at density 3, a height of 900
        // gives 894.
        rlp.height = height - (int) (Global.density * 2.0F);
        contentView.setLayoutParams(rlp);
        // The emo panel index is set from the full height, not the reduced one.
        mucEmoManager.setEmoIndex(height);
    }

    public void onAllManagersCreated(){
        MeshowVertMgrFather.getInstance().onAllManagersCreated();
    }

    /**
     * Default background: id 0, with the resource RoomBackgroundSelector picks for the room type.
     * It is reused until one of the reset paths clears backgroundInfo.
     */
    @Override
    public RoomBackgroundInfo getBackgroundInfo() {
        if (backgroundInfo == null) {
            backgroundInfo = new RoomBackgroundInfo();
            backgroundInfo.backgroundId = 0;
            backgroundInfo.backgroundType = RoomBackgroundSelector.getBackgroundResId(getRoomType());
        }
        return backgroundInfo;
    }

    /**
     * Consumed only while the keyboard is shown: it opens the multi window and returns true, which
     * stops enterRoomOfUser and enterRoom.
     */
    protected boolean handleBackPressed() {
        if (flagMessage) {
            chatViewManager.openMultiWindow();
            return true;
        }
        return false;
    }

    @Override
    public void stopPlayer() {
        MeshowVertMgrFather.getInstance().onHidden();
    }

    /**
     * Counterpart of resetManagers: chat mode on, bottom line hidden unless paused, rank panel and
     * box slid out, top line shown.
     */
    protected void onRoomPause() {
        chatMode = true;
        bottomLineManager.hideIfNotPaused();
        if (runwayManager != null) {
            runwayManager.hideRankPanel();
        }
        if (boxPopManager != null) {
            boxPopManager.slideOut();
        }
        topLineManager.showTopLine();
        // guideShown is consumed once. The event's parameter is 2 when the guide target was
        // clicked, otherwise 1.
        if (guideShown) {
            guideShown = false;
            MeshowUtilActionEvent.postParams("300", "30012", "param", ChatGuideDialog.targetClicked ? "2" : "1");
            chatViewManager.showInputView();
        }
    }

    protected void updatePkRank(long pkID, int pkStatus) {
        if (pkRankBattleManager != null) {
            pkRankBattleManager.show(pkID, pkStatus);
        }
    }

    protected void runWithRoom() {
        KKNullCheck.ifNotEmpty(getCommonRoom(), this::applyBackgroundOnChange);
    }

    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        return memMenuClickListener;
    }

    protected RoomListener.BaseRightMenuListener getRightMenuListener() {
        return rightMenuListener;
    }

    protected RoomListener.RoomGiftPlayerListener getGiftPlayerListener() {
        return giftPlayerListener;
    }

    /**
     * The user's own id opens their pop with no login check; other users need login. Role 3 posts
     * the 310 event pair and every other role the 303 pair.
     */
    protected void onFansGroupClick(long userId, int role) {
        if (fansGroupManager != null) {
            if (userId == CommonSetting.getInstance().getUserId()) {
                fansGroupManager.showMyPop(userId);
            } else {
                if (ensureLogin(true)) {
                    return;
                }
                fansGroupManager.showActorPopSimple(userId, role);
            }
            MeshowUtilActionEvent.postParamList(role == 3 ? "310" : "303", role == 3 ? "31020" : "30322");
        }
    }

    /**
     * A loaded room-node image refreshes the stealth menu.
     */
    protected void onNodeImageLoaded(RoomNode item, Bitmap b) {
        if (rightMenuManager != null) {
            rightMenuManager.refreshStealthMenu();
        }
    }

    @Override
    public void openRecharge() {
        super.openRecharge();
        // Main arrival point of room info. roomInfo is taken from the room, then the background,
        // the manager group and the lottery fetch follow before any queued socket work runs.
        roomInfo = getCommonRoom().getRoomInfo();
        onRoomReady();
        MeshowVertMgrFather.getInstance().onRoomInfoChanged(roomInfo);
        // The room's running lottery, asked for once its room info is in (the manager sends once per room info).
        if (welfareLotteryManager != null) welfareLotteryManager.fetchLottery();
        applyMsgFilter();
        // Socket updates queued while the room info was missing run once now.
        List<Callback0> queued = new ArrayList<>(pendingCallbacks);
        // The list is cleared before the queued callbacks run, and they run from a copy. Some
        // remove themselves from pendingCallbacks while running, which would break iteration over
        // the list itself.
        pendingCallbacks.clear();
        for (Callback0 queuedCallback : queued) {
            queuedCallback.invoke();
        }
        // pendingCallbacks2 entries stay in the list and run again on the next openRecharge.
        for (int i = 0; i < pendingCallbacks2.size(); i++) {
            pendingCallbacks2.get(i).invoke();
        }
        // roomInfo must be non-null here, since getUserId is called without a check.
        pendingUserId = roomInfo.getUserId();
        // The top-line refresh is scheduled only after the queued updates have run.
        scheduleTopLineRefresh();
        if (rightMenuManager != null) {
            rightMenuManager.updateMenuList(createRightMenus());
        }
    }

    @Override
    public void leaveRoom() {
        // Returns quietly when no MeshowFragmentService is registered with the Router.
        MeshowFragmentService hf = (MeshowFragmentService) Router.getInstance().getService(MeshowFragmentService.class.getSimpleName());
        if (hf == null) return;
        BaseLoginPoper poper = hf.getLoginPop(getCommonRoom());
        // Each login pop button goes to one of the private handlers near the end of the class, and
        // each of those dismisses all pops first.
        poper.setCloseListener(v -> onInviteClick(v));
        poper.setLoginListener(v -> onCopyLinkClick(v));
        poper.setCancelListener(v -> onShareClick(v));
        poper.setRechargeListener(v -> onOtherShareClick(v));
        poper.setRegisterListener(v -> onShareToFriendClick(v));
        poper.setConfirmListener(v -> onReportClick(v));
        // setStackOptions(true, true) is applied before the pop is pushed; the chat input is then
        // hidden through runOnMainHandler.
        popStack.setStackOptions(true, true).show(poper);
        runOnMainHandler(this::onPrepareMenuClick);
    }

    protected View findChildView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Passes the dialog field as it is now; the gift listener comes from createGiftListener.
     */
    protected VertRoomGiftManager createGiftManager() {
        return new VertRoomGiftManager(getCommonRoom(), rootView, createGiftListener(), popStack, dialog, getRoomId(), getRoomType(), getRoomAction());
    }

    @NonNull
    protected NameCardPopManager createNameCardPop() {
        return new NameCardPopManager(getCommonRoom(), null, getMenuClickListener(), attentionListener, roomInfo, popStack);
    }

    protected void showRoomEndPlayer(String nn, String icon) {
        if (endPlayerManager != null) {
            endPlayerManager.setRecommendText(nn);
        }
    }

    /**
     * ensureLogin with the login page allowed; true means stop.
     */
    public boolean checkLoginForAction() {
        return ensureLogin(true);
    }

    public boolean isFlagOn() {
        return inRoomMode;
    }

    protected void resetTouchManager() {
        Log.logDoTaskMsgIn("hsw", "0608==prepareForNewRoom");
        if (touchManager != null) {
            touchManager.cleanByChangeRoom();
        }
    }

    /**
     * Each call builds a new listener, so the audience, rank and alter rank managers each get
     * their own. Seat and audience ranges are sent as index-range messages through the room
     * action.
     */
    protected RoomListener.RoomAudienceListener createAudienceListener() {
        return new RoomListener.RoomAudienceListener() {
            @Override
            public boolean checkLogin() {
                return ensureLogin(true);
            }

            @Override
            public void onMemberSelected(RoomMember user) {
                if (user != null) {
                    chatClickListener.onUserIdClick(user.getUserId());
                }
            }

            @Override
            public void onSeatRange(int from, int to) {
                String formWarn = SocketMessagFormer.formIndexRangeMessage(from, to);
                getRoomAction().onTitleChanged(formWarn);
            }

            @Override
            public void onMedalClick(int familyId) {
                openFamilyInfo(familyId);
            }

            @Override
            public void onAudienceRange(int from, int to) {
                String formWarn = SocketMessagFormer.formIndexRangeMessageB(from, to);
                getRoomAction().onTitleChanged(formWarn);
            }

            @Override
            public void onAudienceClick(long userId, int position) {
            }

            @Override
            public void onMicChange(boolean needPermission) {
            }

            // An audience refresh runs the onAnchorChanged hook, which is empty here.
            @Override
            public void onAudienceRefresh() {
                BaseMeshowVertFragment.this.onAnchorChanged();
            }
            // The audience list state lives in the rank and audience pops, which this listener
            // does not track; the remaining list callbacks need no fragment-level reaction.
            @Override
            public boolean isAudienceOpen() {
                return false;
            }

            @Override
            public void onAudienceVisible(boolean visible) {
            }

            @Override
            public void onAudienceMove(int delta, int expand) {
            }

            @Override
            public void onAudienceCount(int localCount) {
            }

            @Override
            public void onAudienceUpdate(long userId, int count) {
            }

            @Override
            public void onAudienceJoin(RoomMember me) {
            }

        };
    }

    protected RoomListener.RoomGiftListener createGiftListener() {
        return new RoomListener.RoomGiftListener() {

            @Override
            public void onGiftReset() {
            }

            // The gift panel's show and animation-end callbacks block and unblock the chat input
            // around the panel.
            @Override
            public void onGiftAnimEnd() {
                bottomLineManager.fadeInBottomLine();
                chatViewManager.clearInputBlocked();
            }

            @Override
            public void onGiftShow() {
                chatViewManager.setInputBlocked();
            }

            // Gifts count as pending while the chat input's panel is shown.
            @Override
            public boolean hasGiftPending() {
                return chatViewManager.getInputViewMgr() != null && chatViewManager.getInputViewMgr().isPanelShown();
            }

            @Override
            public void onGiftWinTotal(GiftWinManager.GiftWinTotal giftWinTotal) {
                chatViewManager.addGiftWinTotalMessage(giftWinTotal);
            }

            // Dismissing the gift panel scrolls the chat to the newest line and shows the top view
            // again.
            @Override
            public void onGiftDismiss() {
                scrollChatToBottom();
                chatViewManager.showTopView();
            }

            @Override
            public void onGiftCount(int count) {
            }

            @Override
            public void onGiftVisibleChanged(boolean pinned) {
                bottomLineManager.setPinVisible(pinned);
            }

            @Override
            public void onGiftPanelOpen() {
                if (bannerWebManager != null) {
                    bannerWebManager.hideBanner();
                }
            }

            @Override
            public void onGiftStart() {
                chatViewManager.hideTopView();
            }

            @Override
            public boolean isGiftEnabled() {
                // The gift panel is blocked while an H5 game is shown.
                return !(BaseMeshowVertFragment.this.h5GameManager != null && BaseMeshowVertFragment.this.h5GameManager.isGameShown());
            }

            // A gift tap opens the half-screen web pop on the exchange-diamond URL.
            @Override
            public void onGiftTap() {
                if (halfH5WebManager != null) {

                    halfH5WebManager.setText3(MeshowServerConfig.EXCHANGE_DIAMOND.getUrl());
                    halfH5WebManager.showPop();
                }
            }

            @Override
            public void onGameGift(RoomGameInfo info) {
                if (h5GameManager != null) {
                    h5GameManager.handleGameInfo(info, false);
                }
            }

            @Override
            public void onGiftRefresh() {
                if (bannerWebManager != null) {
                    bannerWebManager.showBanner();
                }
            }

            // The gift panel is locked whenever the login check fires.
            @Override
            public boolean isGiftLocked() {
                return checkLoginForAction();
            }

        };
    }

    protected FansGroupManager.FansGroupListener createFansGroupListener() {
        return new FansGroupManager.FansGroupListener() {
            @Override
            public void onFansGroupAction(String roomId, String name, int[] mIds) {
                // Fans group payments use amount 100, pay type 5 and recharge page 733, with the
                // tip ids supplied by the caller.
                if (playPayManager != null) {
                    RoomPlayPayManager.PlayPayStruct struct = new RoomPlayPayManager.PlayPayStruct();
                    struct.setGoodId(roomId);
                    struct.setMoney(100L);
                    struct.setPayType(5);
                    struct.setGoodName(Util.getStringWithArgs(R.string.Oo80o8O0, name));
                    struct.setRechargePage("733");
                    struct.setTipIds(mIds);
                    playPayManager.showPayPop(struct);
                }
            }

            @Override
            public void onFansGroupJoin(long uid, String name, int gid, int value) {
                if (roomGiftManager == null) return;
                Gift gift = GiftDataManager.getInstance().getGift(gid);
                // When checkMoneyEnough returns false for value, the given user becomes the single
                // recipient and the gift panel opens on that gift.
                if (gift != null && !gift.checkMoneyEnough(getCommonRoom(), value)) {
                    GiftSendManager.getInstance().setSingleSelected(new GiftRoomMember(uid, name, 0));
                    roomGiftManager.onGiftSelected(gift, GiftSendManager.getInstance().getSelectedMembers(), value, false);
                }
            }
        };
    }

    /**
     * final, so subclasses cannot reorder its steps: soft input mode, group init, manager
     * creation, then the all-created notice.
     */
    protected final void setupRoomWindow() {
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing or panning for the keyboard;
        // onKeyboardShown sizes the content with setRoomHeight instead.
        getCommonRoom().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The group key is the room flags shifted right by two bits, so flags 13 give group 3.
        // onDestroy uninitialises the same key.
        MeshowVertMgrFather.initGroup(getRoomFlags() >> 2);
        initManagers();
        // The group hears that all managers exist only after initManagers returns.
        MeshowVertMgrFather.getInstance().onAllManagersCreated();
    }

    protected MeshowRoomCenterViewPHManager createCenterViewManager() {
        return new MeshowRoomCenterViewPHManager(rootView, this::getTopMargin);
    }

    protected RoomIMManager createRoomIMManager() {
        return new RoomIMManager(getCommonRoom(), rootView, popStack, imStateListener);
    }

    protected RoomFinishManager createRoomFinishManager() {
        return new RoomFinishManager(getContext(), getView(), popStack, finishPopListener);
    }

    protected RoomEndPlayerManager createRoomEndPlayerManager() {
        return new RoomEndPlayerManager(getCommonRoom(), rootView, popStack, roomEndRecommendListener);
    }

    /**
     * Only pictures, and videos with a URL, replace backgroundInfo; other kinds leave it as it
     * was. A null info asks the server for the selected background.
     */
    protected void applyBackground(BackgroundInfo info) {
        if (info != null) {
            if (info.isPic()) {
                backgroundInfo = new RoomBackgroundInfo();
                // backgroundId 2 is used for pictures and 3 for videos; getBackgroundInfo's
                // default uses 0.
                backgroundInfo.backgroundId = 2;
                backgroundInfo.url = info.pictureUrl;
                KKNullCheck.ifNotEmpty(getCommonRoom(), this::applyBackgroundOnRefresh);
            } else if (info.isVideo() && !TextUtils.isEmpty(info.videoUrl)) {
                backgroundInfo = new RoomBackgroundInfo();
                backgroundInfo.backgroundId = 3;
                // cached video file is named after the hash of its URL
                String path = Global.VIDEO_CACHE_DIR + info.videoUrl.hashCode() + ".mp4";
                backgroundInfo.url = path;
                // Example: a URL whose hash is -12345 maps to VIDEO_CACHE_DIR + "-12345.mp4",
                // since String.hashCode can be negative. An existing file is applied at once;
                // otherwise the background is applied after the download.
                if (new File(path).exists()) {
                    KKNullCheck.ifNotEmpty(getCommonRoom(), this::applyBackgroundOnRefresh);
                } else {
                    // On completion the room background is refreshed from backgroundInfo, whose
                    // url already holds this path.
                    WeakDownloadManager.getInstance().download(info.videoUrl, path, new WeakCallback(s -> onBackgroundVideoDownloaded(s), null));
                }
            }
        } else {
            requestSelectedBackground();
        }
    }

    protected RoomListener.RoomTouchListener roomTouchListener;
    private RoomBackgroundInfo roomBackgroundInfo;
    private long recordedTime;
    private String cachedText;
    protected int stateCode;
    protected VertH5WebManager vertH5WebManager;
    protected boolean isFrozen;
    private boolean needRefreshOnConnect;
    private LuckyDrawPanPop luckyDrawPop;
    protected int typeCode;
    protected MeshowRoomCenterViewPHManager centerViewManager;
    private boolean hasLoaded;
    Callback0 onceCallback;
    private boolean hasShown;
    protected VideoCoverLayerManager coverLayerManager;
    private View floatView;
    private Dialog pendingDialog;
    protected After delayedTask;
    private long roomId;
    protected RoomPKRankBattleSituationManager pkRankManager;
    /**
     * Chooses 2 (true) or 1 (false) for the follow event in roomInfoClickListener.
     */
    protected boolean isLandscape = false;

    /**
     * Built once and cached. Its callbacks may come from the socket's thread: those that touch
     * views go through runOnMainHandler, and several call managers directly, so they depend on
     * initManagers having run.
     */
    @Override
    public RoomMessageListener getMessageListener() {
        if (messageListener == null) {
            messageListener = new BaseMeshowMessageInListener(true) {

                // Type 1 applies the sent background; any other type resets to the default.
                private void handleBackgroundInfo(int i, BackgroundInfo backgroundInfo) {
                    if (i == 1) {
                        BaseMeshowVertFragment.this.applyBackground(backgroundInfo);
                    } else {
                        BaseMeshowVertFragment.this.resetRoomBackground();
                    }
                }

                private void updateGiftSendLevel(long l, int i, int i1) {
                    BaseRoomGiftManager manager = roomGiftManager;
                    if (manager != null) {
                        manager.updateComboLevel(l, i, i1);
                    }
                }

                private void handleChatText(String text) {
                    if (chatViewManager != null)
                        chatViewManager.addUserInMessage(text, chatClickListener);
                }

                // Builds the chat gift line with its click listener and may show the
                // animation-switch guide. It then forwards the gift to the panel and, unless the
                // gift is hidden, to the player and the newbie task.
                private void handleSendGift(RoomSendGiftParser roomSendGiftParser) {
                    // The send-level callback updates the gift panel's combo level.
                    BaseMessageGift.MyGiftSendLvCallbck callbck = (l, i, i1) -> updateGiftSendLevel(l, i, i1);
                    MessageSendGift gift = new MessageSendGift(getCommonRoom(), callbck, roomSendGiftParser);
                    gift.setClickListener(chatClickListener);
                    Log.i(TAG, new StringBuilder().append("time = ").append(roomSendGiftParser.getShowCount()).append("isshow = ")
                            .append(CommonSetting.getInstance().isShowGuideGift() == 0).append("getAinm = ")
                            .append(CommonSetting.getInstance().getRoomGiftAnim()).toString());
                    // Guide the user to the gift-animation switch on the first larger combo
                    if (roomSendGiftParser.getShowCount() >= 10 && CommonSetting.getInstance().isShowGuideGift() == 0
                            && CommonSetting.getInstance().getRoomGiftAnim()
                            && isGiftAnimEnabled() && (roomSendGiftParser.getGiftType() == 1
                            || roomSendGiftParser.getGiftType() == 2 || roomSendGiftParser.getGiftType() == 3)) {
                        // For example, a combo count of 12 of gift type 2, with the guide flag 0,
                        // the animation setting on and isGiftAnimEnabled true, shows the guide; a
                        // count of 9 does not.
                        new GiftSwitchGuideManager(getCommonRoom()).showGuide();
                    }
                    // The gift panel sees every gift message; the animation and the newbie task
                    // see only gifts not marked hidden.
                    BaseRoomGiftManager manager = roomGiftManager;
                    if (manager != null) {
                        manager.onReceiveGift(gift);
                    }
                    if (!roomSendGiftParser.isHidden()) {
                        if (giftPlayerManager != null && isGiftAnimEnabled()) {
                            giftPlayerManager.onSendGift(roomSendGiftParser);
                        }
                        NewbieTaskManger manger = newbieTaskManager;
                        if (manger != null) {
                            manger.onGiftSent(roomSendGiftParser.getSender());
                        }
                    }
                }

                // Adds the entrance line to the chat, built from the member parser.
                private void handleMemberEnter(RoomMemberParser roomMemberParser) {
                    chatViewManager.addUserInMessageFromParser(roomMemberParser, chatClickListener);
                }

                private void handleWelfareLottery(WelfareLotteryInfo welfareLotteryInfo) {
                    if (welfareLotteryManager != null) {
                        welfareLotteryManager.startCountdown(welfareLotteryInfo);
                    }
                }

                private void handleMessageMember(String message, RoomMember member) {
                    expressionRainManager.playFlutter(message);
                    NewbieTaskManger manger = newbieTaskManager;
                    if (manger != null) {
                        manger.onChatSent(member);
                    }
                }

                private void handleWelfareResult(WelfareLotteryResultInfo welfareLotteryResultInfo) {
                    if (welfareLotteryManager != null) {
                        welfareLotteryManager.onLotteryResult(welfareLotteryResultInfo);
                    }
                }

                private void handleMixGift(MixGiftInfo mixGiftInfo) {
                    VertRoomGiftManager manager = roomGiftManager;
                    if (manager != null) {
                        manager.updateMixGiftInfo(mixGiftInfo);
                    }
                }

                // Updates the fans count on roomInfo, when set, and the info manager's display.
                private void updateFansCount(RefreshAttentionNumParser refreshAttentionNumParser) {
                    UserProfile profile = roomInfo;
                    if (profile != null) {
                        profile.setFansCount(refreshAttentionNumParser.getFansCount());
                    }
                    roomInfoManager.updateFansCount(refreshAttentionNumParser.getFansCount());
                }

                private void handleGiftRank(RoomGiftRankParser roomGiftRankParser) {
                    giftRankManager.setRankParser(roomGiftRankParser);
                }

                private void handleLuxuryGift() {
                    giftPlayerManager.getGiftPlayer().playLuxury(1, 2000L);
                }

                private void handleDelayRedPacket(DelayRedPacket delayRedPacket) {
                    redPacketManager.onDelayRedPacket(delayRedPacket);
                }

                // Builds a fresh plain RoomRankManager even if an AlterRoomRankManager was in use,
                // applies the room's rank type and zeroes the displayed rank value.
                private void refreshRankManager() {
                    rankManager = createRoomRankManager();
                    RoomRankManager manager = rankManager;
                    if (manager != null) {
                        manager.setRankType(getRankType());
                    }
                    KKNullCheck.ifNotNull(roomInfoManager, manager1 -> manager1.setRankValue(0L));
                }

                private void applyProgRoomChange(ProgRoomChangeParser progRoomChangeParser) {
                    BaseMeshowVertFragment.this.handleProgRoomChange(progRoomChangeParser);
                }

                private void handleRedPacketNotice(String message, String roomId) {
                    redPacketManager.showNotice(message, roomId);
                }

                private void showRedPacketDetail(RedPacketDetailInfo redPacketDetail) {
                    // Only the fragment on screen shows the packet; other fragments just update
                    // the delay control.
                    if (isCurrentFragment()) {
                        redPacketManager.showRedPacket(getRoomUserId(), redPacketDetail, isCurrentFragment());
                    } else {
                        redPacketManager.updateDelayControl(redPacketDetail);
                    }
                }

                // Packs both names and the user id into the Bundle that showNicknameChangeDialog
                // and onNicknameConfirm read.
                private void handleNicknameChange(String newNickname, String oldNickname, long userId) {
                    Bundle bundle = new Bundle();
                    bundle.putString("newNickname", newNickname);
                    bundle.putString("oldNickname", oldNickname);
                    bundle.putLong("userId", userId);
                    showNicknameChangeDialog(bundle);
                }

                private void handleShareAnim() {
                    if (shareAnimManager != null) {
                        shareAnimManager.startFlipLoop();
                    }
                }

                private void handleNotice(String rowMsg, String msg) {
                    BaseMeshowVertFragment.this.showNotice(rowMsg, msg);
                }

                private void handleBoxUpdate(Box box) {
                    boxPopManager.onBoxResultReady(box);
                }

                private void handleSendGiftLimit(int status, String link) {
                    KKNullCheck.ifNotNull(sendGiftLimitManager, manager -> manager.onSendGiftError(status, link));
                }

                private void handleGiftRecording(RoomGiftRecordingAllParser roomGiftRecordingParser, Gift gift) {
                    // The last argument is the price minus 1, as an int: a price of 100 gives 99.
                    giftPlayerManager.playGiftBatch(gift.getLuxury(),
                            gift.getPlayUrl(roomGiftRecordingParser.getPlayType()), roomGiftRecordingParser.getGiftCount(),
                            (int) (gift.getPrice() - 1L));
                }

                private void handleWelfareEnd() {
                    if (welfareLotteryManager != null) {
                        welfareLotteryManager.removeActivityEntry();
                    }
                }

                private void updateWelfare(long time, long leftTime, long rightTime) {
                    if (welfareLotteryManager != null) {
                        welfareLotteryManager.onPartInNumUpdate(time, leftTime, rightTime);
                    }
                }

                private void handleAlphaVideo(RoomAlphaVideoBean raw, RoomAlphaVideoBean alpha) {
                    // Gift animations go to the gift player with the same bean; others play
                    // through the alpha video manager with the raw bean's URL and full-screen
                    // flag.
                    if (alpha.isGiftAnimation()) {
                        KKNullCheck.ifNotNull(giftPlayerManager, manager -> manager.playAlphaVideo(alpha));
                    } else {
                        KKNullCheck.ifNotNull(alphaVideoManager,
                                manager -> manager.playVideo(raw.animationUrl, raw.isFullScreen()));
                    }
                }

                private void handleH5GameType(int moneyTop) {
                    if (h5GameManager != null) {
                        h5GameManager.setGameState(moneyTop);
                    }
                }

                private void handleH5Dialog(H5DialogInfo h5DialogInfo) {
                    RoomH5DialogManager manager = h5DialogManager;
                    if (manager != null) {
                        manager.addDialog(h5DialogInfo);
                    }
                }

                private void handleGiftTab(int index) {
                    VertRoomGiftManager manager = roomGiftManager;
                    if (manager != null) {
                        manager.selectGiftTab(index);
                    }
                }

                private void handleBoxPop(Box box) {
                    RoomBoxPopManager manager = boxPopManager;
                    if (manager != null) {
                        // An open box pop is closed and reset before the new box is shown.
                        if (manager.hasPopView() && boxPopManager.isPopShowing()) {
                            boxPopManager.dismissPopView();
                        }
                        boxPopManager.reset();
                        boxPopManager.showBox(box, false);
                    }
                }

                private void updateWelfareTriple(long time, long remainTime, long haveFreeTime) {
                    if (welfareLotteryManager != null) {
                        welfareLotteryManager.onPartInTimeUpdate(time, remainTime, haveFreeTime);
                    }
                }

                private void refreshBottomLine() {
                    bottomLineManager.refresh();
                }

                private void handleExpressionRain(ExpressionRainBean expressionRainBean) {
                    expressionRainManager.showExpressionRain(expressionRainBean);
                }

                private void handleInvitedProp() {
                    if (inviteVipManager != null)
                        inviteVipManager.showInvitedVipPop(invitedProp);
                }

                private void handleSvga(RoomSvgaBean raw, RoomSvgaBean svg) {
                    // An SVGA without an animation URL is ignored. Gift animations go to the gift
                    // player; others go to the SVGA manager with music, placeholders, loops and
                    // scale type.
                    if (TextUtils.isEmpty(svg.animationUrl)) return;
                    if (svg.isGiftAnimation()) {
                        KKNullCheck.ifNotNull(giftPlayerManager, manager -> manager.playSvga(raw));
                    } else {
                        KKNullCheck.ifNotNull(svgaManager, manager ->
                            manager.play(raw.animationUrl, raw.musicUrl, raw.placeHolders, raw.isFullScreen(), raw.loops, raw.scaleType)
                        );
                    }
                }

                private void refreshStockGift() {
                    bottomLineManager.refresh();
                }

                // Only an intimacy upgrade refreshes the fans group.
                private void handleIntimacy(RoomIntimacyChangeParser roomIntimacyChangeParser) {
                    if (roomIntimacyChangeParser != null && roomIntimacyChangeParser.isIntimacyUpgrade()) {
                        FansGroupManager manager = fansGroupManager;
                        if (manager != null)
                            manager.refresh();
                    }
                }

                // The fans count update runs on the main thread and the chat is told directly.
                // When the parser's user is the current user, the manager group hears the follow
                // change.
                private void handleAttentionNum(RefreshAttentionNumParser refreshAttentionNumParser) {
                    runOnMainHandler(() -> updateFansCount(refreshAttentionNumParser));
                    pendingCallbacks.remove(this);
                    chatViewManager.onRefreshAttentionNum(refreshAttentionNumParser);
                    if (refreshAttentionNumParser.getUser().getUserId() == CommonSetting.getInstance().getUserId()) {
                        MeshowVertMgrFather.getInstance().onFollowChanged(refreshAttentionNumParser.isFollow, refreshAttentionNumParser.followedId);
                    }
                }

                private void showModeChangeToast(int newMode, int oldMode) {
                    String oldName = "";
                    // Modes 1, 2 and 3 map to the first, second and third type strings, and
                    // anything else to an empty name. For example, new 2 and old 1 give the toast
                    // with the second and first names.
                    String newName = newMode != 1
                            ? newMode != 2 ? newMode != 3 ? "" : getString(R.string.kk_type_third)
                            : getString(R.string.kk_type_second)
                            : getString(R.string.kk_type_first);
                    if (oldMode != 1) {
                        if (oldMode != 2) {
                            if (oldMode == 3) {
                                oldName = getString(R.string.kk_type_third);
                            }
                        } else {
                            oldName = getString(R.string.kk_type_second);
                        }
                    } else {
                        oldName = getString(R.string.kk_type_first);
                    }
                    Util.showToast(getString(R.string.kk_type_changed, newName, oldName));
                }

                private void handleRedPacketAdded(DelayRedPacket delayRedPacket) {
                    redPacketManager.onDelayRedPacket(delayRedPacket);
                }

                // Plays a combo gift animation with the roomId field, the item's id and price, and
                // the gift's luxury flag and URL.
                private void playComboGift(ComboGiftAnimationParser.ComboGiftAnimationItem item, Gift gift) {
                    giftPlayerManager.onRoomGift(1, roomId, false, item.id, gift.getLuxury(),
                            gift.getPlayUrl(), item.price);
                }

                @Override
                protected void onVoteDetail(VoteInfo voteInfo) {
                    if (voteManager != null) {
                        voteManager.onVoteOptionsChanged(voteInfo);
                    }
                }

                @Override
                public void onRedPacketDetail(RedPacketDetailInfo redPacketDetail) {
                    // The red packet callbacks share one guard: nothing happens while Apparition
                    // reports red packets closed, or before the red packet manager and handler
                    // exist.
                    if (!Apparition.isRedPackageClosed()) {
                        if (redPacketManager != null && handler != null) {
                            runOnMainHandler(() -> showRedPacketDetail(redPacketDetail));
                        }
                    }
                }

                // The error manager sees every mute; the chat line is skipped when the current
                // user did the operation.
                @Override
                public void onMemberMuted(RoomMember member, RoomMember operator, String action, int type) {
                    errorManager.onMemberUpdate(member, operator, action, type);
                    if (operator.getUserId() != MeshowSetting.getInstance().getUserId()) {
                        chatViewManager.addLimitedMessage(member, operator, getResString(R.string.kk_member_operated), type, 10010223);
                    }
                }

                // A member list update refreshes the top line count, the rank manager and the
                // audience seats.
                @Override
                public void onRoomMemberList(RoomMemListParser roomMemListParser) {
                    topLineManager.updateTopLine(roomMemListParser.getUserCount());
                    rankManager.onMemberList(roomMemListParser);
                    audienceManager.onMemListChanged(roomMemListParser);
                }

                @Override
                public void onGiftRank(RoomGiftRankParser roomGiftRankParser) {
                    runOnMainHandler(() -> handleGiftRank(roomGiftRankParser));
                }

                @Override
                public void onSvgaPlay(RoomSvgaBean svg) {
                    // ifNotNull passes svg on, so both arguments are the same bean.
                    KKNullCheck.ifNotNull(svg, finalSvg -> handleSvga(svg, finalSvg));
                }

                @Override
                public void onExpressionRain(ExpressionRainBean expressionRainBean) {
                    Log.i(TAG, "expressionRainBean =" + expressionRainBean.toString());
                    runOnMainHandler(() -> handleExpressionRain(expressionRainBean));
                }

                // Error codes go to RoomErrorManager, message id first.
                @Override
                public void onIntPairC(int code, int messageId) {
                    RoomErrorManager manager = errorManager;
                    if (manager != null) {
                        manager.handleError(messageId, code);
                    }
                }

                @Override
                public void onRoomShare(RoomShareMsgParser roomShareMsgParser) {
                    chatViewManager.addShareSuccessMessage(roomShareMsgParser);
                }

                @Override
                public void onRoomDataRefresh() {
                    roomGiftManager.refreshGiftList();
                }

                // Named notices go to the chat when the chat manager exists.
                @Override
                public void onNamedLong(String message, long roomId) {
                    ChatViewManager manager = chatViewManager;
                    if (manager != null)
                        manager.addNotice(message, roomId, false);
                }

                @Override
                public void onDelayRedPacket(DelayRedPacket delayRedPacket) {
                    if (!Apparition.isRedPackageClosed()) {
                        if (redPacketManager != null && handler != null) {
                            runOnMainHandler(() -> handleDelayRedPacket(delayRedPacket));
                        }
                    }
                }

                // Updates the top line count and the noble member seat.
                @Override
                public void onMemberList(RoomMemberParser roomMemberParser) {
                    topLineManager.updateTopLine(roomMemberParser.getMemberCount());
                    audienceManager.updateNobleMember(roomMemberParser);
                }

                @Override
                public void onStockTietu(StockTietuParser stockTietuParser) {
                    MeshowPasterManager manager = pasterManager;
                    if (manager != null) {
                        manager.updatePaster(stockTietuParser);
                    }
                }

                @Override
                public void onRoomStateChanged() {
                    Log.i(TAG, "bug 3691 onActorRightBack");
                    endPlayerManager.showHasVideo();
                }

                @Override
                public void onStringPair(String message, String roomId) {
                    if (!Apparition.isRedPackageClosed()) {
                        if (redPacketManager != null && handler != null) {
                            runOnMainHandler(() -> handleRedPacketNotice(message, roomId));
                        }
                    }
                }

                // A non-null stock parser refreshes the gift list; the bottom line is refreshed on
                // the main thread either way.
                @Override
                public void onStockGift(StockGiftParser stockGiftParser) {
                    BaseRoomGiftManager manager = roomGiftManager;
                    if (manager != null && stockGiftParser != null) {
                        manager.refreshGiftList();
                    }
                    runOnMainHandler(() -> refreshStockGift());
                }

                @Override
                public void onWelfareLottery(WelfareLotteryInfo welfareLotteryInfo) {
                    if (welfareLotteryInfo == null) return;
                    runOnMainHandler(() -> handleWelfareLottery(welfareLotteryInfo));
                }

                @Override
                public void onAttentionNumRefresh(RefreshAttentionNumParser refreshAttentionNumParser) {
                    // The update needs roomInfo; onRoomRankRefresh uses the same queue-or-run
                    // pattern.
                    Callback0 callback0 = () -> handleAttentionNum(refreshAttentionNumParser);
                    // Wait for the room info before handling the count
                    if (roomInfo == null) {
                        // Waits until openRecharge sets roomInfo and runs the queue.
                        pendingCallbacks.add(callback0);
                    } else {
                        callback0.invoke();
                    }
                }

                @Override
                public void onAlphaVideo(RoomAlphaVideoBean alpha) {
                    KKNullCheck.ifNotNull(alpha, finalAlpha -> handleAlphaVideo(alpha, finalAlpha));
                }

                @Override
                public void onIntimacyChange(RoomIntimacyChangeParser roomIntimacyChangeParser) {
                    runOnMainHandler(() -> handleIntimacy(roomIntimacyChangeParser));
                }

                // The toast, dialog and notice callbacks act only for the fragment on screen.
                @Override
                public void onToast(ToastMsgParser toastMsgParser) {
                    if (isCurrentFragment()) {
                        toastAndDialogManager.showToast(toastMsgParser);
                    }
                }

                @Override
                public void onProgRoomChange(ProgRoomChangeParser progRoomChangeParser) {
                    // Source 17 rooms ignore program changes; others handle them only while on
                    // screen.
                    if (getRoomSource() == 17) return;
                    if (isCurrentFragment()) {
                        runOnMainHandler(() -> applyProgRoomChange(progRoomChangeParser));
                    }
                }

                @Override
                public void onRoomSync() {
                    runOnMainHandler(() -> handleWelfareEnd());
                }

                // Inspector notices add a line with colored emoticons from the sender to the
                // target member.
                @Override
                public void onMessageNotice(MessageParser messageParser) {
                    RoomMember member = messageParser.getMember();
                    RoomMember toMember = messageParser.getToMember();
                    // -65536 is the ARGB int of opaque red (0xFFFF0000, the same value as
                    // Color.RED). Mentions at onMessageMention use
                    // MessageRoomInspector.highlightColor instead.
                    CharSequence sendContent = APNGEmoManager.getInstance(getActivity()).buildColoredEmo(messageParser.getContent(), -65536);
                    chatViewManager.addRoomInspectorMessage(member, toMember, sendContent);
                }

                @Override
                public void onToastWarning(ToastMsgParser toastMsgParser) {
                    if (isCurrentFragment()) {
                        toastAndDialogManager.showDialog(toastMsgParser);
                    }
                }

                // Guest counts go to the top line and the audience manager.
                @Override
                public void onGuestInOut(GuestInOutParser guestInOutParser) {
                    topLineManager.updateTopLine(guestInOutParser.getUserCount());
                    audienceManager.onGuestOut(guestInOutParser);
                }

                @Override
                public void onBox(Box box) {
                    if (handler != null && boxPopManager != null) {
                        runOnMainHandler(() -> handleBoxUpdate(box));
                    }
                }

                @Override
                public void onLevelUpBroadcast(RoomLevelUpParser roomLevelUpParser) {
                    chatViewManager.addAnchorLevelUpMessage(roomLevelUpParser);
                }

                // The background change runs through runOnMainHandler.
                @Override
                public void onBackgroundChanged(int i, BackgroundInfo backgroundInfo) {
                    runOnMainHandler(() -> handleBackgroundInfo(i, backgroundInfo));
                }

                @Override
                public void onMoneyUpdate(MoneyUpdateParser moneyUpdateParser) {
                    // A negative money value is ignored; otherwise the balance is stored in
                    // CommonSetting and the gift pop is refreshed.
                    if (moneyUpdateParser.getMoney() >= 0L) {
                        CommonSetting.getInstance().setMoney(moneyUpdateParser.getMoney());
                        VertRoomGiftManager manager = roomGiftManager;
                        if (manager != null)
                            runOnMainHandler(manager::refreshGiftPop);   // the pop's views: on the main thread
                    }
                }

                @Override
                public void onInvitePropReceived(InvitedProp invitedProp) {
                    // The field is stored even when null; only a non-null prop shows the invite
                    // pop.
                    BaseMeshowVertFragment.this.invitedProp = invitedProp;
                    if (BaseMeshowVertFragment.this.invitedProp == null)
                        return;
                    runOnMainHandler(() -> handleInvitedProp());
                }

                @Override
                public void onRoomStatusChanged() {
                    endPlayerManager.showRetry();
                }

                @Override
                public void onTimestamps(long time, long remainTime, long haveFreeTime) {
                    runOnMainHandler(() -> updateWelfareTriple(time, remainTime, haveFreeTime));
                }

                // Adds the level-up line and passes the new rich level to the updateLevelChange
                // hook.
                @Override
                public void onLevelUp(RoomLevelUpParser roomLevelUpParser) {
                    chatViewManager.addUserLevelUpMessage(roomLevelUpParser);
                    updateLevelChange(roomLevelUpParser.richLevel);
                }

                @Override
                public void onGuardGot(GetGuardParser parser) {
                    chatViewManager.onGuardFetched(parser);
                    protectAnimManager.startAnim(parser.getGuardName(), parser.getGuardId());
                }

                // Special room sources skip the info update; others pass roomId to
                // notifyRoomInfoManager.
                @Override
                public void onLongPair(long entryTime, long roomId) {
                    Log.d("zjzj", entryTime + roomId + "mmmmmmmmmmmmmmm");
                    if (KKType.RoomSourceType.isSpecialSource(getRoomSource()))
                        return;
                    notifyRoomInfoManager(roomId);
                }

                @Override
                public void onGuardInfo(GuardInfo guardInfo) {
                    chatViewManager.onGuardExpire(guardInfo);
                }

                @Override
                protected void onImUserUpdate(IMUserUpdateModel updateModel) {
                    if (updateModel != null) {
                        updateUserLevelHist(updateModel.getUserLevelHistId());
                    }
                }

                // Stock gift updates go straight to the gift panel's parser handler, without the
                // null check that onStockGift uses.
                @Override
                public void onStockGiftUpdate(StockGiftParser giftParser) {
                    roomGiftManager.onStockGiftParsed(giftParser);
                }

                @Override
                public void onTimeUpdate(long messageId) {
                    ChatViewManager manager = chatViewManager;
                    if (manager != null) {
                        manager.setTopMessage(messageId);
                    }
                }

                // Box updates need the handler and the box manager, and run on the main thread.
                @Override
                public void onBoxUpdate(Box box) {
                    if (handler != null && boxPopManager != null) {
                        runOnMainHandler(() -> handleBoxPop(box));
                    }
                }

                @Override
                public void onH5Dialog(H5DialogInfo h5DialogInfo) {
                    runOnMainHandler(() -> handleH5Dialog(h5DialogInfo));
                }

                @Override
                protected void onNobilityAnimation(NobilityAniBean nobilityAniBean) {
                    if (nobilityManager != null)
                        nobilityManager.enqueue(nobilityAniBean);
                }

                @Override
                public void onInviteNickName(String oldNickname, String newNickname, long userId) {
                    if (isCurrentFragment()) {
                        runOnMainHandler(() -> handleNicknameChange(newNickname, oldNickname, userId));
                    }
                }

                @Override
                public void onMixGift(MixGiftInfo mixGiftInfo) {
                    runOnMainHandler(() -> handleMixGift(mixGiftInfo));
                }

                @Override
                protected void onVoteUpdate(long voteId, long voteUserId, long currentVoteCount, int voteType) {
                    if (voteManager != null) {
                        voteManager.onTicketChanged(voteId, voteUserId, currentVoteCount, voteType);
                    }
                }

                @Override
                public void onWelfareLotteryResult(WelfareLotteryResultInfo welfareLotteryResultInfo) {
                    runOnMainHandler(() -> handleWelfareResult(welfareLotteryResultInfo));
                }

                // System parser messages go straight into the chat.
                @Override
                public void onSystemMsg(SystemMsgParser systemMessage) {
                    chatViewManager.addSystemParserMessage(systemMessage);
                }

                // The onSocketConnected hook runs first; the rank manager rebuild runs once for
                // each time needRefreshOnConnect is set.
                @Override
                public void onConnected() {
                    BaseMeshowVertFragment.this.onSocketConnected();
                    if (needRefreshOnConnect) {
                        needRefreshOnConnect = false;
                        runOnMainHandler(() -> refreshRankManager());
                    }
                }

                // Socket errors go to RoomErrorManager when it exists.
                @Override
                public void onError(Exception e) {
                    RoomErrorManager manager = errorManager;
                    if (manager != null) {
                        manager.onNetworkError(e);
                    }
                }

                // Types 1, 2, 3 and 7 add the chest message; 4 adds it and shows share tips; 5
                // starts the share icon animation; any other type is ignored. For example, type 6
                // does nothing and type 7 reaches the last line.
                @Override
                public void onShareChest(RoomMsgShareChestParser roomMsgShareChestParser) {
                    int operateType = roomMsgShareChestParser.type;
                    if (operateType != 1 && operateType != 2 && operateType != 3) {
                        if (operateType == 4) {
                            chatViewManager.onShareChestMessage(roomMsgShareChestParser);
                            if (shareAnimManager != null) {
                                shareAnimManager.showTips();
                            }
                            return;
                        }
                        if (operateType == 5) {
                            runOnMainHandler(() -> handleShareAnim());
                            return;
                        }
                        if (operateType != 7) {
                            return;
                        }
                    }
                    chatViewManager.onShareChestMessage(roomMsgShareChestParser);
                }

                @Override
                public void onStringNotice(String text) {
                    BaseRoomInfoManager manager = roomInfoManager;
                    // Entrance text is dropped when the last full member list counted more than
                    // 10000 online.
                    if (manager != null && manager.onlineCount > 10000)
                        return;
                    runOnMainHandler(() -> handleChatText(text));
                }

                @Override
                public void onLevelProgress(RoomLevelUpParser roomLevelUpParser) {
                    chatViewManager.addGuideAnchorLevelUpMessage(roomLevelUpParser);
                }

                @Override
                public void onMemberUnmuted(RoomMember member, RoomMember operator, String action) {
                    chatViewManager.addLimitedMessage(member, operator, getResString(R.string.kk_member_muted), 0, 10010224);
                }

                @Override
                public void onMessage(MessageParser messageParser) {
                    RoomMember member = messageParser.getMember();
                    Log.d("llll", "member = " + member);
                    // Messages from the current user or their stealth id scroll the chat to the
                    // bottom before they are added.
                    if (member != null && (member.getUserId() == CommonSetting.getInstance().getUserId()
                            || member.getUserId() == CommonSetting.getInstance().getStealthId())) {
                        chatViewManager.scrollToBottom();
                    }
                    chatViewManager.addChatMessage(messageParser);
                    // Money danmu also float across the screen unless isMoneyDanmuBlocked, which
                    // is false here.
                    if (messageParser.isMoneyDanmu && !isMoneyDanmuBlocked()) {
                        moneyDanmuManager.onDanmuMessage(messageParser);
                    }
                    String message = messageParser.getContent();
                    // The expression flutter and the newbie chat task run on the main thread after
                    // the chat line is added.
                    runOnMainHandler(() -> handleMessageMember(message, member));
                }

                @Override
                public void onIntNotice(int count) {
                    roomGiftManager.updateGiftCount(count);
                }

                @Override
                protected void onBoxWin(BoxWinResult boxWin) {
                    if (boxWin != null) {
                        List<BoxWinGiftItem> giftList = boxWin.giftList;
                        // Only the first won item decides the effects: a level above 0 plays the
                        // SVGA effect with the won gift's name, and above 1 also the luxury
                        // animation. A non-empty list always adds the chat line.
                        if (giftList != null && giftList.size() > 0) {
                            BoxWinGiftItem boxWinGiftItem = boxWin.giftList.get(0);
                            if (boxWinGiftItem.level > 0) {
                                // Needs a non-empty effect URL; a gift id unknown to
                                // GiftDataManager gives the modifier a null name.
                                if (svgaManager != null && !TextUtils.isEmpty(boxWin.effectUrl)) {
                                    Gift wonGift = GiftDataManager.getInstance().getGift(boxWinGiftItem.giftId);
                                    String displayGiftName = wonGift != null ? wonGift.getName() : null;
                                    svgaManager.playWithModifiers(boxWin.effectUrl, new GiftWinSvgaModifier(displayGiftName));
                                }
                                if (boxWinGiftItem.level > 1) {
                                    RoomGiftPlayerManager manager = giftPlayerManager;
                                    if (manager != null && manager.getGiftPlayer() != null) {
                                        runOnMainHandler(() -> handleLuxuryGift());
                                    }
                                }
                            }
                            ChatViewManager manager = chatViewManager;
                            if (manager != null) {
                                manager.addBoxWinMessage(boxWin);
                            }
                        }
                    }
                }

                @Override
                protected void onVoteStatus(long voteId, long voteCount) {
                    if (voteManager != null) {
                        voteManager.handleVoteEnd(voteId, voteCount);
                    }
                }

                @Override
                public void onRoomRank(RoomRankParser roomRankParser) {
                    rankManager.onRoomRank(roomRankParser);
                }

                @Override
                public void onGiftWin(GiftWinParser giftWinParser, boolean isFromCombo) {
                    // Combo wins always go to the chat. Otherwise the current user's win is added
                    // to the gift win totals and other users' wins to the chat; the hit count
                    // reaches the gift panel in both cases.
                    if (isFromCombo) {
                        chatViewManager.addGiftWinMessage(giftWinParser, true);
                    } else {
                        if (giftWinParser.getUserId() == MeshowSetting.getInstance().getUserId()) {
                            roomGiftManager.getGiftWinManager()
                                    .addTotal(GiftWinManager.GiftWinBuilder.create(giftWinParser));
                        } else {
                            chatViewManager.addGiftWinMessage(giftWinParser, false);
                        }
                        Log.d("hsw", "Receive Gift & win hitTimes=" + giftWinParser.hitTimes);
                        roomGiftManager.onGiftWinHit(giftWinParser.giftId, giftWinParser.hitTimes,
                                giftWinParser.getTotalMoney());
                    }
                }

                // Broadcast messages color emoticons with MessageRoomInspector.highlightColor.
                @Override
                public void onMessageBroadcast(MessageParser messageParser) {
                    RoomMember member = messageParser.getMember();
                    RoomMember toMember = messageParser.getToMember();
                    CharSequence sendContent = APNGEmoManager.getInstance(getActivity())
                            .buildColoredEmo(messageParser.getContent(), MessageRoomInspector.highlightColor);
                    chatViewManager.addWarningInspectorMessage(member, toMember, sendContent);
                }

                @Override
                public void onRoomModeChanged(int coverIndex) {
                    MeshowVertMgrFather.getInstance().setCoverIndex(coverIndex);
                }

                @Override
                public void onPublicHistory(ArrayList<IChatMessage> publicMessageList) {
                    Log.d(TAG, "llll vert fragment onPublicHistoryMessage");
                    chatViewManager.addMessages(publicMessageList, getRoomUserId());
                }

                @Override
                public void onPluginDifferent(int newMode, int oldMode) {
                    // A toast appears only when the new mode is non-zero and differs from the old
                    // one.
                    if (newMode != 0 && newMode != oldMode) {
                        runOnMainHandler(() -> showModeChangeToast(newMode, oldMode));
                    }
                }

                @Override
                public void onStarRank(ArrayList<RoomRank> rankBeanList, int selectRankType) {
                    // Star rank data first switches to the alter rank manager; the update applies
                    // only if that switch took place.
                    switchToAlterRank();
                    RoomRankManager manager = rankManager;
                    if (manager instanceof AlterRoomRankManager) {
                        ((AlterRoomRankManager) manager).updateRankList(rankBeanList, selectRankType);
                    }
                }

                @Override
                public void onRedPacketDelayed(DelayRedPacket delayRedPacket) {
                    if (!Apparition.isRedPackageClosed()) {
                        if (redPacketManager != null && handler != null) {
                            runOnMainHandler(() -> handleRedPacketAdded(delayRedPacket));
                        }
                    }
                }

                @Override
                public void onSongDetail(SongDetailInfo songDetailInfo) {
                    if (songManager != null) {
                        songManager.postSongInfo(songDetailInfo);
                    }
                }

                @Override
                public void onRoomMemberListAll(RoomMemListParser roomMemListParser) {
                    audienceManager.onRoomMemList(roomMemListParser);
                    if (roomInfoManager != null) {
                        // The online count stored here is the one onStringNotice tests against
                        // 10000.
                        roomInfoManager.onlineCount = roomMemListParser.getCount();
                    }
                }

                @Override
                public void onIntValue(int count) {
                    roomGiftManager.updateGiftCount(count);
                }

                @Override
                protected void onShowPanelUpdate(UserUpdateShowPanelBean userUpdateShowPanelBean) {
                    Log.i("TEST", "onShowUserUpdatePanel 10010873 userUpdateShowPanelBean = " + userUpdateShowPanelBean.toString());
                    if (isCurrentFragment()) {
                        RichLevelUpdateManager manager = richLevelUpdateManager;
                        if (manager != null) {
                            manager.showUserUpdateCelebratePanel(userUpdateShowPanelBean);
                        }
                    }
                }

                @Override
                public void onRunwayItem(NormalRunwayItem item) {
                    RunwayManager manager = runwayManager;
                    if (manager != null)
                        manager.enqueueItems(java.util.Collections.singletonList(item));
                }

                @Override
                public void onEmoList(ArrayList<RoomEmoInfo> emoInfos) {
                    if (mucEmoManager != null) {
                        // The panel's tabs start over for the new list; the panel stays as it is.
                        mucEmoManager.refreshEmo();
                        // The emo list is downloaded after the refresh.
                        mucEmoManager.downloadEmoList(emoInfos);
                    }
                }

                @Override
                public void onRoomTips(RoomTipsParser roomTipsParser) {
                    errorManager.showTips(roomTipsParser);
                }

                @Override
                public void onNoticeReceived(String rowMsg, String msg) {
                    runOnMainHandler(() -> handleNotice(rowMsg, msg));
                }

                @Override
                protected void onComboGiftAnimation(ComboGiftAnimationParser.ComboGiftAnimationSet animationSet) {
                    if (giftPlayerManager != null) {
                        // Gift details are fetched per effect, walked by index, and each animation
                        // plays from its lookup's callback.
                        for (int i = 0; i < animationSet.effects.size(); i++) {
                            ComboGiftAnimationParser.ComboGiftAnimationItem item = animationSet.effects.get(i);
                            GiftDataManager.getInstance().getGift(item.id, gift -> playComboGift(item, gift));
                        }
                    }
                }

                @Override
                public void onGiftWin(GiftWinParser giftWinParser) {
                    onGiftWin(giftWinParser, false);
                }

                @Override
                public void onSeatChange(int danmuId, int receiveId) {
                    topLineManager.updateTopLine(danmuId);
                }

                @Override
                public void onPairChange(int state, int songId) {
                    if (songManager != null) {
                        songManager.refresh();
                    }
                }

                @Override
                public void onMemberRemoved(RoomMemberParser roomMemberParser) {
                    audienceManager.onUserOut(roomMemberParser);
                }

                @Override
                public void onRoomStateRefresh() {
                    roomGiftManager.refreshGiftList();
                    runOnMainHandler(() -> refreshBottomLine());
                    ChatViewManager manager = chatViewManager;
                    if (manager != null)
                        manager.clearMessages();
                }

                @Override
                public void onIntString(int status, String link) {
                    // Gift limit errors are shown only while the fragment is resumed.
                    if (isResumed()) {
                        runOnMainHandler(() -> handleSendGiftLimit(status, link));
                    }
                }

                @Override
                public void onGiftRecordAll(RoomGiftRecordingAllParser roomGiftRecordingParser) {
                    // A positive count with a gift player plays the batch once the gift is looked
                    // up; the chat line is added regardless.
                    if (roomGiftRecordingParser.getGiftCount() > 0 && giftPlayerManager != null) {
                        GiftDataManager.getInstance().getGift(roomGiftRecordingParser.getGiftId(), gift -> handleGiftRecording(roomGiftRecordingParser, gift));
                    }
                    chatViewManager.addGiftRecordingMessage(roomGiftRecordingParser);
                }

                @Override
                public void onTwoCounts(int type, int switchType) {
                    if (h5GameManager != null)
                        h5GameManager.onGameStatusChanged(type, switchType);
                }

                @Override
                public void onToastNotice(ToastMsgParser toastMsgParser) {
                    if (isCurrentFragment()) {
                        toastAndDialogManager.postSimpleToast(toastMsgParser);
                    }
                }

                @Override
                protected void onVoteStart(VoteInfo voteInfo) {
                    if (voteManager != null)
                        voteManager.showNewVote(voteInfo);
                }

                @Override
                public void onServerEvent() {
                    roomGiftManager.refreshGiftList();
                }

                // isAdmin follows the flag only for the current user; every flag change refreshes
                // that member's seat.
                @Override
                public void onFlagChange(boolean isAttent, long userId) {
                    if (userId == MeshowSetting.getInstance().getUserId()) {
                        isAdmin = isAttent;
                    }
                    audienceManager.refreshMember(userId);
                }

                @Override
                public void onTripleLong(long time, long leftTime, long rightTime) {
                    runOnMainHandler(() -> updateWelfare(time, leftTime, rightTime));
                }

                @Override
                public void onRunwayList(ArrayList<NormalRunwayItem> items) {
                    RunwayManager manager = runwayManager;
                    if (manager != null) {
                        manager.enqueueItems(items);
                    }
                }

                @Override
                public void onGuestEvent(GuestInOutParser guestInOutParser) {
                    topLineManager.updateTopLine(guestInOutParser.getUserCount());
                    audienceManager.onGuestIn(guestInOutParser);
                }

                @Override
                public void onSettingBreakingNews(SettingBreakingNews.SettingBreakingNewsBuilder newsBuilder) {
                    RunwayManager manager = runwayManager;
                    if (manager != null) {
                        manager.addNews(newsBuilder.build());
                    }
                }

                @Override
                public void onStockProduct(StockProductParser stockProductParser) {
                    VertRoomGiftManager manager = roomGiftManager;
                    if (manager != null) {
                        manager.onStockProductParsed(stockProductParser);
                    }
                }

                @Override
                public void onDanMa(RoomDanMaParser roomDanMaParser) {
                    UserProfile actor = roomDanMaParser.getSenderMember();
                    if (actor != null && (actor.getUserId() == CommonSetting.getInstance().getUserId()
                            || actor.getUserId() == CommonSetting.getInstance().getStealthId())) {
                        chatViewManager.scrollToBottom();
                    }
                    chatViewManager.addDanmaMessage(roomDanMaParser);
                }

                @Override
                protected void onRoomActivity(RoomActivityBean activityBean) {
                    RoomActivityManager manager = activityManager;
                    if (manager != null)
                        manager.updateActivity(activityBean);
                }

                @Override
                public void onAnnouncement(String message) {
                    chatViewManager.addSystemMessage(message);
                }

                @Override
                public void onMemberUpdate(RoomMemberParser roomMemberParser) {
                    // Every member update refreshes the top line count before the entrance line is
                    // decided.
                    topLineManager.updateTopLine(roomMemberParser.getMemberCount());
                    RoomMember member = roomMemberParser.getMember();
                    // Ordinary members are not announced once the room is crowded
                    boolean showEnter = !(member.getVip() <= 0 && member.getRichLevel() <= 0 && member.actorLevel <= 1
                            && roomMemberParser.getCarInfo() == null && member.mountLevel <= 1 && !member.isMys()
                            && roomMemberParser.getMemberCount() > 10000);
                    // Example: a member with VIP 0, rich level 0, actor level 1, no car, mount
                    // level 1 and isMys false is hidden at 10001 members but announced at 10000. A
                    // car plays only for announced members.
                    if (showEnter) {
                        runOnMainHandler(() -> handleMemberEnter(roomMemberParser));
                        if (roomMemberParser.getCarInfo() != null) {
                            carManager.playCar(roomMemberParser.getMember(), roomMemberParser.getCarInfo().id);
                        }
                    }

                    if (member.getUserId() == MeshowSetting.getInstance().getUserId() || member.getUserId() == MeshowSetting.getInstance().getStealthId()) {
                        // Mount levels 2, 4 and 10 mark the current user, or their stealth id, as
                        // admin; any other level clears the flag.
                        if (member.mountLevel == 2 || member.mountLevel == 10 || member.mountLevel == 4)
                            isAdmin = true;
                        else
                            isAdmin = false;
                    }
                    audienceManager.onRoomMemberUpdate(roomMemberParser);
                }

                @Override
                public void onRoomStatusUpdate() {
                    roomGiftManager.refreshGiftPop();
                }

                @Override
                public void onRoomLeave() {
                    if (expressionRainManager != null) {
                        expressionRainManager.showSendGiftHint();
                    }
                }

                @Override
                public void onForceExit(ForceExitParser forceExitParser) {
                    errorManager.onForceExit(forceExitParser);
                }

                // Null parsers are ignored; the refresh is queued while roomInfo is null.
                @Override
                public void onRoomRankRefresh(RoomRankRefreshParser refreshParser) {
                    if (refreshParser != null) {
                        // An anonymous class instead of a lambda, so that remove(this) removes
                        // this callback from pendingCallbacks after it has run.
                        Callback0 callback0 = new Callback0() {
                            private void applyRankRefresh(RoomRankRefreshParser parser) {
                                BaseMeshowVertFragment fragment = BaseMeshowVertFragment.this;
                                // The refresh is applied only if roomInfo and rankManager exist
                                // when it runs.
                                if (fragment.roomInfo != null) {
                                    RoomRankManager manager = fragment.rankManager;
                                    if (manager != null) {
                                        manager.onRankRefresh(parser);
                                    }
                                }
                            }

                            @Override
                            public void invoke() {
                                runOnMainHandler(() -> applyRankRefresh(refreshParser));
                                pendingCallbacks.remove(this);
                            }
                        };
                        if (roomInfo == null) {
                            pendingCallbacks.add(callback0);
                        } else {
                            callback0.invoke();
                        }
                    }
                }

                @Override
                public void onSendGift(RoomSendGiftParser roomSendGiftParser) {
                    runOnMainHandler(() -> handleSendGift(roomSendGiftParser));
                }

                @Override
                public void onStarRankItem(RoomRank rank, int type) {
                    switchToAlterRank();
                    RoomRankManager manager = rankManager;
                    if (manager instanceof AlterRoomRankManager) {
                        ((AlterRoomRankManager) manager).updateRank(rank, type);
                        // With type 1, the room info manager's rank value is updated when the
                        // rank's user is the alter manager's current profile.
                        if (type == 1 && rank != null) {
                            UserProfile profile = ((AlterRoomRankManager) rankManager).getCurrentProfile();
                            if (profile != null && profile.getUserId() == rank.userId) {
                                KKNullCheck.ifNotNull(roomInfoManager,
                                        manager1 -> manager1.setRankValue(rank.money));
                            }
                        }
                    }
                }

                @Override
                public void onRoomLock() {
                    BaseRoomGiftManager manager = roomGiftManager;
                    if (manager != null)
                        manager.resetGiftTotal();
                }

                @Override
                public void onStatusCode(int index) {
                    runOnMainHandler(() -> handleGiftTab(index));
                }

                @Override
                protected void onVoteCreated(VoteInfo voteInfo) {
                    if (voteManager != null)
                        voteManager.onVoteSubmitted(voteInfo);
                    if (voteInfo != null) {
                        VertRoomBannerWebManager manager = bannerWebManager;
                        if (manager != null) {
                            manager.reloadBanner();
                        }
                    }
                }

                @Override
                public void onRoomPause() {
                    roomGiftManager.sendStockGiftRequest();
                }

                @Override
                public void onIntStatus(int moneyTop) {
                    runOnMainHandler(() -> handleH5GameType(moneyTop));
                }

                @Override
                public void onHorn(HornParser hornParser) {
                    // The second argument is true when the horn belongs to a room other than the
                    // current owner's.
                    chatViewManager.addHornMessage(hornParser, getRoomUserId() != hornParser.getHorn().roomId);
                }

                @Override
                protected void onMoneyChanged(UserUpdateMoneyChangeBean userUpdateMoneyChangeBean) {
                    Log.i("TEST", "onUserUpdateMoneyChange 10010874 userUpdateMoneyChangeBean = " + userUpdateMoneyChangeBean.toString());
                    if (isCurrentFragment()) {
                        RichLevelUpdateManager manager = richLevelUpdateManager;
                        if (manager != null) {
                            manager.onUserUpdateMoneyChange(userUpdateMoneyChangeBean);
                        }
                    }
                }

                // The remaining overrides take no action in this room.
                @Override
                public void onRoomUpdate() {
                }

                @Override
                public void onRoomLockChanged() {
                }

                @Override
                public void onFlyMessage(String userTag, String backgroundUrl, String defaultUrl) {
                }

                @Override
                public void onMessageTask(RoomMessageTaskParser roomMessageTaskParser) {
                }

                @Override
                public void onProgramChangeFailed(int type, int statusCode, String redPacketId) {
                }

                @Override
                public void onJsonMessage(JSONObject object) {
                }

                @Override
                public void onOpenUrl(String id) {
                }

                @Override
                public void onRedPacketDetails(ArrayList<RedPacket> redPacketList, String r) {
                }

                @Override
                public void onUserLevel(int time) {
                }

                @Override
                public void onRoomMode(int moneyDeductionId) {
                }

                @Override
                public void onGiftCount(int i, int i1) {
                }

                @Override
                public void onRoomLogin(RoomLoginParser parser) {
                }

                @Override
                public void onGiftSent(Gift gift, int count) {
                }

                @Override
                public void onRoomHide() {
                }

                @Override
                public void onRoomConfig(RoomConfigParser parser) {
                }

                @Override
                public void onDeliveryDone() {
                }

                @Override
                public void onReportConfirmed(long time) {
                }

                @Override
                public void onRedPacketGiftNew(RedPacket redPacket) {
                }

                @Override
                public void onRoomEvent(int giftCounts) {
                }

                @Override
                public void onStringEvent(String text) {
                }

                @Override
                public void onRedPacketList(ArrayList<RedPacket> redPacketList) {
                }

                @Override
                public void onMemberInfo(RoomMember member) {
                }

                @Override
                public void onKeyValue(String url, String imageUrl) {
                }

                @Override
                public void onRedPacketRobResult(RedPacket redPacket) {
                }

                @Override
                public void onBatchResult(int i, int i1) {
                }

                @Override
                public void onRoomReset() {
                }
            };

        }
        // The same instance is returned until the fragment is discarded.
        return messageListener;
    }

    /**
     * Set by the 10005030 app message when it carries a message; the next onResume clears it and
     * scrolls the chat if the room is ready.
     */
    private boolean hasMessageFlag = false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The base resets the view flag here, after initManagers reported the view: report it again.
        notifyViewCreated();
        // A reused view skips the gift verify request and the stored ready state.
        if (isLoaded) {
            return;
        }
        // Asks for the gift verify status, then applies a ready state stored before the view
        // existed.
        requestGiftVerifyStatus();

        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Results go to the manager group and, when it exists, to the report capture manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MeshowVertMgrFather.getInstance().onActivityResult2(requestCode, resultCode, data);
        if (reportCaptureManager != null)
            reportCaptureManager.onActivityResult4(requestCode, resultCode, data);
    }

    /**
     * Also called when the fragment's view is re-created; only the first call builds everything.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("roomlife", "BaseMeshow onCreateView");
        // Returning the cached rootView requires removing it from its old parent first, since a
        // View can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            isLoaded = true;
            return rootView;
        }

        rootView = createContentView(inflater, container, savedInstanceState);
        // The returned key is kept so onDestroy can unregister this callback.
        cachedText = HttpMessageDump.getInstance().addCallbackWithAlias(this, "BaseKKMeshowVertRoom");

        // Registers rootView with the room activity; onDestroy unregisters the fragment.
        getCommonRoom().registerFragment(rootView, this);

        // Built before setupRoomWindow because createRightMenuManager passes progressDialog to the
        // menu manager.
        initProgressDialog();

        setupRoomWindow();

        // touchManager exists only after setupRoomWindow, so the reset comes after it.
        resetTouchManager();

        // A non-null result from removeExtra triggers the protect mode check.
        if (KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.showRoomProtectBabyDialog) != null)
            ProtectBabyManager.getInstance().checkProtectMode(false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup mirrors onCreateView and setupRoomWindow: fragment registration, multi-window
        // binding, manager group, HTTP callback, handler posts, dialogs and the pop stack.
        getCommonRoom().unregisterFragment(this);
        MultiWindowAdapter.clearFragment(this);

        MeshowVertMgrFather.uninitGroup((getRoomFlags() >> 2));
        if (pendingCallbacks2 != null)
            pendingCallbacks2.clear();

        if (progressDialog != null) {
            progressDialog.onDestroy();
            progressDialog = null;
        }
        if(cachedText != null) {
            HttpMessageDump.getInstance().unregister(cachedText);
            cachedText = null;
        }
        // Removes every pending post before handler2 is dropped, so delayed refreshes and dialogs
        // do not run after destruction.
        if(handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
        }
        if (buyVipBuilder!= null && buyVipBuilder.isDialogShowing()) {
            buyVipBuilder.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The pop stack is dismissed, reset and dropped; dialog2 is cancelled last.
        if (popStack != null) {
            popStack.dismissCurrent();
            popStack.reset();
            popStack = null;
        }
        KKNullCheck.ifNotEmpty(dialog2, Dialog::cancel);
    }


    @Override
    public void onPause() {
        super.onPause();
        MeshowVertMgrFather.getInstance().onPause();
        MeshowVertMgrFather.getInstance().setForeground(false);
    }



    /**
     * setForeground(true) comes after onResume and is reversed in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        MeshowVertMgrFather.getInstance().onResume();
        // The room's managers are in front while the room is (their isForeground checks).
        MeshowVertMgrFather.getInstance().setForeground(true);
        // hasMessageFlag is cleared even when the room is not ready.
        if (hasMessageFlag) {
            hasMessageFlag = false;
            if (roomReady) {
                refreshAfterResume();
            }
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizes the status bar placeholder to the real status bar height when the layout contains
        // one.
        View topBar = view.findViewById(R.id.status_bar_holder);
        if(topBar!=null) {
            final ViewGroup.LayoutParams lp = topBar.getLayoutParams();
            lp.height = ImmersionBar.getStatusBarHeight(getCommonRoom());
            topBar.setLayoutParams(lp);
        }
    }

    /**
     * 底部菜单栏
     */
    @NonNull
    protected BaseRightMenuManager createRightMenuManager() {
        // The right menu manager gets the current menu list, the room action, the pop stack and
        // progressDialog.
        return new CateBottomMenuManager(this, rootView, createRightMenus(), (IFrag2MainAction) getRoomAction(), popStack, progressDialog,
                getRightMenuListener());
    }

    /**
     * banner
     */
    protected VertRoomBannerWebManager createBannerWebManager() {
        return new VertRoomBannerWebManager(getCommonRoom(), rootView, getRoomId(), bannerListener, true);
    }

    /**
     * Factories below use rootView and the listener fields; subclasses override them to supply
     * their own managers.
     */
    protected BottomLineManager createBottomLineManager() {
        return new BottomLineManager(getCommonRoom(), rootView, bottomLineClickListener,popStack);
    }

    protected RunwayManager createRunwayManager() {
        return new RunwayManager(getCommonRoom(), rootView, Long.valueOf(getRoomId()), getRoomSource(), rankListener);
    }

    protected RichLevelUpdateManager createRichLevelUpdateManager() {
        return new RichLevelUpdateManager(getCommonRoom(), rootView, richLevelListener, topActivityListener);
    }

    protected RoomCarManager createRoomCarManager() {
        return new RoomCarManager(rootView);
    }

    protected RoomListener.NobilityPlayListener createNobilityPlayListener() {
        return (type, url, count) -> playGiftAnimation(type, url, count);
    }

    /**
     * Drops the room's own background and pushes the default onto the room.
     */
    protected void resetRoomBackground() {
        backgroundInfo = null;
        KKNullCheck.ifNotEmpty((BaseKKRoom) getCommonRoom(), room -> applyBackgroundOnChange(room));
    }

    protected void runAfterKeyboardHide() {
        // With the input panel open, the pending keyboard callback runs first; either way the chat
        // scrolls to the bottom.
        if (chatViewManager != null && chatViewManager.getInputViewMgr() != null && chatViewManager.getInputViewMgr().isPanelShown()) {
            if (pendingCallback != null)
                pendingCallback.invoke();
            scrollChatToBottom();
        } else {
            scrollChatToBottom();
        }
    }

    protected VertMucEmoManager createMucEmoManager() {
            return new VertMucEmoManager(getCommonRoom(), rootView, emoClickListener);
    }

    @Override
    public void sendGiftAnimation(long roomId, int roomSource, int streamType, int from) {
        super.sendGiftAnimation(roomId, roomSource, streamType, from);
        // Room source 8 keeps the touch manager; other sources release it before entering the new
        // room with the CountForm page and position.
        if (roomSource != 8) {
            if (touchManager != null) {
                touchManager.release2();
            }
        }
        Util.enterRoomWithFrom(getCommonRoom(), roomId, roomId, roomSource, streamType,
                CountForm.getInstance().getFromPage(), CountForm.getInstance().getFromPosition(), from);
    }

    /**
     * The room action wraps this fragment in a BaseKKFragmentAction.
     */
    @Override
    public IFrag2MainAction createRoomAction() {
        return new BaseKKFragmentAction(this);
    }

    public RoomListener.OnTopLineClickListener createTopLineClickListener() {
        return new RoomListener.OnTopLineClickListener() {
            @Override
            public void onTopLineTitleClick() {
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30004");
                // In multi-mic rooms the title opens the date pop; in others it opens the rank
                // pop.
                if (KKType.RoomSourceType.isMultiMic(getRoomSource())) {
                    audienceManager.showDatePop();
                } else {
                    rankManager.showRankPop();
                }
            }

            @Override
            public void onTopLineIconClick() {
                rankManager.showRankPop();
            }

            @Override
            public void onCloseClick() {
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30002");
                // The room exits only when no manager consumes the close as a back press.
                if (checkCanExit()) {
                    ((IFrag2MainAction) getRoomAction()).exitRoom();
                }
            }

            @Override
            public void onTopLineMoreClick() {
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30003");
                ((IFrag2MainAction) getRoomAction()).onMessageReceived(0, "");
            }
        };
    }

    protected IChatMessage.ChatClickListener getChatClickListener() {
        // Built once and cached. Every click handler ignores taps while flagMessage says the
        // keyboard is shown.
        if (chatClickListener == null) {
            chatClickListener = new IChatMessage.ChatClickListener() {
                private void enterHornRoom(IChatMessage message, long userId, int roomSource, int streamType, KKDialog dialog) {
                    // Expects a MessageHorn, since it casts the message; horn type 2 picks the
                    // bonus horn entry name.
                    Global.roomEnterFrom = 4;
                    String from = (((MessageHorn) message).getHornType() == 2
                            ? EnterFromManager.FromItem.Room_BONUS_Horn : EnterFromManager.FromItem.Room_Horn)
                            .buildName();
                    Util.enterRoom(getCommonRoom(), userId, userId, roomSource, streamType, from);
                    MeshowUtilActionEvent.insertRoomCateRemark(getCommonRoom(), "28", "807", userId, null, null);
                    MeshowUtilActionEvent.insertRoomCateRemark(getCommonRoom(), "300", "30010", userId, null, null);
                }

                @Override
                public void onUserIdClick(long userId) {
                    enterRoomOfUser(userId);
                }

                @Override
                public void onProfileClick(UserProfile profile) {
                    if (flagMessage) {
                        return;
                    }
                    if (profile != null && MeshowSetting.getInstance().getUserId() == profile.getUserId()) {
                        showUserProfile(MeshowSetting.getInstance().getUserProfile(), false);
                        return;
                    }
                    if (profile != null) {
                        onUserIdClick(profile.getUserId());
                    }
                }

                @Override
                public void onRoomClick(long userId) {
                    if (flagMessage) {
                        return;
                    }
                    // Room taps follow the user id; visitors stop inside followUser.
                    followUser(userId);
                }

                @Override
                public void onMessageClick(IChatMessage message) {
                    if (flagMessage) {
                        return;
                    }
                    // The interfaces are tested in this order, so a message implementing several
                    // of them is handled by the first match.
                    if (message instanceof IChatMessage.FollowClickAble) {
                        followUser(getRoomId());
                    } else if (message instanceof IChatMessage.ShareClickAble) {
                        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "28", "815");
                        ((IFrag2MainAction) getRoomAction()).onMessageReceived(0, "");
                    } else if (message instanceof IChatMessage.UrlClickAble) {
                        OnUrlClickListener listener = urlClickListener;
                        IChatMessage.UrlClickAble able = (IChatMessage.UrlClickAble) message;
                        listener.onUrlClick(able.getUrl(), able.getType());
                    } else if (message instanceof IChatMessage.SingleJump2Toom) {
                        // Jump links act only for the fragment on screen; exceptions while reading
                        // the jump info are printed.
                        if (!isCurrentFragment()) {
                            return;
                        }
                        try {
                            IChatMessage.Jump2RoomInfo info = ((IChatMessage.SingleJump2Toom) message).getJumpInfo();
                            if (info != null) {
                                UserProfile profile = info.toUser;
                                if (profile != null) {
                                    long userId = profile.getUserId();
                                    String nickName = profile.getNickName();
                                    int roomSource = info.toUser.getRoomSource();
                                    int streamType = info.toUser.getStreamType();
                                    if (userId > 0L) {
                                        // A positive id of another room asks for confirmation
                                        // before switching; this room's id gives a toast, and a
                                        // non-positive id a room-not-found toast.
                                        if (userId != getRoomId()) {
                                            new KKDialog.Builder(getCommonRoom())
                                                    .setMessage(TextUtils.isEmpty(nickName)
                                                    ? ResourceUtil.getStringById(R.string.kk_jump_room_confirm)
                                                    : ResourceUtil.getStringFormatted(R.string.kk_jump_room_confirm_name, nickName))
                                                    .setPositiveButton(R.string.kk_go,
                                                    dialog -> enterHornRoom(message, userId, roomSource, streamType,
                                                    dialog)).create().show();
                                            return;
                                        }
                                        Util.showToast(R.string.kk_in_current_room);
                                        return;
                                    }
                                    Util.showToastText(getResString(R.string.kk_room_not_found));
                                    return;
                                }
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (message instanceof IChatMessage.SingleClickAble) {
                        // Tapping yourself opens your own profile card; anyone else goes through
                        // enterRoomOfUser.
                        UserProfile profile = ((IChatMessage.SingleClickAble) message).getUser();
                        if (profile != null) {
                            if (MeshowSetting.getInstance().getUserId() == profile.getUserId()) {
                                showUserProfile(MeshowSetting.getInstance().getUserProfile(), false);
                                return;
                            }
                            enterRoomOfUser(profile.getUserId());
                        }
                    }
                }
            };
        }
        return chatClickListener;
    }

    @NonNull
    protected RoomTouchManager createTouchManager() {
        // Also keeps the created listener in touchListener.
        return RoomTouchManager.create3(getCommonRoom(), rootView, getRoomId(), touchListener = createTouchListener());
    }

    /**
     * Casts configManager to MeshowConfigManager and passes it the room mode read from the room
     * activity.
     */
    public void onRoomModeChanged() {
        ((MeshowConfigManager) configManager).updateRoomMode(((BaseKKRoom) getCommonRoom()).getRoomMode());
    }

    @Override
    public void onKeyboardHidden() {
        // Only the first hide after a show does anything.
        if (!flagMessage) {
            return;
        }
        flagMessage = false;
        // Resumes pops and dialogs that were suspended when the keyboard opened.
        PopAndDialogRuler.setSuspended(false);
        // When a gift was being sent, the content hides and the gift panel handles the keyboard
        // instead.
        if (roomGiftManager != null && roomGiftManager.isGiftSent()) {
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            roomGiftManager.onKeyboardHidden();
            return;
        }
        Log.d("hsw", "onKeyboardHide");
        // An open input panel defers the restore until runAfterKeyboardHide.
        pendingCallback = () -> restoreAfterKeyboardHide();
        // while the chat input is still open, the callback is run later by runAfterKeyboardHide()
        if (chatViewManager != null && chatViewManager.getInputViewMgr() != null && chatViewManager.getInputViewMgr().isPanelShown()) {
            return;
        }
        pendingCallback.invoke();
    }

    @Override
    public void onKeyboardShown(int height) {
        Log.d("hsw", "onKeyboardShown=" + height);
        // While already shown, only a change of more than 10px against the content's current
        // height resizes. That height is the reduced one from setRoomHeight: with 894 stored, a
        // new 900 changes nothing, while 700 resizes and notifies the group.
        if (flagMessage) {
            if (contentView == null) return;
            ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();
            if (Math.abs(contentViewParams.height - height) > 10) {
                setRoomHeight(height);
                MeshowVertMgrFather.getInstance().onKeyboardShown(height);
                if (rootView != null) {
                    View bb = rootView.findViewById(R.id.keyboard_hide_view);
                    if (bb != null) {
                        rootView.findViewById(R.id.keyboard_hide_view).setVisibility(View.GONE);
                    }

                }
            }
            return;
        }
        // First show after a hide: mark it, suspend pops and dialogs, and size the content.
        flagMessage = true;

        PopAndDialogRuler.setSuspended(true);

        // The content view is found on the first show, and only if the layout contains
        // room_content_view.
        if (contentView == null) {
            if (rootView != null) {
                View bagView = rootView.findViewById(R.id.room_content_view);
                if (bagView != null) {
                    contentView = findChildView(R.id.room_content_view);
                    setRoomHeight(height);
                }
            }
        } else {
            ViewGroup.LayoutParams contentViewParams2 = contentView.getLayoutParams();
            if (Math.abs(contentViewParams2.height - height) > 10) {
                setRoomHeight(height);
            }
        }

        // Exactly one branch reacts: a gift being sent, then chat mode, then the default, which
        // notifies the group and runs onInputKeyboardShown.
        if (roomGiftManager != null && roomGiftManager.isGiftSent()) {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            roomGiftManager.onKeyboardShown(height);

        } else if (chatMode) {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            chatViewManager.showInputView();
        }else {
            MeshowVertMgrFather.getInstance().onKeyboardShown(height);
            if (rootView != null) {
                View bb = rootView.findViewById(R.id.keyboard_hide_view);
                if (bb != null) {
                    rootView.findViewById(R.id.keyboard_hide_view).setVisibility(View.GONE);
                }
            }
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            onInputKeyboardShown();

        }
    }

    Callback2<Integer, Long> resultCallback = (integer, l) -> onResultCallback(integer, l);

    /**
     * Back presses, by user or system, go to the manager group, which answers whether one of its
     * managers consumed the press.
     */
    @Override
    public boolean handleBackPressed(boolean byUser) {
        return MeshowVertMgrFather.getInstance().onBackPressed2(byUser);
    }

    protected RoomListener.RoomTouchListener createTouchListener() {
        return new RoomListener.RoomTouchListener() {
            // Any touch runs runAfterKeyboardHide first.
            @Override
            public void onTouchStart(float x, float y) {
                runAfterKeyboardHide();
            }

            @Override
            public void onNodeShow(RoomNode node, Bitmap bitmap) {
                onNodeImageLoaded(node, bitmap);
            }

            @Override
            public void onSlidePanelOpened() {
                if (runwayManager != null) {
                    runwayManager.refreshRunway();
                }
                rightMenuManager.showRoomList();
                giftPlayerManager.onSlideOffset(Global.screenHeight);
                MeshowUtilActionEvent.insertNormalPage(null, "300", "30021");
            }

            @Override
            public void onTouchScale(float offset) {
                giftPlayerManager.pausePlayer();
                // A scale within 180dp resets the runway. If 180dp is 540px, an offset of 300px
                // resets it and 600px does not; the gift player pauses in both cases.
                if (!(Math.abs(offset) > ViewUtil.dpToPx(getContext(), 180.0F))) {
                    if (runwayManager != null) {
                        runwayManager.resetState();
                    }
                }
            }

            // Hiding the room UI hides gifts, leaves red packet room mode, refreshes the runway,
            // hides activities and stops cars; onUiShown reverses each step.
            @Override
            public void onUiHidden() {
                giftPlayerManager.setGiftVisible(false);
                redPacketManager.setInRoomMode(false);
                if (runwayManager != null) {
                    runwayManager.refreshRunwayUi();
                }
                if (activityManager != null) {
                    activityManager.hide();
                }
                KKNullCheck.ifNotEmpty(carManager, RoomCarManager::stopCars);
            }

            @Override
            public void onTouchEnd() {
                ((IFrag2MainAction) action).showLoadingDialog();
            }

            @Override
            public void onNodeHide(RoomNode node, Bitmap bitmap) {
                onRoomBitmapUpdated(node, bitmap);
            }

            @Override
            public boolean onTouchDrag(float offset) {
                giftPlayerManager.onSlideOffset(offset);
                // The runway UI refreshes for drags beyond getTopMargin, which is 0 here; the
                // listener returns false for every drag.
                if (runwayManager != null && offset > 0  && offset > getTopMargin()) {
                    runwayManager.refreshRunwayUi();
                }
                return false;
            }

            @Override
            public void onUiShown() {
                giftPlayerManager.setGiftVisible(true);
                redPacketManager.setInRoomMode(true);
                if (runwayManager != null) {
                    runwayManager.resetState();
                }
                if (activityManager != null) {
                    activityManager.unlock();
                }
                KKNullCheck.ifNotEmpty(carManager, RoomCarManager::resumeCars);
            }

            // Closing the slide panel tells the runway about a room switch, drops the room list
            // pop and pauses gifts.
            @Override
            public void onSlidePanelClosed() {
                if (runwayManager != null) {
                    runwayManager.onRoomSwitch();
                }
                rightMenuManager.dismissRoomListPop();
                giftPlayerManager.pausePlayer();
                MeshowUtilActionEvent.insertNormalPage(null, "300", "30022");
            }

            // Plain taps, cancels, releases and resets need no room-level reaction here.
            @Override
            public void onTouchTap() {
            }

            @Override
            public void onTouchCancel() {
            }

            @Override
            public void onTouchRelease() {
            }

            @Override
            public void onTouchReset() {
            }
        };
    }

    protected RoomAudienceManager createAudienceManager() {
        return new RoomAudienceManager(getCommonRoom(), rootView, popStack, createAudienceListener(), rankListener);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Every parser first offers its -100 app message to handleAppMsg; after that, app messages
        // are dispatched by mode.
        parser.notifyAppMsg(-100, appMsgParser -> handleAppMsg(appMsgParser));
        if (parser instanceof AppMsgParser) {
            switch (parser.getMode()) {
                // -65495 and 40000025 both hide the toolbar and stop the player.
                case -65495:
                    ((IFrag2MainAction) getRoomAction()).hideToolbar();
                    stopPlayer();
                    break;
                case -65418:
                    sendRedEnvelope(Long.valueOf(((AppMsgParser) parser).getTime()));
                    break;
                case -65417:
                    // The rich level animation runs only once the room is ready; the data is cast
                    // to the red envelope model.
                    if (isRoomReady() && richLevelUpdateManager != null) {
                        IMUserLevelUpdateRedEvelopeModel richLevelModel = (IMUserLevelUpdateRedEvelopeModel) ((AppMsgParser) parser).getData();
                        richLevelUpdateManager.startAnimAndShowResult(richLevelModel);
                    }
                    break;
                case -65406:
                    bottomLineManager.refreshGiftEntrance();
                    break;
                case -65399:
                    if (trainPetManager != null) {
                        trainPetManager.refreshPetInfo();
                    }
                    break;
                case -65391:
                    // Follows the room owner only when roomInfo exists and the owner is not
                    // followed yet.
                    if (roomInfo != null && !MeshowSetting.getInstance().hasInFollows(roomInfo.getUserId())) {
                        followUser(getRoomId());
                    }
                    break;
                case -65390:
                    if (h5GameManager != null) {
                        String gameUrl = ((AppMsgParser) parser).getMessage2();
                        h5GameManager.openGameUrl(gameUrl, true);
                    }
                    break;
                case -65230: {
                    int fansForm = ((AppMsgParser) parser).getType();
                    // roomInfo is read before the login check, so it must be set; visitors stop
                    // after that.
                    long actorId = roomInfo.getUserId();
                    if (ensureLogin(true)) {
                        return;
                    }
                    fansGroupManager.showActorPop(actorId, 1, fansForm);
                    MeshowUtilActionEvent.postParamList("731", "73101");
                    break;
                }
                case -65229: {
                    String content = ((AppMsgParser) parser).getMessage2();
                    showConfirmDialog(content);
                    break;
                }
                // The gift limit refresh waits for a ready room.
                case -273:
                    if (isRoomReady()) {
                        if (sendGiftLimitManager != null) {
                            sendGiftLimitManager.refreshLimit();
                        }
                    }
                    break;
                case -180:
                    // Refreshes the room one second later through onDelayedRefresh.
                    handler2.postDelayed(() -> onDelayedRefresh(), 1000L);
                    break;
                case -85:
                    ((IFrag2MainAction) getRoomAction()).onMessageReceived(0, "");
                    break;
                case -84:
                    if (roomGiftManager != null) {
                        AppMsgParser giftParser = (AppMsgParser) parser;
                        // message2 must hold a decimal integer; otherwise Integer.valueOf throws
                        // NumberFormatException out of onResult.
                        int giftId = Integer.valueOf(giftParser.getMessage2());
                        roomGiftManager.selectGift(giftId, giftParser.getType());
                    }
                    break;
                case -82:
                    if (chatViewManager != null) {
                        // A blocked chat shows the tip and ends onResult; otherwise the message is
                        // shown 100ms later.
                        if (Util.shouldBlockChat()) {
                            Util.showTipDialog(getCommonRoom(), R.string.kk_chat_blocked_tip);
                            return;
                        }
                        postDelayed(() -> onChatMsgParsed(parser), 100);
                    }
                    break;
                case -14:
                    // Without a pop stack there is nothing to attach the pop to, so the
                    // message is ignored.
                    if (popStack == null) {
                        return;
                    }
                    // The lucky draw pop is built once and shown unless isSupportedMode, which is
                    // false here.
                    if (luckyDrawPanPop == null) {
                        luckyDrawPanPop = new LuckyDrawPanPop(getContext(), popStack, new LuckyDrawPanPop.ILuckyDrawPanPopListener() {
                            @Override
                            public void onLoginRequest() {
                                Util.openRoomDefault(getContext());
                            }

                            @Override
                            public void onRechargeRequest() {
                                // A recharge request sets page 309 and posts an -11 message
                                // through HttpMessageDump carrying pendingUserId.
                                CommonSetting.getInstance().setRechargePage("309");
                                HttpMessageDump.getInstance().sendNow(-11, new Serializable[]{pendingUserId, "10", 1});
                            }
                        });
                    }
                    if (!isSupportedMode()) {
                        luckyDrawPanPop.show((b) -> {});
                    }
                    break;
                case -11: {
                    AppMsgParser userNoblePropiaryTempParser = (AppMsgParser) parser;
                    int channel = userNoblePropiaryTempParser.getType();
                    String rechargeRoomId = userNoblePropiaryTempParser.getMessage2();
                    // Channel 2 parses the room id from message2 (a bad value is logged and leaves
                    // 0) and uses the time as the web tag for the noble state. Other channels take
                    // the room id from the time and parse the tag from message2, keeping -1 on
                    // failure: channel 1, message2 "7" and time 123 open the recharge pop with 1,
                    // 123, false and 7.
                    if (channel == 2) {
                        String str = userNoblePropiaryTempParser.getMessage2();
                        long rid = 0;
                        if (!TextUtils.isEmpty(str)) {
                            try {
                                rid = Long.parseLong(str);
                            } catch (Exception e) {
                                Log.logDoTaskMsgIn(TAG9, "web strRoomId=" + str);
                            }
                        }

                        int webTag = (int) userNoblePropiaryTempParser.getTime();
                        rightMenuManager.updateNobleState(webTag, true);
                        roomGiftManager.updateNoblePop(webTag, true);
                        rechargeManager.showRechargePop(channel, rid, false, webTag);
                    } else {
                        long roomId = userNoblePropiaryTempParser.getTime();
                        int tag = -1;
                        try {
                            tag = Integer.valueOf(rechargeRoomId);
                        } catch (Exception e) {
                        }
                        rechargeManager.showRechargePop(channel, roomId, false, tag);
                    }
                    break;
                }
                // 2043 shows the app message on the main thread.
                case 2043: {
                    AppMsgParser message = (AppMsgParser) parser;
                    runOnMainHandler(() -> onAppMsgReceived(message));
                    break;
                }
                case 10083:
                case 10084:
                case 10085:
                case 10086:
                    // These four modes update the chat layout only on result code 0.
                    if (parser.getResultCode() == 0L) {
                        chatViewManager.updateChatLayout();
                    }
                    break;
                case 10101:
                    if (giftPlayerManager != null) {
                        // Type 0 pauses the gift player; other types push it off screen by the
                        // screen height. The menus are rebuilt in both cases.
                        if (((AppMsgParser) parser).getType() == 0) {
                            giftPlayerManager.pausePlayer();
                        } else {
                            giftPlayerManager.onSlideOffset(Global.screenHeight);
                        }
                    }
                    if (rightMenuManager != null) {
                        rightMenuManager.updateMenuList(createRightMenus());
                    }
                    break;
                case 10005030:
                    // A non-empty message sets hasMessageFlag for the next onResume; the package
                    // status is requested in every case.
                    if (!TextUtils.isEmpty(((AppMsgParser) parser).getMessage2())) {
                        hasMessageFlag = true;
                    }
                    bottomLineManager.requestPackageStatus(false);
                    break;
                case 40000025:
                    ((IFrag2MainAction) getRoomAction()).hideToolbar();
                    stopPlayer();
                    break;
                default:
                    break;
            }
        } else if (parser.getMode() == 10003001) {
            // A successful follow updates the manager group twice, toasts when the room is ready,
            // and checks whether the followed user is an actor.
            if (parser.isSuccess()) {
                BaseMeshowMgrFather father = MeshowVertMgrFather.getInstance();
                FollowParser followParser = (FollowParser) parser;
                father.onStateChanged(true, followParser.getFollowId());
                father.onFollowChanged(true, followParser.getFollowId());
                if (isRoomReady()) {
                    Util.showToastById(R.string.kk_follow_success);
                }
                requestPersonInfo(getContext(), followParser.getFollowId());
                if (MeshowSetting.getInstance().isFollowGuideEnabled() && MeshowSetting.getInstance().isFollowGuideShown()) {
                    return;
                }
            }
        } else if (parser.getMode() == 10003002) {
            // A successful unfollow updates the manager group the same way and toasts when the
            // room is ready.
            if (parser.isSuccess()) {
                MeshowVertMgrFather.getInstance().onStateChanged(false, ((CancelFollowParser) parser).getActorId());
                MeshowVertMgrFather.getInstance().onFollowChanged(false, ((CancelFollowParser) parser).getActorId());
                if (isRoomReady()) {
                    Util.showToastById(R.string.kk_unfollow_success);
                }
            }
        } else if (parser.getMode() == 10005002) {
            if (isRoomReady()) {
                // Handled only when the room is ready and its activity is on top; result codes 0
                // and 30001047 count as success.
                if (!Util.isTopActivity(getActivity())) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (parser.getResultCode() != 0L && parser.getResultCode() != 30001047L) {
                    ((IFrag2MainAction) action).onTitleChanged(MeshowSocketMessagFormer.buildPropResultMessage(10010318, 3, 0L, ""));
                } else {
                    ((IFrag2MainAction) action).onTitleChanged(MeshowSocketMessagFormer.buildPropResultMessage(10010318, 2, 0L, ""));
                    // On success the toolbar hides 500ms later, only while handler2 exists.
                    if (null != handler2) {
                        postDelayed(() -> onFinishAction(), 500);
                    }
                }
            }
        } else if (parser.getMode() == 10005010) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // invitedProp must be set: both branches read its inviter id and description.
            if (parser.getResultCode() == 0L) {
                ((IFrag2MainAction) action).onTitleChanged(MeshowSocketMessagFormer.buildPropResultMessage(10010315, 2, invitedProp.getInviterId(), invitedProp.getPropDesc()));
                Util.showToastById(R.string.kk_send_prop_success);
                mucEmoManager.refreshEmo();
                chatViewManager.getInputViewMgr().resetInputState();
                mucEmoManager.toggleEmo();
                if (null != handler2) {
                    postDelayed(() -> notifyActionReady(), 500);
                }
            } else {
                ((IFrag2MainAction) action).onTitleChanged(MeshowSocketMessagFormer.buildPropResultMessage(10010315, 3, invitedProp.getInviterId(), invitedProp.getPropDesc()));
                // Failure toasts: 5100105 and 30001053 get their own texts, and any other code
                // gets the generic one.
                if (parser.getResultCode() == 5100105L) {
                    Util.showToastById(R.string.kk_prop_verify_failed);
                } else if (parser.getResultCode() == 30001053L) {
                    Util.showToastById(R.string.kk_prop_send_refused);
                } else {
                    Util.showToastById(R.string.kk_send_prop_failed);
                }
            }
        }
    }

    @Override
    public void updateSeat(int orientation, boolean wholeScreen, long statusBarHeight, int keypadHeight) {
        // The orientation is kept for hasPendingTasks.
        this.orientation = orientation;
        super.updateSeat(orientation, wholeScreen, statusBarHeight, keypadHeight);
    }

    protected BaseRoomInfoManager createRoomInfoManager(View rootView, RoomListener.RoomInfoClick listener, Context context) {
        // Anonymous info manager that adds a tip dialog for source 32 rooms; the dialog is created
        // once and shown when it is not already showing.
        return new BaseRoomInfoManager(rootView, listener, context) {
            private KtvTipDialog mKtvTipDialog;

            private void showTipDialog() {
                if (mKtvTipDialog == null) {
                    mKtvTipDialog = new KtvTipDialog(context);
                }
                if (!mKtvTipDialog.isShowing()) {
                    mKtvTipDialog.show();
                }
            }

            @Override
            public void onRoomInfoChanged(RoomInfo roomInfo) {
                super.onRoomInfoChanged(roomInfo);
                if (roomInfo != null && roomInfo.getRoomSource() == 32) {
                    // KTV room
                    runOnMain(this::showTipDialog);
                }
            }

            @Override
            protected IRoomInfoView createView() {
                return new MeshowRoomInfoView(false);
            }
        };
    }

    /**
     * Create room gift player
     */
    protected RoomGiftPlayerManager createRoomGiftPlayerManager() {
        // Passes the room's pending fragment init and the gift player listener.
        return new RoomGiftPlayerManager(getCommonRoom(), rootView, ((BaseKKRoom) getCommonRoom()).getPendingFragmentInit(), getRoomId(), getGiftPlayerListener(), true);
    }

    /**
     * Called once from initManagers, and configManager holds the result; onRoomModeChanged casts
     * it to MeshowConfigManager.
     */
    protected abstract T createConfigManager();

    /**
     * Needs roomInfo. Checks first recharge for the owner, then switches the first-recharge guide
     * off.
     */
    @Override
    public void showRank() {
        if (roomInfo == null) {
            return;
        }
        FirstPaymentWindow window = new FirstPaymentWindow(getCommonRoom(), -1, roomInfo.getUserId());
        window.checkRecharge();
        MeshowSetting.getInstance().setFirstRechargeGuide(false);
    }

    /**
     * The touch listener's node-hide callback resets the menu click count.
     */
    protected void onRoomBitmapUpdated(RoomNode roomNode, Bitmap bitmap) {
        if (rightMenuManager != null) {
            rightMenuManager.resetClickCount();
        }
    }

    /**
     * Menus are built fresh from the current settings on each call, so callers rebuild the list
     * after state changes. Entries 13 and 14 have no click handler.
     */
    protected List<BaseRightMenuManager.RightMenu> createRightMenus() {
        BaseRightMenuManager.RightMenuBuilder menuBuilder = new BaseRightMenuManager.RightMenuBuilder();
        menuBuilder.reset();

        // Refresh entry 58 is always first.
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(58, ResourceUtil.getStringById(R.string.menu_refresh), R.drawable.menu_refresh, this::onRightMenuClick));
        // Screen capture appears when the config switch is 1, and report capture when reporting is
        // enabled.
        if (AppConfig.getInstance().getConfig().getScreenCaptureSwitch() == 1)
            menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(53, ResourceUtil.getStringById(R.string.menu_screen_capture), R.drawable.menu_screen_capture, this::onMenuItemOneClick));
        if (KKCommonApplication.getInstance().isReportEnabled())
            menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(20, ResourceUtil.getStringById(R.string.menu_report_capture), R.drawable.menu_report_capture, this::onMenuItemFiveClick));
        // The gift animation entry reads "on" only when the setting and isGiftAnimEnabled are both
        // true.
        boolean isGiftAnim = CommonSetting.getInstance().getRoomGiftAnim() && isGiftAnimEnabled();
        String labelAnim = ResourceUtil.getStringById(isGiftAnim ? R.string.menu_gift_anim_on : R.string.menu_gift_anim_off);
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(13,
                labelAnim, isGiftAnim ? R.drawable.menu_gift_anim_on : R.drawable.menu_gift_anim_off, null));
        String labelSend = ResourceUtil.getStringById(CommonSetting.getInstance().isRoomGiftGroupSend() ? R.string.menu_gift_group_send_on : R.string.menu_gift_group_send_off);
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(14,
                labelSend, CommonSetting.getInstance().isRoomGiftGroupSend() ? R.drawable.menu_gift_group_send_on : R.drawable.menu_gift_group_send_off, null));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(18, ResourceUtil.getStringById(R.string.menu_mic_layout), R.drawable.menu_mic_layout, this::onMenuItemTwoClick));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(282, ResourceUtil.getStringById(R.string.menu_close), R.drawable.menu_close, this::onMenuCloseClick));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(7, ResourceUtil.getStringById(R.string.menu_mute), R.drawable.menu_mute, this::onMenuItemThreeClick));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(268, ResourceUtil.getStringById(R.string.menu_audio_only), R.drawable.menu_audio_only, this::onMenuItemFourClick));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(61, ResourceUtil.getStringById(R.string.menu_pk_rank), R.drawable.menu_pk_rank, this::onPkRankClick));
        // Video level appears only in inRoomMode, for room types other than 17, 29, 26 and 14.
        if (inRoomMode && getRoomType() != 17
                && getRoomType() != 29
                && getRoomType() != 26
                && getRoomType() != 14) {
            menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(28, ResourceUtil.getStringById(R.string.menu_video_level), R.drawable.menu_video_level, this::onVideoLevelClick));
        }

        // Subclasses append their entries after the built-in ones.
        addExtraRightMenus(menuBuilder);

        return menuBuilder.build();
    }

    /**
     * Empty hook that createRightMenus calls after the built-in entries.
     */
    public void addExtraRightMenus(BaseRightMenuManager.RightMenuBuilder menuBuilder) {
    }

    protected ExpressionRainManager createExpressionRainManager() {
        return new ExpressionRainManager(rootView, getCommonRoom());
    }

    protected void postDelayed(Runnable action, int delayMillis) {
        // Delays go through KKNullCheck with handler2, which onDestroy clears.
        KKNullCheck.ifNotEmpty(handler2, handler -> handler.postDelayed(action, delayMillis));
    }

    /**
     * Hands the id to the room info manager when it exists.
     */
    protected void notifyRoomInfoManager(long userId) {
        KKNullCheck.ifNotEmpty(roomInfoManager, mgr -> mgr.onUserIdChanged(userId));
    }

    @Override
    public void onKeyboardHide(int width, int height) {
        // Worked example, assuming screen height 2000 and width equal to Global.referenceWidth:
        // the threshold is 2000 * 7 / 10 = 1400. A height of 1500 is full screen with bottomOffset
        // 0; a height of 1000 with topOffset 200 gives bottomOffset 2000 - 1000 - 200 = 800.
        Log.logHttpReturn("hsw", "onSurfaceViewChanged at onViewCreated= " + isViewCreated());
        // Full screen when the video is taller than 7/10 of the scaled height
        fragmentVisible = height > (Global.getScreenHeight()
                * width / Global.referenceWidth * 7 / 10);
        if (getSurfaceView() != null) {
            topOffset = ((ViewGroup.MarginLayoutParams) getSurfaceView().getLayoutParams()).topMargin;
            // A surface with no top margin outside full screen falls back to getTopMargin plus the
            // status bar height, the same as when there is no surface.
            if (!fragmentVisible && topOffset == 0) {
                topOffset = getTopMargin() + ImmersionBar.getStatusBarHeight(getCommonRoom());
            }
        } else {
            topOffset = getTopMargin() + ImmersionBar.getStatusBarHeight(getCommonRoom());
        }
        if (fragmentVisible)
            bottomOffset = 0;
        else
            bottomOffset = Global.getScreenHeight() - height - topOffset;
        Log.logHttpReturn("hsw", "onSurfaceViewChanged isFull=" + fragmentVisible + ",top=" + topOffset + ",bottom=" + bottomOffset + ",h=" + height + ",w=" + width);
        // The view work runs on handler2 after this computation.
        postDelayed(() -> onSurfaceViewChanged(width, height), 0);
    }

    protected void sendRichUpdateGift(BaseRichUpGift richUpGift) {
        Log.logDoTaskMsgIn(TAG9, "sendRichUpdateGift gift = " + richUpGift);
        // Normal gifts send one gift to a member built from the rich gift's room id and gift name;
        // blessings send a socket notice through the chat. Both post the celebrate event.
        if (richUpGift == null) return;
        if (richUpGift instanceof RichUpNormalGift) {
            Gift gift = ((RichUpNormalGift) richUpGift).getGift();
            RoomMember member = new RoomMember(richUpGift.getRoomId(), richUpGift.getGiftName());
            roomGiftManager.sendGiftToMember(gift, member, 1, richUpGift.getUserId());
            if (gift != null) {
                MeshowUtilActionEvent.postParams(
                        "300", "30041",
                        "celebrate_id", String.valueOf(gift.getId())
                );
            }
        } else if (richUpGift instanceof RichUpBlessingGift) {
            // The blessing path needs the chat manager, and the event is posted only when it
            // exists.
            if (chatViewManager != null) {
                chatViewManager.sendSocketNotice(richUpGift.getUserId(), richUpGift.getGiftName(), richUpGift.getCount());
                MeshowUtilActionEvent.postParams(
                        "300", "30041",
                        "celebrate_id", "blessing"
                );
            }
        }
    }

    /**
     * Shows the video level panel asynchronously when the manager exists.
     */
    @Override
    protected void initRoomInfo() {
        if (videoLevelManager != null) {
            videoLevelManager.showLevelPanelAsync();
        }
    }

    @NonNull
    protected ChatViewManager createChatViewManager() {
        ChatViewManager chatViewManager = new ChatViewManager(getCommonRoom(), getRoomAction(),  rootView, getChatClickListener(), popStack);
        return chatViewManager;
    }

    /**
     * userProfile must be non-null; both branches open the same name card.
     */
    public void showUserProfile(UserProfile userProfile, boolean fromIm) {
        MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");
        if (userProfile.getUserId() == getRoomId()) {
            nameCardPopManager.showForUser(userProfile, isBannerShown, fromIm);
        } else {
            nameCardPopManager.showForUser(userProfile, isBannerShown, fromIm);
        }
    }

    protected void refreshRank() {
        rankManager.showHourRank();
    }

    /**
     * The rank manager gets its own audience listener and this fragment.
     */
    protected RoomRankManager createRoomRankManager() {
        return new RoomRankManager(rootView, getCommonRoom(), rankListener, this, createAudienceListener(), popStack);
    }

    protected void updatePkRankBattle(long pkRoomId) {
        if (pkRankBattleManager != null) {
            pkRankBattleManager.showPop(pkRoomId, 0);
        }
    }

    /**
     * Hides the end player's no-video state.
     */
    @Override
    public void resetState() {
        Log.logDoTaskMsgIn("hsw", "0608==onGetSocketUrlStart");
        endPlayerManager.hideNoVideo();
    }

    /**
     * Release managers
     */
    protected void releaseManagers() {
        // Closes menus and pops, closes the slide panel and lowers the touch show count.
        if (memMenuClickListener != null) {
            memMenuClickListener.onMenuDismiss();
        }
        if (imManager != null) {
            imManager.hideImPop();
        }
        if (touchManager != null) {
            touchManager.closeSlidePanel();
            touchManager.decrementShowCount();
        }
        if (reportCaptureManager != null) {
            reportCaptureManager.dismissMenu();
        }
        if (toastAndDialogManager != null) {
            toastAndDialogManager.dismissDialog();
        }
    }

    /**
     * @param userId User ID
     */
    public void enterRoom(long userId, boolean showDialog) {
        if (handleBackPressed()) {
            return;
        }

        // Profiles needing an account check show the current user's card; others are fetched from
        // the socket.
        boolean necessaryLogin = MeshowSetting.getInstance().needsAccountCheck(userId);
        if (necessaryLogin) {
            showUserProfile(MeshowSetting.getInstance().getUserProfile(), false);
        } else {
            queryRoomUser(userId, showDialog);
        }
    }

    /**
     * Undoes onRoomPause: chat mode off, verify pop reloaded, chat state reset, bottom line faded
     * in or shown, gift panel keyboard state reset, runway and box slid back, top line refreshed.
     */
    protected void resetManagers() {
        chatMode = false;
        redPacketManager.reloadVerifyPop();
        chatViewManager.resetMessageState();
        // A running bottom line animation ends with a fade-in; otherwise the line is shown unless
        // paused.
        if (bottomLineManager.isAnimating()) {
            bottomLineManager.fadeInBottomLine();
        } else {
            bottomLineManager.showIfNotPaused();
        }
        roomGiftManager.onKeyboardHidden();
        if (runwayManager != null) {
            runwayManager.showRankPanel();
        }
        if (boxPopManager != null) {
            boxPopManager.slideIn();
        }
        topLineManager.refreshTopLine();
    }

    /**
     * True while the last updateSeat orientation was non-zero.
     */
    protected boolean hasPendingTasks() {
        return orientation != 0;
    }

    /**
     * Default top line manager with a plain BaseTopLineView.
     */
    protected BaseTopLineManager createTopLineManager(View rootView) {
        return new BaseTopLineManager<BaseTopLineView>(rootView, createTopLineClickListener()) {
            @Override
            protected BaseTopLineView createView() {
                return new BaseTopLineView<>();
            }
        };
    }

    protected boolean isBlockingMode() {
        return false;
    }

    @Override
    public void refreshBalance() {
    }

    @Override
    public void showRoomMenu() {
        MeshowVertMgrFather.getInstance().onShowRoomMenu();
    }

    @Override
    public void showGiftEffect(Object gift, long count, boolean showBoxPan, int bannertype) {
        rechargeManager.showRechargePop(gift, count, showBoxPan, bannertype);
    }

    protected void switchToAlterRank() {
        // Switches only if the current manager is not an alter one and
        // KKType.FragmentType.sameType matches type 1 with the room type; the new manager gets
        // roomInfo right away.
        if ((rankManager == null || !(rankManager instanceof AlterRoomRankManager)) && KKType.FragmentType.sameType(1, getRoomType())) {
            rankManager = new AlterRoomRankManager(rootView, getCommonRoom(), rankListener, createAudienceListener(), null, this, popStack);
            alterRankCreated = true;
            ((AlterRoomRankManager) rankManager).onRoomInfoChanged(roomInfo);
        }
    }

    @Override
    public void setLoading(boolean show) {
    }

    /**
     * Before a new room: records leaving when in room mode, clears the background and every
     * handler2 post, and tells the manager group.
     */
    @Override
    public void reloadData() {
        super.reloadData();
        if (inRoomMode)
            NewUserRecommendManager.getSharedInstance().recordRoomLeave(pendingUserId);
        backgroundInfo = null;
        handler2.removeCallbacksAndMessages(null);
        MeshowVertMgrFather.getInstance().onBeforeNewRoom();
    }

    /**
     * Locks the orientation according to how the room was entered from search.
     */
    @Override
    public void hideMessageBar() {
        turnOrientationManager.setOrientationLocked(((BaseKKRoom) getCommonRoom()).getSearchEnterFrom());
    }

    @Override
    public void hideInput() {
    }

    @Override
    protected void reportShareClick() {
        // The share pop's bottom item (a room share seen by a viewer) reports the room.
        onReportItemClick(null);
    }

    @Override
    public void joinRoom(long userId) {
    }

    protected void onStopRoom() {
    }

    protected void onRoomLeave() {
    }

    /**
     * Shows and returns the confirm dialog; OK sends msg as a room message.
     */
    protected Dialog showConfirmDialog2(String msg) {
        Dialog dialog = new KKDialog.Builder(getCommonRoom())
                .setMessage(R.string.chat_send_confirm)
                .setPositiveButton(R.string.chat_send_confirm_ok, dialog1 -> sendChatMessage(msg, dialog1))
                .create2();
        dialog.show();
        return dialog;
    }

    protected boolean isCustomRoom() {
        return false;
    }

    @Override
    public void setLayoutMode(int mode) {

    }

    @Override
    public void pauseMedia() {
    }

    @Override
    public void startPlayer() {
    }

    /**
     * 0 here; topOffset, the cover layer and the center view manager read it.
     */
    @Override
    protected int getTopMargin() {
        return 0;
    }

    public boolean isFullFeature() {
        return true;
    }

    /**
     * This fragment reports tab 7.
     */
    @Override
    public int getCurrentTab() {
        return 7;
    }

    public void addMoreRightMenus(BaseRightMenuManager.RightMenuBuilder menuBuilder) {

    }

    protected boolean isSwitchEnabled() {
        return false;
    }

    protected void onRoomStateChanged2(int state) {
    }

    protected void onAnchorChanged() {

    }

    /**
     * true here; gift animation playback, the animation menu entry and the switch guide also
     * require it.
     */
    protected boolean isGiftAnimEnabled() {
        return true;
    }

    /**
     * false here, so menu ids 2 and 3 always send their messages.
     */
    protected boolean isRoomBlocked(long toUserId) {
        return false;
    }

    protected void onBeforeRoomChange() {

    }

    protected void onAfterLoad() {

    }

    protected void onDestroyRoom() {
    }

    protected void onRoomEntered() {
    }

    protected void onRoomRefresh() {
    }

    /**
     * false here, so the lucky draw pop is shown.
     */
    protected boolean isSupportedMode() {
        return false;
    }

    /**
     * true here: onMenuClick always dismisses the current pop when a stack exists.
     */
    protected boolean canHandleEvent(int type, long event, String action, boolean mode, String who) {
        return true;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Create video cover change listener
     *
     * @return VideoCoverChangeListener
     */
    protected VideoCoverLayerManager.VideoCoverChangeListener createVideoCoverChangeListener() {
        // No listener by default; the cover manager gets null.
        return null;
    }

    /**
     * Source type of the room (0 while no room is attached).
     */
    public int getRoomSource() {
        BaseKKRoom room = getCommonRoom();
        return room == null ? 0 : room.getRoomSource();
    }

    /**
     * The rank entry asked to open: shows the rank pop while a rank manager exists. Subclasses
     * override this to react differently.
     */
    protected void onRoomRankOpen() {
        RoomRankManager manager = rankManager;
        if (manager != null) {
            manager.showRankPop();
        }
    }

    /**
     * User id of the room owner (the actor); 0 while the room info is not loaded.
     */
    public long getRoomUserId() {
        RoomInfo info = roomInfo;
        return info == null ? 0 : info.getUserId();
    }
    // ------------------------------------------------------------------ room hooks of the split parts

    /** True while the room's video is playing (the gift player shows only then). */
    protected boolean isPlayingMode() {
        // Defers to the base isPlaying.
        return isPlaying();
    }

    /** True while the video fills the screen (see onKeyboardHide, which computes fragmentVisible). */
    protected boolean isFullScreenMode() {
        return fragmentVisible;
    }

    /** The bottom line was closed; rooms with goods or other live extras react. */
    protected void onPauseLive() {
    }

    /** Web action type 2 asked the room to prepare its purchase pops; rooms with guards react. */
    protected void onPrepareRoom() {
    }

    /** The PK battle situation was hidden: the rank pop goes with it. */
    protected void releaseRankManagers() {
        RoomRankManager manager = rankManager;
        if (manager != null) {
            manager.release2();
        }
    }

    /** The room socket (re)connected. */
    protected void onSocketConnected() {
    }

    /** A program room changed its program; program rooms react. */
    protected void handleProgRoomChange(ProgRoomChangeParser parser) {
    }

    /** The user's rich level changed in this room. */
    protected void updateLevelChange(int richLevel) {
    }

    /** The IM user update carried a new level history id. */
    protected void updateUserLevelHist(long userLevelHistId) {
    }

    /** The newbie task guide was closed. */
    protected void onNewbieGuideClosed() {
    }

    /** Every newbie task is finished. */
    protected void handleAllTasksFinished() {
    }

    /** The chat input's keyboard is shown (after the room was laid out for it). */
    protected void onInputKeyboardShown() {
    }

    /** Result of a room request carried by resultCallback (code, id). */
    protected void onResultCallback(Integer code, Long id) {
    }

    /** Floating money danmu are blocked in this room. */
    protected boolean isMoneyDanmuBlocked() {
        return false;
    }

    /** Shows an app message of the room as a toast while the room is on screen. */
    protected void showAppMsg(long code, String msg, boolean longToast) {
        // Empty messages, or a room not yet ready, show nothing.
        if (!TextUtils.isEmpty(msg) && isRoomReady()) {
            Util.showToast(msg);
        }
    }

    /** A notice of the room: its text goes into the chat as a system message. */
    protected void showNotice(String rowMsg, String msg) {
        ChatViewManager manager = chatViewManager;
        if (manager != null) {
            // An empty msg falls back to rowMsg.
            manager.addSystemMessage(TextUtils.isEmpty(msg) ? rowMsg : msg);
        }
    }

    private void showRoomViews() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached through callback when the ready state came before the view.
     */
    private void setVertPlayState(boolean ready) {
        MeshowVertMgrFather.getInstance().onStateChanged(ready);
    }

    /**
     * The room member asked for by queryRoomUser: its name card is shown, on the main thread (a
     * socket's answer comes on its message thread).
     */
    private void updateMemberMenu(boolean reenter, RoomMember member) {
        // Needs both a member and the name card manager.
        if (member != null && nameCardPopManager != null) {
            runOnMainHandler(() -> showUserProfile(member, false));
        }
    }

    /** The room's rank type (day, week, ...), kept by the room screen. */
    protected int getRankType() {
        BaseKKRoom room = getCommonRoom();
        // 1 when no room is attached.
        return room == null ? 1 : room.getRankType();
    }

    /** The close button may leave the room unless a manager consumes the close (an open pop). */
    protected boolean checkCanExit() {
        // Asks the group with byUser false; a consumed press keeps the room open.
        return !MeshowVertMgrFather.getInstance().onBackPressed2(false);
    }

    /** After the keyboard is gone: the managers are told and the room content comes back. */
    private void restoreAfterKeyboardHide() {
        // The manager group hears of the hide before the content becomes visible again.
        MeshowVertMgrFather.getInstance().onKeyboardHidden();
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /** Coming back to a room that got messages meanwhile: the chat is scrolled to the newest. */
    private void refreshAfterResume() {
        scrollChatToBottom();
    }

    /** AppMsg -180: the room is refreshed once the current message has been handled. */
    private void onDelayedRefresh() {
        // Skipped when no room action exists at run time.
        if (getRoomAction() != null) {
            getRoomAction().refreshRoom();
        }
    }

    /** A prop was sent: the emoticon panel is refreshed again once the room action is ready. */
    private void notifyActionReady() {
        if (mucEmoManager != null) {
            mucEmoManager.refreshEmo();
        }
    }

    /**
     * The downloaded path is already in backgroundInfo.url, so only the room refresh is needed.
     */
    private void onBackgroundVideoDownloaded(String path) {
        KKNullCheck.ifNotEmpty(getCommonRoom(), this::applyBackgroundOnRefresh);
    }

    /** Invite-VIP order: paid through the play-pay pop. */
    private void startPlayPay(String orderId, long amount, int payType, String giftDesc, String pageCode) {
        // Same pay struct fields as the fans and one-money paths, without tips.
        if (playPayManager != null) {
            RoomPlayPayManager.PlayPayStruct struct = new RoomPlayPayManager.PlayPayStruct();
            struct.setGoodId(orderId);
            struct.setMoney(amount);
            struct.setPayType(payType);
            struct.setGoodName(giftDesc);
            struct.setRechargePage(pageCode);
            playPayManager.showPayPop(struct);
        }
    }

    // The login pop shown on leaving: close and recharge buttons; the input bar is hidden under it.

    private void onInviteClick(View v) {
        // Close button of the login pop.
        dismissAllPops();
    }

    /**
     * Recharge button of the login pop: opens recharge for this room.
     */
    private void onOtherShareClick(View v) {
        dismissAllPops();
        Util.openRecharge(getCommonRoom(), getRoomId());
    }

    /**
     * Hides the chat input under the login pop.
     */
    private void onPrepareMenuClick() {
        if (chatViewManager != null) {
            chatViewManager.hideInputView();
        }
    }

    // Right menu entries: 53 screen capture, 20 report capture, 18 mic layout, 7 mute, 268 audio only.

    private void onMenuItemOneClick(View v) {
        // Starts screen capture with this fragment when the manager exists.
        if (screenCaptureManager != null) {
            screenCaptureManager.startScreenCapture(this);
        }
    }

    private void onMenuItemFiveClick(View v) {
        rightMenuListener.onMenuReport();
    }

    /**
     * The mic layout entry always closes the slide panel.
     */
    private void onMenuItemTwoClick(View v) {
        rightMenuListener.onMenuSwitch(false);
    }

    /**
     * Starts unmuted; only onMenuItemThreeClick changes it.
     */
    private boolean videoMuted;

    /**
     * Each tap flips the stored flag and applies it: the first tap mutes, the second unmutes.
     */
    private void onMenuItemThreeClick(View v) {
        videoMuted = !videoMuted;
        getCommonRoom().setVideoMute(videoMuted);
    }

    /**
     * Pauses the room's video.
     */
    private void onMenuItemFourClick(View v) {
        getCommonRoom().pauseVideo();
    }

    // ------------------------------------------------------------------ multi-window (MultiWindowAdapter)

    /** 1 while the room runs in a multi-window (split screen) window, 0 otherwise. */
    private int multiWindowState;

    /**
     * Stored and returned as given.
     */
    public void setMultiWindowState(int state) {
        multiWindowState = state;
    }

    public int getMultiWindowState() {
        return multiWindowState;
    }

    /** In a multi-window window the room content keeps this gap on both sides. */
    public void setMultiWindowOffset(int offset) {
        if (contentView != null) {
            // Example: offset 24 sets the left and right padding to 24 and keeps the top and
            // bottom padding.
            contentView.setPadding(offset, contentView.getPaddingTop(), offset, contentView.getPaddingBottom());
        }
    }

    /** The window was resized: back to the full-width layout until the next offset. */
    public void resetMultiWindowLayout() {
        // Back to state 0 and no side padding.
        multiWindowState = 0;
        setMultiWindowOffset(0);
    }
}
