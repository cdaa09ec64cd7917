/*
 * Base for a landscape live-room fragment: it builds a fixed set of room managers once, routes
 * user taps and listener callbacks into them, and reacts to socket messages and HTTP results.
 * onCreateView inflates the layout through createContentView or reuses the cached root view. On
 * the first view only, onActivityCreated registers for HTTP results and keyboard events, builds
 * the progress dialog and every manager, then shows the loading state; subclasses supply the
 * config manager and the content view. Socket traffic goes through the listener pair built in
 * getMessageListener and HTTP traffic through onResult, and both often move work to the main
 * thread with runOnUi. Room info is filled in by openRecharge, which also runs the callbacks
 * queued while roomInfo was null. The flags speakOpen, isPaused and keyboardShown decide whether
 * chat, danmaku, gifts and taps take effect, and the static sRoomShown records whether a landscape
 * room is on screen.
 */
package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.bangim.frame.model.IMUserUpdateModel;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.compservice.meshowfragment.model.RoomErrorListener;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.pop.BaseLoginPoper;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.RoomBackgroundSelector;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.room.impl.BaseKKFragmentAction;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelFollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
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
import com.galmeto.kkcommon.struct.BackgroundInfo;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.CommonPKInfo;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.PKPunishment;
import com.galmeto.kkcommon.struct.PKScoreInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomAlphaVideoBean;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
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
import com.galmeto.kkcommon.util.CountForm;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.UI.hori.mgr.DanmaManager;
import com.galmeto.meshow.room.UI.hori.mgr.HoriBottomLineManager;
import com.galmeto.meshow.room.UI.hori.mgr.HoriHideBarManager;
import com.galmeto.meshow.room.UI.hori.mgr.HoriRoomGiftManager;
import com.galmeto.meshow.room.UI.hori.mgr.HoriRootViewManager;
import com.galmeto.meshow.room.UI.hori.mgr.HoriShareAnimManager;
import com.galmeto.meshow.room.UI.hori.mgr.HoriTopLineManager;
import com.galmeto.meshow.room.UI.hori.mgr.MeshowHoriMgrFather;
import com.galmeto.meshow.room.UI.hori.mgr.view.ChatHorizPop;
import com.galmeto.meshow.room.UI.vert.BaseMeshowMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.HoriH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomChargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomShareResultManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomToastAndDialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTopActivityManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftLimitManager;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowRoomInfoView;
import com.galmeto.meshow.room.breakingnews.news.SettingBreakingNews;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.chat.OnUrlClickListener;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.runway.NormalRunwayItem;
import com.galmeto.meshow.room.sns.req.UpdateProfileReq;
import com.galmeto.meshow.room.sns.socket.BaseMeshowMessageInListener;
import com.galmeto.meshow.room.sns.socket.BasePKMessageInListener;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.sns.socketparser.GetGuardParser;
import com.galmeto.meshow.room.sns.socketparser.RefreshAttentionNumParser;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;
import com.galmeto.meshow.room.struct.InvitedProp;
import com.galmeto.meshow.room.struct.RedPacket;
import com.galmeto.meshow.room.struct.RoomRank;
import com.galmeto.meshow.room.struct.VoteInfo;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Generic over the config manager type that createConfigManager returns. As a KeyboardListener it
 * is told when the soft keyboard opens and closes, and as an IHttpCallback it receives parsed HTTP
 * results in onResult once onActivityCreated has registered it with HttpMessageDump.
 */
public abstract class BaseMeshowHoriFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener, IHttpCallback {
    private static final String TAG = BaseMeshowHoriFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it. onRoomActive sets it to true, but only when this
     * fragment is the current one. onRoomInactive, onDestroy and resetRoomShown set it back to
     * false, and isRoomShown reads it.
     */
    private static boolean sRoomShown = false;
    /**
     * Room id seen at the previous checkRoomChanged call. It starts at 0, so the first call for
     * any nonzero room id counts as a room change.
     */
    private long lastRoomId;
    protected T configManager;
    private BaseTopLineManager topLineManager;
    RoomChargeManager chargeManager;
    protected RoomActivityFunctionManager activityFunctionManager;
    private HoriShareAnimManager shareAnimManager;
    /**
     * Key that HttpMessageDump.register returns in onActivityCreated. onDestroy unregisters with
     * it and then nulls it, so the unregister runs at most once.
     */
    private String httpCallbackKey;
    /**
     * Set by ensureAlterRankManager when it puts an AlterRoomRankManager in place. The socket
     * onConnected handler clears the flag and rebuilds rankManager through createRankManager.
     */
    protected boolean rankManagerChanged;
    protected HoriRootViewManager rootViewManager;
    protected RoomInfo roomInfo;
    protected RoomGiftPlayerManager giftPlayerManager;
    /**
     * Becomes true once onCreateView hands back an existing rootView. onActivityCreated then
     * returns early, so registration and manager creation happen only for the first inflated view.
     */
    private boolean viewReused;
    protected CustomProgressDialog progressDialog;
    /**
     * True between onPause and onResume. While it is set, the chat, danmaku and send-gift socket
     * handlers drop their messages.
     */
    protected boolean isPaused;
    protected HoriRoomGiftManager giftManager;
    protected RoomTopActivityManager topActivityManager;
    protected RoomRankManager rankManager;
    protected NameCardPopManager nameCardPopManager;
    /**
     * Text left in the landscape chat pop. The pop's release listener saves it, and
     * showDanmakuChatView puts it back into the next pop.
     */
    private String danmakuDraft;
    RoomToastAndDialogManager toastAndDialogManager;
    protected Dialog roomDialog;
    /**
     * Last prop delivered by onInvitePropReceived. onResult reads its id and description when a
     * type 10005010 result arrives.
     */
    private InvitedProp invitedProp;
    private HoriBottomLineManager bottomLineManager;
    private RoomEndPlayerManager endPlayerManager;
    public RoomErrorManager errorManager;
    protected BuyVipDialog.Builder nicknameDialogBuilder;
    protected HoriH5WebManager h5WebManager;
    protected DanmaManager danmaManager;
    protected HoriHideBarManager hideBarManager;
    protected BaseRoomInfoManager roomInfoManager;
    protected RoomMessageListener roomMessageListener;
    protected SendGiftLimitManager sendGiftLimitManager;
    /**
     * Room id captured by checkRoomChanged. follow sends it along with the request, and onSendGift
     * feeds danmaku only when the parser's room id equals it.
     */
    protected long currentRoomId;
    RoomShareResultManager shareResultManager;
    private RoomWelfareLotteryManager welfareLotteryManager;
    /**
     * Computed by setRoomReady from its previous value and the bSlide argument (see the trace
     * there).
     */
    protected boolean slided;
    protected View rootView;
    private Dialog progRoomChangeDialog;
    private View progRoomChangeView;
    /**
     * Starts from the visitor flag and is later replaced in checkRoomChanged by whether a token is
     * present. A difference between it and the current token state counts there as a token change.
     */
    protected boolean hasToken = !MeshowSetting.getInstance().isVisitor();
    /**
     * Main-thread handler used by runOnUi and by the 500 ms reloads posted in onResult. onDestroy
     * empties its queue and sets it to null.
     */
    protected Handler handler = new Handler();
    /**
     * Becomes true when the user's own member entry has mountLevel 2, 4 or 10, or when
     * onFlagChange names the user's own id. showNameCard passes it to the name card pop.
     */
    protected boolean isAdmin = false;
    /**
     * Toggled from the top line. When it is false, onMessage and onDanMa drop every message, and
     * onSendGift shows only gifts that the user sent.
     */
    protected boolean speakOpen = true;
    /**
     * Set when app message 10005030 arrives with a non-empty second message. onResume clears it
     * and then asks for the gift verify status if this is the current fragment.
     */
    private boolean needCheckGiftVerify = false;
    protected RoomListener.RoomRankListener roomRankListener = new RoomListener.RoomRankListener() {
        @Override
        public void onRank(HotRoomInfo roomInfo) {
            // The field is read once into a local, so the null check and the call use the same
            // instance even if ensureAlterRankManager or onConnected replaces rankManager.
            RoomRankManager rankManager = BaseMeshowHoriFragment.this.rankManager;
            if (rankManager != null) {
                rankManager.setHotRoomInfo(roomInfo);
            }
        }

        @Override
        public void onOpen() {
            BaseMeshowHoriFragment.this.showRank();
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onRankUserClick(long userId) {

        }
    };
    /**
     * A tap on the root view shows or hides the top and bottom bars through hideBarManager. That
     * manager stays null until initManagers has run, and the tap is ignored until then.
     */
    protected RoomListener.HoriRooViewTouchListener rootViewTouchListener = new RoomListener.HoriRooViewTouchListener() {
        @Override
        public void onHoriTouch() {
            HoriHideBarManager manager = BaseMeshowHoriFragment.this.hideBarManager;
            if (manager != null) {
                manager.toggleBars();
            }
        }
    };
    protected RoomListener.RoomEndRecommendListener endRecommendListener = new RoomListener.RoomEndRecommendListener() {
        @Override
        public void onRecommendVisible(boolean bShow) {
            Log.d(TAG, "=======onVideoChange bShow = " + bShow);
            // Only the fragment on screen controls playback. When the end-of-live recommendation
            // view appears, playback stops; when it hides again, the player resumes.
            if (BaseMeshowHoriFragment.this.isCurrentFragment()) {
                if (bShow) {
                    ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).stopPlayback();
                } else {
                    ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).resumePlayer();
                }
            }
        }

        @Override
        public void onRecommendClick(RoomNode roomNode) {
            // Opens the recommended room with the node's user id, room id, source and stream type,
            // and tags the entry as "Room.EndLive.Rec".
            Util.gotoRoom(BaseMeshowHoriFragment.this.getCommonRoom(), roomNode.userId, roomNode.roomId, roomNode.roomSource,
                    roomNode.streamType, Util.buildEnterFrom(null, "Room.EndLive.Rec"));
        }

        @Override
        public void onRecommendLoaded(boolean followed) {
            // Visitors get the login check, which also calls onPageShown, and no request is sent.
            // Otherwise the followed flag picks the call: true cancels the follow of the current
            // room id and false follows it.
            if (BaseMeshowHoriFragment.this.checkNeedLogin()) {
                return;
            }
            if (followed) {
                BaseMeshowHoriFragment.this.cancelFollow(BaseMeshowHoriFragment.this.getRoomId());
            } else {
                BaseMeshowHoriFragment.this.follow(BaseMeshowHoriFragment.this.getRoomId());
            }
        }
    };
    protected RoomListener.ImStateListener imStateListener = new RoomListener.ImStateListener() {
        @Override
        public void onImConnected() {

        }

        @Override
        public void onImDisconnected() {
        }
    };
    protected RoomListener.BaseRightMenuListener rightMenuListener = new RoomListener.BaseRightMenuListener() {
        @Override
        public boolean isMenuEnabled() {
            // The landscape right menu always reports itself enabled and never visible. Most of
            // its callbacks need no reaction here.
            return true;
        }

        @Override
        public boolean isMenuVisible() {
            return false;
        }

        @Override
        public void onMenuOpen() {

        }

        @Override
        public void onMenuClose() {

        }

        @Override
        public void onMenuItemClick() {

        }

        @Override
        public void onMenuHide() {

        }

        @Override
        public void onMenuRefresh() {
            // Refresh logs a page event and then asks the room action to show its toolbar.
            MeshowUtilActionEvent.insertNormalPage(BaseMeshowHoriFragment.this.getCommonRoom(), "310", "31005");
            ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).showToolbar();
        }

        @Override
        public void onMenuAnimate() {

        }

        @Override
        public void onMenuGame(RoomGameInfo roomGameInfo) {

        }

        @Override
        public void onMenuReset() {

        }

        @Override
        public void onMenuDismiss() {

        }

        @Override
        public void onMenuSwitch(boolean b) {

        }

        @Override
        public void onMenuReport() {
            // The event is logged before the login check, so taps by visitors are recorded too,
            // and visitors then stop at the check. In a multi-mic room the share targets the
            // profile currently held by the alter rank manager when that profile has a nonzero id.
            // In any other case the share targets the room id with the room owner's nickname.
            MeshowUtilActionEvent.insertNormalPage(BaseMeshowHoriFragment.this.getCommonRoom(), "310", "31006");
            if (BaseMeshowHoriFragment.this.checkNeedLogin()) {
                return;
            }
            if (KKType.RoomSourceType.isMultiMic(BaseMeshowHoriFragment.this.getRoomSource())) {
                RoomRankManager rankManager = BaseMeshowHoriFragment.this.rankManager;
                UserProfile profile;
                if (rankManager instanceof AlterRoomRankManager) {
                    // In multi-mic rooms rankManager is an AlterRoomRankManager once
                    // ensureAlterRankManager has swapped it.
                    profile = ((AlterRoomRankManager) rankManager).getCurrentProfile();
                } else {
                    profile = null;
                }
                if (profile != null && profile.getUserId() != 0L) {
                    MeshowUtil.share(BaseMeshowHoriFragment.this.getCommonRoom(), profile.getUserId(), profile.getNickName());
                    return;
                }
            }
            MeshowUtil.share(BaseMeshowHoriFragment.this.getCommonRoom(), BaseMeshowHoriFragment.this.getRoomId(),
                    BaseMeshowHoriFragment.this.getRoomInfo().getNickName());
        }
    };
    // Callbacks waiting for the room info to be loaded
    List<Callback0> pendingCallbacks = new ArrayList<>();

    /**
     * Builds a fresh listener on every call. ensureAlterRankManager passes a new one into each
     * AlterRoomRankManager it creates.
     */
    protected RoomListener.RoomAudienceListener createAudienceListener() {
        return new RoomListener.RoomAudienceListener() {
            @Override
            public boolean checkLogin() {
                // Returns true for a visitor or a user without a token. Because isFromUser is
                // true, it also calls onPageShown on the room action.
                return BaseMeshowHoriFragment.this.isNotLogin(true);
            }

            @Override
            public void onSeatRange(int typePosition, int i) {
                // Seat ranges and audience ranges are both turned into socket text and sent
                // through onTitleChanged. Seats use formIndexRangeMessage and audience ranges use
                // formIndexRangeMessageB.
                String menuMsg = SocketMessagFormer.formIndexRangeMessage(typePosition, i);
                ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).onTitleChanged(menuMsg);
            }

            @Override
            public void onAudienceCount(int typePosition) {
                BaseMeshowHoriFragment.this.onShowMemberList(typePosition);
            }

            @Override
            public void onMemberSelected(RoomMember member) {
                // Choosing a member goes through the chat click path. An open keyboard therefore
                // blocks it, and the user's own id shows the profile kept in MeshowSetting.
                BaseMeshowHoriFragment.this.chatClickListener.onUserIdClick(member.getUserId());
            }

            @Override
            public void onAudienceVisible(boolean b) {

            }

            @Override
            public void onAudienceRange(int typePosition, int i) {
                String menuMsg = SocketMessagFormer.formIndexRangeMessageB(typePosition, i);
                ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).onTitleChanged(menuMsg);
            }

            @Override
            public void onAudienceRefresh() {

            }

            @Override
            public void onAudienceUpdate(long userId, int i) {

            }

            // Landscape rooms keep no audience list state of their own; these list callbacks
            // need no reaction here.
            @Override
            public boolean isAudienceOpen() {
                return false;
            }

            @Override
            public void onAudienceMove(int delta, int expand) {
            }

            @Override
            public void onAudienceJoin(RoomMember me) {
            }
        };
    }

    RoomListener.RoomInfoClick roomInfoClick = new RoomListener.RoomInfoClick() {
        @Override
        public void onRoomInfoClick() {

        }

        @Override
        public void onAvatarClick() {

        }

        @Override
        public void onFollowClick() {
            // The last event parameter is 2 when isNotLogin(false) reports no login and 1
            // otherwise. Unlike checkNeedLogin, isNotLogin(false) does not call onPageShown.
            if (BaseMeshowHoriFragment.this.checkNeedLogin()) {
                return;
            }
            BaseMeshowHoriFragment.this.follow(BaseMeshowHoriFragment.this.getRoomId());
            MeshowUtilActionEvent.postParamList("300", "30006", String.valueOf(1),
                    String.valueOf(BaseMeshowHoriFragment.this.getRoomSource()),
                    String.valueOf(BaseMeshowHoriFragment.this.isNotLogin(false) ? 2 : 1));
        }
    };
    RoomListener.RoomGiftPlayerListener giftPlayerListener = new RoomListener.RoomGiftPlayerListener() {
        @Override
        public boolean isGiftPlayerShowing() {
            // The gift player counts as showing only while this fragment is the current one.
            return BaseMeshowHoriFragment.this.isCurrentFragment();
        }

        @Override
        public void onGiftPlayerVisible(boolean bNeedShow) {
        }
    };

    /**
     * Changed only by onKeyboardShown and onKeyboardHidden. While it is true, chat taps, profile
     * clicks, user id clicks and showUserCard all return early.
     */
    private boolean keyboardShown = false;
    protected IChatMessage.ChatClickListener chatClickListener = new IChatMessage.ChatClickListener() {
        @Override
        public void onMessageClick(final IChatMessage message) {
            if (BaseMeshowHoriFragment.this.isKeyboardShown()) {
                return;
            }
            // Message kinds are tested in this order. URL messages go to urlClickListener with
            // their type. Room-jump messages may offer to open another room. Single-user messages
            // open a name card, and any other kind does nothing.
            if (message instanceof IChatMessage.UrlClickAble) {
                IChatMessage.UrlClickAble urlMessage = (IChatMessage.UrlClickAble) message;
                BaseMeshowHoriFragment.this.urlClickListener.onUrlClick(urlMessage.getUrl(), urlMessage.getType());
            } else if (message instanceof IChatMessage.SingleJump2Toom) {
                // Only the fragment on screen offers room jumps. Null jump info ends the handler.
                // Any exception raised while reading the target is caught and printed, so a
                // malformed message leaves the room as it is.
                if (!BaseMeshowHoriFragment.this.isCurrentFragment()) {
                    return;
                }
                try {
                    IChatMessage.Jump2RoomInfo jump2RoomInfo = ((IChatMessage.SingleJump2Toom) message).getJumpInfo();

                    if (jump2RoomInfo == null)
                        return;
                    final long userId = jump2RoomInfo.toUser.getUserId();
                    String nickName = BaseMeshowHoriFragment.this.getRoomInfo().getNickName();
                    int roomSource = jump2RoomInfo.toUser.getRoomSource();
                    int streamType = jump2RoomInfo.toUser.getStreamType();
                    // The target id decides the outcome. Example with the current room id 1000:
                    // target 2000 opens the confirm dialog, target 1000 shows the already-in-room
                    // toast, and target 0 or below shows the room-not-exist toast.
                    if (userId > 0) {
                        if (userId != BaseMeshowHoriFragment.this.getRoomId()) {
                            if (userId != BaseMeshowHoriFragment.this.getRoomId()) {
                                // The dialog uses the plain leave tip when the current room's
                                // nickname is empty, and otherwise the formatted tip that includes
                                // that nickname.
                                new KKDialog.Builder(BaseMeshowHoriFragment.this.getCommonRoom()).setMessage(TextUtils.isEmpty(nickName)
                                        ? ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.kk_leave_room_tip)
                                        : ResourceUtil.getStringFormatted(com.galmeto.meshow.room.R.string.kk_leave_room_tip_name, nickName))
                                        .setPositiveButton(com.galmeto.meshow.room.R.string.kk_go_now, dialog -> {
                                            // Sets Global.roomEnterFrom to 4 and builds the
                                            // Room_Horn enter-from name before the jump. The
                                            // target user id is passed as both the user id and the
                                            // room id, and two events are logged with it.
                                            Global.roomEnterFrom = 4;
                                            String from = EnterFromManager.FromItem.Room_Horn.buildName();
                                            Util.gotoRoom(BaseMeshowHoriFragment.this.getCommonRoom(), userId, userId, roomSource, streamType, from);
                                            MeshowUtilActionEvent.insertRoomCateRemark(BaseMeshowHoriFragment.this.getCommonRoom(), "28", "807", userId, null, null);
                                            MeshowUtilActionEvent.insertRoomCateRemark(BaseMeshowHoriFragment.this.getCommonRoom(), "300", "30010", userId, null, null);
                                        }).create2().show();
                            } else {
                                Util.showToast(com.galmeto.meshow.room.R.string.kk_already_in_room);
                            }
                        } else {
                            Util.showToast(com.galmeto.meshow.room.R.string.kk_already_in_room);
                        }
                    } else {
                        Util.showToastText(BaseMeshowHoriFragment.this.getResString(com.galmeto.meshow.room.R.string.kk_room_not_exist));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (message instanceof IChatMessage.SingleClickAble) {
                UserProfile userProfile = ((IChatMessage.SingleClickAble) message).getUser();
                // For the user's own id, the profile kept in MeshowSetting is shown instead of the
                // copy the message carries.
                if (MeshowSetting.getInstance().getUserId() == userProfile.getUserId()) {
                    BaseMeshowHoriFragment.this.showNameCard(MeshowSetting.getInstance().getUserProfile());
                } else {
                    BaseMeshowHoriFragment.this.showNameCard(userProfile);
                }
            }
        }

        // Posts to the activity's UI thread with runOnUiThread, so the member query in
        // onUserIdClick can deliver its result from any thread and still show the card.
        private void showNameCardOnUi(final RoomMember roomMember) {
            ((BaseKKRoom) BaseMeshowHoriFragment.this.getCommonRoom()).runOnUiThread(() -> {
                BaseMeshowHoriFragment.this.showNameCard(roomMember);
            });
        }

        @Override
        public void onRoomClick(long userId) {

        }

        @Override
        public void onProfileClick(UserProfile userProfile) {
            if (BaseMeshowHoriFragment.this.isKeyboardShown()) {
                return;
            }
            if (MeshowSetting.getInstance().getUserId() == userProfile.getUserId()) {
                BaseMeshowHoriFragment.this.showNameCard(MeshowSetting.getInstance().getUserProfile());
            } else {
                BaseMeshowHoriFragment.this.showNameCard(userProfile);
            }
        }

        @Override
        public void onUserIdClick(long userId) {
            if (BaseMeshowHoriFragment.this.isKeyboardShown()) {
                return;
            }
            if (MeshowSetting.getInstance().getUserId() == userId) {
                BaseMeshowHoriFragment.this.showNameCard(MeshowSetting.getInstance().getUserProfile());
            } else {
                // Any other user is looked up by id through SocketGetRoomInfoManager. The card
                // appears when the member is delivered.
                SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(userId), member -> showNameCardOnUi(member));
            }
        }
    };
    /**
     * Set to true by menu type 7 and by the bottom-line action, both of which lead toward
     * charging.
     */
    private boolean pendingCharge = false;
    protected RoomMemMenuPop.MenuClickListener menuClickListener = new RoomMemMenuPop.MenuClickListener() {

        @Override
        public void onFansClubClick(NameCardInfo nameCardInfo) {

        }

        @Override
        public void onReportUser(CommitReportV2 commit) {

        }

        @Override
        public boolean isAttentionBlocked() {
            // Following from the member menu is blocked for visitors. The check also calls
            // onPageShown on the room action.
            return BaseMeshowHoriFragment.this.checkNeedLogin();
        }

        @Override
        public void onOpenHomePage(long userId) {

        }

        @Override
        public void onMenuDismiss() {
            // Closing the member menu refreshes the rank list when a rank manager exists.
            RoomRankManager rankManager = BaseMeshowHoriFragment.this.rankManager;
            if (rankManager != null) {
                rankManager.refresh();
            }
        }

        @Override
        public void onMedalWallClick(long uId) {

        }

        @Override
        public void onMenuClick(int type, long uid, String nickName, boolean isGuard, String headUrl, int actorLevel, boolean isHideGame, boolean bNoSpeak) {
            // Any pop at the top of the stack is dismissed before the menu action is handled.
            RoomPopStack stack = BaseMeshowHoriFragment.this.popStack;
            if (stack != null) {
                stack.dismissCurrent();
            }

            // Visitors may use only types -1, 5, 8 and 9. For any other type they get the login
            // check and nothing more. Example: a visitor who picks type 1 reaches checkNeedLogin
            // and stops, while type 9 still goes on to onShowMemberList.
            if (MeshowSetting.getInstance().isVisitor() && type != -1 && type != 8 && type != 9 && type != 5) {
                BaseMeshowHoriFragment.this.checkNeedLogin();
                return;
            }
            switch (type) {
                case -1:
                    // Type -1 opens the user's home page unless the entry is a guard; isGuard true
                    // skips it.
                    if (!isGuard) {
                        Util.gotoUserPage(BaseMeshowHoriFragment.this.getCommonRoom(), uid, true, false, "", isHideGame);
                    }
                    break;
                case 1: {
                    // Types 1 to 3 turn the uid into socket text with SocketMessagFormer and send
                    // it through onTitleChanged. Types 2 and 3 dismiss roomDialog first when it
                    // exists.
                    String menuMsg = SocketMessagFormer.getSetAdminMsg(uid);
                    ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).onTitleChanged(menuMsg);
                    break;
                }
                case 2: {
                    Dialog dialog = BaseMeshowHoriFragment.this.roomDialog;
                    if (dialog != null)
                        dialog.dismiss();
                    String menuMsg = SocketMessagFormer.formUserIntervalMessage(uid);
                    ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).onTitleChanged(menuMsg);
                    break;
                }
                case 3: {
                    Dialog dialog = BaseMeshowHoriFragment.this.roomDialog;
                    if (dialog != null)
                        dialog.dismiss();
                    String menuMsg = SocketMessagFormer.formUserPlatformMessageB(uid);
                    ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).onTitleChanged(menuMsg);
                    break;
                }
                case 4:
                    // Type 4 needs a logged-in user with a non-empty token. The report activity
                    // class is loaded by name with Class.forName, so if that class is not found
                    // the exception is printed and nothing opens. The extras carry the target id
                    // and nickname.
                    if (!MeshowSetting.getInstance().isVisitor() && !TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
                        try {
                            Intent it = new Intent(BaseMeshowHoriFragment.this.getCommonRoom(), Class.forName("com.galmeto.meshow.userreport.UserReport"));
                            it.putExtra("com.galmeto.meshow.room.UserReport.toUserId", uid);
                            it.putExtra("com.galmeto.meshow.room.UserReport.toUserName", nickName);
                            BaseMeshowHoriFragment.this.startActivity(it);
                        } catch (ClassNotFoundException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case 5:
                    // Type 5 runs onMenuDismiss, which refreshes the rank list, and then adds the
                    // member, with nickname, avatar url, level, guard and no-speak flags, to the
                    // gift manager's member list.
                    BaseMeshowHoriFragment.this.getMenuClickListener().onMenuDismiss();
                    BaseMeshowHoriFragment.this.giftManager.addMysMember(uid, nickName, headUrl, actorLevel, isGuard, bNoSpeak);
                    break;
                case 6:
                    BaseMeshowHoriFragment.this.getMenuClickListener().onMenuDismiss();
                    break;
                case 7:
                    BaseMeshowHoriFragment.this.getMenuClickListener().onMenuDismiss();
                    BaseMeshowHoriFragment.this.pendingCharge = true;
                    break;
                case 8:
                case 10: {
                    RoomPopStack popStack = BaseMeshowHoriFragment.this.popStack;
                    // Types 8 and 10 close the top pop, and log the event, only when that pop is a
                    // RoomMemMenuPop that is still showing.
                    if (popStack != null && popStack.getCurrentPopable() instanceof RoomMemMenuPop
                            && BaseMeshowHoriFragment.this.popStack.isCurrentShowing()) {
                        BaseMeshowHoriFragment.this.popStack.dismissCurrent();
                        MeshowUtilActionEvent.insertNormalPage(BaseMeshowHoriFragment.this.getCommonRoom(), "303", "97");
                    }
                    break;
                }
                case 9:
                    BaseMeshowHoriFragment.this.onShowMemberList(uid);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onReportActor(CommitReportV2 commit) {

        }
    };
    protected RoomListener.HorizTopLineClickListener topLineClickListener = new RoomListener.HorizTopLineClickListener() {
        @Override
        public void onCloseClick() {
            // Close logs its event before asking the room action to exit.
            MeshowUtilActionEvent.insertNormalPage(BaseMeshowHoriFragment.this.getCommonRoom(), "300", "30002");
            ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).exitRoom();
        }

        @Override
        public void onTopLineTitleClick() {
            MeshowUtilActionEvent.insertNormalPage(BaseMeshowHoriFragment.this.getCommonRoom(), "300", "30004");
        }

        @Override
        public void onTopLineIconClick() {
        }

        @Override
        public void onTopLineToggle(boolean isSpeakOpen) {
            // speakOpen is stored first, so socket handlers see the new value at once. Only the
            // current fragment shows a toast. Opening shows the bottom line and then the danmaku;
            // closing hides the danmaku and then calls hideBottomLine2.
            BaseMeshowHoriFragment.this.speakOpen = isSpeakOpen;
            if (BaseMeshowHoriFragment.this.isCurrentFragment()) {
                if (isSpeakOpen) {
                    Util.showToast(com.galmeto.meshow.room.R.string.kk_speak_opened);
                } else {
                    Util.showToast(com.galmeto.meshow.room.R.string.kk_speak_closed);
                }
            }

            if (isSpeakOpen) {
                BaseMeshowHoriFragment.this.bottomLineManager.showBottomLine();
                BaseMeshowHoriFragment.this.danmaManager.showDanmaku();
            } else {
                BaseMeshowHoriFragment.this.danmaManager.hideDanmaku();
                BaseMeshowHoriFragment.this.bottomLineManager.hideBottomLine2();
            }
        }

        @Override
        public void onTopLineRefresh() {
            // Refresh exits the room only when the room flags pass hasFlagTwo.
            if (KKType.FragmentType.hasFlagTwo(BaseMeshowHoriFragment.this.getRoomFlags())) {
                ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).exitRoom();
            }
        }

        @Override
        public void onTopLineMoreClick() {
            // More logs its event and then calls onMessageReceived(0, "") on the room action.
            MeshowUtilActionEvent.insertNormalPage(BaseMeshowHoriFragment.this.getCommonRoom(), "300", "30003");
            ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).onMessageReceived(0, "");
        }
    };
    protected RoomListener.RoomGiftListener roomGiftListener = new RoomListener.RoomGiftListener() {
        @Override
        public boolean isGiftLocked() {
            // Gifts are locked for visitors, and the check also calls onPageShown.
            return BaseMeshowHoriFragment.this.checkNeedLogin();
        }

        @Override
        public boolean hasGiftPending() {
            return false;
        }

        @Override
        public void onGiftShow() {
            // Showing the gift panel first closes the H5 web view when its manager exists.
            HoriH5WebManager manager = BaseMeshowHoriFragment.this.h5WebManager;
            if (manager != null) {
                manager.closeWeb();
            }
        }

        @Override
        public void onGiftVisibleChanged(boolean isOpen) {
            // The open or closed state of the gift panel is passed on to the bottom line.
            BaseMeshowHoriFragment.this.bottomLineManager.onGiftPanelOpen(isOpen);
        }

        @Override
        public void onGiftReset() {

        }

        @Override
        public void onGameGift(RoomGameInfo gameInfo) {

        }

        @Override
        public void onGiftCount(int giftIndex) {

        }

        @Override
        public void onGiftWinTotal(GiftWinManager.GiftWinTotal giftWinTotal) {

        }

        @Override
        public void onGiftTap() {

        }

        @Override
        public void onGiftDismiss() {
            BaseMeshowHoriFragment.this.onGiftClose();
        }

        @Override
        public void onGiftStart() {

        }

        @Override
        public void onGiftRefresh() {

        }

        @Override
        public void onGiftAnimEnd() {

        }

        @Override
        public void onGiftPanelOpen() {

        }

        @Override
        public boolean isGiftEnabled() {
            // Gift actions are enabled only on the current fragment.
            return BaseMeshowHoriFragment.this.isCurrentFragment();
        }
    };
    /**
     * Last seat position given to updateSeat.
     */
    private int selectedPosition = 0;

    private RoomListener.RoomShareAnimListener shareAnimListener = new RoomListener.RoomShareAnimListener() {
        @Override
        public void onAnimStart() {
            // When the share animation starts, the share manager stops its refresh.
            if (BaseMeshowHoriFragment.this.shareAnimManager != null)
                BaseMeshowHoriFragment.this.shareAnimManager.stopRefresh();
        }
    };
    /**
     * ChatHorizPop calls this with the typed text, which sendDanmu wraps and sends.
     */
    private RoomListener.ISendDanmuListener sendDanmuListener = menuMsg -> sendDanmu(menuMsg);

    RoomListener.IHorizBottomLineClickListener bottomLineClickListener = new RoomListener.IHorizBottomLineClickListener() {

        @Override
        public void onBottomLineAction() {
            // Opens the charge page and marks pendingCharge.
            Util.gotoCharge(BaseMeshowHoriFragment.this.getCommonRoom());
            BaseMeshowHoriFragment.this.pendingCharge = true;
        }

        @Override
        public void onBottomLineRefresh() {
            MeshowUtilActionEvent.insertNormalPage(BaseMeshowHoriFragment.this.getCommonRoom(), "300", "30020");
        }

        @Override
        public void onBottomLineVisible(boolean isStart) {

        }

        @Override
        public void onBottomLineStart() {
        }

        @Override
        public void onBottomLineReset() {
        }

        @Override
        public void onBottomLineEnd() {

        }

        @Override
        public boolean isBottomLineLocked() {
            return BaseMeshowHoriFragment.this.checkNeedLogin();
        }

        @Override
        public void onBottomLineShow() {

        }

        @Override
        public void onBottomGame(RoomGameInfo game) {
        }

        @Override
        public void onBottomGift(StockGift stockGift) {
        }

        @Override
        public void onBottomLineClose() {
        }

        @Override
        public boolean hasBottomLineGift() {
            // The gift entry on the bottom line is offered only to logged-in users.
            return !BaseMeshowHoriFragment.this.checkNeedLogin();
        }

        @Override
        public boolean isBottomLineEnabled() {
            // Login is checked before the phone call test. A visitor who is on a call therefore
            // gets the login check and not the in-call toast.
            if (BaseMeshowHoriFragment.this.checkNeedLogin()) {
                return false;
            }
            if (Util.isPhoneCalling()) {
                Util.showShortToast(BaseMeshowHoriFragment.this.getCommonRoom(), com.galmeto.meshow.room.R.string.kk_in_call_tip);
                return false;
            }
            return true;
        }

        @Override
        public void onBottomTap() {
            // A tap opens the gift panel at index 0.
            BaseMeshowHoriFragment.this.giftManager.showGiftPanel(0);
        }

        @Override
        public void onHorizBottomLineClick() {
            // Uses the same login and call checks as isBottomLineEnabled. It then keeps the bars
            // shown and opens the chat pop. keepShow is paired with startHideDelay in the pop's
            // release listener in showDanmakuChatView.
            if (BaseMeshowHoriFragment.this.checkNeedLogin()) {
                return;
            }
            if (Util.isPhoneCalling()) {
                Util.showShortToast(BaseMeshowHoriFragment.this.getCommonRoom(), com.galmeto.meshow.room.R.string.kk_in_call_tip);
                return;
            }
            BaseMeshowHoriFragment.this.hideBarManager.keepShow();
            BaseMeshowHoriFragment.this.showDanmakuChatView();
        }
    };

    /**
     * Follows or unfollows the user, depending on whether MeshowSetting already lists them among
     * the follows.
     */
    private RoomMemMenuPop.AttentionListener attentionListener = (uId) -> toggleFollow(uId);

    protected RoomWelfareLotteryManager.IRoomWelfareLotteryListener welfareLotteryListener = new RoomWelfareLotteryManager.IRoomWelfareLotteryListener() {
        @Override
        public boolean canDismiss() {
            // Dismissal is allowed only when checkNeedLogin returns true, which is for visitors;
            // for them it also calls onPageShown.
            return BaseMeshowHoriFragment.this.checkNeedLogin();
        }

        @Override
        public void onUserSelected(long roomId) {
            BaseMeshowHoriFragment.this.showUserCard(roomId);
        }

        @Override
        public void onWinner(long goodsId, int count) {
            // Acts only when a gift manager exists and the won goods id maps to a known gift whose
            // checkMoneyEnough for the count returns false. In that case the room owner, given as
            // room id, nickname and 0, becomes the single selected recipient, and the gift is
            // selected with that count. When the money is enough or the gift is unknown, nothing
            // happens.
            if (BaseMeshowHoriFragment.this.giftManager != null) {
                Gift gift = GiftDataManager.getInstance().getGift(goodsId);
                if (gift != null && !gift.checkMoneyEnough(BaseMeshowHoriFragment.this.getCommonRoom(), count)) {
                    GiftSendManager.getInstance()
                            .setSingleSelected(new GiftRoomMember(BaseMeshowHoriFragment.this.getRoomId(),
                                    BaseMeshowHoriFragment.this.getRoomInfo().getNickName(), 0));
                    BaseMeshowHoriFragment.this.giftManager.onGiftSelected(gift, GiftSendManager.getInstance().getSelectedMembers(), count,
                            false);
                }
            }
        }

        @Override
        public void onTimeText(String menu) {
            // Non-empty countdown text is wrapped as a chat message with buildChatMessage(0, -1L,
            // text, 0, 0), the same way sendDanmu wraps it.
            if (!TextUtils.isEmpty(menu)) {
                String menuMsg = SocketMessagFormer.buildChatMessage(0, -1L, menu, 0, 0);
                ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).onTitleChanged(menuMsg);
            }
        }
    };

    protected RoomTopActivityManager.ITopActivityListener topActivityListener = new RoomTopActivityManager.ITopActivityListener() {
        @Override
        public void onActivityAdded(@Nullable ActivityView view) {
            // Null views are ignored. Added activity views go into topActivityManager, and clicked
            // ones are removed from it.
            if (view == null) {
                return;
            }
            RoomTopActivityManager manager = BaseMeshowHoriFragment.this.topActivityManager;
            if (manager != null) {
                manager.addActivityView(view);
            }
        }

        @Override
        public void onActivityClicked(@Nullable ActivityView view) {
            if (view == null) {
                return;
            }
            RoomTopActivityManager manager = BaseMeshowHoriFragment.this.topActivityManager;
            if (manager != null) {
                manager.removeActivityView(view);
            }
        }
    };

    protected RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener = new RoomActivityFunctionManager.IActivityFunctionListener() {
        @Override
        public void onActivityInserted(ActivityView view) {
            // The four non-empty callbacks pass views to activityFunctionManager: activities are
            // inserted or removed, and function views are added or removed. A null view or a
            // missing manager skips the call.
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowHoriFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.addActivity(view);
            }
        }

        @Override
        public void onViewAdded(View view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowHoriFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.addFunctionView(view);
            }
        }

        @Override
        public void onActivityRemoved(ActivityView view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowHoriFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.removeActivity(view);
            }
        }

        @Override
        public void onViewRemoved(View view) {
            if (view == null) {
                return;
            }
            RoomActivityFunctionManager manager = BaseMeshowHoriFragment.this.activityFunctionManager;
            if (manager != null) {
                manager.removeFunctionView(view);
            }
        }

        @Override
        public void onActivityShown(ActivityView view) {
        }

        @Override
        public void onActivityClicked(ActivityView view) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("roomlife", "BaseMeshow onCreateView");
        // A fragment whose view is destroyed and created again keeps the same rootView. It is
        // detached from its old parent before being returned, because a view can have only one
        // parent.
        View view = rootView;
        if (view != null) {
            // Reuse the existing root view instead of inflating again
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            viewReused = true;
            return rootView;
        }
        // On the first call the subclass inflates the layout, and the result is cached in rootView
        // for later reuse.
        return rootView = createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (viewReused) {
            return;
        }
        // Registration, the keyboard listener and everything after them run only for a newly
        // inflated view, because of the viewReused return above.
        httpCallbackKey = HttpMessageDump.getInstance().register(this, "BaseKKMeshowVertRoom");

        ((BaseKKRoom) getCommonRoom()).addKeyboardListener(rootView, this);
        // The order matters. initEndPlayer uses endPlayerManager, which initManagers creates.
        // onManagersReady runs last, so subclasses see every manager.
        initProgressDialog();
        initManagers();
        initEndPlayer();
        onManagersReady();
    }

    @Override
    public void onVisibilityChanged(boolean show) {
        Log.d("hsw", "onSystemUiVisibility " + show);
    }

    @Override
    public void onFragmentVisible(boolean show) {
        Log.d("hsw", "onSystemUiAutoVisibility " + show);
    }

    protected void initEndPlayer() {
        // Shows the loading state. reloadData calls it again as well.
        endPlayerManager.showLoadingState();
    }

    @Override
    protected void onRoomInactive() {
        // Becoming inactive hides the managers through MeshowHoriMgrFather, closes the
        // program-change dialog if it is showing, and clears sRoomShown.
        MeshowHoriMgrFather.getInstance().onHidden();
        if (progRoomChangeDialog != null && progRoomChangeDialog.isShowing()) {
            progRoomChangeDialog.dismiss();
        }
        sRoomShown = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseKKRoom) getCommonRoom()).removeKeyboardListener(this);
        // With the default flags, 7 >> 2 = 1, the same group id that initManagers passed to
        // initGroup. The two stay paired as long as getRoomFlags returns the same value.
        MeshowHoriMgrFather.uninitGroup(getRoomFlags() >> 2);
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
        }
        if (progressDialog != null) {
            progressDialog.onDestroy();
            progressDialog = null;
        }
        if (httpCallbackKey != null) {
            HttpMessageDump.getInstance().unregister(httpCallbackKey);
            httpCallbackKey = null;
        }
        if (handler != null) {
            // Emptying the queue drops pending 500 ms reloads and UI posts. With handler null, a
            // later runOnUi call from a background thread does nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (nicknameDialogBuilder != null && nicknameDialogBuilder.isDialogShowing()) {
            nicknameDialogBuilder.dismiss();
        }
        if (roomDialog != null && roomDialog.isShowing()) {
            roomDialog.dismiss();
        }
        sRoomShown = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // isPaused is set before the managers are told to pause, so socket handlers drop messages
        // from this point on.
        isPaused = true;
        MeshowHoriMgrFather.getInstance().onPause();
    }

    protected View findViewById(int resId) {
        // Works only after onCreateView has set rootView.
        return rootView.findViewById(resId);
    }

    /**
     * Called once, as the first step of initManagers; the result is stored in configManager.
     */
    protected abstract T createConfigManager();

    /**
     * Called by onCreateView only when no root view is cached. The returned view becomes rootView,
     * and initManagers looks up pop_root in it for the pop stack.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public int getCurrentTab() {
        // The landscape room has a single tab, so this always returns 0.
        return 0;
    }

    protected void initManagers() {
        ((BaseKKRoom) getCommonRoom()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        MeshowHoriMgrFather.initGroup(getRoomFlags() >> 2);
        // The pop stack is created before every manager that takes popStack: bottom line,
        // send-gift limit, gift, rank, end player and name card.
        configManager = createConfigManager();
        topLineManager = createTopLineManager(rootView);
        popStack = new RoomPopStack(findViewById(com.galmeto.meshow.room.R.id.pop_root));
        // Every manager built here, including those from the create methods' default versions, is
        // an anonymous subclass whose getManagerType returns 2.
        bottomLineManager = new HoriBottomLineManager(getCommonRoom(), rootView, bottomLineClickListener, popStack) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        roomInfoManager = createRoomInfoManager(rootView, roomInfoClick, getCommonRoom());
        // As the portrait fragment does: the view is reported once the room info manager exists.
        notifyViewCreated();
        giftManager = createGiftManager();
        sendGiftLimitManager = new SendGiftLimitManager(getCommonRoom(), getRoomAction(), popStack) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        errorManager = new RoomErrorManager(this, roomErrorListener) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        // The gift player gets the room id as it stands at creation time, and so do the gift
        // manager and the H5 manager.
        giftPlayerManager = new RoomGiftPlayerManager(getCommonRoom(), rootView, getRoomId(), giftPlayerListener, true) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        // The default rank manager may later be replaced by ensureAlterRankManager or by
        // onConnected.
        rankManager = createRankManager();
        toastAndDialogManager = new RoomToastAndDialogManager(this) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        endPlayerManager = createEndPlayerManager();
        chargeManager = new RoomChargeManager(getCommonRoom()) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        // The name card manager receives roomInfo as it is now, possibly null before openRecharge.
        // A later reassignment of the field does not change the reference this manager holds.
        nameCardPopManager = new NameCardPopManager(getCommonRoom(), null, getMenuClickListener(), attentionListener, roomInfo, popStack) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        shareResultManager = new RoomShareResultManager(getCommonRoom()) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        danmaManager = new DanmaManager(getCommonRoom(), rootView) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        hideBarManager = new HoriHideBarManager(getCommonRoom(), rootView) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        rootViewManager = new HoriRootViewManager(getCommonRoom(), rootView, rootViewTouchListener) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        // The managers are told that all managers exist after rootViewManager is built. The share
        // animation, H5, activity function, top activity and welfare managers are created only
        // after that call.
        MeshowHoriMgrFather.getInstance().onAllManagersCreated();
        shareAnimManager = new HoriShareAnimManager(rootView, getCommonRoom(), shareAnimListener) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        h5WebManager = new HoriH5WebManager(rootView, getCommonRoom(), getRoomId()) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        activityFunctionManager = new RoomActivityFunctionManager(getCommonRoom(), rootView, new RoomActivityFunctionManager.IFunctionManagerListener() {
            @Override
            public int getTopOffset() {
                // Uses the bottom line's height, or 50 dp when that height is 0. Example: a height
                // of 0 gives Util.dpToPx2(50), and a height of 120 gives 120.
                return BaseMeshowHoriFragment.this.bottomLineManager.getHeight() == 0
                        ? Util.dpToPx2(50.0F)
                        : BaseMeshowHoriFragment.this.bottomLineManager.getHeight();
            }

            @Override
            public void onActivitySelected(ActivityView activityView) {

            }
        }) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        // The top activity manager is given a click listener that does nothing.
        topActivityManager = new RoomTopActivityManager(getCommonRoom(), rootView, view -> {

        }) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
        // The welfare manager gets both the welfare listener and the top activity listener, so its
        // entries can be added to and removed from the top activity area.
        welfareLotteryManager = new RoomWelfareLotteryManager(rootView, getCommonRoom(), true, welfareLotteryListener, topActivityListener) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    RoomErrorListener roomErrorListener = new RoomErrorListener() {
        @Override
        public void onDismiss() {
            // Dismissing the error runs the login check; retry refreshes the room, and close exits
            // it.
            BaseMeshowHoriFragment.this.checkNeedLogin();
        }

        @Override
        public void onRetry() {
            ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).refreshRoom();
        }

        @Override
        public void onClose() {
            ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).exitRoom();
        }
    };

    OnUrlClickListener urlClickListener = (url, type) -> onUrlClick(url, type);

    private void onUrlClick(String url, int type) {
        // When login is needed, only type 1 goes on; checkNeedLogin has already called
        // onPageShown. Type 1 exits the room when handleRoomWebUrl returns true. Type 2 goes to
        // onSpecialUrlClick and type 3 logs an event, while other types do nothing. Example: a
        // visitor tapping a type 2 link stops at the check.
        if (checkNeedLogin()) {
            if (1 != type) {
                return;
            }
        }
        switch (type) {
            case 1:
                if (MeshowUtil.handleRoomWebUrl(this, url, getRoomId())) {
                    exitRoom();
                }
                break;
            case 2:
                onSpecialUrlClick();
                break;
            case 3:
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "28", "808");
                break;
        }
    }

    RoomListener.BottomViewListener bottomViewListener = new RoomListener.BottomViewListener() {
        @Override
        public void onEmoPanelShown() {

        }

        @Override
        public void onEmoPanelHidden() {

        }

        @Override
        public void showPackageDialog() {
            // Mute is toggled only while the live stream has not started.
            if (!((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).isLiveStarted()) {
                ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).toggleMute();
            }
        }

        @Override
        public boolean checkLogin(boolean isFromUser) {
            return BaseMeshowHoriFragment.this.isNotLogin(isFromUser);
        }

        @Override
        public void sendMessage(String menuType) {
            ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).onTitleChanged(menuType);
        }

        @Override
        public void toggleEmoPanel(boolean b) {
            // true closes the gift panel through onGiftClose, and false opens the charge page.
            if (b) {
                BaseMeshowHoriFragment.this.onGiftClose();
            } else {
                Util.gotoCharge(BaseMeshowHoriFragment.this.getCommonRoom());
            }
        }

        @Override
        public void closePanel() {
            BaseMeshowHoriFragment.this.closeGift();
        }
    };

    private void closeGift() {
        onGiftClose();
    }

    protected HoriRoomGiftManager createGiftManager() {
        // Uses roomDialog, the room id, the source and the room action as they are when
        // initManagers calls it.
        return new HoriRoomGiftManager(getCommonRoom(), rootView, roomGiftListener, popStack, roomDialog, getRoomId(), getRoomSource(), getRoomAction()) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    private void exitRoom() {
        // The room action may be missing, so it is checked before the cast.
        ICommonAction action = getRoomAction();
        if (action != null)
            ((IFrag2MainAction) action).exitRoom();
    }

    private void reloadRoomAfterInvite() {
        // Runs from the 500 ms post in onResult; the room action is read again when the post runs,
        // and null skips the refresh.
        ICommonAction action = getRoomAction();
        if (action != null) {
            ((IFrag2MainAction) action).refreshRoom();
        }
    }

    private void reloadRoomAfterApply() {
        ICommonAction action = getRoomAction();
        if (action != null) {
            ((IFrag2MainAction) action).refreshRoom();
        }
    }

    @Override
    public void leaveRoom() {
        // When the fragment service is not registered with the Router, nothing is shown.
        MeshowFragmentService fragmentService = (MeshowFragmentService) Router.getInstance().getService(MeshowFragmentService.class.getSimpleName());
        if (fragmentService == null) {
            return;
        }
        BaseLoginPoper loginPop = fragmentService.getLoginPop(getCommonRoom());
        // Each of the six pop buttons dismisses the pop and then starts one login route, passing
        // the current room id.
        loginPop.setRegisterListener(view -> onLoginPhone(view));
        loginPop.setConfirmListener(view -> onLoginWechat(view));
        loginPop.setCancelListener(view -> onLoginQQ(view));
        loginPop.setCloseListener(view -> onLoginWeibo(view));
        loginPop.setLoginListener(view -> onLoginAccount(view));
        loginPop.setRechargeListener(view -> onLoginOther(view));
        // Stack options are set before the login pop is shown, and the pop is then placed at the
        // bottom.
        popStack.setStackOptions(true, true).show(loginPop);
        popStack.showAtGravity(Gravity.BOTTOM);
    }

    @Override
    public void openRecharge() {
        // Takes roomInfo from the hosting room after the superclass has run, and tells the
        // managers about it before running the queued callbacks.
        super.openRecharge();
        roomInfo = ((BaseKKRoom) getCommonRoom()).getRoomInfo();
        MeshowHoriMgrFather.getInstance().onRoomInfoChanged(roomInfo);
        // Callbacks queued by onRefreshAttention and onRankRefresh remove themselves from
        // pendingCallbacks inside invoke(), so the loop walks a copy of the list.
        // roomInfo is assigned just above, before the loop, because those callbacks read it.
        for (Callback0 callback : new ArrayList<>(pendingCallbacks)) {
            callback.invoke();
        }
    }

    @Override
    public IFrag2MainAction createRoomAction() {
        // The room action wraps this fragment.
        return new BaseKKFragmentAction(this);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void setRoomReady(boolean bSlide) {
        super.setRoomReady(bSlide);
        // Trace: slided false with bSlide true gives true; slided true with bSlide true gives
        // false; bSlide false always gives false.
        if (!slided && bSlide) {
            slided = true;
        } else {
            slided = false;
        }
        MeshowHoriMgrFather.getInstance().onStateChanged(bSlide);
        // After the managers hear the new state, the share animation manager receives the room
        // info when it exists.
        if (shareAnimManager != null) shareAnimManager.onRoomInfoChanged(getRoomInfo());
    }

    @Override
    public boolean handleBackPressed(boolean fromUser) {
        // Any open gift pop is closed first, whatever happens next.
        BaseRoomGiftManager manager = giftManager;
        if (manager != null) {
            manager.closeGiftPop();
        }
        // For room flags that pass hasFlagTwo, back exits the room and counts as handled.
        // Otherwise the managers decide through onBackPressed2.
        if (KKType.FragmentType.hasFlagTwo(getRoomFlags())) {
            ((IFrag2MainAction) getRoomAction()).exitRoom();
            return true;
        }
        return MeshowHoriMgrFather.getInstance().onBackPressed2(fromUser);
    }

    @Override
    public void handleIntent(Intent intent, boolean compareUid) {
        // The room comparison runs only when compareUid is true, but the managers are always told
        // a new room is coming.
        if (compareUid)
            checkRoomChanged(intent);
        Log.d("hsw", "onNewIntent()");
        MeshowHoriMgrFather.getInstance().onBeforeNewRoom();
    }

    public void enterRoom(long roomId, int roomType) {
        // Delegates to MeshowUtil with the hosting room.
        MeshowUtil.enterRoom(getCommonRoom(), roomId, roomType);
    }

    public boolean checkRoomChanged(Intent intent) {
        // Example: hasToken false and the user has just logged in with a token, so tokenChanged is
        // true. If the room id is unchanged, the room is refreshed. With neither a token change
        // nor a new room id, nothing is updated and false is returned.
        boolean tokenChanged = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken()) != hasToken;
        if (!tokenChanged && getRoomId() == lastRoomId) {
            return false;
        }
        if (tokenChanged && getRoomId() == lastRoomId) {
            ((IFrag2MainAction) getRoomAction()).refreshRoom();
        }
        // Both room ids and the token state are stored, and danmaku from the previous state is
        // cleared.
        lastRoomId = getRoomId();
        currentRoomId = getRoomId();
        hasToken = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken());
        DanmaManager manager = danmaManager;
        if (manager != null) {
            manager.clear();
        }
        return true;
    }

    private void onLoginPhone(View v) {
        // Each login handler closes the login pop before starting its route, passing the room id.
        popStack.dismissCurrent();
        Util.loginByPhone(getCommonRoom(), getRoomId());
    }

    private void onLoginWechat(View v) {
        popStack.dismissCurrent();
        Util.loginByWechat(getCommonRoom(), getRoomId());
    }

    private void onLoginQQ(View v) {
        popStack.dismissCurrent();
        Util.loginByQQ(getCommonRoom(), getRoomId());
    }

    private void onLoginWeibo(View v) {
        popStack.dismissCurrent();
        Util.loginByWeibo(getCommonRoom(), getRoomId());
    }

    private void onLoginAccount(View v) {
        popStack.dismissCurrent();
        Util.loginByAccount(getCommonRoom(), getRoomId());
    }

    private void onLoginOther(View v) {
        popStack.dismissCurrent();
        Util.loginByOther(getCommonRoom(), getRoomId());
    }

    protected BaseRoomInfoManager createRoomInfoManager(View view, RoomListener.RoomInfoClick roomInfoClick, Context context) {
        // The default room info manager uses a MeshowRoomInfoView built with true.
        return new BaseRoomInfoManager(view, roomInfoClick, context) {
            @Override
            protected IRoomInfoView createView() {
                return new MeshowRoomInfoView(true);
            }

            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    protected boolean isKeyboardShown() {
        // Returns the keyboardShown flag.
        if (keyboardShown) {
            return true;
        }
        return false;
    }

    public static void resetRoomShown() {
        // Clears the shared shown flag for every instance.
        sRoomShown = false;
    }

    public static boolean isRoomShown() {
        return sRoomShown;
    }

    protected void runOnUi(Runnable runnable) {
        // On the main thread the runnable runs at once; otherwise it is posted to handler. After
        // onDestroy has nulled handler, an off-thread runnable is dropped.
        if (Util.isMainThread()) {
            runnable.run();
        } else if (handler != null)
            handler.post(runnable);
    }

    public void follow(Long uId) {
        // The Long id is unboxed, and the request also carries currentRoomId, which is 0 until
        // checkRoomChanged first sets it.
        HttpTaskManager.getInstance().execute(new FollowReq(getCommonRoom(), uId.longValue(), currentRoomId));
    }

    public void cancelFollow(Long uId) {
        // The cancel request carries only the target id.
        HttpTaskManager.getInstance().execute(new CancelFollowReq(getCommonRoom(), uId));
    }

    protected BaseTopLineManager createTopLineManager(View root) {
        // The default top line is wired to topLineClickListener.
        return new HoriTopLineManager(root, topLineClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isPaused is cleared before the managers resume.
        isPaused = false;
        MeshowHoriMgrFather.getInstance().onResume();
        // The flag is cleared even when this is not the current fragment, so the status is
        // requested at most once per flag.
        if (needCheckGiftVerify) {
            needCheckGiftVerify = false;
            if (isCurrentFragment()) {
                reqSendGiftVerifyStatus();
            }
        }
    }

    private void reqSendGiftVerifyStatus() {
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (service == null) {
            return;
        }
        // When the KKService is not registered, no request is made.
        service.reqSendGiftVerifyStatus(integer -> onSendGiftVerifyStatus(integer));
    }

    private void onSendGiftVerifyStatus(Integer integer) {
        // Only a non-null status that is 0 or above and is neither 1 nor 2 turns verification on.
        // Example: 0 or 3 sets it; 1, 2, -1 and null leave the manager unchanged.
        if (sendGiftLimitManager != null && integer != null && integer >= 0 && integer != 1 && integer != 2) {
            sendGiftLimitManager.setNeedVerify(true);
        }
    }

    private void showDanmakuChatView() {
        String tag = TAG;
        Log.i(tag, "showDanmakuChatView");
        // A new pop is built for each opening. Its release listener saves the draft and restarts
        // the bar hide delay.
        final ChatHorizPop chatHorizPop = new ChatHorizPop(getCommonRoom(), sendDanmuListener);
        chatHorizPop.setReleaseListener(new ChatHorizPop.OnReleseListener() {
            @Override
            public void onRelease(String msg) {
                BaseMeshowHoriFragment.this.danmakuDraft = msg;
                BaseMeshowHoriFragment.this.hideBarManager.startHideDelay();
            }
        });
        popStack.show(chatHorizPop);
        // The pop is shown first, then filled with the saved draft, then given its own soft input
        // mode, and then placed at the bottom.
        chatHorizPop.setInputText(danmakuDraft);
        Log.i(tag, "softInputMode = " + chatHorizPop.getInputMode());
        popStack.setSoftInputMode(chatHorizPop.getInputMode());
        popStack.showAtGravity(Gravity.BOTTOM);
    }

    private void sendDanmu(String menuMsg) {
        // Visitors are stopped here. The text is wrapped with buildChatMessage(0, -1L, text, 0,
        // 0), sent through onTitleChanged, and the chat pop is then closed.
        if (checkNeedLogin())
            return;
        menuMsg = SocketMessagFormer.buildChatMessage(0, -1L, menuMsg, 0, 0);
        ((IFrag2MainAction) getRoomAction()).onTitleChanged(menuMsg);
        if (popStack != null)
            popStack.dismissCurrent();
    }

    public boolean checkNeedLogin() {
        // Same as isNotLogin(true), so a true result also calls onPageShown.
        return isNotLogin(true);
    }

    public boolean isNotLogin(boolean isFromUser) {
        // Returns false only for a user who is not a visitor and whose token is not null. Every
        // other user gets true, and when isFromUser is true onPageShown is called as well.
        if (!MeshowSetting.getInstance().isVisitor() && MeshowSetting.getInstance().getToken() != null) {
            return false;
        }

        if (isFromUser) {
            ((IFrag2MainAction) getRoomAction()).onPageShown();
        }
        return true;
    }

    private CharSequence buildNicknameMessage(Bundle nickNamesBundle) {
        // A null bundle gives an empty message.
        if (nickNamesBundle == null)
            return "";
        String lhs = getResString(com.galmeto.meshow.room.R.string.kk_old_nickname) + nickNamesBundle.getString("oldNickname") + "\n" + getResString(com.galmeto.meshow.room.R.string.kk_new_nickname);
        String rhs = nickNamesBundle.getString("newNickname");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder((lhs + rhs));
        try {
            // Only the new nickname is colored: the span runs from lhs.length() to the end of lhs
            // + rhs. Example: with lhs 20 characters long and rhs "Bob", it covers 20 to 23. Any
            // error while setting the span is printed, and the uncolored text is returned.
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(
                            ResourceUtil.getColorById(com.galmeto.meshow.room.R.color.kk_nickname_highlight)), lhs.length(), (lhs + rhs).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableStringBuilder;
    }

    private void showNicknameChangeDialog(Bundle nickNamesBundle) {
        // Nothing is shown for a null bundle or a finishing activity. A dialog that is already
        // showing is dismissed before the new builder replaces it.
        if (nickNamesBundle != null && !((BaseKKRoom) getCommonRoom()).isFinishing()) {
            if (nicknameDialogBuilder != null && nicknameDialogBuilder.isDialogShowing())
                nicknameDialogBuilder.dismiss();
            (nicknameDialogBuilder = new BuyVipDialog.Builder(getCommonRoom())).setTitle(com.galmeto.meshow.room.R.string.kk_nickname_change_title);
            nicknameDialogBuilder.setMessage(buildNicknameMessage(nickNamesBundle));
            nicknameDialogBuilder.setPositiveButton(com.galmeto.meshow.room.R.string.kk_accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accept sends an UpdateProfileReq built from the new nickname plus the stored
                    // sex and city, and shows the progress dialog. onResult dismisses that dialog
                    // when a 10005002 or 10005010 result arrives.
                    UserProfile userProfile = new UserProfile();
                    userProfile.setNickName(nickNamesBundle.getString("newNickname"));
                    userProfile.setSex(MeshowSetting.getInstance().getSex());
                    userProfile.setCityId(MeshowSetting.getInstance().getCityId());
                    HttpTaskManager.getInstance().execute(new UpdateProfileReq(userProfile));
                    ProgressDialog progress = BaseMeshowHoriFragment.this.progressDialog;
                    if (progress != null) {
                        progress.setMessage(BaseMeshowHoriFragment.this.getResString(com.galmeto.meshow.room.R.string.kk_submitting));
                        BaseMeshowHoriFragment.this.progressDialog.show();
                    }
                    dialog.dismiss();
                }
            });
            nicknameDialogBuilder.setNegativeButton(com.galmeto.meshow.room.R.string.kk_refuse, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Refuse closes the dialog and sends manager message 10010318 with state 1.
                    dialog.dismiss();
                    ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction())
                            .onTitleChanged(MeshowSocketMessagFormer.buildManagerMessage(10010318, 1, 0L, ""));
                }
            });
            // The dialog cannot be cancelled, so the user must accept or refuse.
            nicknameDialogBuilder.setCancelable(Boolean.FALSE);
            nicknameDialogBuilder.create().show();
        }
    }

    private void showProgRoomChangeDialog(ProgRoomChangeParser changeParser) {
        if (changeParser != null && !((BaseKKRoom) getCommonRoom()).isFinishing()) {
            // roomInfo must already be loaded, since it is read here. A change that points at the
            // current room's own actor shows nothing.
            if (changeParser.upActorId == roomInfo.getUserId()) {
                return;
            }
            // The dialog and its view are created once and reused by every later call.
            if (progRoomChangeDialog == null) {
                progRoomChangeDialog = new Dialog(getCommonRoom(), com.galmeto.meshow.room.R.style.KKDialogTheme);
            }
            progRoomChangeDialog.setCanceledOnTouchOutside(false);
            progRoomChangeDialog.setCancelable(false);
            if (progRoomChangeView == null) {
                progRoomChangeView = LayoutInflater.from(((BaseKKRoom) getCommonRoom()).getBaseContext())
                        .inflate(com.galmeto.meshow.room.R.layout.kk_prog_room_change_dialog, null);
            }
            CircleImageView avatarView = progRoomChangeView.findViewById(com.galmeto.meshow.room.R.id.avatar);
            TextView nameView = progRoomChangeView.findViewById(com.galmeto.meshow.room.R.id.name);
            TextView contentView = progRoomChangeView.findViewById(com.galmeto.meshow.room.R.id.content);
            TextView exitView = progRoomChangeView.findViewById(com.galmeto.meshow.room.R.id.btn_exit);
            TextView gotoView = progRoomChangeView.findViewById(com.galmeto.meshow.room.R.id.btn_goto);
            String name = changeParser.roomName;
            // When the room name is null, the content text keeps whatever an earlier call set on
            // the reused view.
            if (name != null) {
                contentView.setText(Html.fromHtml(getString(com.galmeto.meshow.room.R.string.kk_prog_room_change_tip, name)));
            }
            UserProfile profile = roomInfo;
            if (profile != null) {
                // The gender placeholder is shown at once and also used as the placeholder while
                // the 128 portrait loads at 60 by 60.
                int defaultAvatar = ResourceUtil.getGenderPlaceholderRes(profile.getSex());
                avatarView.setImageResource(defaultAvatar);
                GlideUtil.loadImageWithConfig(avatarView, roomInfo.getPortrait128Url(), modifier -> modifier.setSize(60, 60),
                        wrap -> wrap.setPlaceholderResId(defaultAvatar));
                nameView.setText(roomInfo.getNickName());
            }
            // Both buttons are bound again on each call, so they act on the latest parser: exit
            // leaves the room, and goto opens the new actor's room tagged "Room.talent".
            exitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((IFrag2MainAction) BaseMeshowHoriFragment.this.getRoomAction()).exitRoom();
                    BaseMeshowHoriFragment.this.progRoomChangeDialog.dismiss();
                    MeshowUtilActionEvent.insertNormalPage(BaseMeshowHoriFragment.this.getCommonRoom(), "314", "31402");
                }
            });
            gotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonRoom room = BaseMeshowHoriFragment.this.getCommonRoom();
                    long userId = changeParser.upActorId;
                    Util.gotoRoom(room, userId, userId, changeParser.roomSource, changeParser.screenType, Util.buildEnterFrom(null, "Room.talent"));
                    BaseMeshowHoriFragment.this.progRoomChangeDialog.dismiss();
                    MeshowUtilActionEvent.insertNormalPage(BaseMeshowHoriFragment.this.getCommonRoom(), "314", "31401");
                }
            });
            progRoomChangeDialog.setContentView(progRoomChangeView);
            progRoomChangeDialog.show();
        }
    }

    private void initProgressDialog() {
        (progressDialog = new CustomProgressDialog(getCommonRoom()))
                .setMessage(getResString(com.galmeto.meshow.room.R.string.kk_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(dialog -> ((BaseKKRoom) getCommonRoom()).finish());
    }

    /**
     * Marks the keyboard as open; chat taps are ignored until onKeyboardHidden clears the flag.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Repeated show events do not log again.
        if (keyboardShown)
            return;
        keyboardShown = true;
        Log.d("hsw", "onKeyboardShown " + keyboardHeight);
    }

    @Override
    public void onKeyboardHidden() {
        // A hide event is ignored while the flag is already false.
        if (!keyboardShown)
            return;
        keyboardShown = false;
        Log.d("hsw", "onKeyboardHide");
    }

    @Override
    public void sendGiftAnimation(long userId, int roomSource, int streamType, int position) {
        super.sendGiftAnimation(userId, roomSource, streamType, position);
        // After the superclass runs, the room is opened with the CountForm source, sub-source and
        // position, using the user id as both user and room id.
        Util.gotoRoomWithCount(getCommonRoom(), userId, userId, roomSource, streamType, CountForm.getInstance().getFrom(), CountForm.getInstance().getSubFrom(), position);
    }

    private void setActorLevel(int actorLevel) {
        // Written by the level-up broadcast handler; roomInfo must be loaded by then.
        roomInfo.actorLevel = actorLevel;
    }

    public void onLeaveRoom() {
        // Pending posts are dropped before the managers are told the room is being left.
        handler.removeCallbacksAndMessages(null);
        MeshowHoriMgrFather.getInstance().onExitRoom();
    }

    protected void onRelease() {
    }

    protected RoomRankManager createRankManager() {
        // The default is a plain RoomRankManager, so onStarRank and onStarRankItem swap it for an
        // alter manager again on their next call.
        return new RoomRankManager(rootView, getCommonRoom(), roomRankListener, this, null, popStack) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    @Override
    public int getRoomFlags() {
        // 7 >> 2 = 1 is the group id used by initGroup and uninitGroup.
        return 7;
    }

    private void toggleFollow(long userId) {
        // The follow list in MeshowSetting picks the request: an already followed user is
        // unfollowed, and anyone else is followed.
        if (MeshowSetting.getInstance().hasInFollows(userId)) {
            cancelFollow(userId);
        } else {
            follow(userId);
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // App messages are handled by type in the switch. Other parsers are matched by type:
        // follow, cancel follow, 10005002 and 10005010.
        if (parser instanceof AppMsgParser) {
            switch (parser.getType()) {
                // Types -65495 and 40000025 both refresh the room and then release the managers
                // through onRoomClose.
                case -65495:
                    ((IFrag2MainAction) getRoomAction()).refreshRoom();
                    onRoomClose();
                    break;
                case -65418:
                    // The data of type -65418 is cast to Long and passed on as the level history
                    // id.
                    onUserLevelChanged((Long) ((AppMsgParser) parser).getData());
                    break;
                case 2043: {
                    AppMsgParser appMsgParser = (AppMsgParser) parser;
                    // Type 2043 reaches the managers on the UI thread, with its type and content.
                    runOnUi(() -> {
                        MeshowHoriMgrFather.getInstance().onAppMsgResult(appMsgParser.getType(), appMsgParser.getContent(), null);
                    });
                    break;
                }
                case 10083:
                case 10084:
                case 10085:
                case 10086: {
                    long countDown = parser.getRc();
                    int sign = countDown < 0L ? -1 : countDown == 0L ? 0 : 1;
                    break;
                }
                case 10005030:
                    // Only a non-empty second message sets the flag; onResume acts on it.
                    if (!TextUtils.isEmpty(((AppMsgParser) parser).getMessage2())) {
                        needCheckGiftVerify = true;
                    }
                    break;
                case 40000025:
                    ((IFrag2MainAction) getRoomAction()).refreshRoom();
                    onRoomClose();
                    break;
                default:
                    break;
            }
        } else if (parser.getType() == 10003001) {
            // A successful follow reports true with the followed id, and a successful cancel
            // reports false with the actor id.
            if (parser.isSuccess()) {
                MeshowHoriMgrFather.getInstance().onFollowChanged(true, ((FollowParser) parser).getFollowId());
            }
        } else if (parser.getType() == 10003002) {
            if (parser.isSuccess()) {
                MeshowHoriMgrFather.getInstance().onFollowChanged(false, ((CancelFollowParser) parser).getActorId());
            }
        } else if (parser.getType() == 10005002) {
            // Only the current fragment with a live activity reacts. The progress dialog is
            // closed, and rc 0 or 30001047 sends state 2 and schedules a room reload after 500 ms.
            // Any other rc sends state 3.
            if (isCurrentFragment()) {
                if (!Util.isActivityAlive(getActivity()))
                    return;
                ProgressDialog dialog = progressDialog;
                if (dialog != null && dialog.isShowing())
                    progressDialog.dismiss();
                if (parser.getRc() == 0L || parser.getRc() == 30001047L) {
                    ((IFrag2MainAction) getRoomAction()).onTitleChanged(MeshowSocketMessagFormer.buildManagerMessage(10010318, 2, 0L, ""));
                    Handler h = handler;
                    if (h != null) {
                        h.postDelayed(() -> reloadRoomAfterApply(), 500L);
                    }
                } else {
                    ((IFrag2MainAction) getRoomAction()).onTitleChanged(MeshowSocketMessagFormer.buildManagerMessage(10010318, 3, 0L, ""));
                }
            }
        } else if (parser.getType() == 10005010) {
            // The progress dialog is closed whatever the result. rc 0 sends state 2 with the
            // invited prop's id and description, shows a toast, and reloads the room after 500 ms.
            // Any other rc sends state 3.
            ProgressDialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing())
                progressDialog.dismiss();
            if (parser.getRc() == 0L) {
                ((IFrag2MainAction) getRoomAction()).onTitleChanged(MeshowSocketMessagFormer.buildManagerMessage(10010315, 2, invitedProp.getPropId(), invitedProp.getPropDesc()));
                Util.showToast(com.galmeto.meshow.room.R.string.kk_invite_accepted);
                Handler h = handler;
                if (h != null) {
                    h.postDelayed(() -> reloadRoomAfterInvite(), 500L);
                }
            } else {
                ((IFrag2MainAction) getRoomAction()).onTitleChanged(MeshowSocketMessagFormer.buildManagerMessage(10010315, 3, invitedProp.getPropId(), invitedProp.getPropDesc()));
                // The failure toast depends on rc: 5100105 and 30001053 each have their own
                // message, and any other rc uses the general one.
                if (parser.getRc() == 5100105L) {
                    Util.showToast(com.galmeto.meshow.room.R.string.kk_invite_money_not_enough);
                } else if (parser.getRc() == 30001053L) {
                    Util.showToast(com.galmeto.meshow.room.R.string.kk_invite_expired);
                } else {
                    Util.showToast(com.galmeto.meshow.room.R.string.kk_invite_failed);
                }
            }
        }
    }

    @Override
    protected void onRoomActive() {
        // Managers resume and the player restarts when a room action exists. The shared shown flag
        // is set only for the current fragment.
        MeshowHoriMgrFather.getInstance().onKKResume();
        if (getRoomAction() != null) {
            ((IFrag2MainAction) getRoomAction()).resumePlayer();
        }
        if (isCurrentFragment()) {
            sRoomShown = true;
        }
    }

    protected void ensureAlterRankManager() {
        RoomRankManager manager = this.rankManager;
        // A rank manager that is missing or plain is replaced with an AlterRoomRankManager that
        // also takes a new audience listener, and rankManagerChanged is set. An existing alter
        // manager is kept.
        if (manager == null || !(manager instanceof AlterRoomRankManager)) {
            this.rankManager = new AlterRoomRankManager(rootView, getCommonRoom(), roomRankListener, createAudienceListener(), null, this, popStack);
            rankManagerChanged = true;
        }
    }

    @Override
    public void hideMessageBar() {
    }

    public void showRank() {
        // rankManager must exist, which initManagers ensures.
        rankManager.showRankPop();
    }

    private void onShowMemberList(long uId) {

    }

    private void onGiftClose() {
    }

    protected RoomEndPlayerManager createEndPlayerManager() {
        // The default end player reports recommendation events to endRecommendListener.
        return new RoomEndPlayerManager(getCommonRoom(), rootView, popStack, endRecommendListener) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // The inner listener handles room messages. The wrapper built at the end of this method
        // adds PK handling on top of it.
        BaseMeshowMessageInListener meshowListener = new BaseMeshowMessageInListener() {
            @Override
            public void onMemberMuted(RoomMember member, RoomMember preMember, String enterMsg, int entry) {
                // Mute events go to the error manager with the member before and after, the entry
                // text and the entry code.
                BaseMeshowHoriFragment.this.errorManager.onMemberUpdate(member, preMember, enterMsg, entry);
            }

            @Override
            public void onIntPairC(int code, int reason) {
                RoomErrorManager manager = BaseMeshowHoriFragment.this.errorManager;
                if (manager != null) {
                    // The arguments are passed in the order (reason, code).
                    manager.handleError(reason, code);
                }
            }

            @Override
            public void onRoomDataRefresh() {
                BaseMeshowHoriFragment.this.giftManager.refreshGiftList();
            }

            @Override
            public void onRoomStateChanged() {
                Log.e(TAG, "bug 3691 onActorRightBack");
                // A room state change makes the end player show that video is present.
                BaseMeshowHoriFragment.this.endPlayerManager.showHasVideo();
            }

            @Override
            public void onStockGiftUpdate(StockGiftParser parser) {
                BaseRoomGiftManager manager = BaseMeshowHoriFragment.this.giftManager;
                // A stock gift update with a non-null parser asks the gift manager to request
                // stock gifts again.
                if (manager != null && parser != null) {
                    manager.sendStockGiftRequest();
                }
            }

            @Override
            public void onWelfareLottery(WelfareLotteryInfo info) {
                // Null lottery info is ignored; otherwise the countdown starts on the UI thread.
                if (info == null) {
                    return;
                }
                BaseMeshowHoriFragment.this.runOnUi(() -> {
                    if (BaseMeshowHoriFragment.this.welfareLotteryManager != null) {
                        BaseMeshowHoriFragment.this.welfareLotteryManager.startCountdown(info);
                    }
                });
            }

            @Override
            public void onAttentionNumRefresh(RefreshAttentionNumParser attentionParser) {
                // The callback waits in pendingCallbacks while roomInfo is null, and openRecharge
                // runs it later. Otherwise it runs at once. The UI post updates roomInfo and the
                // info view with the fans count, and the follow change reaches the managers right
                // away on the calling thread. The self-removal does nothing when the callback was
                // never queued.
                Callback0 callback = new Callback0() {
                    @Override
                    public void invoke() {
                        BaseMeshowHoriFragment.this.runOnUi(() -> {
                            BaseMeshowHoriFragment.this.roomInfo.setFansCount(attentionParser.getFansCount());
                            BaseMeshowHoriFragment.this.roomInfoManager.updateFansCount(attentionParser.getFansCount());
                        });
                        BaseMeshowHoriFragment.this.pendingCallbacks.remove(this);
                        BaseMeshowMgrFather father = MeshowHoriMgrFather.getInstance();
                        father.onFollowChanged(attentionParser.isFollow, attentionParser.followedId);
                    }
                };
                if (BaseMeshowHoriFragment.this.roomInfo == null) {
                    BaseMeshowHoriFragment.this.pendingCallbacks.add(callback);
                } else {
                    callback.invoke();
                }
            }

            @Override
            public void onToast(ToastMsgParser parser) {
                // Toasts and warning dialogs appear only on the current fragment.
                if (BaseMeshowHoriFragment.this.isCurrentFragment()) {
                    BaseMeshowHoriFragment.this.toastAndDialogManager.showToast(parser);
                }
            }

            @Override
            public void onProgRoomChange(ProgRoomChangeParser parser) {
                if (BaseMeshowHoriFragment.this.isCurrentFragment()) {
                    // The program-change dialog is shown on the UI thread, and only on the current
                    // fragment.
                    BaseMeshowHoriFragment.this.runOnUi(() -> BaseMeshowHoriFragment.this.showProgRoomChangeDialog(parser));
                }
            }

            @Override
            public void onRoomSync() {
                // A room sync removes the lottery entry on the UI thread.
                BaseMeshowHoriFragment.this.runOnUi(() -> {
                    if (BaseMeshowHoriFragment.this.welfareLotteryManager != null) {
                        BaseMeshowHoriFragment.this.welfareLotteryManager.removeActivityEntry();
                    }
                });
            }

            @Override
            public void onToastWarning(ToastMsgParser parser) {
                if (BaseMeshowHoriFragment.this.isCurrentFragment()) {
                    BaseMeshowHoriFragment.this.toastAndDialogManager.showDialog(parser);
                }
            }

            @Override
            public void onMoneyUpdate(MoneyUpdateParser parser) {
                // A negative amount leaves the stored money unchanged.
                if (parser.getMoney() >= 0L) {
                    CommonSetting.getInstance().setMoney(parser.getMoney());
                }
            }

            @Override
            public void onInvitePropReceived(InvitedProp prop) {
                // The prop is stored even when it is null, which clears the previous one.
                BaseMeshowHoriFragment.this.invitedProp = prop;
                if (BaseMeshowHoriFragment.this.invitedProp == null) {
                    return;
                }
                BaseMeshowHoriFragment.this.runOnUi(() -> {
                });
            }

            @Override
            public void onRoomStatusChanged() {
                // A room status change makes the end player show its retry state.
                BaseMeshowHoriFragment.this.endPlayerManager.showRetry();
            }

            @Override
            public void onTripleLong(long l, long l1, long l2) {
                // The three numbers go to the lottery manager as participant counts, on the UI
                // thread.
                BaseMeshowHoriFragment.this.runOnUi(() -> {
                    if (BaseMeshowHoriFragment.this.welfareLotteryManager != null) {
                        BaseMeshowHoriFragment.this.welfareLotteryManager.onPartInNumUpdate(l, l1, l2);
                    }
                });
            }

            @Override
            public void onLevelUpBroadcast(RoomLevelUpParser parser) {
                // Only the actor level inside roomInfo is updated.
                BaseMeshowHoriFragment.this.setActorLevel(parser.actorLevel);
            }

            @Override
            public void onLongPair(long l, long l1) {
                Log.d("zjzj", l + l1 + "mmmmmmmmmmmmmmm");
                // Multi-mic rooms ignore this; otherwise the second value is passed to
                // onActorChanged.
                if (KKType.RoomSourceType.isMultiMic(BaseMeshowHoriFragment.this.getRoomSource())) {
                    return;
                }
                BaseMeshowHoriFragment.this.onActorChanged(l1);
            }

            @Override
            protected void onImUserUpdate(IMUserUpdateModel model) {
                // A non-null IM update passes its level history id to onUserLevelChanged.
                if (model != null) {
                    BaseMeshowHoriFragment.this.onUserLevelChanged(model.getUserLevelHistId());
                }
            }

            @Override
            public void onStockGift(StockGiftParser parser) {
                // A parsed stock gift goes to the gift manager as it is.
                BaseMeshowHoriFragment.this.giftManager.onStockGiftParsed(parser);
            }

            @Override
            public void onInviteNickName(String oldNickname, String newNickname, long userId) {
                // Only the current fragment shows the dialog. The bundle keys newNickname and
                // oldNickname are the keys buildNicknameMessage and the accept button read.
                if (BaseMeshowHoriFragment.this.isCurrentFragment()) {
                    BaseMeshowHoriFragment.this.runOnUi(() -> {
                        Bundle options = new Bundle();
                        options.putString("newNickname", newNickname);
                        options.putString("oldNickname", oldNickname);
                        options.putLong("userId", userId);
                        BaseMeshowHoriFragment.this.showNicknameChangeDialog(options);
                    });
                }
            }

            @Override
            public void onWelfareLotteryResult(WelfareLotteryResultInfo info) {
                BaseMeshowHoriFragment.this.runOnUi(() -> {
                    if (BaseMeshowHoriFragment.this.welfareLotteryManager != null) {
                        BaseMeshowHoriFragment.this.welfareLotteryManager.onLotteryResult(info);
                    }
                });
            }

            @Override
            public void onConnected() {
                // Only the first connect after an alter manager swap acts. It clears the flag and,
                // on the UI thread, builds a new rank manager through createRankManager and gives
                // it the room info.
                if (BaseMeshowHoriFragment.this.rankManagerChanged) {
                    BaseMeshowHoriFragment.this.rankManagerChanged = false;
                    BaseMeshowHoriFragment.this.runOnUi(() -> {
                        BaseMeshowHoriFragment.this.rankManager = BaseMeshowHoriFragment.this.createRankManager();
                        RoomRankManager manager = BaseMeshowHoriFragment.this.rankManager;
                        if (manager != null) {
                            manager.onRoomInfoChanged(BaseMeshowHoriFragment.this.getRoomInfo());
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                // Network errors go to the error manager.
                BaseMeshowHoriFragment.this.errorManager.onNetworkError(e);
            }

            @Override
            public void onMessage(MessageParser parser) {
                // Chat danmaku passes four gates in order: not paused, speech open, the screen fly
                // animation setting enabled or a dev build, and a danmaku manager present.
                // Example: in a release build with the setting off, every message is dropped here.
                if (BaseMeshowHoriFragment.this.isPaused) {
                    return;
                }
                if (!BaseMeshowHoriFragment.this.speakOpen) {
                    return;
                }
                if (!MeshowSetting.getInstance().getRoomScreenFlyAnim() && !ReleaseConfig.isDevBuild) {
                    return;
                }
                DanmaManager manager = BaseMeshowHoriFragment.this.danmaManager;
                if (manager != null) {
                    manager.onChatMessage(parser);
                }
            }

            @Override
            public void onStatusCode(int level) {
                // Status code, user level and room lock events all make the gift manager request
                // its catalog again.
                BaseMeshowHoriFragment.this.giftManager.requestGiftCatalog();
            }

            @Override
            public void onRoomRank(RoomRankParser roomRankParser) {
                // Room rank data goes to whichever rank manager is current.
                BaseMeshowHoriFragment.this.rankManager.onRoomRank(roomRankParser);
            }

            @Override
            public void onGiftWin(GiftWinParser parser, boolean z) {
                // When z is true the event is ignored. Otherwise a win by the user adds to the
                // gift manager's win totals before the hit is shown.
                if (!z) {
                    if (parser.getUserId() == MeshowSetting.getInstance().getUserId()) {
                        BaseMeshowHoriFragment.this.giftManager.getGiftWinManager()
                                .addTotal(GiftWinManager.GiftWinBuilder.create(parser));
                    }
                    // A win of 100 or more marks a big win. For example, 100 marks it and 99
                    // does not.
                    if (parser.getTotalMoney() >= 100) {
                        MeshowSetting.getInstance().markBigWin();
                    }
                    Log.d("hsw", "Receive Gift & win hitTimes=" + parser.hitTimes);
                    // The gift id, hit count and total money are passed to the gift manager.
                    BaseMeshowHoriFragment.this.giftManager.onGiftWinHit(parser.giftId, parser.hitTimes, parser.getTotalMoney());
                }
            }

            @Override
            public void onPublicHistory(ArrayList<IChatMessage> list) {
                Log.d(TAG, "llll vert fragment onPublicHistoryMessage");
            }

            @Override
            public void onStarRank(ArrayList<RoomRank> roomRankList, int typePosition) {
                // The manager is first made an AlterRoomRankManager, so the list update always has
                // one to reach.
                BaseMeshowHoriFragment.this.ensureAlterRankManager();
                RoomRankManager manager = BaseMeshowHoriFragment.this.rankManager;
                if (manager instanceof AlterRoomRankManager) {
                    ((AlterRoomRankManager) manager).updateRankList(roomRankList, typePosition);
                }
            }

            @Override
            public void onUserLevel(int level) {
                BaseMeshowHoriFragment.this.giftManager.requestGiftCatalog();
            }

            @Override
            protected void onComboGiftAnimation(ComboGiftAnimationParser.ComboGiftAnimationSet set) {
                if (BaseMeshowHoriFragment.this.giftPlayerManager != null) {
                    // For each effect the gift is looked up by id through a callback. When it
                    // arrives, the gift player plays it with its luxury level, play url and the
                    // effect's own price.
                    for (int i = 0; i < set.effects.size(); i++) {
                        ComboGiftAnimationParser.ComboGiftAnimationItem item = set.effects.get(i);
                        GiftDataManager.getInstance().getGift(item.id, gift -> {
                            BaseMeshowHoriFragment.this.giftPlayerManager.onRoomGift(1, BaseMeshowHoriFragment.this.getRoomId(), false, item.id,
                                    gift.getLuxury(), gift.getPlayUrl(), item.price);
                        });
                    }
                }
            }

            @Override
            public void onGiftWin(GiftWinParser parser) {
                // The one-argument form goes through the same path with z false.
                onGiftWin(parser, false);
            }

            @Override
            public void onRoomStatusUpdate() {
                BaseMeshowHoriFragment.this.giftManager.sendStockGiftRequest();
            }

            @Override
            public void onIntString(int code, String msg) {
                if (BaseMeshowHoriFragment.this.isCurrentFragment()) {
                    // Only the current fragment passes the error code and text to the send-gift
                    // limit manager, on the UI thread, and only when that manager exists.
                    BaseMeshowHoriFragment.this.runOnUi(() -> KKNullCheck.ifNotNull(BaseMeshowHoriFragment.this.sendGiftLimitManager,
                            manager -> manager.onSendGiftError(code, msg)));
                }
            }

            @Override
            public void onToastNotice(ToastMsgParser parser) {
                if (BaseMeshowHoriFragment.this.isCurrentFragment()) {
                    // Simple notice toasts also appear only on the current fragment.
                    BaseMeshowHoriFragment.this.toastAndDialogManager.postSimpleToast(parser);
                }
            }

            @Override
            public void onRoomLock() {
                BaseMeshowHoriFragment.this.giftManager.requestGiftCatalog();
            }

            @Override
            public void onFlagChange(boolean isAdmin, long userId) {
                // Flag changes for other users are ignored.
                if (userId == MeshowSetting.getInstance().getUserId()) {
                    BaseMeshowHoriFragment.this.isAdmin = isAdmin;
                }
            }

            @Override
            public void onTimestamps(long l, long l1, long l2) {
                BaseMeshowHoriFragment.this.runOnUi(() -> {
                    // The three values go to the lottery manager as participation times, on the UI
                    // thread.
                    if (BaseMeshowHoriFragment.this.welfareLotteryManager != null) {
                        BaseMeshowHoriFragment.this.welfareLotteryManager.onPartInTimeUpdate(l, l1, l2);
                    }
                });
            }

            @Override
            public void onDanMa(RoomDanMaParser parser) {
                // Room danmaku uses the same gates as onMessage, except that a dev build does not
                // skip the fly animation setting.
                if (BaseMeshowHoriFragment.this.isPaused) {
                    return;
                }
                if (!BaseMeshowHoriFragment.this.speakOpen) {
                    return;
                }
                if (!MeshowSetting.getInstance().getRoomScreenFlyAnim()) {
                    return;
                }
                DanmaManager manager = BaseMeshowHoriFragment.this.danmaManager;
                if (manager != null) {
                    manager.onRoomDanmaMessage(parser);
                }
            }

            @Override
            public void onMemberList(RoomMemberParser parser) {
                RoomMember member = parser.getMember();
                // Only the user's own entry counts. mountLevel 2, 4 or 10 makes isAdmin true, and
                // any other value makes it false; for example 3 gives false.
                if (member.getUserId() == MeshowSetting.getInstance().getUserId()) {
                    int type = member.mountLevel;
                    if (type != 2 && type != 10 && type != 4) {
                        BaseMeshowHoriFragment.this.isAdmin = false;
                    } else {
                        BaseMeshowHoriFragment.this.isAdmin = true;
                    }
                }
            }

            @Override
            public void onRoomPause() {
                // A room pause refreshes the gift pop.
                BaseMeshowHoriFragment.this.giftManager.refreshGiftPop();
            }

            @Override
            public void onForceExit(ForceExitParser parser) {
                // Forced exits are handled by the error manager.
                BaseMeshowHoriFragment.this.errorManager.onForceExit(parser);
            }

            @Override
            public void onRoomRankRefresh(RoomRankRefreshParser refreshParser) {
                // Queued and run the same way as onAttentionNumRefresh. The UI post checks
                // roomInfo again and skips the refresh when it is null or when there is no rank
                // manager.
                if (refreshParser != null) {
                    Callback0 callback = new Callback0() {
                        @Override
                        public void invoke() {
                            BaseMeshowHoriFragment.this.runOnUi(() -> {
                                if (BaseMeshowHoriFragment.this.roomInfo != null) {
                                    RoomRankManager manager = BaseMeshowHoriFragment.this.rankManager;
                                    if (manager != null) {
                                        manager.onRankRefresh(refreshParser);
                                    }
                                }
                            });
                            BaseMeshowHoriFragment.this.pendingCallbacks.remove(this);
                        }
                    };
                    if (BaseMeshowHoriFragment.this.roomInfo == null) {
                        BaseMeshowHoriFragment.this.pendingCallbacks.add(callback);
                    } else {
                        callback.invoke();
                    }
                }
            }

            @Override
            public void onSendGift(RoomSendGiftParser parser) {
                // Only an unpaused current fragment whose rank pop is not showing handles gifts.
                // The gift message reports combo levels back to the gift manager, and taps on it
                // use chatClickListener.
                if (!BaseMeshowHoriFragment.this.isPaused && BaseMeshowHoriFragment.this.isCurrentFragment()
                        && !BaseMeshowHoriFragment.this.rankManager.isShowing()) {
                    BaseMessageGift.MyGiftSendLvCallbck callbck = (userId, level, count) -> BaseMeshowHoriFragment.this.giftManager.updateComboLevel(userId, level, count);
                    MessageSendGift gift = new MessageSendGift(BaseMeshowHoriFragment.this.getCommonRoom(), callbck, parser);
                    gift.setClickListener(BaseMeshowHoriFragment.this.chatClickListener);
                    BaseMeshowHoriFragment.this.runOnUi(() -> {
                        // When speech is closed, only gifts sent by the user reach the gift list
                        // and the gift player.
                        if (BaseMeshowHoriFragment.this.speakOpen || gift.getSenderId() == CommonSetting.getInstance().getUserId()) {
                            BaseMeshowHoriFragment.this.giftManager.onReceiveGift(gift);
                            BaseMeshowHoriFragment.this.giftPlayerManager.onSendGift(parser);
                        }
                    });
                    // The gift list and player run for any room, but danmaku is added only when
                    // the parser's room id equals currentRoomId.
                    if (BaseMeshowHoriFragment.this.currentRoomId != parser.getRoomId()) {
                        return;
                    }
                    DanmaManager manager = BaseMeshowHoriFragment.this.danmaManager;
                    if (manager != null) {
                        manager.onGiftMessage(parser, BaseMeshowHoriFragment.this.currentRoomId);
                    }
                }
            }

            @Override
            public void onStarRankItem(RoomRank rank, int type) {
                // The update goes to an alter manager, which ensureAlterRankManager has just
                // provided.
                BaseMeshowHoriFragment.this.ensureAlterRankManager();
                RoomRankManager manager = BaseMeshowHoriFragment.this.rankManager;
                if (manager instanceof AlterRoomRankManager) {
                    ((AlterRoomRankManager) manager).updateRank(rank, type);
                    // For type 1, a rank entry for the profile held by the alter manager also
                    // updates the info bar's rank value with that entry's money.
                    if (type == 1 && rank != null) {
                        UserProfile profile = ((AlterRoomRankManager) BaseMeshowHoriFragment.this.rankManager).getCurrentProfile();
                        if (profile != null && profile.getUserId() == rank.userId) {
                            KKNullCheck.ifNotNull(BaseMeshowHoriFragment.this.roomInfoManager,
                                    infoManager -> infoManager.setRankValue(rank.money));
                        }
                    }
                }
            }

            @Override
            public void onRoomLeave() {
                BaseMeshowHoriFragment.this.giftManager.sendStockGiftRequest();
            }

            @Override
            public void onRoomUpdate() {
                BaseMeshowHoriFragment.this.giftManager.refreshGiftList();
            }

            @Override
            protected void onVoteStart(VoteInfo info) {
            }

            @Override
            public void onRedPacketDetail(RedPacketDetailInfo info) {
            }

            @Override
            public void onRoomStateRefresh() {
            }

            @Override
            public void onRoomHide() {
            }

            @Override
            public void onRoomMemberList(RoomMemListParser parser) {
            }

            @Override
            public void onGiftRank(RoomGiftRankParser parser) {
            }

            @Override
            public void onSvgaPlay(RoomSvgaBean bean) {
            }

            @Override
            public void onFlyMessage(String s, String s1, String s2) {
            }

            @Override
            public void onExpressionRain(ExpressionRainBean bean) {
            }

            @Override
            public void onMessageTask(RoomMessageTaskParser parser) {
            }

            @Override
            public void onRoomShare(RoomShareMsgParser parser) {
            }

            @Override
            public void onProgramChangeFailed(int i, int i1, String s) {
            }

            @Override
            public void onNamedLong(String s, long l) {
            }

            @Override
            public void onDelayRedPacket(DelayRedPacket packet) {
            }

            @Override
            public void onMemberUpdate(RoomMemberParser parser) {
            }

            @Override
            public void onStockTietu(StockTietuParser parser) {
            }

            @Override
            public void onJsonMessage(JSONObject object) {
            }

            @Override
            public void onStringNotice(String s) {
            }

            @Override
            public void onKeyValue(String s, String s1) {
            }

            @Override
            public void onAlphaVideo(RoomAlphaVideoBean bean) {
            }

            @Override
            public void onIntimacyChange(RoomIntimacyChangeParser parser) {
            }

            @Override
            public void onRedPacketDetails(ArrayList<RedPacket> list, String s) {
            }

            @Override
            public void onMessageNotice(MessageParser parser) {
            }

            @Override
            public void onGuestEvent(GuestInOutParser parser) {
            }

            @Override
            public void onBox(Box box) {
            }

            @Override
            public void onLevelUp(RoomLevelUpParser parser) {
            }

            @Override
            public void onBackgroundChanged(int i, BackgroundInfo info) {
            }

            @Override
            public void onRoomModeChanged(int i) {
            }

            @Override
            public void onGuardGot(GetGuardParser parser) {
            }

            @Override
            public void onGuardInfo(GuardInfo info) {
            }

            @Override
            public void onTimeUpdate(long l) {
            }

            @Override
            public void onIntNotice(int i) {
            }

            @Override
            public void onBoxUpdate(Box box) {
            }

            @Override
            public void onH5Dialog(H5DialogInfo info) {
            }

            @Override
            protected void onNobilityAnimation(NobilityAniBean bean) {
            }

            @Override
            public void onMixGift(MixGiftInfo info) {
            }

            @Override
            protected void onVoteUpdate(long l, long l1, long l2, int i) {
            }

            @Override
            public void onSystemMsg(SystemMsgParser parser) {
            }

            @Override
            public void onTwoCounts(int i, int i1) {
            }

            @Override
            public void onShareChest(RoomMsgShareChestParser parser) {
            }

            @Override
            public void onStringEvent(String s) {
            }

            @Override
            public void onLevelProgress(RoomLevelUpParser parser) {
            }

            @Override
            public void onMemberUnmuted(RoomMember member, RoomMember member1, String s) {
            }

            @Override
            public void onRoomLogin(RoomLoginParser parser) {
            }

            @Override
            protected void onBoxWin(BoxWinResult result) {
            }

            @Override
            protected void onVoteStatus(long l, long l1) {
            }

            @Override
            public void onGiftSent(Gift gift, int i) {
            }

            @Override
            public void onMessageBroadcast(MessageParser parser) {
            }

            @Override
            public void onIntValue(int i) {
            }

            @Override
            public void onDeliveryDone() {
            }

            @Override
            public void onSeatChange(int i, int i1) {
            }

            @Override
            public void onRoomConfig(RoomConfigParser parser) {
            }

            @Override
            public void onRedPacketDelayed(DelayRedPacket packet) {
            }

            @Override
            public void onReportConfirmed(long l) {
            }

            @Override
            public void onSongDetail(SongDetailInfo info) {
            }

            @Override
            public void onRedPacketGiftNew(RedPacket packet) {
            }

            @Override
            public void onRoomMemberListAll(RoomMemListParser parser) {
            }

            @Override
            protected void onShowPanelUpdate(UserUpdateShowPanelBean bean) {
            }

            @Override
            public void onRunwayItem(NormalRunwayItem item) {
            }

            @Override
            public void onEmoList(ArrayList<RoomEmoInfo> list) {
            }

            @Override
            public void onRoomTips(RoomTipsParser parser) {
            }

            @Override
            public void onIntStatus(int i) {
            }

            @Override
            public void onStringPair(String s, String s1) {
            }

            @Override
            public void onGiftCount(int i, int i1) {
            }

            @Override
            public void onPluginDifferent(int i, int i1) {
            }

            @Override
            public void onOpenUrl(String s) {
            }

            @Override
            public void onMemberRemoved(RoomMemberParser parser) {
            }

            @Override
            public void onGiftRecordAll(RoomGiftRecordingAllParser parser) {
            }

            @Override
            public void onBatchResult(int i, int i1) {
            }

            @Override
            protected void onVoteDetail(VoteInfo info) {
            }

            @Override
            public void onRedPacketList(ArrayList<RedPacket> list) {
            }

            @Override
            public void onMemberInfo(RoomMember member) {
            }

            @Override
            public void onRunwayList(ArrayList<NormalRunwayItem> list) {
            }

            @Override
            public void onGuestInOut(GuestInOutParser parser) {
            }

            @Override
            public void onSettingBreakingNews(SettingBreakingNews.SettingBreakingNewsBuilder builder) {
            }

            @Override
            public void onStockProduct(StockProductParser parser) {
            }

            @Override
            protected void onRoomActivity(RoomActivityBean bean) {
            }

            @Override
            public void onNoticeReceived(String s, String s1) {
            }

            @Override
            public void onRoomReset() {
            }

            @Override
            public void onRedPacketRobResult(RedPacket packet) {
            }

            @Override
            public void onPairChange(int i, int i1) {
            }

            @Override
            public void onRoomMode(int i) {
            }

            @Override
            public void onRoomLockChanged() {
            }

            @Override
            protected void onVoteCreated(VoteInfo info) {
            }

            @Override
            public void onRoomEvent(int i) {
            }

            @Override
            public void onHorn(HornParser parser) {
            }

            @Override
            protected void onMoneyChanged(UserUpdateMoneyChangeBean bean) {
            }
        };
        // Each call builds a new pair and overwrites roomMessageListener. The wrapper handles PK
        // events and passes room events to meshowListener.
        return roomMessageListener = new BasePKMessageInListener(meshowListener) {
            // Last PK info received; onPKEnd reads it to check that the ending PK is the one it
            // describes.
            PKInfo pkInfo;

            @Override
            public void onPKInfo(PKInfo info) {
                pkInfo = info;
                // Only PK info with a positive pkTime reaches the gift manager.
                if (info != null && info.pkTime > 0L) {
                    BaseRoomGiftManager manager = BaseMeshowHoriFragment.this.giftManager;
                    if (manager != null) {
                        manager.setPkInfo(info);
                    }
                }
            }

            @Override
            public void onPKEnd(long pkId, ArrayList<PKTeamInfo> list) {
                PKInfo info = pkInfo;
                // Example: a stored PK with pkId 42 and a punishTime of 30 refreshes the user's
                // own member when PK 42 ends. A PK end for 43, or a stored punishTime of 0, does
                // nothing.
                if (info != null && info.pkId == pkId && info.punishTime > 0L) {
                    BaseRoomGiftManager manager = BaseMeshowHoriFragment.this.giftManager;
                    if (manager != null) {
                        manager.refreshSelfMember();
                    }
                }
            }

            @Override
            public void onPKPropsList(ArrayList<PKProp> list) {
            }

            @Override
            public void onPKPropsListForUser(String s, ArrayList<PKProp> list) {
            }

            @Override
            public void onTeamPKStepBegin(TeamPKStep step) {
            }

            @Override
            public void onPKPunishmentList(ArrayList<PKPunishment> list) {
            }

            @Override
            public void onPKInviteAccepted(long l) {
            }

            @Override
            public void onPKContentList(ArrayList<String> list) {
            }

            @Override
            public void onPKClean(long l, long l1) {
            }

            @Override
            public void onPKBuffOnlyHappy(PKBuff buff, PKBuff buff1) {
            }

            @Override
            public void onPKPropsUsedWithType(int i, long l, String s, long l1, long l2) {
            }

            @Override
            public void onPKPropsUsed(long l, String s, long l1, long l2) {
            }

            @Override
            public void onCommonPKMatchCancelled() {
            }

            @Override
            public void onPKInviteUrl(long l, long l1, String s, String s1) {
            }

            @Override
            public void onPKPunishmentChosen(long l, String s) {
            }

            @Override
            public void onPKBuffs(ArrayList<PKBuff> list) {
            }

            @Override
            public void onPKMatchCancelled(long l) {
            }

            @Override
            public void onThreePKInviteRejected(long l, long l1) {
            }

            @Override
            public void onTeamPKStepNext(TeamPKStep step) {
            }

            @Override
            public void onPKStateChanged(long l, int i) {
            }

            @Override
            public void onPKMatchOpened(long l, int i) {
            }

            @Override
            public void onPKUserInfoUpdated(UpdatePKUserInfoParser parser) {
            }

            @Override
            public void onPKRemoved(int i) {
            }

            @Override
            public void onPKInviteLink(long l, String s, String s1) {
            }

            @Override
            public void onPKInviteCancelled(long l) {
            }

            @Override
            public void onPKInviteRejected(long l, int i) {
            }

            @Override
            public void onTeamPKStepEnd(TeamPKStep step) {
            }

            @Override
            public void onTeamPKInfo(TeamPKInfo info) {
            }

            @Override
            public void onCommonPKInfo(CommonPKInfo info) {
            }

            @Override
            public void onPropsBoxOpened(ArrayList<PKProp> list) {
            }

            @Override
            public void onCommonPKMatchRequested(int i) {
            }

            @Override
            public void onPKInviteRevoked(long l) {
            }

            @Override
            public void onPKScore(PKScoreInfo info) {
            }

            @Override
            public void onCommonPKEnd(int i, int i1, int i2) {
            }

            @Override
            public void onPKInviteAcceptedWithState(long l, int i) {
            }

            @Override
            public void onPKInfoUpdated(UpdatePKInfoParser parser) {
            }

            @Override
            public void onPKMatchSuccess(long l) {
            }

            @Override
            public void onPKInvite(long l, long l1, String s, String s1, int i) {
            }

            @Override
            public void onTeamPKReset() {
            }

            @Override
            public void onPKInviteById(int i) {
            }

            @Override
            public void onTeamPKValueUpdated(TeamPKValue value) {
            }

            @Override
            public void onThreePKInviteAccepted(long l, long l1) {
            }

            @Override
            public void onTeamPKInfoChanged(TeamPKInfo info) {
            }

            @Override
            public void onUserChoosePKPunishment(long l, String s, String s1) {
            }

            @Override
            public void onPKPunishmentContent(long l, String s, String s1) {
            }

            @Override
            public void onPKMatchRequested() {
            }

            @Override
            public void onPKMatchStarted() {
            }
        };
    }

    @Override
    public void updateSeat(int position, boolean selected, long userId, int type) {
        // The position is stored before the superclass handles the seat update.
        this.selectedPosition = position;
        super.updateSeat(position, selected, userId, type);
    }

    @Override
    public void reloadData() {
        // Reloading shows the end player's loading state again.
        initEndPlayer();
    }

    @Override
    public void stopPlayer() {
        // Stopping the player hides the managers.
        MeshowHoriMgrFather.getInstance().onHidden();
    }

    @Override
    public RoomBackgroundInfo getBackgroundInfo() {
        // Background type 0 with the resource id chosen for the room source.
        RoomBackgroundInfo info = new RoomBackgroundInfo();
        info.backgroundType = 0;
        info.backgroundId = RoomBackgroundSelector.getBackgroundResId(getRoomSource());
        return info;
    }

    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // Subclasses may override this to supply another menu listener; case 5 and case 6 of
        // onMenuClick call onMenuDismiss through this method.
        return menuClickListener;
    }

    public void onRoomClose() {
        // Closing the room releases the managers with release2.
        MeshowHoriMgrFather.getInstance().release2();
    }

    public void showNameCard(UserProfile profile) {
        // A page event is logged, then the card opens with the current isAdmin value and false.
        MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");
        if (profile.getUserId() == getRoomId()) {
            nameCardPopManager.showForUser(profile, isAdmin, false);
        } else {
            nameCardPopManager.showForUser(profile, isAdmin, false);
        }
    }

    public void showUserCard(long userId) {
        // Ignored while the keyboard is open. The user's own id shows the stored profile; any
        // other id is looked up, and the card is shown on the UI thread.
        if (isKeyboardShown()) {
            return;
        }
        if (MeshowSetting.getInstance().getUserId() == userId) {
            showNameCard(MeshowSetting.getInstance().getUserProfile());
            return;
        }
        SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(userId),
                member -> ((BaseKKRoom) getCommonRoom()).runOnUiThread(() -> showNameCard(member)));
    }

    @Override
    public void startPlayer() {
    }

    @Override
    public void pauseMedia() {
    }

    @Override
    public void joinRoom(long userId) {
    }

    @Override
    public void setLoading(boolean connected) {
    }

    @Override
    public void refreshBalance() {
    }

    @Override
    public void setLayoutMode(int type) {
    }

    protected void onSpecialUrlClick() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void resetState() {
    }

    @Override
    public void switchTab(int count) {
    }

    @Override
    protected void initRoomInfo() {
    }

    @Override
    protected void onFragmentCreated() {
    }

    @Override
    public void hideInput() {
    }

    protected void onActorChanged(long userId) {
    }

    /**
     * Source type of the room (0 while no room is attached).
     */
    public int getRoomSource() {
        BaseKKRoom room = getCommonRoom();
        return room == null ? 0 : room.getRoomSource();
    }

    /**
     * User id of the room owner (the actor); 0 while the room info is not loaded.
     */
    public long getRoomUserId() {
        RoomInfo info = roomInfo;
        return info == null ? 0 : info.getUserId();
    }

    /** Every manager of the landscape room exists (end of onViewCreated). */
    protected void onManagersReady() {
    }

    /** The user's level history id changed (app message -65418, IM user update). */
    protected void onUserLevelChanged(long userLevelHistId) {
    }
}
