/*
 * Runs the chat area of a vertical live room: the chat ListView with its ChatAdapter, the entrance
 * strip driven by UserInManager, the system runway, and the input bar handled by the nested
 * InputViewMgr. Socket and HTTP handlers call the add*Message methods, which mostly return early
 * until isViewReady, may pass the system-message rate filter, and end in ChatAdapter.addMessage2,
 * which spaces rows at least 200 ms apart on handlerCheck and trims the list once it holds 130
 * entries. beforeNewRoom clears the previous room's state; onRoomInfoChanged stores the new
 * RoomInfo and posts onNewRoomInit, which inflates the views on first use and arms the delayed
 * follow pop and the pending welcome line. handlerCheck also carries timed steps keyed by message
 * what: 0 for the package welcome, 3 for the new-user lead lines and 5 for reopening the filter
 * window. ScrollState and SlipDataHelper track the list position, so drags that start at its top
 * or bottom edge are forwarded to RoomTouchManager.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.KKDefine;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.payment.UserPackageInfo;
import com.galmeto.kkcommon.pop.PopAndDialogRuler;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.room.chat.AuctionHolder;
import com.galmeto.kkcommon.room.chat.ButtonHolder;
import com.galmeto.kkcommon.room.chat.CenterImageSpan;
import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.TaskHolder;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.shop.Vip;
import com.galmeto.kkcommon.sns.http.parser.ActorShareCoffersParser;
import com.galmeto.kkcommon.sns.http.parser.ChatWhiteParser;
import com.galmeto.kkcommon.sns.http.parser.GetConfigInfoByKeyParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetActorShareCoffersReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChatWhiteList;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetConfigInfoByKeyReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserBootMessageReq;
import com.galmeto.kkcommon.sns.socket.GiftWinParser;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.SocketMessageCache;
import com.galmeto.kkcommon.sns.socket.parser.HornParser;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomDanMaParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingAllParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomLevelUpParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMessageTaskParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMsgShareChestParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomShareMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.SystemMsgParser;
import com.galmeto.kkcommon.struct.DateConfigInfo;
import com.galmeto.kkcommon.struct.DateConfigValueInfo;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserBootMessageListBean;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.sud.SudStateKt;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.FadingListView;
import com.galmeto.kkcommon.widget.KKChatEditText;
import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.MultiWindowAdapter;
import com.galmeto.meshow.room.chat.MessageAnchorLevelUp;
import com.galmeto.meshow.room.chat.MessageAuction;
import com.galmeto.meshow.room.chat.MessageBoxWin;
import com.galmeto.meshow.room.chat.MessageButton;
import com.galmeto.meshow.room.chat.MessageChatWelcomeWith;
import com.galmeto.meshow.room.chat.MessageChatWith;
import com.galmeto.meshow.room.chat.MessageExperienceOfficer;
import com.galmeto.meshow.room.chat.MessageFanClub;
import com.galmeto.meshow.room.chat.MessageFollowMsg;
import com.galmeto.meshow.room.chat.MessageGetGuard;
import com.galmeto.meshow.room.chat.MessageGiftRecordingAll;
import com.galmeto.meshow.room.chat.MessageGiftWin;
import com.galmeto.meshow.room.chat.MessageGiftWinTotal;
import com.galmeto.meshow.room.chat.MessageGuardExpire;
import com.galmeto.meshow.room.chat.MessageGuideAnchorLevelUp;
import com.galmeto.meshow.room.chat.MessageHorn;
import com.galmeto.meshow.room.chat.MessageLimited;
import com.galmeto.meshow.room.chat.MessageNotificationAllow;
import com.galmeto.meshow.room.chat.MessagePKPunishmentFinish;
import com.galmeto.meshow.room.chat.MessageRoomInspector;
import com.galmeto.meshow.room.chat.MessageShareChest;
import com.galmeto.meshow.room.chat.MessageShareSuccess;
import com.galmeto.meshow.room.chat.MessageSongRob;
import com.galmeto.meshow.room.chat.MessageSystem;
import com.galmeto.meshow.room.chat.MessageTask;
import com.galmeto.meshow.room.chat.MessageUsePKProps;
import com.galmeto.meshow.room.chat.MessageUserIn;
import com.galmeto.meshow.room.chat.MessageUserLevelUp;
import com.galmeto.meshow.room.chat.MessageWelcomeUserEnter;
import com.galmeto.meshow.room.chat.MessageWithBuilder;
import com.galmeto.meshow.room.chat.RoomPost;
import com.galmeto.meshow.room.chat.util.MessageBuilder;
import com.galmeto.meshow.room.newbietask.ChatGuideDialog;
import com.galmeto.meshow.room.poplayout.RoomFollowPop;
import com.galmeto.meshow.room.runway.NormalRunwayItem;
import com.galmeto.meshow.room.runway.Runway;
import com.galmeto.meshow.room.runway.RunwayTextureView;
import com.galmeto.meshow.room.sns.bean.AuctionResult;
import com.galmeto.meshow.room.sns.httpparser.SvipSpeaklouderCountParser;
import com.galmeto.meshow.room.sns.httpparser.VolumeParser;
import com.galmeto.meshow.room.sns.req.GetHornVolumeNumReq;
import com.galmeto.meshow.room.sns.req.GetSvipSpeaklouderCountReq;
import com.galmeto.meshow.room.sns.req.GetUserBarrageCouponInfoReq;
import com.galmeto.meshow.room.sns.req.SendBarrageReq;
import com.galmeto.meshow.room.sns.req.SpeakToTotalStationReq;
import com.galmeto.meshow.room.sns.socketparser.GetGuardParser;
import com.galmeto.meshow.room.sns.socketparser.RefreshAttentionNumParser;
import com.galmeto.meshow.room.statistics.FollowPopStatistics;
import com.galmeto.kkcommon.struct.BooleanData;
import com.galmeto.meshow.room.struct.UserBarrageData;
import com.galmeto.meshow.room.struct.UserBarrageInfo;
import com.galmeto.meshow.room.struct.VolumeNode;
import com.galmeto.meshow.room.util.Apparition;
import com.galmeto.meshow.room.widget.UserInLayout;
import com.galmeto.meshow.room.widget.UserInManager;
import com.galmeto.meshow.struct.BoxWinResult;
import com.galmeto.meshow.struct.GuardInfo;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天View管理器。<BR></BR>
 *
 */
public class ChatViewManager extends BaseMeshowVertManager
        implements IMeshowVertMgr.IKKState,
        IMeshowVertMgr.IRoomState, RoomNavigationBarChecker.Listener, IMeshowVertMgr.IGameState, IMeshowVertMgr.ISudGameState {
    private static final String logTag = ChatViewManager.class.getSimpleName();

    /**
     * Chat height left under the video: screen height minus status bar, six sevenths of the screen
     * width, 50 dp and the navigation bar. For a 1080x2340 screen with an 80 px status bar, no
     * navigation bar and 50 dp at 150 px: 1080 * 6 / 7.0 = 925.7, truncated to 925, so 2340 - 80 -
     * 925 - 150 - 0 = 1185 px. It is computed once when the class loads, and the constructor
     * raises it to at least 90 dp.
     */
    public static int chatViewHeight = Global.screenHeight - Global.statusBarHeight -
            (int) (Global.screenWidth * 6 / 7.0f) - Util.dpToPx2(50) - Global.navigationBarHeight;
    /**
     * Height used by useFullChatHeight: screen width minus 50 dp and the status bar; with the
     * figures above, 1080 - 150 - 80 = 850 px.
     */
    public static final int chatViewFullHeight = Global.screenWidth - Util.dpToPx2(50) - Global.statusBarHeight;

    /**
     * Context kept for building messages, HTTP requests, dialogs and resources; the nested
     * InputViewMgr reaches it through its owner.
     */
    protected final Context appContext3;

    /**
     * 聊天区域的View
     */
    protected View chatContainer;

    /**
     * 聊天列表的View
     */
    private FadingListView chatListView;

    /**
     * 聊天内容适配器
     */
    private ChatAdapter chatAdapter;

    /**
     * Tracks whether the list sits at its top or bottom; autoScrollToBottom decides whether new
     * rows scroll into view and which edge SlipDataHelper watches.
     */
    ScrollState scrollState;
    /**
     * Turns drags at the list edges into forwarded room touches; it is fed only from
     * onChatListTouch.
     */
    SlipDataHelper slipDataHelper = new SlipDataHelper();

    View inputBarView;// 输入bar的view

    /**
     * Current room, set by onRoomInfoChanged and cleared to null by clearRoomState; getRoomProfile
     * returns it as the actor's profile, and several handlers dereference it.
     */
    protected RoomInfo roomInfo;

    /**
     * 时间点
     */
    int[] sendDelayMillis = new int[]{15 * 1000, 20 * 1000, 20 * 1000};
    /**
     * Message count passed with enterRoomTime to formLiveInfoMessage when the room's live-info
     * title is sent.
     */
    int defaultMsgCount = 10;

    /**
     * Whether the in-game chat strip is expanded; flipped by the toggle button, read by
     * updateChatLayout and refreshChatBackground, and reset by destroy.
     */
    protected boolean isExpanded = false;
    //房间特殊底色
    protected View chatBackgroundView;

    protected ImageView toggleButton;
    /**
     * Fixed chat height in pixels; 0 means none, so the container fills the space below its anchor
     * view. It only applies outside game and full-chat layouts.
     */
    protected int fixedChatHeight = 0;

    protected View headerView;

    private InputViewMgr inputViewMgr;
    private RoomFollowPop followPop;
    /**
     * Time the current room was entered; reset in onNewRoomInit and sent in the live-info title.
     */
    private long enterRoomTime = System.currentTimeMillis();

    // 底部bar暂时隐藏
    private boolean isBottomBarShown = true;
    /**
     * 当前聊天区域高度
     */
    private int currentChatHeight = chatViewHeight;

    /**
     * 发送礼物相互过滤
     */
    private boolean sendGiftFilter;

    private boolean isChatEnabled = true;

    private View runwayView;
    RunwayTextureView runwayTextureView;
    Runway systemRunway;
    UserInManager userInManager;
    private UserInLayout userInLayout;
    View newMsgView;// 消息提示栏
    /**
     * Index of the next new-user lead line, 0 to 2; reset by checkChatWhiteList and advanced by
     * the handler's what 3 case.
     */
    private int bootMessageCount = 0;
    /**
     * Length of one system-message window in milliseconds: the configured interval in minutes
     * times 60,000, for example 3 minutes gives 180,000 ms.
     */
    private int delayMillis = AppConfig.getInstance().getConfig().getMsgFilterInterval() * 60 * 1000;
    /**
     * Upper bound for the systemMsgFilter counter; because the counter starts each window at 2,
     * the +2 lets exactly the configured count through. With 5 per interval the limit is 7.
     */
    private int systemMsgLimit = AppConfig.getInstance().getConfig().getMsgCountPerInterval() + 2;
    /**
     * Filter state: 0 lets everything through, 1 blocks everything, 2 opens a new window, and 3 up
     * to systemMsgLimit count messages inside the window. Set by setKeyboardFlags and by handler
     * message 5.
     */
    private int systemMsgFilter;
    /**
     * True until sendWelcomeChatMessage runs for the room; beforeNewRoom sets it again, so the
     * welcome sequence runs once per room.
     */
    private boolean isBootMessagePending = true;
    /**
     * Maximum number of rooms that may show the lead lines; the default of 3 can be replaced from
     * the app parameters in the constructor.
     */
    private int maxChatLeadRooms = 3;
    /**
     * Top margin for the runway, kept so initViews can apply a value set before the views exist.
     */
    private int chatTopMargin = 0;

    /**
     * Together with pendingRoomId > 0, selects the full-height public-chat layout in
     * updateChatLayout.
     */
    private boolean isFullChat;
    /** Set by onGameStart/onGameEnd; the chat area switches to the collapsible game strip. */
    private boolean inGame;
    private long pendingRoomId;
    protected boolean isKeyboardVisible;
    private boolean isInForeground;
    /**
     * Actor whose chat lines were last removed; appendMessages removes that sender again from
     * history appended later. 0 means none.
     */
    private long pendingRemoveActorId;
    private RoomListener.BottomViewListener bottomViewListener;
    private IChatMessage.ChatListener chatListener;
    /**
     * Actor of the room the chat currently belongs to; stamped on handler message 3 so lead-line
     * steps from an older room are dropped.
     */
    private long currentActorId;
    IChatMessage.ChatClickListener chatClickListener;

    /**
     * Set only by flushPendingTasks inside initViews; volatile because socket callbacks may read
     * it off the main thread.
     */
    volatile boolean isViewReady = false;//view是否已经初始化
    /**
     * Work queued while the views do not exist yet; only onKeyboardHide adds to it, and
     * flushPendingTasks runs and empties it.
     */
    List<Runnable> pendingTasks = new ArrayList<>();//view未初始化完成前缓存操作
    // 历史消息加载完成前缓存的进房消息
    private ArrayList<RoomMemberParser> pendingMemberParsers = new ArrayList<>();
    /**
     * While true, entrance-special messages (experience officer, fan club) wait in
     * pendingMemberParsers so they appear after the history batch; set by sendWelcomeChatMessage,
     * cleared by addMessages.
     */
    private boolean isMemberPending = false;
    /**
     * Guards the isViewReady check and pendingMemberParsers shared by addUserInMessageFromParser
     * and addMessages, which can arrive on different threads.
     */
    private Object messageLock = new Object();
    private final View rootView;
    private ICommonAction commonAction;
    protected RoomPopStack popStack;

    /**
     * The views are built immediately only when the app is on its main page; otherwise socket
     * messages are cached until onNewRoomInit calls initViews, which ends the cache.
     */
    public ChatViewManager(Context context, ICommonAction commonAction, View view, IChatMessage.ChatClickListener clickListener, RoomPopStack popStack) {
        super();
        Global.isSmallWindow = false;
        // Keeps the shared static height at no less than 90 dp on short screens, where the formula
        // above can come out very small or negative.
        if (chatViewHeight < Util.dpToPx2(90))
            chatViewHeight = Util.dpToPx2(90);
        chatClickListener = clickListener;
        this.appContext3 = context;
        this.commonAction = commonAction;
        this.rootView = view;
        this.popStack = popStack;
        // Registers for navigation bar show and hide callbacks; destroy removes the listener.
        RoomNavigationBarChecker.addListenerToInstance(this);
        isViewReady = false;
        // Optional per-step delays in seconds copied into sendDelayMillis by index, for example
        // {10, 30, 30} becomes 10,000, 30,000 and 30,000 ms; without them the defaults are 15, 20
        // and 20 seconds.
        int[] delayArray = (int[]) KKCommonApplication.getInstance().getExtra(KKType.AppParamType.newUserChatTime);
        if (delayArray != null) {
            for (int i = 0; i < delayArray.length; i++) {
                sendDelayMillis[i] = delayArray[i] * 1000;
            }
        }
        scrollState = new ScrollState();
        maxChatLeadRooms = KKCommonApplication.getInstance().getIntegerOr(KKType.AppParamType.newUserChatRooms, maxChatLeadRooms);
        if (KKCommonApplication.getInstance().isInMainPage()) {
            initViews(context, view);
        } else {
            // 启动消息缓存
            SocketMessageCache.startCache(getClass().getSimpleName());
        }
    }

    /**
     * Looks up and wires every chat view. It can run from the constructor or from onNewRoomInit;
     * flushPendingTasks in the middle marks the views ready, so every step after it may use
     * methods guarded by isViewReady.
     */
    protected void initViews(Context context, View view) {

        // Any exception, for instance when the stub has already been replaced by its layout, is
        // swallowed, so a second call still continues with the lookups.
        try {
            ((ViewStub) view.findViewById(R.id.oo〇oO)).inflate();
        } catch (Exception e) { }

        chatContainer = view.findViewById(R.id.OoO0OOo〇O);
        newMsgView = view.findViewById(R.id.〇08〇08〇0);
        headerView = view.findViewById(R.id.OO〇o880);

        userInLayout = view.findViewById(R.id.O〇O〇O);
        // The entrance strip reports reaching its bottom to this manager through
        // ChatReachBottomListener.
        userInLayout.setReachBottomListener(new ChatReachBottomListener(this));
        userInManager = new UserInManager(userInLayout);

        // Shares handlerCheck's handler, so sends from the input bar can cancel pending lead-line
        // messages (what 3).
        inputViewMgr = new InputViewMgr(this, view, handlerCheck.handler);
        inputViewMgr.setListener(bottomViewListener);
        inputBarView = view.findViewById(R.id.〇080〇0OO〇);
        chatListView = view.findViewById(R.id.OO〇0〇oO);
        //聊天适配器
        chatAdapter = new ChatAdapter(context, chatListView);
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnTouchListener((v, event) -> onChatListTouch(v, event));
        // Keeps ScrollState in step with the list as it scrolls, both for finger scrolls and for
        // programmatic ones.
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list counts as at the top only when row 0 is first and its top edge is
                // exactly at 0; a partly scrolled first row leaves the previous value untouched.
                if (firstVisibleItem == 0) {
                    View topItem = chatListView.getChildAt(0);
                    if (topItem != null && topItem.getTop() == 0) {
                        scrollState.setAtTop(true);
                    }
                } else {
                    scrollState.setAtTop(false);
                }


                // While rows remain below the visible ones, the entrance strip is hidden;
                // otherwise the last child's bottom is compared with the list height, allowing 2
                // px of slack.
                if ((firstVisibleItem + visibleItemCount) < totalItemCount) {
                    // 隐藏用户进出
                    hideUserInLayoutLater();
                } else {
                    View c = chatListView.getChildAt(chatListView.getChildCount() - 1);
                    scrollState.setAtBottom(c != null && c.getBottom() < chatListView.getHeight() + 2);
                }
            }
        });

        chatBackgroundView = view.findViewById(R.id.〇OO〇8〇80);
        toggleButton = view.findViewById(R.id.〇O00);
        // The toggle button only exists in some layouts; when present, the background and the
        // toggle state are refreshed before its click handler is attached.
        if (toggleButton != null) {
            refreshChatBackground();
            toggleButton.setOnClickListener(v -> onToggleClick(v));
        }
        // From here on isViewReady is true and queued work runs; the runway setup below comes
        // after it.
        flushPendingTasks();

        // Pairs with startCache in the constructor, so messages cached before the views existed
        // can now reach the chat.
        SocketMessageCache.endCache(getClass().getSimpleName());

        //系统polo车
        runwayView = view.findViewById(R.id.〇80〇OOoo);
        runwayTextureView = runwayView.findViewById(R.id.〇8〇〇O);
        systemRunway = new Runway(runwayView, handlerCheck);
        systemRunway.setTextureView(runwayTextureView);
        // Applies any top margin set earlier through setChatTopMargin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) runwayView.getLayoutParams();
        params.topMargin = chatTopMargin;
        runwayView.setLayoutParams(params);
        runwayView.setOnClickListener(v -> onRunwayClick(v));
        fetchQuickReviewConfig();
        // Sizes the container for the current mode (game, fixed, full chat or default) now that
        // the views are ready.
        updateChatLayout();
    }

    /**
     * Touch listener of the chat list: updates ScrollState, derives an edge state and feeds
     * SlipDataHelper. It returns false, so the ListView still scrolls normally.
     */
    private boolean onChatListTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Any action other than ACTION_UP, including MOVE and CANCEL, marks the list as touched,
        // which freezes ScrollState flags that are already false.
        if (MotionEvent.ACTION_UP == action) {
            scrollState.onTouchUp();
        } else {
            scrollState.onTouchDown();
        }
        // 1：在底部，-1：在顶部，0：中间
        int slipState;
        // The bottom state takes precedence: a short list that is both at the top and at the
        // bottom counts as 1.
        if (scrollState.autoScrollToBottom) {
            slipState = 1;
        } else if (scrollState.isAtTop) {
            slipState = -1;
        } else {
            slipState = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            slipDataHelper.onDown(event, slipState);
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            slipDataHelper.onMove(event, slipState);
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            slipDataHelper.onUp();
            // Rechecks the bottom position after release, using the same 2 px slack as onScroll.
            View lastItem = chatListView.getChildAt(chatListView.getChildCount() - 1);
            scrollState.setAtBottom(lastItem != null && lastItem.getBottom() < chatListView.getHeight() + 2);
        }
        return false;
    }

    /**
     * Requests the configured quick-reply presets; onChatConfigFetched turns them into buttons.
     */
    private void fetchQuickReviewConfig() {
        HttpTaskManager.getInstance().submit(
                new GetConfigInfoByKeyReq(appContext3, "chatQuickReview", parser -> onChatConfigFetched(parser)));
    }

    /**
     * Flips between the 88 dp and 327 dp game strip; updateChatLayout also refreshes the
     * background and the toggle icon.
     */
    private void onToggleClick(View v) {
        this.isExpanded = !this.isExpanded;
        updateChatLayout();
    }

    /**
     * Reads a new message aloud for accessibility; for chat lines, emoticon codes are first
     * replaced with readable text. Called through announceMessage only when TalkBack is active.
     */
    private void appendMessageText(IChatMessage chatMessage) {
        String textForRead = chatMessage.getContent();
        if (chatMessage instanceof MessageChatWith) {
            textForRead = APNGEmoManager.replaceEmoString(textForRead);
        }
        Util.announceForAccessibility(chatListView, textForRead);
        Log.logDoTaskMsgIn(logTag, "content => " + textForRead);
    }

    /**
     * Rate filter for system-style messages, returning true to drop the message. Worked case with
     * 5 per interval (limit 7): at 2 it posts what 5 after delayMillis and moves to 3, then 3 to
     * 4, 4 to 5, 5 to 6 and 6 to 7 all pass, so five messages get through; at 7 everything is
     * dropped until what 5 sets the counter back to 2.
     */
    private boolean isSystemMsgFiltered() {
        Log.logDoTaskMsgIn(logTag, "checkSystemMsgFilter mSystemMsgFilter = " + systemMsgFilter + ", mbSendGiftFilter=" + sendGiftFilter);
        if (systemMsgFilter != 0) {
            if (systemMsgFilter == 1) {
                return true;
            } else if (systemMsgFilter == 2) {
                try {
                    // If handlerCheck has no handler, the exception is caught and the counter
                    // stays at 2, so this message passes and the next one tries to open the window
                    // again.
                    Message msg = handlerCheck.obtainMessage(5);
                    handlerCheck.sendMessageDelayed(msg, delayMillis);
                    systemMsgFilter++;
                } catch (BaseMeshowVertManager.HandlerNullException e) {
                    e.printStackTrace();
                }
            } else {
                if (systemMsgFilter < systemMsgLimit) {
                    systemMsgFilter++;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posted with a 100 ms delay by scheduleScrollToBottom; removing the previous copy first turns
     * a burst of new rows into a single scroll.
     */
    private Runnable scrollToBottomTask = () -> scrollListToEnd();

    /**
     * Smooth-scrolls to the position after the last row, which brings the newest message fully
     * into view.
     */
    private void scrollListToEnd() {
        chatListView.smoothScrollToPosition(chatListView.getCount());
    }

    /**
     * Scrolls the chat list to its newest message, for example after the user's own message.
     */
    public void scrollToBottom() {
        if (chatListView != null) {
            scrollListToEnd();
        }
    }

    /**
     * Drops every message shown in the chat list.
     */
    public void clearMessages() {
        if (chatAdapter != null) {
            chatAdapter.clearMessages();
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Assigned in scheduleFollowPop with the room profile captured at that moment; run through
     * followPopDismissCallback once other pops allow it.
     */
    private Runnable showFollowPopTask;
    /**
     * Dismisses the follow pop if it is still on top of popStack; posted for 5 seconds after each
     * show.
     */
    private Runnable hideFollowPopTask;
    /**
     * Posted 60 seconds after scheduleFollowPop; it queues the show behind other pops through
     * PopAndDialogRuler.
     */
    private final Runnable delayedFollowPopTask = () -> showPopAfterDismiss();

    /**
     * Repeats the login, ownership, actor and not-yet-followed checks on the current room profile,
     * because the user may have logged in, left or followed during the delay. The pop object is
     * reused and only given the new profile.
     */
    private void showFollowPop(final UserProfile profile) {
        UserProfile userProfile = getRoomProfile();
        if (userProfile != null && !MeshowSetting.getInstance().isVisitor()
                && !TextUtils.isEmpty(MeshowSetting.getInstance().getToken())
                && MeshowSetting.getInstance().getUserId() != userProfile.getUserId()
                && userProfile.isActor() && !(MeshowSetting.getInstance().hasInFollows(userProfile.getUserId()))) {

            if (followPop == null)
                followPop = new RoomFollowPop(appContext3, userProfile, chatClickListener, popStack);
            else
                followPop.setProfile(userProfile);
            followPop.showPop();
            // Recording the show per actor id makes scheduleFollowPop skip this actor afterwards,
            // because it requires a show count of 0 or less.
            followPopStats.recordShow("" + profile.getUserId());
            popStack.setStackOptions(true, true).show(followPop).showAtGravityOnly(Gravity.BOTTOM);
            // Restarts the 5-second auto-dismiss timer, so a repeated show does not close early.
            handlerCheck.removeCallbacks(hideFollowPopTask);
            handlerCheck.postDelayed(hideFollowPopTask, 1000 * 5);
        }
    }

    /**
     * Offers the follow pop for the current room profile; subclasses narrow when it may show.
     */
    protected void showFollowPopIfNeeded() {
        UserProfile profile = getRoomProfile();
        if (profile != null) {
            showFollowPop(profile);
        }
    }

    /**
     * Per-actor show counts used by scheduleFollowPop and showFollowPop.
     */
    private FollowPopStatistics followPopStats = new FollowPopStatistics();

    /**
     * Shows one lead line for the room, chosen by the actor's sex: index 0 takes the head of the
     * matching "first" list, later indexes take the head of the general list. remove(0) consumes
     * the line from the shared CommonSetting list, so later rooms get the next one.
     */
    private void showChatLeadMessage(int bootMessageCount) {
        if (roomInfo == null) return;
        if (roomInfo.getSex() == 0) {
            if (CommonSetting.getInstance().isShowChatLead()) {
                String bootMessage = "";
                // Step 0 uses the first-message lists; steps 1 and 2 use the general lists. An
                // empty list shows nothing but still logs the event with an empty text.
                if (bootMessageCount == 0) {
                    if (CommonSetting.getInstance().getFirstFemaleMessageData().size() > 0) {
                        UserBootMessageListBean.BootMessageListBean bootMessageBean = (UserBootMessageListBean.BootMessageListBean) CommonSetting.getInstance().getFirstFemaleMessageData().remove(0);
                        bootMessage = bootMessageBean.getContent();
                        showWelcomeWhenReady(bootMessageBean.getContent());
                    }
                } else {
                    if (CommonSetting.getInstance().getFemaleMessageData().size() > 0) {
                        UserBootMessageListBean.BootMessageListBean bootMessageBean = (UserBootMessageListBean.BootMessageListBean) CommonSetting.getInstance().getFemaleMessageData().remove(0);
                        bootMessage = bootMessageBean.getContent();
                        showWelcomeWhenReady(bootMessageBean.getContent());
                    }
                }
                MeshowUtilActionEvent.postParams("28", "2802", "param", "" + bootMessageCount, "param1", bootMessage);
                // Step 2 is the last one, so any still-queued lead-line message (what 3) is
                // cancelled.
                if (bootMessageCount == 2) {
                    handlerCheck.removeMessages(3);
                }
            } else {
                if (bootMessageCount == 2) {
                    handlerCheck.removeMessages(3);
                }
            }
        } else {
            // Same sequence for every other sex value, drawing from the male lists.
            if (CommonSetting.getInstance().isShowChatLead()) {
                String bootMessage = "";
                if (bootMessageCount == 0) {
                    if (CommonSetting.getInstance().getFirstMaleMessageData().size() > 0) {
                        UserBootMessageListBean.BootMessageListBean bootMessageBean = (UserBootMessageListBean.BootMessageListBean) CommonSetting.getInstance().getFirstMaleMessageData().remove(0);
                        bootMessage = bootMessageBean.getContent();
                        showWelcomeWhenReady(bootMessageBean.getContent());
                    }
                } else {
                    if (CommonSetting.getInstance().getMaleMessageData().size() > 0) {
                        UserBootMessageListBean.BootMessageListBean bootMessageBean = (UserBootMessageListBean.BootMessageListBean) CommonSetting.getInstance().getMaleMessageData().remove(0);
                        bootMessage = bootMessageBean.getContent();
                        showWelcomeWhenReady(bootMessageBean.getContent());
                    }

                }
                MeshowUtilActionEvent.postParams("28", "2802", "param", "" + bootMessageCount, "param1", bootMessage);
                if (bootMessageCount == 2) {
                    handlerCheck.removeMessages(3);
                }
            } else {
                if (bootMessageCount == 2) {
                    handlerCheck.removeMessages(3);
                }
            }
        }
    }

    /**
     * Jumps without animation to the end, used after sending the emoticon welcome.
     */
    private void scrollListToBottomSelect() {
        chatListView.setSelection(chatListView.getCount());
    }

    /**
     * Runs 5 seconds after the welcome sequence (handler what 0): a logged-in user with any
     * package whose isRecive is 0 gets the welcome-entry message, at most once per call.
     */
    private void sendWelcomeIfNoPackage() {
        // 有未领取的礼包时发送欢迎语
        if (!MeshowSetting.getInstance().isVisitor() && MeshowSetting.getInstance().getToken() != null) {
            List<UserPackageInfo> packageList = CommonSetting.getInstance().getUserPackageList();
            for (UserPackageInfo userPackageInfo : packageList) {
                if (userPackageInfo.isRecive == 0) {
                    sendWelcomeUserEnter();
                    return;
                }
            }
        }
    }

    /**
     * Posts to the container, so the height is read after the pending layout pass rather than from
     * the old size.
     */
    public void refreshChatHeight() {
        if (!isViewReady) return;
        if (chatContainer != null) {
            chatContainer.post(() -> onChatHeightChanged());
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        scrollState.reset();

        rootView.post(() -> onNewRoomInit());

        // Asks for the actor's share-chest figures; onActorShareCoffers stores them on roomInfo
        // for sendShareChestMessage.
        HttpTaskManager.getInstance().submit(
                new GetActorShareCoffersReq(appContext3, this.roomInfo.getUserId(), parser -> onActorShareCoffers(parser)));
    }

    /**
     * Cancels every delayed chat task of the current room, empties the list and entrance strip,
     * and forgets the room. Called by pause and beforeNewRoom; the hide task of the follow pop is
     * left posted.
     */
    protected void clearRoomState() {
        if (handlerCheck.hasMessages(0))
            handlerCheck.removeMessages(0);
        handlerCheck.removeCallbacks(checkUserChangedTask);
        handlerCheck.removeCallbacks(showFollowPopTask);
        handlerCheck.removeCallbacks(delayedFollowPopTask);
        handlerCheck.removeCallbacks(welcomeRunnable);
        handlerCheck.removeCallbacks(giftTaskRunnable);
        if (chatAdapter != null) {
            chatAdapter.clearMessages();
            chatAdapter.notifyDataSetChanged();
        }
        if (userInManager != null)
            userInManager.clearItems();
        pendingWelcomeCallback = null;
        roomInfo = null;
        fixedChatHeight = 0;
    }

    /**
     * On rc 0, copies amount into roomInfo.bgIndex and limit into roomInfo.roomType; roomInfo must
     * still be set when the reply arrives.
     */
    private void onActorShareCoffers(ActorShareCoffersParser parser) throws Exception {
        if (parser.getRc() == 0L) {
            roomInfo.bgIndex = parser.amount;
            roomInfo.roomType = parser.limit;
        }
    }

    /**
     * Runs on the UI thread after onRoomInfoChanged. Re-entering the same actor only reschedules
     * the follow pop; a new actor also updates currentActorId and replays a welcome line stored by
     * showWelcomeWhenReady.
     */
    private void onNewRoomInit() {
        if (!isViewReady) {// 进房先初始化View
            initViews(appContext3, rootView);
        }
        Log.logHttpReturn("chatdev", "0105 onNewRoom() ");
        enterRoomTime = System.currentTimeMillis();
        // Clears leftover input unless a preset was just sent, then refreshes horn counts and SVIP
        // horn prices for the new room.
        getInputViewMgr().postClearInput();
        getInputViewMgr().fetchHornVolume();
        getInputViewMgr().fetchSvipCount();
        // Same actor as before: the pending welcome is not replayed.
        if (this.roomInfo != null && currentActorId == roomInfo.getUserId()) {
            scheduleFollowPop();
            return;
        }
        if (this.roomInfo != null) {
            currentActorId = roomInfo.getUserId();
        }
        scheduleFollowPop();
        if (pendingWelcomeCallback != null) {
            pendingWelcomeCallback.invoke();
        }
    }

    /**
     * The follow pop is never offered in teenager mode.
     */
    protected boolean isFollowPopDisabled() {
        return TeenagerManager.isTeenagerMode();
    }

    protected boolean isInGame() {
        return inGame;
    }

    /**
     * Arms the follow pop for the room actor: not in teenager mode, not on the main page, logged
     * in with a token, not the user's own room, an actor never shown the pop and not already
     * followed. Only the 60-second delayed task is posted; the show task waits for it.
     */
    protected void scheduleFollowPop() {
        if (!isFollowPopDisabled() && !KKCommonApplication.getInstance().isInMainPage()) {
            UserProfile userProfile = getRoomProfile();
            if (userProfile != null && !MeshowSetting.getInstance().isVisitor()
                    && !TextUtils.isEmpty(MeshowSetting.getInstance().getToken())
                    && MeshowSetting.getInstance().getUserId() != userProfile.getUserId()
                    && userProfile.isActor() && followPopStats.getShowCount("" + userProfile.getUserId()) <= 0) {

                if (MeshowSetting.getInstance().hasInFollows(userProfile.getUserId())) return;
                // The hide task is created once and reused, so the removeCallbacks calls always
                // find the same instance.
                if (hideFollowPopTask == null) {
                    hideFollowPopTask = () -> dismissFollowPopIfShown();
                }
                handlerCheck.removeCallbacks(showFollowPopTask);
                // Replaced on each call, so the delayed run shows the profile current at
                // scheduling time.
                showFollowPopTask = () -> showFollowPop(userProfile);
                handlerCheck.removeCallbacks(delayedFollowPopTask);
                handlerCheck.removeCallbacks(hideFollowPopTask);
                handlerCheck.postDelayed(delayedFollowPopTask, 1000 * 60 * 1);
            }
        }
    }

    /**
     * Dismisses only when the top pop is the follow pop, leaving any other pop in place.
     */
    private void dismissFollowPopIfShown() {
        if (popStack != null && popStack.getCurrentPopable() instanceof RoomFollowPop) {
            popStack.dismissCurrent();
        }
    }

    private void runFollowPopTask() {
        if (showFollowPopTask != null)
            showFollowPopTask.run();
    }

    /**
     * Runs the current show task when PopAndDialogRuler releases the queue; destroy sets it to
     * null.
     */
    Callback0 followPopDismissCallback = () -> runFollowPopTask();

    private void showPopAfterDismiss() {
        PopAndDialogRuler.runOrQueue(followPopDismissCallback);
    }


    /**
     * Starts the lead-line chain for new users: logged in with a token, a room not already
     * counted, a room source of type 1, registered within the new-user days, and lead lines still
     * enabled. The whitelist request carries currentActorId, so onRoomEntered must run after
     * onNewRoomInit has set it.
     */
    private void checkChatWhiteList() {
        // The step counter restarts for each room or login, even when the checks below stop the
        // chain.
        bootMessageCount = 0;
        if (CommonSetting.getInstance().isVisitor())
            return;
        if (CommonSetting.getInstance().getToken() == null)
            return;
        // Rooms already used for lead lines are skipped; the handler adds the actor after step 0.
        if (CommonSetting.getInstance().getChatRoomId().contains(currentActorId))
            return;
        if (roomInfo != null && KKType.FragmentType.sameType(roomInfo.getRoomSource(), 1)) {
            if (Util.isWithinDays(CommonSetting.getInstance().getRegisterTime(), MeshowSetting.getInstance().getNewUserDays()) && CommonSetting.getInstance().isShowChatLead()) {
                HttpTaskManager.getInstance().submit(new GetChatWhiteList(appContext3, currentActorId, 1, parser -> onChatWhiteFetched(parser)));
            }
        }
    }

    /**
     * Continues only for a whitelisted reply about the room still shown. Reaching maxChatLeadRooms
     * disables lead lines for good; otherwise the texts are fetched once when both general lists
     * are empty, or step 0 is queued directly.
     */
    private void onChatWhiteFetched(ChatWhiteParser parser) throws Exception {
        if (parser.isSuccess() && parser.isWhitelisted()) {
            long actorId = (Long) parser.getExtra("actorId");
            if (roomInfo == null || actorId != roomInfo.getUserId()) {// 不是当前房间返回
                return;
            }
            // For example with the default of 3, a fourth room turns isShowChatLead off instead of
            // starting the chain.
            if (CommonSetting.getInstance().getChatRoomId().size() >= maxChatLeadRooms) {// 超过上限不再拉取
                CommonSetting.getInstance().setIsShowChatLead(false);
                return;
            }
            if (CommonSetting.getInstance().getMaleMessageData().size() <= 0 && CommonSetting.getInstance().getFemaleMessageData().size() <= 0) {
                HttpTaskManager.getInstance().submit(new GetUserBootMessageReq(appContext3, parser1 -> onBootMessagesFetched(parser1)));
            } else {
                requestBootMessages(0);
            }
        }
    }

    /**
     * Feeds the configured presets to the input bar, which also registers them as the texts
     * addChatMessage may hide.
     */
    private void onChatConfigFetched(Parser parser) throws Exception {
        if (parser instanceof GetConfigInfoByKeyParser && parser.isSuccess()) {
            DateConfigInfo configInfo = ((GetConfigInfoByKeyParser) parser).configInfo;
            if (configInfo != null) {
                ArrayList<DateConfigValueInfo> quickReplyList = configInfo.valueList;
                inputViewMgr.setPresetButtons(quickReplyList);
            }
        }
    }

    /**
     * Stops the pending share-chest check, for example when the caller knows the room state
     * changed.
     */
    public void cancelCheckUserTask() {
        if (handlerCheck != null)
            handlerCheck.removeCallbacks(checkUserChangedTask);
    }

    public void addUserInMessage(String msg, IChatMessage.ChatClickListener clickListener) {
        if (!isViewReady) return;
        RoomMember mem = new RoomMember();
        mem.setNickName(msg);
        mem.setUserId(-999L);
        SocketGetRoomInfoManager.cacheMember(-999L, mem);
        MessageUserIn message = new MessageUserIn(appContext3, mem, null, false, 0);
        message.setClickListener(clickListener);
        userInManager.addMessage(message);
        announceMessage(message);
        scheduleScrollToBottom();
    }

    /**
     * Wraps the text as a plain chat frame (formChatMessageB with zero type and emoticon fields)
     * and sends it through the bottom-bar listener; without a listener nothing is sent.
     */
    public void sendChatMessage(String message) {
        if (appContext3 == null) {
            return;
        }
        String msgContent = SocketMessagFormer.formChatMessageB(0, -1L, message, 0, 0);
        if (bottomViewListener != null) {
            bottomViewListener.sendMessage(msgContent);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Nulling the callback means a follow pop still queued in PopAndDialogRuler can no longer
        // run its show task.
        followPopDismissCallback = null;
        RoomNavigationBarChecker.removeListener(this);
        if (chatAdapter != null) {
            chatAdapter.release();
            FixAndroidBugUtil.clearTextLineCache();
        }
        if (userInManager != null)
            userInManager.quit();
        if (userInLayout != null)
            userInLayout.release();
        if (inputViewMgr != null) {
            inputViewMgr.releaseHandler();
        }
        if (systemRunway != null)
            systemRunway.release();
        if (runwayTextureView != null)
            runwayTextureView.release();
        // 释放消息缓存
        SocketMessageCache.endDestroy();
        fixedChatHeight = 0;
        isExpanded = false;
    }

    /**
     * Opens the input panel and restores a saved draft; see InputViewMgr.showPanel.
     */
    public void showInputView() {
        if (!isViewReady) return;
        inputViewMgr.showPanel();
    }

    /**
     * The RoomInfo doubles as the actor's profile; subclasses may supply another profile for the
     * follow-pop checks.
     */
    protected UserProfile getRoomProfile() {
        return roomInfo;
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        this.isInForeground = foreground;
    }

    /**
     * Hides the keyboard before the multi-window resize, so the layout does not resize around an
     * open keyboard.
     */
    public void openMultiWindow() {
        if (!isViewReady) return;
        Util.hideKeyboard(appContext3, inputViewMgr.getEditText());

        MultiWindowAdapter.onResizeMultiWindow();
    }

    public void updateRegisterTime() {
        Util.isWithinDays(CommonSetting.getInstance().getRegisterTime(), 1);
    }

    /**
     * 刷新直播间背景。
     */
    public void refreshChatBackground() {
        // Applies the game or normal look: only in game does the container get a background,
        // chosen by isExpanded, and only in game is the toggle shown. The collapsed game strip
        // also lifts the entrance strip by 51 dp and pushes the input bar down by 23 dp.
        if (chatBackgroundView != null) {
            int resId = 0;
            if (isInGame()) {
                resId = isExpanded ? R.drawable.o〇0〇8o〇 : R.drawable.o8o0;
            }
            chatBackgroundView.setBackgroundResource(resId);
        }

        if (toggleButton != null) {
            toggleButton.setVisibility(isInGame() ? View.VISIBLE : View.GONE);
            toggleButton.setImageResource(isExpanded ? R.drawable.oOo0oo : R.drawable.〇o0oooo8);
        }

        if (userInLayout != null) {
            ViewGroup.MarginLayoutParams userLayoutParam = (ViewGroup.MarginLayoutParams) userInLayout.getLayoutParams();
            // The margin is changed on the existing layout params object without calling
            // setLayoutParams; it takes effect on the next layout pass.
            userLayoutParam.bottomMargin = isInGame() && !isExpanded ? Util.dpToPx2(51) : 0;
        }

        if (inputBarView != null) {
            ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) inputBarView.getLayoutParams();
            layoutParam.topMargin = isInGame() && !isExpanded ? Util.dpToPx2(23) : 0;
        }

        if (chatListView != null) {
            // The 30 dp fading edge is removed in game, where the strip is short.
            chatListView.setFadingEdgeLength(isInGame() ? 0 : Util.dpToPx2(30));
        }

    }

    /**
     * 聊天区域底部的偏移。
     *
     * @param msgContainerTop 聊天区域的高度。
     * @return 加上底部栏高度后的偏移。
     */
    public float getChatBottomOffset(int msgContainerTop) {
        // Adds the header's height, or 50 dp when the header is missing or not measured yet
        // (height 0). Example: top 600 with an unmeasured header at 50 dp = 150 px gives 750.
        View kkBottomView = headerView;
        int kkBottomViewHeight = kkBottomView != null ? kkBottomView.getHeight() == 0 ? Util.dpToPx2(50) : kkBottomView.getHeight() : Util.dpToPx2(50);
        return msgContainerTop + kkBottomViewHeight;
    }

    /**
     * 隐藏输入栏。
     */
    public void hideInputBar() {
        // Also clears isBottomBarShown, which makes onKeyboardShown ignore the keyboard while the
        // bar is hidden.
        if (!isViewReady) return;
        if (inputBarView != null) {
            inputBarView.setVisibility(View.GONE);
            isBottomBarShown = false;
        }
    }

    /**
     * 显示输入栏。
     */
    public void showInputBar() {
        if (!isViewReady) return;
        if (inputBarView != null) {
            inputBarView.setVisibility(View.VISIBLE);
            isBottomBarShown = true;
        }
    }

    /**
     * Sends a rich-user notice frame built from the user's id, name and wealth level through the
     * bottom-bar listener.
     */
    public void sendSocketNotice(long userId, String userName, int userRichLevel) {
        if (appContext3 == null) {
            return;
        }
        String msgContent = SocketMessagFormer.formRichUserMessage(userId, userName, userRichLevel);
        if (bottomViewListener != null) {
            bottomViewListener.sendMessage(msgContent);
        }
    }

    // 设置输入框草稿内容
    public void setInputDraft(String text, long quotedMsgId) {
        // Puts a mention of the given user into the input and raises the keyboard, for example
        // when replying to a chat line.
        if (!isViewReady) return;
        getInputViewMgr().setDraftText(text, quotedMsgId);
        getInputViewMgr().focusInput();
    }

    /***
     * 添加一条系统消息
     * @param message
     */
    public void addSystemMessage(String message) {
        // Plain system text, subject to the rate filter.
        if (!isViewReady) return;
        //过滤系统消息
        if (isSystemMsgFiltered()) return;
        addMessage(new MessageSystem(appContext3, message));
    }

    public void addSystemParserMessage(SystemMsgParser parser) {
        if (!isViewReady) return;
        //过滤系统消息
        if (isSystemMsgFiltered()) return;
        addMessage(new MessageSystem(appContext3, parser.getContent()));
    }

    /**
     * Common sink for every chat row: hides the entrance strip, marks the global message flag, and
     * hands the row to the paced adapter queue. It returns quietly before the views exist.
     */
    public void addMessage(IChatMessage msg) {
        if (!isViewReady) return;
        hideUserInLayoutLater();
        Log.logHttpReturn("chatdev", "0105 addMessage()");
        Global.markMessageAdded();
        chatAdapter.addMessage2(msg);
    }

    /***
     * 添加一条系统消息
     * @param message
     */
    public void addManagerMessage(String message) {
        if (!isViewReady) return;
        if (!TextUtils.isEmpty(message)) {
            // Only the first occurrence of the prefix text is removed; the rest of the message is
            // kept as-is.
            message = message.replaceFirst("小管家：", "");
            addMessage(new MessageSystem(appContext3, message));
        }
    }

    /**
     * Restriction notices need both members; a missing sender or receiver is logged and the
     * message dropped.
     */
    public void addLimitedMessage(RoomMember sender, RoomMember receiver, String limitType, int limitedTime, int money) {
        if (!isViewReady) return;
        if (sender != null && receiver != null) {
            addMessage(new MessageLimited(appContext3, sender, receiver, limitType, limitedTime, money));
        } else {
            Log.logError(logTag, "addLimitedMessage msg send from who?");
        }
    }

    /**
     * 添加分享成功的消息
     *
     * @param parser 分享结果解析类
     */
    public void addShareSuccessMessage(RoomShareMsgParser parser) {
        // The sender id is narrowed to int for MessageShareSuccess.
        if (!isViewReady) return;
        addMessage(new MessageShareSuccess(appContext3, (int) parser.userId, parser.nickName, parser.vipLevel, parser.richLevel, parser.content));
    }

    public void addRoomInspectorMessage(RoomMember sender, RoomMember receiver, CharSequence spannable) {
        if (!isViewReady) return;
        //过滤系统消息
        if (isSystemMsgFiltered()) return;

        addMessage(new MessageRoomInspector(appContext3, sender, receiver, spannable, MessageRoomInspector.highlightColor));

    }

    /**
     * 添加从后台传过来的聊天消息内容
     */
    public void addChatMessage(MessageParser msgParser) {
        // Builds a chat line from a socket message. Lines that match a preset quick reply are
        // dropped while Apparition.hideQuickMessage is on, and only chat types 0 and 1 reach the
        // list.
        if (!isViewReady) return;
        if (Apparition.hideQuickMessage) {
            for (int i = 0; i < Apparition.messages.size(); i++) {
                String blockMsg = Apparition.messages.get(i);
                if (!TextUtils.isEmpty(blockMsg) && blockMsg.equals(msgParser.getContent())) {
                    return;
                }
            }
        }
        RoomMember sender = msgParser.getSenderMember();
        RoomMember receiver = msgParser.getReceiverMember() != null ? msgParser.getReceiverMember() : null;
        long myUserId = MeshowSetting.getInstance().getUserId();
        // A line counts as the user's own when the user sent it or is its receiver; such lines use
        // the highlight color unless the chat type is 2.
        boolean isSelf = (sender != null && sender.getUserId() == myUserId);
        boolean isSelfOrAt = (receiver != null && receiver.getUserId() == myUserId) || isSelf;
        int color = 0xFF000000;
        if (isSelfOrAt && 0x2 != msgParser.getChatType()) {
            color = MessageChatWith.defaultColor;
        }
        if (!TextUtils.isEmpty(msgParser.getContent())) {
            // The bracket is a character class, so newlines, tabs and '|' characters all become
            // spaces before emoticons are built.
            msgParser.setContent(msgParser.getContent().replaceAll("[\n|\t]", " "));
        }
        // The room setting picks which emoticon manager renders the codes; the same choice is made
        // for danmaku lines and the emoticon welcome.
        APNGEmoManager emoManager = CommonSetting.getInstance().getRoomNewEmoAnim()
                ? APNGEmoManager.getInstance(appContext3)
                : APNGEmoManager.getSecondaryInstance(appContext3);
        CharSequence text = emoManager.buildColoredEmo(msgParser.getContent(), color);

        int svipType = msgParser.getSvipEmotion();
        // SVIP emoticon types 1 and 2 carry their emoticon id in the target id; every other type
        // gets 0.
        int svipEmoId = svipType != 1 && svipType != 2 ? 0 : msgParser.getTargetId();

        int chatType = msgParser.getChatType();
        if (chatType == 0 || chatType == 1) {
            addMessage(new MessageChatWith(appContext3, sender, receiver, text, svipType, svipEmoId, msgParser.getReplaceMap(), msgParser.userPropList));
        }
    }

    /**
     * 添加弹幕聊天消息
     */
    public void addDanmaMessage(RoomDanMaParser danmaParser) {
        // Danmaku lines become regular chat rows in grey (#474747), or in the highlight color when
        // the user sent or receives them; newlines, carriage returns and '|' become spaces.
        if (!isViewReady) return;
        RoomMember sender = danmaParser.getSenderMember();
        RoomMember receiver = danmaParser.getTargetMember() != null ? danmaParser.getTargetMember() : null;
        long myUserId = MeshowSetting.getInstance().getUserId();
        boolean isSelf = (sender != null && sender.getUserId() == myUserId);
        boolean isSelfOrAt = (receiver != null && receiver.getUserId() == myUserId) || isSelf;
        int color = Color.parseColor("#474747");
        if (isSelfOrAt) {
            color = MessageChatWith.defaultColor;
        }
        if (!TextUtils.isEmpty(danmaParser.getContent())) {
            danmaParser.setContent(danmaParser.getContent().replaceAll("[\n|\r]", " "));
        }
        APNGEmoManager emoManager = CommonSetting.getInstance().getRoomNewEmoAnim()
                ? APNGEmoManager.getInstance(appContext3)
                : APNGEmoManager.getSecondaryInstance(appContext3);
        CharSequence text = emoManager.buildColoredEmo(danmaParser.getContent(), color);
        addMessage(new MessageChatWith(appContext3, sender, receiver, text, 0, 0));
    }

    /**
     * Adds the guard-obtained row built from the socket parser.
     */
    public void onGuardFetched(GetGuardParser guardParser) {
        if (!isViewReady) return;
        IChatMessage guardMessage = new MessageGetGuard(appContext3, guardParser);
        addMessage(guardMessage);
    }

    /**
     * Removes the actor's chat lines now and remembers the id, so history appended later is
     * cleaned the same way. Nothing happens while the list is empty.
     */
    public void removeActorMessages(long actorId) {
        if (chatAdapter == null) {
            return;
        }
        if (chatAdapter.getCount() > 0) {
            pendingRemoveActorId = actorId;
            chatAdapter.clearActorMessages(actorId);
        }
    }

    /**
     * 续费系统消息
     *
     * @param guardInfo
     */
    public void onGuardExpire(GuardInfo guardInfo) {
        if (!isViewReady) return;

        if (isSystemMsgFiltered()) return;
        // Guard level 2 selects variant 1 of the expiry message; every other level selects 0.
        addMessage(new MessageGuardExpire(appContext3, null, guardInfo.getGuardLevel() == 2 ? 1 : 0));
    }

    /***
     * 关注提醒消息
     */
    public void onRefreshAttentionNum(RefreshAttentionNumParser parser) {
        // Only follows of non-mystery members are shown; the check below needs roomInfo to be set.
        if (!isViewReady) return;
        if (parser.isFollow && !parser.getMember().isMys()) {
            //不是当前直播间的关注信息不处理过滤掉
            if (parser.followedId != roomInfo.getUserId()) {
                return;
            }
            // The follow row gets the room's click listener so taps reach the same handler as
            // other rows.
            IChatMessage followMessage = new MessageFollowMsg(parser, chatClickListener);
            addMessage(followMessage);
        }
    }

    /**
     * Share-chest events with type above 0 pass the rate filter; the boolean tells the row whether
     * the user is the room's own actor.
     */
    public void onShareChestMessage(RoomMsgShareChestParser socketParser) {
        if (!isViewReady) return;
        if (socketParser.type > 0) {
            //过滤系统消息
            if (isSystemMsgFiltered()) return;
            MessageShareChest message;
            if ((currentActorId == MeshowSetting.getInstance().getUserId())) {// 自己的房间
                message = new MessageShareChest(appContext3, socketParser.type, socketParser.userId, socketParser.nickname, socketParser.amount, true, chatClickListener);
                addMessage(message);
            } else
                addMessage(new MessageShareChest(appContext3, socketParser.type, socketParser.userId, socketParser.nickname, socketParser.amount, false, chatClickListener));
        }
    }

    /**
     * Dropped entirely while the gift filter set by setKeyboardFlags is on.
     */
    public void addGiftRecordingMessage(RoomGiftRecordingAllParser socketParser) {
        if (!isViewReady) return;
        if (sendGiftFilter) {
            return;
        }
        IChatMessage message = new MessageGiftRecordingAll(appContext3, socketParser);
        addMessage(message);
    }

    /**
     * Horn messages pass the rate filter and are not shown in the small window.
     */
    public void addHornMessage(HornParser hornParser, boolean isWin) {
        if (!isViewReady) return;
        //过滤系统消息
        if (isSystemMsgFiltered()) return;
        if (Global.isSmallWindow) {
            return;
        }
        addMessage(new MessageHorn(appContext3, hornParser.getHorn(), isWin));
    }

    /***
     * 添加后台送礼物中奖消息
     *
     * @param win
     */
    public void addGiftWinMessage(GiftWinParser win, boolean isRemind) {
        // Win notices for other users are ignored; the user's own win is enriched with medals,
        // wealth level and mystery flag before the row is built.
        if (!isViewReady) return;
        RoomMember mem = new RoomMember(win.getUserId(), win.getNickname());
        // 只显示自己的中奖消息
        if (mem.getUserId() != MeshowSetting.getInstance().getUserId()) {
            return;
        }
        //过滤系统消息
        if (isSystemMsgFiltered()) return;

        mem.setMedalList(win.userMedals);
        mem.setRichLevel(win.getRichLevel());
        mem.setMys(win.isMys());
        addMessage(new MessageGiftWin(appContext3, mem, win.getGiftName(), win.getWinType(), win.getTotalMoney(), win.giftId, win.hitId, win.hitTimes, isRemind));
    }

    /**
     * Adds the summed win row; no filter applies.
     */
    public void addGiftWinTotalMessage(GiftWinManager.GiftWinTotal winTotal) {
        if (!isViewReady) return;
        addMessage(new MessageGiftWinTotal(appContext3, winTotal));
    }

    /**
     * PK punishment results pass the rate filter.
     */
    public void addPkPunishmentMessage(boolean isWin, int punishTypeId, boolean isMyResult) {
        if (!isViewReady) return;
        //过滤系统消息
        if (isSystemMsgFiltered()) return;
        IChatMessage message = new MessagePKPunishmentFinish(appContext3, isWin, punishTypeId, isMyResult);
        addMessage(message);
    }

    /**
     * PK prop use passes the rate filter; the flags go to the row unchanged.
     */
    public void addPkPropsMessage(long giftId, String cKey, PKProp pkProp, boolean noUsedPlay, boolean useAll, boolean stopBattle) {
        if (!isViewReady) return;
        //过滤系统消息
        if (isSystemMsgFiltered()) return;
        IChatMessage message = new MessageUsePKProps(appContext3, giftId, cKey, pkProp, noUsedPlay, useAll, stopBattle);
        addMessage(message);
    }

    public void addSongRobMessage(String oldUser, long songId, boolean isTop) {
        if (!isViewReady) return;
        // The callback redraws the list when the row's state changes, since the adapter does not
        // watch message objects.
        IChatMessage chatMessage = new MessageSongRob(appContext3, oldUser, songId, isTop, new Callback0() {
            @Override
            public void invoke() {
                if (chatAdapter != null) chatAdapter.notifyDataSetChanged();
            }
        });
        addMessage(chatMessage);
    }

    /**
     * Auction rows use their own view type in ChatAdapter.
     */
    public void addAuctionMessage(AuctionResult result) {
        if (!isViewReady) return;
        IChatMessage message = new MessageAuction(result);
        addMessage(message);
    }

    /**
     * Uses the notification view type, which has no click wiring in ChatAdapter.
     */
    public void addNotificationAllowMessage(long actorId) {
        if (!isViewReady) return;
        addMessage(new MessageNotificationAllow(appContext3, actorId));
    }

    /***
     * 欢迎用户进房间的欢迎语
     */
    public void sendWelcomeUserEnter() {
        // Skips the message whenever the listener's checkLogin(false) returns true; it also passes
        // the rate filter.
        if (getInputViewMgr() != null && getInputViewMgr().listener != null && getInputViewMgr().listener.checkLogin(false)) return;
        //过滤系统消息
        if (isSystemMsgFiltered()) return;
        IChatMessage message = new MessageWelcomeUserEnter(appContext3);
        addMessage(message);
    }

    /**
     * 显示欢迎语
     *
     * @param str
     */
    private void showWelcomeMessage(String str) {
        // Builds the lead line as a chat row from the user to the actor and adds it after 1
        // second. A logged-in user is the sender, shown under a stealth name when stealth is on; a
        // visitor is the sender only with a stored visitor name (id -999); otherwise the row has
        // no sender. roomInfo must be set.
        RoomMember sender = null;
        if (!MeshowSetting.getInstance().isVisitor()) {
            sender = new RoomMember();
            sender.setUserId(MeshowSetting.getInstance().getUserId());
            if (CommonSetting.getInstance().isStealth()) {
                sender.setNickName(ResourceUtil.getStringById(CommonSetting.getInstance().isSuperMys() ? R.string.O〇O0〇O : R.string.O8oO〇));
            } else
                sender.setNickName(MeshowSetting.getInstance().getNickName());
        } else {
            String visitorKey = KKSpUtil.getSp().getString(KKDefine.ConfigKey.visitorNameKey, null);
            if (!TextUtils.isEmpty(visitorKey)) {
                sender = new RoomMember();
                sender.setUserId(-999);
                sender.setNickName(visitorKey);
            }
        }
        // The sender's name is wrapped by a format string resource before the row is built.
        if (sender != null)
            sender.setNickName(ResourceUtil.getStringFormatted(R.string.O088O〇, sender.getNickName()));
        // The receiver is rebuilt from roomInfo with identity 3 and the actor's level, vip, wealth
        // level and platform fields.
        RoomMember receiver = new RoomMember();
        receiver.setMys(false);
        receiver.identity = 3;
        receiver.setOpenPlatform(roomInfo.getOpenPlatform());
        receiver.setNobalLevel(roomInfo.getNobalLevel());
        receiver.actorLevel = roomInfo.actorLevel;
        receiver.setNickName(roomInfo.getNickName());
        receiver.setVip(roomInfo.getVip());
        receiver.setUserId(roomInfo.getUserId());
        receiver.setRichLevel(roomInfo.getRichLevel());
        ArrayList<RoomPost> list = new ArrayList<RoomPost>();
        RoomPost roomPost = new RoomPost();
        roomPost.setContent(str);
        list.add(roomPost);
        // Argument order is receiver first, then sender.
        final MessageChatWelcomeWith welcomeMessage = new MessageChatWelcomeWith(appContext3, receiver, sender, str, 0, 0);
        // Tapping the welcome row replies with a random emoticon aimed at the actor.
        welcomeMessage.setClickListener(() -> sendEmoWelcome());
        // Stored in a field so clearRoomState can cancel it if the room changes within that
        // second; the pending callback is cleared once the post is made.
        welcomeRunnable = () -> addWelcomeMessage(welcomeMessage);
        if (handlerCheck != null) {
            handlerCheck.postDelayed(welcomeRunnable, 1000);
            pendingWelcomeCallback = null;
        }
    }

    /**
     * The initialiser calls the overridable createCheckUserTask, so a subclass override runs
     * during construction before the subclass's own fields are set. clearRoomState and
     * cancelCheckUserTask remove it.
     */
    Runnable checkUserChangedTask = createCheckUserTask();

    @NonNull
    protected Runnable createCheckUserTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (currentActorId != MeshowSetting.getInstance().getUserId()) {
                    sendShareChestMessage();
                }
                if (handlerCheck != null)
                    handlerCheck.removeCallbacks(this);
            }
        };
    }

    /**
     * Last queued welcome-row task; cleared from the handler by clearRoomState.
     */
    Runnable welcomeRunnable;

    private void addWelcomeMessage(MessageChatWelcomeWith welcomeMessage) {
        addMessage(welcomeMessage);
    }

    /**
     * Stores the line as a callback: it runs at once when roomInfo is known, otherwise
     * onNewRoomInit runs it when a new actor arrives. Views must be ready.
     */
    public void showWelcomeWhenReady(final String str) {
        if (!isViewReady) return;
        pendingWelcomeCallback = () -> showWelcomeMessage(str);
        if (roomInfo != null)
            pendingWelcomeCallback.invoke();
    }

    /**
     * Welcome line waiting for roomInfo; set to null after posting and in clearRoomState.
     */
    Callback0 pendingWelcomeCallback;

    public ChatViewManager.InputViewMgr getInputViewMgr() {
        return inputViewMgr;
    }

    private void sendEmoWelcome() {
        APNGEmoManager manager = CommonSetting.getInstance().getRoomNewEmoAnim()
                ? APNGEmoManager.getInstance(appContext3)
                : APNGEmoManager.getSecondaryInstance(appContext3);
        String s = manager.randomEmoCode();
        if (!TextUtils.isEmpty(s)) {
            sendChatMessage("[@_" + roomInfo.getUserId() + "] " + s);
            scrollListToBottomSelect();
        }
    }

    /**
     * Setting 0 goes back to the default layout; the value only applies outside game and full-chat
     * modes.
     */
    public void setFixedChatHeight(int fixedChatHeight) {
        this.fixedChatHeight = fixedChatHeight;
        updateChatLayout();
    }

    public void useFullChatHeight() {
        setFixedChatHeight(chatViewFullHeight);
    }

    public void setChatListener(IChatMessage.ChatListener listener) {
        chatListener = listener;
    }

    /**
     * Runs after layout. Outside game, the bottom offset derived from the new height is passed to
     * SudStateKt.setOffset; the chat listener hears every change.
     */
    private void onChatHeightChanged() {
        Log.logDoTaskMsgIn(logTag, "freshChatViewHeight height = " + chatContainer.getHeight());
        currentChatHeight = chatContainer.getHeight();
        if (!isInGame()) {
            SudStateKt.setOffset(getChatBottomOffset(currentChatHeight));
        }
        if (chatListener != null) {
            chatListener.onStatusChange(currentChatHeight);
        }
    }

    /**
     * Marks the views ready first, so queued tasks that check isViewReady run, then runs and
     * removes them in insertion order.
     */
    protected void flushPendingTasks() {
        isViewReady = true;
        Iterator<Runnable> iterator = pendingTasks.iterator();
        while (iterator.hasNext()) {
            Runnable pendingTask = iterator.next();
            pendingTask.run();
            iterator.remove();
        }
    }

    /**
     * Recomputes the container's height and vertical rules in priority order: full chat, game
     * strip, fixed height, default. Skipped while the keyboard is up, since resetChatLayout owns
     * the layout then and onRoomLayoutReset calls this again.
     */
    public void updateChatLayout() {
        if (!isViewReady) return;
        if (isKeyboardVisible) return;
        if (chatContainer != null) {
            ViewGroup.LayoutParams chatParams = chatContainer.getLayoutParams();
            if (chatParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatParams;
                // Drops the top alignment added by resetChatLayout while the keyboard was shown.
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Full chat: game surface height minus 110 dp.
                if (isFullChat && pendingRoomId > 0) {// 公聊全屏
                    params.removeRule(RelativeLayout.BELOW);
                    params.height = Util.getVertGameSurfaceSize().y - Util.dpToPx(appContext3, 110);
                } else if (isInGame()) {
                    params.removeRule(RelativeLayout.BELOW);
                    params.height = Util.dpToPx2(isExpanded ? 327 : 88);
                } else {
                    if (fixedChatHeight > 0) {
                        // 固定高度
                        params.removeRule(RelativeLayout.BELOW);
                        params.height = fixedChatHeight;
                    } else {
                        // Default: the container hangs below its anchor view and fills the rest of
                        // the parent.
                        params.addRule(RelativeLayout.BELOW, R.id.O8Oo);
                        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    }

                }
                chatContainer.setLayoutParams(params);
                // Reports the new height once the layout pass has applied it.
                refreshChatHeight();
            }
        }
        // Runs even when the container is missing, so toggle and margins still follow the mode.
        refreshChatBackground();
    }

    /**
     * Stored as well as applied, so initViews can reapply it when the runway views are created
     * later.
     */
    public void setChatTopMargin(int topMargin) {
        chatTopMargin = topMargin;
        if (runwayView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) runwayView.getLayoutParams();
            params.topMargin = topMargin;
            runwayView.setLayoutParams(params);
        }
    }

    /** Bottom gap of the chat area above the room's bottom bar (50 dp, as in getChatBottomOffset). */
    public static final int DEFAULT_BOTTOM_OFFSET = Util.dpToPx2(50);

    /**
     * Same as setBottomMargin.
     */
    public void setBottomOffset(int bottomOffset) {
        setBottomMargin(bottomOffset);
    }

    /**
     * Ids flagged by markActor; nothing else in this manager fills or clears the set.
     */
    private final java.util.Set<Long> markedActorIds = new java.util.HashSet<>();

    /** Marks a chat sender as an actor (anchor) of the platform. */
    public void markActor(long userId) {
        markedActorIds.add(userId);
    }

    /**
     * True only for ids passed to markActor since this manager was created.
     */
    public boolean isMarkedActor(long userId) {
        return markedActorIds.contains(userId);
    }

    /** A room notice: shown as a system message. */
    public void addNotice(String message, long roomId, boolean highlight) {
        // Goes through addSystemMessage, so notices are subject to the rate filter.
        addSystemMessage(message);
    }

    /**
     * Stored for callers only; nothing else in the chat reads it.
     */
    private long topMessageId;

    /** Id of the newest message the server has time-stamped for this room. */
    public void setTopMessage(long messageId) {
        topMessageId = messageId;
    }

    public long getTopMessage() {
        return topMessageId;
    }

    /** Back to the plain chat state: the input (quote, draft mode) is reset. */
    public void resetMessageState() {
        ChatViewManager.InputViewMgr input = getInputViewMgr();
        if (input != null) {
            input.resetInputState();
        }
    }

    /**
     * Moves the chat area up by the given margin, for panels shown below it.
     */
    public void setBottomMargin(int bottomMargin) {
        // Only applies when the container's params support margins; onKeyboardShown and
        // onRoomLayoutReset overwrite the same margin with 0 and -5 dp.
        if (chatContainer != null && chatContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) chatContainer.getLayoutParams();
            params.bottomMargin = bottomMargin;
            chatContainer.setLayoutParams(params);
        }
    }

    /**
     * INVISIBLE keeps the new-message bar's space in the layout; the visibility check avoids
     * redundant calls.
     */
    public void hideTopView() {
        if (!isViewReady) return;
        if (newMsgView != null && newMsgView.getVisibility() != View.INVISIBLE) {
            newMsgView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the new-message bar again.
     */
    public void showTopView() {
        if (!isViewReady) return;
        if (newMsgView != null && newMsgView.getVisibility() != View.VISIBLE) {
            newMsgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hint row about the actor's next level and what is still needed.
     */
    public void addGuideAnchorLevelUpMessage(RoomLevelUpParser parser) {
        if (!isViewReady) return;
        IChatMessage message = new MessageGuideAnchorLevelUp(
                appContext3, parser.userId, parser.nickname,
                parser.nextActorLevel, parser.need, parser.vipInfo);
        addMessage(message);
    }

    /**
     * Row announcing the actor's level-up.
     */
    public void addAnchorLevelUpMessage(RoomLevelUpParser parser) {
        if (!isViewReady) return;
        IChatMessage message = new MessageAnchorLevelUp(
                appContext3, parser.userId, parser.nickname,
                parser.actorLevel, parser.vipInfo);
        addMessage(message);
    }

    /**
     * Same row type as addRoomInspectorMessage, with a fixed red highlight.
     */
    public void addWarningInspectorMessage(RoomMember sender, RoomMember receiver, CharSequence mMsgSpannable) {
        if (!isViewReady) return;
        if (isSystemMsgFiltered()) return;

        IChatMessage message = new MessageRoomInspector(
                appContext3, sender, receiver, mMsgSpannable, 0xFFFF0000);
        addMessage(message);
    }

    /**
     * Box-win rows skip the rate filter.
     */
    public void addBoxWinMessage(BoxWinResult result) {
        if (!isViewReady) return;
        addMessage(new MessageBoxWin(result));
    }

    /**
     * Row whose content comes from a prepared MessageBuilder.
     */
    public void addBuilderMessage(MessageBuilder builder) {
        if (!isViewReady) return;
        addMessage(new MessageWithBuilder(builder));
    }

    /**
     * Row announcing a user's wealth level-up.
     */
    public void addUserLevelUpMessage(RoomLevelUpParser parser) {
        if (!isViewReady) return;
        IChatMessage message = new MessageUserLevelUp(
                appContext3, parser.userId, parser.nickname,
                parser.richLevel, parser.vipInfo);
        addMessage(message);
    }

    /**
     * Fills the input with the text, puts the cursor at position 0 and raises the keyboard.
     */
    public void fillInput(String key) {
        if (!isViewReady) return;
        getInputViewMgr().setInputText(key);
        getInputViewMgr().focusInput();
    }

    /**
     * Posted to rootView so the reset runs after the keyboard's own layout change.
     */
    private void postRoomLayoutReset() {
        rootView.post(() -> onRoomLayoutReset());
    }

    /**
     * Undoes the keyboard layout: normal chat sizing, the emoji panel closed unless it is
     * expanded, and the container pulled down 5 dp by a negative bottom margin.
     */
    private void onRoomLayoutReset() {
        isKeyboardVisible = false;
        updateChatLayout();
        // When the keyboard goes away without the emoji panel taking its place, the bottom panel
        // is closed through the listener.
        if (getInputViewMgr() != null && !getInputViewMgr().isPanelExpanded && getInputViewMgr().listener != null)
            getInputViewMgr().listener.closePanel();
        if (chatContainer != null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) chatContainer.getLayoutParams();
            layoutParams.bottomMargin = -Util.dpToPx2(5);
            chatContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets both chat filters at once (see systemMsgFilter) and cancels a pending window reset, so
     * the new filter value is not overwritten by what 5.
     */
    public void setKeyboardFlags(boolean sendGiftFilter, int systemMsgFilter) {
        this.sendGiftFilter = sendGiftFilter;
        this.systemMsgFilter = systemMsgFilter;
        if (handlerCheck != null)
            handlerCheck.removeMessages(5);
    }

    /**
     * Adds an entrance highlight to the chat list: the first lit prop with entrance text (for
     * non-mystery members), otherwise a fan-club row for members with intimacy 6 or more in this
     * actor's fan club. Example: intimacy 6 for currentActorId gives the fan-club row; intimacy 5
     * gives none.
     */
    private void showRoomMemberMessage(RoomMemberParser parser) {
        if (parser == null) return;
        if (parser.getMember() == null) return;
        UserPropBean prop = null;
        if (!parser.getMember().isMys()) {
            ArrayList<UserPropBean> propsList = parser.getMember().getUserPropList();
            if (propsList != null && propsList.size() > 0) {
                for (UserPropBean propBean : propsList) {
                    if (!TextUtils.isEmpty(propBean.getInRoomText()) && propBean.getIsLight() == 1) {
                        prop = propBean;
                        break;
                    }
                }
            }
        }
        if (prop != null) {
            IChatMessage message = new MessageExperienceOfficer(appContext3, parser.getMember().getUserId(), parser.getMember().getNickName(), prop.getInRoomText());
            addMessage(message);
        } else if (parser.getMember().fanIntimacyLevel >= 6 && parser.getMember().fanActorId == currentActorId) {
            IChatMessage message = new MessageFanClub(appContext3, parser.getMember().getUserId(), parser.getMember().getNickName());
            addMessage(message);
        }
    }

    public void addUserInMessageFromParser(RoomMemberParser parser, IChatMessage.ChatClickListener clickListener) {
        try {
            // Held together with addMessages, so a member cannot slip between the history flush
            // and clearing isMemberPending.
            synchronized (messageLock) {
                if (!isViewReady) return;
                MessageUserIn message = new MessageUserIn(
                        appContext3, parser.getMember(), parser.getCar(),
                        parser.hasMedal(), parser.getFrom());
                message.setClickListener(clickListener);
                userInManager.addMessage(message);
                announceMessage(message);
                scheduleScrollToBottom();
                // The strip entry is added at once; the chat-list highlight waits for history
                // while isMemberPending.
                if (!isMemberPending) {
                    showRoomMemberMessage(parser);
                } else {
                    if (pendingMemberParsers == null)
                        pendingMemberParsers = new ArrayList<>();
                    pendingMemberParsers.add(parser);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Scrolls only when the list follows the bottom; a user reading older rows keeps their
     * position.
     */
    private void scheduleScrollToBottom() {
        if (scrollState.autoScrollToBottom) {
            handlerCheck.removeCallbacks(scrollToBottomTask);
            handlerCheck.postDelayed(scrollToBottomTask, 100);
        }
    }

    /**
     * Hides the entrance strip only if it is currently shown.
     */
    private void hideUserInLayout() {
        if (userInLayout.isShown()) {
            userInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the handler, so the scroll callback and addMessage never change visibility in the
     * middle of a layout pass.
     */
    private void hideUserInLayoutLater() {
        if (!isViewReady) return;
        if (handlerCheck != null) {
            handlerCheck.post(() -> hideUserInLayout());
        }
    }

    /**
     * Also passes the listener to the input bar when it already exists; initViews passes it for a
     * bar created later.
     */
    public void setBottomViewListener(RoomListener.BottomViewListener neBottomViewListener) {
        this.bottomViewListener = neBottomViewListener;
        if (inputViewMgr != null)
            inputViewMgr.setListener(neBottomViewListener);
    }

    @Override
    public void onNavBarHide() {
        if (!isViewReady) return;
        this.isChatEnabled = true;
        updateChatLayout();
    }

    @Override
    public void onNavBarShow() {
        if (!isViewReady) return;
        this.isChatEnabled = false;
        updateChatLayout();
    }

    @Override
    public void onKeyboardShown(final int keyboardHeight) {
        if (isInputBlocked) {
            return;
        }
        if (!isBottomBarShown) return;
        super.onKeyboardShown(keyboardHeight);
        isKeyboardVisible = true;
        if (getInputViewMgr() != null) {
            // The keyboard replaces the emoji panel, so the panel flag and the send icon are reset
            // before resizing.
            getInputViewMgr().isPanelExpanded = false;
            getInputViewMgr().setSendIcon(getInputViewMgr().isPanelExpanded);
        }
        resetChatLayout();
        if (chatContainer != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) chatContainer.getLayoutParams();
            layoutParams.bottomMargin = 0;
            chatContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * A hide that arrives before the views exist is queued and replayed by flushPendingTasks;
     * otherwise, unless input is blocked, the base class is notified and the reset is posted.
     */
    public void onKeyboardHide() {
        Runnable resetTask = () -> postRoomLayoutReset();
        if (!isViewReady) {
            pendingTasks.add(resetTask);
            return;
        }
        if (isInputBlocked) {
            return;
        }
        super.onKeyboardHidden();
        resetTask.run();
    }

    /**
     * Back closes an expanded emoji panel and consumes the key; otherwise the caller handles back.
     */
    public boolean onBackPress(boolean fromKey) {
        if (getInputViewMgr() != null && getInputViewMgr().isPanelExpanded && getInputViewMgr().listener != null) {
            getInputViewMgr().listener.closePanel();
            return true;
        }
        return false;
    }

    // 键盘弹出时聊天区域铺满
    private void resetChatLayout() {
        // Keyboard layout: top-aligned and full height, with the game background, the toggle and
        // the input bar's game margin removed. updateChatLayout restores them afterwards.
        if (chatContainer != null) {
            final ViewGroup.LayoutParams chatParams = chatContainer.getLayoutParams();
            if (chatParams instanceof RelativeLayout.LayoutParams) {
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatParams;
                params.removeRule(RelativeLayout.BELOW);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;

                chatContainer.setLayoutParams(params);
            }
        }
        if (chatBackgroundView != null)
            chatBackgroundView.setBackgroundResource(0);
        if (toggleButton != null)
            toggleButton.setVisibility(View.GONE);
        if (inputBarView != null) {
            ((ViewGroup.MarginLayoutParams) inputBarView.getLayoutParams()).topMargin = 0;
        }
    }

    /**
     * While set, keyboard show and hide events do not change the chat layout.
     */
    public void setInputBlocked() {
        isInputBlocked = true;
    }

    boolean isInputBlocked = false;

    public void clearInputBlocked() {
        isInputBlocked = false;
    }

    /**
     * Kept as one instance so clearRoomState can remove it from handlerCheck.
     */
    private final Runnable giftTaskRunnable = () -> sendFirstGiftTask();

    /**
     * Builds a local task card for the first gift; when addTaskMessage accepts it, the 24-hour
     * new-user task guide is cleared.
     */
    private void sendFirstGiftTask() {
        RoomMessageTaskParser socketParser = new RoomMessageTaskParser();
        socketParser.setGotoUrl("https://www.app.example/401?action=openGift");
        socketParser.setContent("完成首次送礼");
        socketParser.setAwardContent("+500");
        socketParser.setActionText("前往");
        if (addTaskMessage(socketParser)) {
            RoomMessageTaskParser.Companion.clearNewIn24TaskGuide();
        }
    }

    /**
     * roomInfo.bgIndex holds the amount from onActorShareCoffers; a negative value suppresses the
     * prompt, and the prompt also passes the rate filter.
     */
    private void sendShareChestMessage() {
        if (roomInfo.bgIndex >= 0 && !isSystemMsgFiltered()) {
            addMessage(new MessageShareChest(appContext3, 0, 0L, null, 0, false, chatClickListener));
        }
    }

    /**
     * Adds the task card only when the guide is enabled for this actor, and records the time for
     * that actor; returns whether the card was added.
     */
    public boolean addTaskMessage(RoomMessageTaskParser socketParser) {
        if (!isViewReady) return false;
        if (RoomMessageTaskParser.Companion.isGuideEnabled(currentActorId)) {
            IChatMessage message = new MessageTask(socketParser);
            addMessage(message);
            RoomMessageTaskParser.Companion.saveRoomTaskGuideTime(currentActorId);
            return true;
        }
        return false;
    }

    /**
     * Saves the draft and closes the input panel; see InputViewMgr.saveInputDraft.
     */
    public void hideInputView() {
        if (!isViewReady) return;
        getInputViewMgr().saveInputDraft();
    }

    /**
     * Reads the message aloud only while TalkBack is active.
     */
    protected void announceMessage(IChatMessage chatMessage) {
        Util.runIfTalkBackActive(() -> appendMessageText(chatMessage));
    }

    @Override
    public void pause() {
        super.pause();
        clearRoomState();
    }

    /**
     * Prepares for another room: runway margin back to 0, small-window flag off, the old room
     * cleared, and the welcome sequence re-armed.
     */
    public void beforeNewRoom() {
        super.onBeforeNewRoom();
        chatTopMargin = 0;
        // Changes the params object in place; the next layout pass applies it.
        if (runwayView != null) {
            ((RelativeLayout.LayoutParams) runwayView.getLayoutParams()).topMargin = 0;
        }
        Global.isSmallWindow = false;
        Log.logHttpReturn("chatdev", "0105 beforeNewRoom()");
        clearRoomState();
        isBootMessagePending = true;
        if (chatAdapter != null) {
            // Resets the pacing clock so the first row of the new room is not delayed by the old
            // room's queue.
            chatAdapter.lastAddTime = 0L;
        }
    }

    /**
     * The whitelist check and the welcome sequence both start once the room is entered.
     */
    public void onRoomEntered() {
        checkChatWhiteList();
        sendWelcomeChatMessage();
    }

    /**
     * Logging in can make the user eligible for lead lines, so the whitelist check runs again.
     */
    public void onUserLogin() {
        checkChatWhiteList();
    }

    @Override
    public void onFollowChanged(boolean followed, long userId) {
        if (!isViewReady) return;
        if (followed && getRoomProfile() != null && getRoomProfile().getUserId() == userId) {
            handlerCheck.removeCallbacks(showFollowPopTask);
            handlerCheck.removeCallbacks(hideFollowPopTask);
            handlerCheck.removeCallbacks(delayedFollowPopTask);
        }
    }

    /**
     * Enter the game strip and relayout.
     */
    public void onGameStart() {
        inGame = true;
        updateChatLayout();
    }

    /**
     * Any non-zero state counts as in game.
     */
    public void onGameStateChanged(int state) {
        inGame = state != 0;
        updateChatLayout();
    }

    /**
     * Back to the normal chat layout.
     */
    public void onGameEnd() {
        inGame = false;
        updateChatLayout();
    }

    public void onActivityResult(long requestCode, int resultCode, Intent data) {
        super.onActivityResult2(requestCode, resultCode, data);
        if (requestCode != 1L) {
            int result = requestCode < 2L ? -1 : requestCode == 2L ? 0 : 1;
        }
    }

    /**
     * 添加聊天室历史消息
     *
     * @param message
     */
    public void addMessages(final ArrayList<IChatMessage> message, long msgCount) {
        // Adds a history batch, trimmed so the list does not pass 130 rows, then releases queued
        // entrance highlights so they follow the history. Exceptions are swallowed.
        try {
            synchronized (messageLock) {
                if (!isViewReady) return;
                // Example: 100 rows shown and 50 in the batch gives 20, so the first 20 entries of
                // the batch are dropped and 30 are added. appendMessages walks the batch from the
                // end, so those dropped entries are the ones it would add last. Rows still waiting
                // in the pacing queue are not counted.
                int removeSize = (message.size() + chatAdapter.getCount()) - 130;// 数量超过130，删除多余的
                if (removeSize > 0) {
                    for (int i = 0; i < removeSize; i++) {
                        message.remove(0);
                    }
                }
                chatAdapter.appendMessages(message, msgCount);
                if (pendingMemberParsers != null && pendingMemberParsers.size() > 0) {
                    for (RoomMemberParser parser : pendingMemberParsers) {
                        showRoomMemberMessage(parser);
                    }
                    pendingMemberParsers.clear();
                }
                // From now on entrance highlights go straight to the list.
                isMemberPending = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The ISudGameState callbacks leave the chat as it is; the game strip follows onGameStart,
     * onGameStateChanged and onGameEnd.
     */
    public void onSudGameStateChanged(int state) {
    }

    public void onSudGameStart() {
    }

    @Override
    public void onSudGameEnd() {
    }

    /**
     * 聊天消息适配器。<BR></BR>
     *
     */

    public class ChatAdapter extends BaseAdapter {

        /**
         * Minimum gap in milliseconds between two rows appearing; used by addMessage2.
         */
        private static final int INTERVAL = 200;
        /**
         * View type ids; getViewTypeCount returns 5, so every id must stay between 0 and 4.
         */
        private final int typeNotification = 2;
        private final int typeAuction = 1;
        private final int typeNormal = 0;
        private final int typeButton = 3;
        private final int typeTask = 4;
        /**
         * Rows shown in the list; read and changed only under the ChatAdapter.class lock, which
         * also holds while getView binds a row.
         */
        private ArrayList<IChatMessage> messages;
        private Context context;
        /**
         * Time slot of the most recently scheduled row, which can lie in the future; beforeNewRoom
         * resets it to 0.
         */
        long lastAddTime = 0;

        ChatAdapter(Context c, ListView lv) {
            messages = new ArrayList<>();
            // Normal transcript mode makes the ListView follow new rows only while its last row is
            // visible.
            lv.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            context = c;
        }

        /**
         * Every add goes through handlerCheck, so the list is changed on that handler's thread;
         * without a handler the row is lost.
         */
        void postMessageDelayed(final IChatMessage message, int delay) {
            if (handlerCheck != null) {
                handlerCheck.postDelayed(() -> addMessageInternal(message), delay);
            }
        }

        /**
         * Adds one row. At 130 rows the oldest 30 are destroyed first, for example 130 becomes 100
         * and then 101. Afterwards the list redraws, may scroll, and the row is read aloud.
         */
        private void addMessageInternal(IChatMessage message) {
            // The lock is the class object, shared with getCount, getView and clearMessages, so
            // layout never sees a half-trimmed list.
            synchronized (ChatAdapter.class) {
                if (message == null) {
                    return;
                }
                //消息数量到达130条，减去前30条
                if (getCount() >= 130) {
                    for (int i = 0; i < 30; ++i) {
                        IChatMessage item = messages.remove(0);
                        item.destroy();
                    }
                }
                messages.add(message);
                notifyDataSetChanged();
                // 自己的消息或已在底部时滚动到最底部
                if ((message instanceof MessageChatWith && ((MessageChatWith) message).sender.getUserId() == MeshowSetting.getInstance().getUserId()) || scrollState.autoScrollToBottom) {
                    if (handlerCheck != null)
                        scheduleScrollToBottom();
                }
                announceMessage(message);
            }
        }

        /**
         * Maps a row to its view type by class; positions past the end fall back to the normal
         * type.
         */
        private int getMessageType(int pos) {
            if (pos >= messages.size()) return typeNormal;
            IChatMessage message = messages.get(pos);
            if (message instanceof MessageAuction) return typeAuction;
            else if (message instanceof MessageNotificationAllow) return typeNotification;
            else if (message instanceof MessageButton) return typeButton;
            else if (message instanceof MessageTask) return typeTask;
            else return typeNormal;
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Same lock as the list changes, so the type matches the row getView will bind.
            synchronized (ChatAdapter.class) {
                return getMessageType(position);
            }
        }

        @Override
        public int getCount() {
            synchronized (ChatAdapter.class) {
                return messages.size();
            }
        }

        @Override
        public Object getItem(int arg0) {
            // Items are not exposed through the adapter; rows are read directly in getView and
            // clicks carry the message.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            synchronized (ChatAdapter.class) {
                int type = getMessageType(pos);
                switch (type) {
                    case typeNormal: {
                        ViewHolder holder;
                        if (convertView == null) {
                            holder = new ViewHolder();
                            LayoutInflater li = LayoutInflater.from(context);
                            convertView = li.inflate(R.layout.O8〇oO〇, parent, false);
                            holder.bubbleLayout = convertView.findViewById(R.id.〇8〇〇O8);
                            // 头像控件
                            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.OoO);
                            holder.tipView = (ChatItemView) convertView.findViewById(R.id.〇〇O〇〇);
                            holder.messageView = (ChatItemView) convertView.findViewById(R.id.o〇〇O〇0〇O);
                            holder.iconView = (ImageView) convertView.findViewById(R.id.Ooo〇);
                            holder.vipView = convertView.findViewById(R.id.o〇80);
                            holder.dotView = convertView.findViewById(R.id.oO〇oO0Ooo);
                            holder.tagView = (TextView) convertView.findViewById(R.id.o8O〇);
                            holder.badgeView = convertView.findViewById(R.id.〇oO);
                            holder.clickView = convertView.findViewById(R.id.〇o0〇o0);
                            holder.nameView = (TextView) convertView.findViewById(R.id.Oo0);
                            holder.topEffectView = (SVGAImageView) convertView.findViewById(R.id.o8o);
                            holder.bottomEffectView = (SVGAImageView) convertView.findViewById(R.id.〇〇8〇o〇0〇0);
                            holder.giftEffectView = (SVGAImageView) convertView.findViewById(R.id.OoOoO8〇);
                            holder.sideEffectView = (SVGAImageView) convertView.findViewById(R.id.O〇oO0);
                            holder.avatarView.setDrawBackground(false);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                            holder.tipView.setOnClickListener(null);
                            holder.messageView.setOnClickListener(null);
                            holder.bubbleLayout.setOnClickListener(null);
                        }
                        final IChatMessage item = messages.get(pos);
                        // Binds the row background with the drawable and the message's extras
                        // before any content.
                        holder.bindMessage(R.drawable.O0Oo〇OO, item.getExtras());
                        if (messages.size() <= pos) {
                            break;
                        }
                        holder.messageView.setChatMessage(item);
                        holder.tipView.setChatMessage(item);
                        holder.avatarView.setVisibility(View.GONE);
                        if (Global.isSmallWindow) {
                            holder.tipView.setTextSize(11);
                            holder.messageView.setTextSize(11);
                        } else {
                            holder.tipView.setTextSize(13);
                            holder.messageView.setTextSize(13);
                        }

                        item.setData(holder);

                        // Single-target rows take a whole-row click, routed to share, follow or
                        // general handlers, and turn off link handling; multi-target rows get the
                        // room click listener and link handling, so each span is clickable on its
                        // own.
                        if (item instanceof IChatMessage.SingleAble) {
                            if (item instanceof IChatMessage.ShareClickAble) {
                                holder.tagView.setOnClickListener(v -> onShareClick(item, v));
                            } else if (item instanceof IChatMessage.FollowClickAble) {
                                holder.tagView.setOnClickListener(v -> onFollowClick(item, v));
                            } else {
                                holder.messageView.setOnClickListener(v -> onMessageViewClick(item, v));
                                holder.tipView.setOnClickListener(v -> onTipViewClick(item, v));
                                holder.bubbleLayout.setOnClickListener(v -> onBubbleClick(item, v));
                            }
                            holder.messageView.setClickable(false);
                            holder.tipView.setClickable(false);
                            holder.messageView.setMovementMethod(null);
                            holder.tipView.setMovementMethod(null);
                        } else if (item instanceof IChatMessage.MultiAble) {
                            ((IChatMessage.MultiClickAble) item).setClickListener(chatClickListener);
                            holder.messageView.setClickable(false);
                            holder.tipView.setClickable(false);
                            // LinkMovementMethod lets ClickableSpans in the text react to taps;
                            // the transparent highlight hides the press color.
                            holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                            holder.tipView.setMovementMethod(LinkMovementMethod.getInstance());
                            holder.messageView.setHighlightColor(Color.TRANSPARENT);
                            holder.tipView.setHighlightColor(Color.TRANSPARENT);
                        }
                        break;
                    }
                    // Auction rows: a click anywhere on the row goes to the room click listener.
                    case typeAuction: {
                        AuctionHolder auctionHolder;
                        if (convertView == null) {
                            auctionHolder = new AuctionHolder();
                            LayoutInflater li = LayoutInflater.from(context);
                            convertView = li.inflate(R.layout.OoO00〇8, parent, false);
                            auctionHolder.rootView = convertView.findViewById(R.id.〇8〇〇O8);
                            auctionHolder.firstTextView = (TextView) convertView.findViewById(R.id.O〇〇00Ooo);
                            auctionHolder.secondTextView = (TextView) convertView.findViewById(R.id.〇88o);
                            convertView.setTag(auctionHolder);
                        } else {
                            auctionHolder = (AuctionHolder) convertView.getTag();
                            auctionHolder.rootView.setOnClickListener(null);
                        }
                        final IChatMessage auctionItem = messages.get(pos);
                        auctionHolder.rootView.setOnClickListener(v -> onAuctionClick(auctionItem, v));
                        if (Global.isSmallWindow) {
                            auctionHolder.secondTextView.setTextSize(11);
                            auctionHolder.firstTextView.setTextSize(11);
                        } else {
                            auctionHolder.secondTextView.setTextSize(14);
                            auctionHolder.firstTextView.setTextSize(14);
                        }
                        auctionItem.setData(auctionHolder);
                        break;
                    }
                    // Notification rows reuse AuctionHolder with only its root set; the text size
                    // applies only when the root is a TextView.
                    case typeNotification: {
                        AuctionHolder notificationHolder;
                        if (convertView == null) {
                            LayoutInflater li = LayoutInflater.from(context);
                            convertView = li.inflate(R.layout.oo0o88O8, parent, false);
                            notificationHolder = new AuctionHolder();
                            notificationHolder.rootView = convertView.findViewById(R.id.〇8〇〇O8);
                            convertView.setTag(notificationHolder);
                        } else {
                            notificationHolder = (AuctionHolder) convertView.getTag();
                        }
                        final IChatMessage notificationItem = messages.get(pos);
                        View notificationRoot = notificationHolder.rootView;
                        if (notificationRoot instanceof TextView) {
                            if (Global.isSmallWindow) {
                                ((TextView) notificationRoot).setTextSize(11);
                            } else {
                                ((TextView) notificationRoot).setTextSize(14);
                            }
                        }
                        notificationItem.setData(notificationHolder);
                        break;
                    }
                    // Button rows: the message wires its own buttons in setData.
                    case typeButton: {
                        ButtonHolder buttonHolder;
                        if (convertView == null) {
                            LayoutInflater li = LayoutInflater.from(context);
                            convertView = li.inflate(R.layout.Oo〇o0oo〇, parent, false);
                            buttonHolder = new ButtonHolder();
                            buttonHolder.container = (LinearLayout) convertView.findViewById(R.id.oOO);
                            buttonHolder.secondButton = (TextView) convertView.findViewById(R.id.〇8〇O8);
                            buttonHolder.firstButton = (TextView) convertView.findViewById(R.id.OOo0〇0〇);
                            convertView.setTag(buttonHolder);
                        } else {
                            buttonHolder = (ButtonHolder) convertView.getTag();
                        }
                        final IChatMessage buttonItem = messages.get(pos);
                        if (Global.isSmallWindow) {
                            buttonHolder.secondButton.setTextSize(11);
                            buttonHolder.firstButton.setTextSize(11);
                        } else {
                            buttonHolder.secondButton.setTextSize(14);
                            buttonHolder.firstButton.setTextSize(14);
                        }
                        buttonItem.setData(buttonHolder);
                        break;
                    }
                    // Task rows: the message fills icon, content, count, name and animation in
                    // setData.
                    case typeTask: {
                        TaskHolder taskHolder;
                        if (convertView == null) {
                            LayoutInflater li = LayoutInflater.from(context);
                            convertView = li.inflate(R.layout.ooo00O, parent, false);
                            taskHolder = new TaskHolder();
                            taskHolder.rootView = convertView.findViewById(R.id.oOO);
                            taskHolder.iconView = (ImageView) convertView.findViewById(R.id.〇oO08o);
                            taskHolder.contentView = (TextView) convertView.findViewById(R.id.〇8〇O8);
                            taskHolder.countView = (TextView) convertView.findViewById(R.id.OO88〇O);
                            taskHolder.animView = (KKLottieView) convertView.findViewById(R.id.Oo〇O);
                            taskHolder.nameView = (TextView) convertView.findViewById(R.id.oO8〇8);
                            convertView.setTag(taskHolder);
                        } else {
                            taskHolder = (TaskHolder) convertView.getTag();
                        }
                        final IChatMessage taskItem = messages.get(pos);
                        if (Global.isSmallWindow) {
                            taskHolder.contentView.setTextSize(11);
                            taskHolder.countView.setTextSize(11);
                            taskHolder.nameView.setTextSize(11);
                        } else {
                            taskHolder.contentView.setTextSize(14);
                            taskHolder.countView.setTextSize(14);
                            taskHolder.nameView.setTextSize(14);
                        }
                        taskItem.setData(taskHolder);
                        break;
                    }
                }
                // A view type outside 0 to 4 would return the convertView unchanged, which may be
                // null.
                return convertView;
            }
        }

        /**
         * Removes chat lines sent by the actor under the list lock, then redraws; other row types
         * from that actor are kept.
         */
        private void removeMessagesByActor(long actorId) {
            synchronized (ChatAdapter.class) {
                Iterator<IChatMessage> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    IChatMessage message = iterator.next();
                    if (message instanceof MessageChatWith && ((MessageChatWith) message).sender.getUserId() == actorId) {
                        iterator.remove();
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Posts the removal to handlerCheck so it runs on the same thread as queued row additions.
         */
        void clearActorMessages(long actorId) {
            if (handlerCheck != null && messages != null) {
                if (messages.size() > 0)
                    handlerCheck.post(() -> removeMessagesByActor(actorId));
            }
        }

        /**
         * Adds history through the same pacing as live rows, walking the batch from its last entry
         * to its first, then reapplies a pending actor removal.
         */
        void appendMessages(ArrayList<IChatMessage> message, long msgCount) {
            if (message == null || message.size() == 0) return;
            if (handlerCheck == null) return;
            // 倒序添加
            for (int i = message.size() - 1; i >= 0; --i) {
                addMessage2(message.get(i));
            }
            if (pendingRemoveActorId != 0)
                clearActorMessages(pendingRemoveActorId);
        }

        // 相邻两条消息至少间隔INTERVAL毫秒显示
        synchronized void addMessage2(IChatMessage message) {
            long now = System.currentTimeMillis();
            long last = lastAddTime;
            // Example: lastAddTime 0 and now 1000 posts at once and sets 1200; a second row at
            // 1050 waits 1200 + 200 - 1050 = 350 ms and sets 1400; a third at 1100 waits 500 ms
            // and sets 1600.
            if (now > (last + INTERVAL)) {
                postMessageDelayed(message, 0);
                lastAddTime = now + INTERVAL;
            } else {
                postMessageDelayed(message, (int) (last + INTERVAL - now));
                lastAddTime += INTERVAL;
            }
        }

        /**
         * Every click variant forwards the message to chatClickListener; the three handlers below
         * also check it for null first.
         */
        private void onFollowClick(IChatMessage message, View view) {
            chatClickListener.onMessageClick(message);
        }

        private void onAuctionClick(IChatMessage message, View view) {
            chatClickListener.onMessageClick(message);
        }

        private void onShareClick(IChatMessage message, View view) {
            chatClickListener.onMessageClick(message);
        }

        private void onMessageViewClick(IChatMessage message, View view) {
            if (chatClickListener != null) {
                chatClickListener.onMessageClick(message);
            }
        }

        private void onTipViewClick(IChatMessage message, View view) {
            if (chatClickListener != null) {
                chatClickListener.onMessageClick(message);
            }
        }

        private void onBubbleClick(IChatMessage message, View view) {
            if (chatClickListener != null) {
                chatClickListener.onMessageClick(message);
            }
        }

        /**
         * release Clear all messages in adapter.
         */
        void release() {
            // Releasing destroys all messages, as clearMessages does.
            clearMessages();
        }

        /**
         * Destroys every message before clearing the list; callers redraw afterwards.
         */
        public void clearMessages() {
            synchronized (ChatAdapter.class) {
                for (IChatMessage message : messages) {
                    message.destroy();
                }
                messages.clear();
            }
        }
    }

    /**
     * Scroll flags that a finger cannot raise: while touching, a flag that is already false stays
     * false until the touch ends.
     */
    static class ScrollState {
        boolean autoScrollToBottom = true;
        boolean isAtTop = true;
        boolean isTouching = false;

        public void reset() {
            autoScrollToBottom = true;
            isAtTop = true;
        }

        /**
         * While touching, autoScrollToBottom can only go from true to false; after release any
         * value is taken.
         */
        public void setAtBottom(boolean atBottom) {
            if (isTouching) {
                if (!autoScrollToBottom) {
                    // 让用户停止滚动检测位置.
                } else {
                    autoScrollToBottom = atBottom;
                }
            } else {
                autoScrollToBottom = atBottom;
            }
        }

        /**
         * Same rule as setAtBottom for the top flag.
         */
        public void setAtTop(boolean atTop) {
            if (isTouching) {
                if (!isAtTop) {
                    // 让用户停止滚动检测位置.
                } else {
                    isAtTop = atTop;
                }
            } else {
                isAtTop = atTop;
            }
        }

        public void onTouchDown() {
            isTouching = true;
        }

        public void onTouchUp() {
            isTouching = false;
        }
    }

    /**
     * Starts a forwarded drag when the list is at an edge and the finger moves past the start
     * point toward that edge's open side: upward at the bottom, downward at the top. A startX of 0
     * doubles as "no start recorded".
     */
    static class SlipDataHelper {
        float startX;
        float startY;
        boolean isDragging = false;
        boolean isPendingStart;

        public SlipDataHelper() {
        }

        /**
         * startY is not cleared; startX of 0 alone marks a fresh gesture.
         */
        private void reset() {
            isDragging = false;
            isPendingStart = false;
            startX = 0;
        }

        /**
         * Example: a touch that begins with the list in the middle only sets isPendingStart and
         * never forwards, even if the list reaches an edge before the finger lifts. A touch that
         * begins at the bottom records its start, and the first move above startY starts
         * forwarding.
         */
        public void onMove(MotionEvent event, int slipState) {
            // No start yet: an edge state records the start now; a middle state or an earlier
            // middle state marks the gesture as pending.
            if (startX == 0) {
                if (slipState == 0 || isPendingStart) {
                    isPendingStart = true;
                } else {
                    onDown(event, slipState);
                }
                return;
            }
            float y = event.getRawY();
            // Forwarding begins with a synthetic down at the recorded start point, so
            // RoomTouchManager receives a complete gesture.
            if (slipState != 0)
                if ((slipState > 0 && y < startY)
                        || (slipState < 0 && y > startY)) {
                    if (!isDragging) {
                        isDragging = true;
                        RoomTouchManager.forwardTouchDown(startX, startY);
                    }
                }
            // Once dragging, every move is forwarded, even if the finger turns back.
            if (isDragging)
                RoomTouchManager.forwardTouchMove(event.getRawX(), y);
        }

        /**
         * Ends a forwarded drag and clears the state for the next gesture.
         */
        public void onUp() {
            if (isDragging) {
                RoomTouchManager.forwardTouchUp();
            }
            reset();
        }


        /**
         * Records the start only at an edge; a middle state leaves startX at 0.
         */
        public void onDown(MotionEvent event, int slipState) {
            if (slipState == 0) return;
            startX = event.getRawX();
            startY = event.getRawY();
        }
    }



    @Override
    public Handler createHandler() {

        return new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Posted 5 seconds after sendWelcomeChatMessage.
                    case 0:
                        sendWelcomeIfNoPackage();
                        break;
                    // Posted by isSystemMsgFiltered when a window opens; setting 2 lets the next
                    // system message open a new window.
                    case 5:
                        systemMsgFilter = 2;
                        Log.logDoTaskMsgIn(logTag, "checkSystemMsgFilter2 mSystemMsgFilter = " + systemMsgFilter + ", mbSendGiftFilter=" + sendGiftFilter);
                        break;
                    // Lead-line steps: arg1 is the step (0, 1 or 2) and obj the actor id taken
                    // when it was queued.
                    case 3:
                        int type = msg.arg1;
                        long msgActorId = (long) msg.obj;
                        // Steps from an earlier room are ignored, so switching rooms ends the
                        // chain.
                        if (msgActorId != currentActorId) {
                            // 过期消息不处理
                            return;
                        }
                        // Steps 1 and 2 show a line and queue step 2 while fewer than two lines
                        // have been shown; with the default delays, lines appear 15, 35 and 55
                        // seconds after step 0 was queued.
                        if (type > 0) {
                            showChatLeadMessage(bootMessageCount);
                            if (bootMessageCount < 2) {
                                requestBootMessages(2);
                            }
                            bootMessageCount++;

                        } else {
                            // Step 0 shows the first line, queues step 1 and records the actor, so
                            // this room counts toward maxChatLeadRooms.
                            showChatLeadMessage(bootMessageCount);
                            if (bootMessageCount == 0) {
                                requestBootMessages(1);
                                CommonSetting.getInstance().getChatRoomId().add(currentActorId);
                            }
                            bootMessageCount++;
                        }
                        break;
                    default:
                        break;
                }
            }

        };
    }

    /**
     * Queues a lead-line step with the delay at that index of sendDelayMillis; failures, such as a
     * missing handler, are swallowed and end the chain.
     */
    private void requestBootMessages(int delayCount) {
        try {
            Message msg = handlerCheck.obtainMessage();
            msg.what = 3;
            msg.arg1 = delayCount;
            msg.obj = currentActorId;
            // The actor id travels with the message, so the handler can tell which room queued it.
            handlerCheck.sendMessageDelayed(msg, sendDelayMillis[delayCount]);
        } catch (Exception e) { }
    }

    /**
     * 获取欢迎语，约会语
     *
     * @param parser 获取欢迎语解析
     */
    private void onBootMessagesFetched(ObjectValueParser parser) throws Exception {
        // Stores the four text lists from the reply in CommonSetting and starts the chain with
        // step 0; a failed reply starts nothing.
        if (parser.isSuccess()) {
            CommonSetting.getInstance().setMaleMessageData(((UserBootMessageListBean) parser.getValue()).getMaleBootMessage());
            CommonSetting.getInstance().setFemaleMessageData(((UserBootMessageListBean) parser.getValue()).getFemaleBootMessage());
            CommonSetting.getInstance().setFirstFemaleMessageData(((UserBootMessageListBean) parser.getValue()).getFirstFemaleMessage());
            CommonSetting.getInstance().setFirstMaleMessageData(((UserBootMessageListBean) parser.getValue()).getFirstMaleMessage());
            requestBootMessages(0);
        }
    }

    /**
     * Once per room, and only when at most 40 rows are already shown: queues the package welcome
     * for 5 seconds later, logs the page, sends the live-info title and holds entrance highlights
     * until history arrives. With more than 40 rows the flag stays set, so a later call can try
     * again.
     */
    private void sendWelcomeChatMessage() {
        if (isBootMessagePending) {
            if (chatAdapter.getCount() > 40) {
                return;
            }
            if (handlerCheck != null)
                handlerCheck.sendEmptyMessageDelayed(0, 5 * 1000);
            MeshowUtilActionEvent.insertNormalPage(null, "300", "30027");
            // The title is built from the room entry time and defaultMsgCount.
            commonAction.onTitleChanged(SocketMessagFormer.formLiveInfoMessage(enterRoomTime, defaultMsgCount));
            isMemberPending = true;
            isBootMessagePending = false;
        }
    }

    /**
     * Opens the current runway item's link when it has one; an item with empty extra info does
     * nothing.
     */
    private void onRunwayClick(View view) {
        if (systemRunway != null) {
            NormalRunwayItem runwayItem = systemRunway.getCurrentItem();
            if (runwayItem != null && !TextUtils.isEmpty(runwayItem.extraInfo)) {
                UrlChecker.INSTANCE.open(runwayItem.extraInfo);
            }
        }
    }

    /**
     * Input bar logic: plain text, horn messages (isMessageMode, toggled by the check box) and
     * danmaku (isBarrageMode, toggled by the preset toggle layout). Entering either special mode
     * leaves the other, and sends go through the owner's bottom-bar listener or through HTTP
     * requests.
     */
    public static class InputViewMgr {

        /**
         * True while the emoji panel is open instead of the keyboard; the action button and
         * onBackPress read it.
         */
        public boolean isPanelExpanded = false;
        private ChatViewManager owner;
        /**
         * Static, so it is shared by every instance; set to the current SVIP horn price on each
         * count reply.
         */
        protected static long defaultCountdown = 1000 * 10;
        /**
         * Horn request type used while the user holds horns; speakerTypeTotal (default 0) is used
         * otherwise, and onSpeakSuccess compares the reply's type with both.
         */
        public static int speakerType = 1;
        public static int speakerTypeTotal;
        /**
         * Horns held for ticket 100001, from onVolumeFetched; lowered by one on each successful
         * horn sent with speakerType.
         */
        private int hornCount = 0;

        /**
         * Server flag: a value of 1 allows horn mode even without held horns (see canUseHorn).
         */
        private int minVolume;
        private int volumeTotal;
        private int requiredCoins;
        private int maxVolume;
        private CharSequence hintText;
        private long maxSpeakLimit;
        private long speakerLimit;
        private long surplusCount;
        private long vipCountdown;
        private boolean isMessageMode = false;
        private boolean isBarrageMode = false;
        private boolean isSpeakerMode = false;
        private int barrageCouponCount = 0;
        /**
         * Set when a preset is sent, so the next postClearInput keeps the text once;
         * clearInputIfNeeded clears the flag again.
         */
        private boolean keepInputText;

        private final KKChatEditText editText;
        private final View actionButton;
        private final View clearButton;

        private ImageView emoIcon;
        private ImageView sendIcon;
        RoomListener.BottomViewListener listener;
        protected Dialog dialog;
        private CheckBox barrageCheckBox;
        private RelativeLayout toggleLayout;
        private final View panelView;
        LinearLayout presetLayout;
        /**
         * Owner's handlerCheck handler; sends cancel pending lead-line steps (what 3) on it, and
         * releaseHandler sets it to null.
         */
        private Handler handler;

        public void setListener(RoomListener.BottomViewListener listener) {
            this.listener = listener;
        }

        /**
         * Looks up the input views inside the given root and wires them; it assumes every view
         * exists in that layout.
         */
        public InputViewMgr(ChatViewManager owner, View view, Handler handler) {
            this.owner = owner;
            panelView = view.findViewById(R.id.oOO000〇o);
            editText = (KKChatEditText) view.findViewById(R.id.〇〇Oo0O〇8o);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // clearButton's click sends the input, so it is enabled only while the field
                    // has text.
                    if (clearButton != null) {
                        boolean hasContent = s != null && s.length() > 0;
                        clearButton.setEnabled(hasContent);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            barrageCheckBox = view.findViewById(R.id.o〇800Ooo0);
            barrageCheckBox.setButtonDrawable(R.drawable.〇8080);
            // The click handler runs after the checked state changes: it can undo a check for
            // unavailable horns or a failed login check.
            barrageCheckBox.setOnClickListener(v -> onBarrageCheckClick(v));
            barrageCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            toggleLayout = view.findViewById(R.id.o8o0oo);
            emoIcon = view.findViewById(R.id.OOo8);
            sendIcon = view.findViewById(R.id.〇oo0〇);
            // On the main page the toggle is hidden, so danmaku mode cannot be entered there.
            if (KKCommonApplication.getInstance().isInMainPage()) {
                toggleLayout.setVisibility(View.GONE);
            }
            toggleLayout.setOnClickListener(v -> onPresetToggle(v));
            actionButton = view.findViewById(R.id.〇O08〇O);
            // The action button toggles the emoji panel through the listener.
            actionButton.setOnClickListener(v -> onPanelToggle(owner, v));

            clearButton = view.findViewById(R.id.OO〇0〇o〇0〇);
            clearButton.setOnClickListener(v -> onSendClick(v));
            setSendIcon(isPanelExpanded);
            if (isMessageMode)
                setInputMode(isMessageMode, false);
            if (isBarrageMode)
                setInputMode(isBarrageMode, true);
            presetLayout = view.findViewById(R.id.o00〇);
            this.handler = handler;
        }

        /**
         * True when horns are held or the server flag allows horn use without them.
         */
        public boolean canUseHorn() {
            return hornCount > 0 || minVolume == 1;
        }

        private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking the box when it cannot be used changes no mode. onBarrageCheckClick
                // unchecks it again. Unchecking leaves horn mode even when the last horn is spent.
                if (!canUseHorn() && (isChecked || !isMessageMode)) return;
                // Visitors never change mode through the check box.
                if (CommonSetting.getInstance().isVisitor()) return;
                if (isChecked) {
                    MeshowUtilActionEvent.insertNormalPage(owner.appContext3, "308", "30801");
                }

                setInputMode(isChecked, false);
            }
        };

        /**
         * Switches one special mode on or off. Horn mode first leaves danmaku mode; danmaku mode
         * unchecks the box, which leaves horn mode through the check listener. Turning either off
         * restores the plain input.
         */
        protected void setInputMode(boolean isChecked, boolean isBarrage) {
            if (!isBarrage) {// 喇叭
                isMessageMode = isChecked;
                if (isChecked) {
                    setPanelSelected(false);
                    enterSpecialMode(editText -> restoreHint(editText));
                } else {
                    showInput();
                }
            } else {// 弹幕
                isBarrageMode = isChecked;
                if (isChecked) {
                    barrageCheckBox.setChecked(false);
                    enterSpecialMode(editText -> updateHint(editText));
                } else {
                    showInput();
                }
            }

        }

        /**
         * Horn hint: the count or price text set last, or the default horn hint when none is known
         * yet.
         */
        private void restoreHint(KKChatEditText editText) {
            if (hintText != null) {
                editText.setHint(hintText);
            } else
                this.editText.setHint(R.string.OOo〇OO〇0);
        }

        /**
         * Danmaku hint shows the coupon count when above 0, then asks the server for a fresh
         * count.
         */
        private void updateHint(KKChatEditText editText) {
            if (barrageCouponCount > 0)
                editText.setHint(Html.fromHtml(owner.appContext3.getResources().getString(R.string.O〇〇O, String.valueOf(barrageCouponCount))));
            else
                editText.setHint(R.string.〇〇8);
            updateCouponInfo();
        }

        /**
         * Plain input: the action button comes back, and the text is cleared, as it is when a mode
         * is entered.
         */
        private void showInput() {
            actionButton.setVisibility(View.VISIBLE);
            if (editText != null) {
                editText.setText("");
                editText.setHint(R.string.〇〇O〇);
                refreshPadding();
            }
            actionButton.setEnabled(true);
        }

        /**
         * Special modes hide the emoji button and close an open emoji panel: the input method is
         * toggled when the panel was expanded, and the listener hears that the panel is hidden.
         */
        private void enterSpecialMode(Callback1<KKChatEditText> hintChange) {
            actionButton.setVisibility(View.GONE);
            if (editText != null) {
                editText.setText("");
                hintChange.invoke(editText);
                refreshPadding();
            }
            actionButton.setEnabled(false);
            if (listener != null) {
                // Switches from the emoji panel back to the keyboard; isPanelExpanded itself is
                // not changed here.
                if (isPanelExpanded)
                    Util.toggleInputMethod(owner.appContext3);
                listener.onEmoPanelHidden();
            }
        }

        public void setDraftText(String text, long uid) {
            editText.insertMention(text, uid);
        }

        /**
         * Rebuilds the preset buttons from the config and registers each title with Apparition,
         * which addChatMessage uses to hide matching incoming lines. Example with three presets:
         * margins (10, 4), (4, 4), (4, 10) dp; a single preset takes the first case, (10, 4).
         */
        public void setPresetButtons(List<DateConfigValueInfo> quickReplyList) {
            if (presetLayout != null) {
                presetLayout.removeAllViewsInLayout();
                Context context = owner.appContext3;
                Apparition.clearMessages();
                for (int i = 0; i < quickReplyList.size(); i++) {
                    String title = quickReplyList.get(i).configName;
                    Apparition.addMessage(title);
                    Button[] button = new Button[1];
                    button[0] = new Button(context);
                    // Even and odd buttons alternate between two color and background styles.
                    if (i % 2 == 0) {
                        button[0].setTextColor(context.getResources().getColorStateList(R.color.〇0〇〇0ooo));
                        button[0].setBackground(context.getResources().getDrawable(R.drawable.〇Ooo));
                    } else {
                        button[0].setTextColor(context.getResources().getColorStateList(R.color.〇00Oo〇));
                        button[0].setBackground(context.getResources().getDrawable(R.drawable.〇O8));
                    }
                    button[0].setText(title);
                    button[0].setTextSize(16);
                    button[0].setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Util.dpToPx(context, 32));
                    if (i == 0)
                        params.setMargins(Util.dpToPx(context, 10), 0, Util.dpToPx(context, 4), 0);
                    else if (i == quickReplyList.size() - 1)
                        params.setMargins(Util.dpToPx(context, 4), 0, Util.dpToPx(context, 10), 0);
                    else
                        params.setMargins(Util.dpToPx(context, 4), 0, Util.dpToPx(context, 4), 0);
                    button[0].setLayoutParams(params);
                    button[0].setTag(title);
                    presetLayout.addView(button[0]);
                    button[0].setOnClickListener(presetClickListener);
                }
            }
        }

        /**
         * Time of the last preset send, for the one-second throttle.
         */
        long lastClickTime = 0;
        /**
         * Sends the tapped preset as chat text. A second tap within 1000 ms only shows a toast.
         */
        View.OnClickListener presetClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    Util.showToastById(R.string.〇080Oooo);
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Keeps the input text across the next postClearInput, since a preset send does
                // not touch the field.
                keepInputText = true;
                String key = (String) v.getTag();
                String msgContent = SocketMessagFormer.formChatMessageB(0, -1L, key, 0, 0);
                if (listener != null) {
                    MeshowUtilActionEvent.postParams("308", "30805", "key", key, "param", ChatGuideDialog.targetClicked ? "2" : "1");
                    listener.sendMessage(msgContent);
                    // Any user send turns the new-user lead lines off and cancels the next queued
                    // step.
                    if (CommonSetting.getInstance().isShowChatLead()) {
                        CommonSetting.getInstance().setIsShowChatLead(false);
                        MeshowUtilActionEvent.postSimple("28", "2801");
                    }
                    if (handler != null) {
                        handler.removeMessages(3);
                    }
                }
            }
        };


        /**
         * Right padding is 34 dp while the action button is visible, otherwise 10 dp;
         * enterSpecialMode hides the button first, so special modes get 10 dp.
         */
        private void refreshPadding() {
            if (editText != null) {
                Context context = owner.appContext3;
                if (context != null) {
                    int left = Util.dpToPx(context, 10);
                    int top = Util.dpToPx(context, 3);
                    int right = Util.dpToPx(context, 10);
                    if (actionButton.isShown())
                        right = Util.dpToPx(owner.appContext3, 34);
                    int bottom = Util.dpToPx(context, 3);
                    editText.setPadding(left, top, right, bottom);
                }
            }
        }

        /**
         * Undoes a check when horns cannot be used (with a toast) or when the login check returns
         * true.
         */
        private void onBarrageCheckClick(View v) {
            if (barrageCheckBox.isChecked() && !canUseHorn()) {
                barrageCheckBox.setChecked(false);
                Util.showToastById(R.string.Oo8O);
                return;
            }
            if ((listener != null && listener.checkLogin(true)))
                barrageCheckBox.setChecked(false);
        }

        /**
         * Toggles danmaku mode; a login check that returns true forces it off instead.
         */
        private void onPresetToggle(View v) {
            if (listener != null && listener.checkLogin(true)) {
                setPanelSelected(false);
                return;
            }
            if (toggleLayout.isSelected()) {
                setPanelSelected(false);
            } else {
                setPanelSelected(true);
            }
        }

        /**
         * Updates the selected look of the toggle, the emoji icon and the send icon, and for
         * logged-in users switches danmaku mode.
         */
        private void setPanelSelected(boolean selected) {
            toggleLayout.setSelected(selected);
            emoIcon.setSelected(selected);
            sendIcon.setSelected(selected);
            if (!CommonSetting.getInstance().isVisitor()) {// 游客不支持
                setInputMode(selected, true);
            }
        }

        /**
         * Flips the emoji panel state, updates the icon and asks the listener to show or hide the
         * panel; without a listener nothing changes.
         */
        private void onPanelToggle(ChatViewManager context, View v) {
            if (listener != null) {
                if (isPanelExpanded) {// 隐藏表情面板
                    isPanelExpanded = false;
                } else {// 显示表情面板
                    isPanelExpanded = true;
                    MeshowUtilActionEvent.insertNormalPage(context.appContext3, "308", "30802");
                }
                setSendIcon(isPanelExpanded);
                listener.toggleEmoPanel(isPanelExpanded);
            }
        }

        private void onSendClick(View v) {
            sendInput();
        }

        /**
         * Horn prices are fetched only for vip value 100004.
         */
        public void fetchSvipCount() {
            if (CommonSetting.getInstance().getVip() == 100004) {
                HttpTaskManager.getInstance().submit(new GetSvipSpeaklouderCountReq(parser -> onSvipCountFetched(parser)));
            }
        }

        /**
         * While used < total the reduced price is current, otherwise the original one. A failed
         * reply uses (4, 0, 10000, 0): 4 used of 0 means the original price, so the hint shows
         * 10,000.
         */
        private void onSvipCountFetched(SvipSpeaklouderCountParser parser) throws Exception {
            if (parser.getRc() == 0L) {
                long usedCount = parser.usedCount;
                long giftCount = parser.totalCount;
                if (usedCount < giftCount) {
                    defaultCountdown = parser.nowPrice;
                } else {
                    defaultCountdown = parser.originalPrice;
                }
                setSpeakerLimits(usedCount, giftCount, parser.originalPrice, parser.nowPrice);
            } else {
                setSpeakerLimits(4L, 0L, 10000L, 0L);
            }
        }

        /**
         * A new user with an unclaimed package is offered the package dialog instead of the
         * recharge dialog.
         */
        private boolean tryShowVipDialog() {
            if (CommonSetting.getInstance().isNewUser() && hasUnreceivedPackage()) {
                if (listener != null)
                    listener.showPackageDialog();
                return true;
            }
            return false;
        }

        /**
         * True when any package has isRecive == 0.
         */
        private boolean hasUnreceivedPackage() {
            List<UserPackageInfo> packageList = CommonSetting.getInstance().getUserPackageList();
            for (UserPackageInfo userPackageInfo : packageList) {
                if (userPackageInfo.isRecive == 0)
                    return true;
            }
            return false;
        }

        /**
         * Routes the text by mode: danmaku, horn, or plain chat. Each path returns early on a
         * login check that returns true or a too-quick click.
         */
        private void sendInput() {
            if ((listener != null && listener.checkLogin(true)))
                return;
            if (!QuickClickHelper.isClickAllowed())
                return;
            // Danmaku needs text and is refused while stealth is on.
            if (isBarrageMode) {// 发送弹幕
                String editable = editText.getText().toString();
                if (TextUtils.isEmpty(editable)) {
                    Util.showToastById(R.string.oO〇o8〇08);
                    return;
                }
                if (CommonSetting.getInstance().isStealth()) {
                    Util.showToastById(R.string.〇OO〇8〇80);
                    return;
                }
                sendBarrage(editable);
                return;
            }
            // Horn messages need text, a current room with an actor id above 0, stealth off and at
            // most 40 characters; the field is cleared only after the request is made.
            if (isMessageMode) {// 发送喇叭
                String editable = editText.getText().toString();
                if (TextUtils.isEmpty(editable)) {
                    Util.showToastById(R.string.〇〇88〇8Oo);
                    return;
                }
                if (!TextUtils.isEmpty(editable) && owner.currentActorId > 0L) {
                    if (CommonSetting.getInstance().isStealth()) {
                        Util.showToastById(R.string.O8oOo80);
                        return;
                    }
                    if (editable.length() > 40) {
                        Util.showToastById(R.string.OO080Oo〇o);
                        return;
                    }
                    MeshowUtilActionEvent.insertNormalPage(owner.appContext3, "308", "30804");// 发送喇叭的点击
                    speakToStation(owner.currentActorId, editable);
                    editText.setText("");
                    if (CommonSetting.getInstance().isShowChatLead()) {
                        CommonSetting.getInstance().setIsShowChatLead(false);
                        MeshowUtilActionEvent.postSimple("28", "2801");
                    }
                    if (handler != null) {
                        handler.removeMessages(3);
                    }
                }
                return;
            }
            editText.setEnabled(true);
            String content = editText.getResultString();
            if (content != null && !content.equals("")) {
                // The text passes through Apparition.handleDebugCommand first; only a non-empty
                // result is sent.
                String key = Apparition.handleDebugCommand(content);
                if (!TextUtils.isEmpty(key)) {
                    sendInputText(key);
                    // For VIP users, or plain texts shorter than 40 characters, a reply is looked
                    // up off the main thread.
                    if (Vip.isVip(CommonSetting.getInstance().getVip())
                            || content.length() < 40) {
                        KKThreadPool.getInstance().execute(() -> scheduleApparition(content));
                    }
                }
                if (CommonSetting.getInstance().isShowChatLead()) {
                    CommonSetting.getInstance().setIsShowChatLead(false);
                    MeshowUtilActionEvent.postSimple("28", "2801");
                }
                if (handler != null) {
                    handler.removeMessages(3);
                }
            }
        }

        /**
         * Runs on the thread pool; a non-empty generated reply is sent after 500 ms for VIP users
         * and 3500 ms for others, through the handler.
         */
        private void scheduleApparition(String key) {
            String replyContent = Apparition.generateReply(key);
            if (!TextUtils.isEmpty(replyContent)) {
                if (handler != null) {
                    handler.postDelayed(() -> sendDirect(replyContent), Vip.isVip(CommonSetting.getInstance().getVip()) ? 500 : 3500);
                }
            }
        }

        /**
         * Formats the text as a plain chat frame and sends it; the logged page depends on the
         * small-window flag.
         */
        private void sendInputText(String key) {
            String msgContent = SocketMessagFormer.formChatMessageB(0, -1L, key, 0, 0);
            if (listener != null) {
                listener.sendMessage(msgContent);
                if (Global.isSmallWindow) {
                    MeshowUtilActionEvent.postParamList("300", "30119");
                } else
                    MeshowUtilActionEvent.insertNormalPage(owner.appContext3, "308", "30804");
            }
        }

        private void sendDirect(String key) {
            sendInputText(key);
        }

        /**
         * The request type depends on horn mode: speakerType while horns are held,
         * speakerTypeTotal otherwise; the same type is passed to onSpeakResult.
         */
        private void speakToStation(long actorId, String content) {
            int type = isSpeakerMode ? speakerType : speakerTypeTotal;
            HttpTaskManager.getInstance().submit(
                    new SpeakToTotalStationReq(owner.appContext3, actorId, content, type, parser -> onSpeakResult(type, parser)));
        }

        /**
         * rc 0 counts the send; rc 20020002 opens the recharge flow; rc 20030001 and 20030002 show
         * dialogs built from volumeTotal and requiredCoins; any other rc shows a generic toast.
         */
        private void onSpeakResult(int type, com.galmeto.kkcommon.sns.http.parser.HornParser parser) throws Exception {
            if (parser.getRc() == 0L) {
                int status = parser.getState();
                long leftMoney = parser.getMoney();
                // State 0 adds a toast; the send is counted either way.
                if (status == 0) {
                    Util.showToastById(R.string.O8o8〇8o);
                }
                onSpeakSuccess(type, leftMoney);
            } else if (parser.getRc() == 20020002L) {
                showRechargeDialog();
            } else if (parser.getRc() == 20030001L) {
                SpannableString text = new SpannableString(ResourceUtil.getStringById(R.string.Oo〇8o8o0));
                BitmapDrawable drawable = (BitmapDrawable) ResourceUtil.getDrawableById(ResourceUtil.getStarLevelIconId(volumeTotal));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // Places the star-level icon over the sixth character (span 5 to 6); flag 33 is
                // SPAN_EXCLUSIVE_EXCLUSIVE.
                text.setSpan(new CenterImageSpan(drawable), 5, 6, 33);
                new KKDialog.Builder(owner.appContext3).setMessage(text).setHideNeutralButton()
                        .setPositiveButton(R.string.ooo8o0〇O).create().show();
            } else if (parser.getRc() == 20030002L) {
                new KKDialog.Builder(owner.appContext3).setMessage(ResourceUtil.getStringFormatted(R.string.oO8〇O08, requiredCoins)).setHideNeutralButton()
                        .setPositiveButton(R.string.ooo8o0〇O).create().show();
            } else {
                Util.showToastById(R.string.O88〇OoO8);
            }
        }

        /**
         * A held-horn send lowers the count (for example 3 becomes 2) and updates the hint; a paid
         * send stores the balance from the reply. Prices are refreshed afterwards.
         */
        protected void onSpeakSuccess(int type, long leftMoney) {
            int count;
            if (type == speakerType && (count = hornCount) > 0) {
                count--;
                hornCount = count;
                setSpeakerCount(count);
            } else if (type == speakerTypeTotal) {
                MeshowSetting.getInstance().setMoney(leftMoney);
            }
            fetchSvipCount();
        }

        /**
         * Sends danmaku only while the owner has a room; the receiver is the room's actor.
         */
        private void sendBarrage(String content) {
            if (owner.roomInfo != null) {
                HttpTaskManager.getInstance().submit(new SendBarrageReq(owner.appContext3, content, CommonSetting.getInstance().getUserId(),
                        owner.roomInfo.getUserId(),
                        false, result -> onBarrageSent(result)));
            }
        }

        /**
         * On a confirmed send the field is cleared and the local coupon count drops by one; at 0
         * the default danmaku hint returns.
         */
        private void onBarrageSent(final ObjectValueParser result) throws Exception {
            if (result.isSuccess() && ((BooleanData) result.getValue()).data) {
                editText.setText("");
                barrageCouponCount -= 1;

                if (barrageCouponCount > 0)
                    editText.setHint(Html.fromHtml(owner.appContext3.getResources().getString(R.string.O〇〇O, String.valueOf(barrageCouponCount))));
                else
                    editText.setHint(R.string.〇〇8);
            }
        }

        /**
         * arrayIndex 0 or below edits the text: the delete key or an emoticon code at the cursor.
         * Higher indexes send a big emoticon as its own message. Exceptions are printed and
         * ignored.
         */
        public void onEmoSelected(int arrayIndex, String emo, RoomEmoInfo mEmojInfo) {
            try {
                if (arrayIndex <= 0) {
                    // Deleting goes through a synthetic KEYCODE_DEL, so a whole emoticon span is
                    // treated like any other character the field deletes.
                    if (TextUtils.equals("emo_delete", emo)) {
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_DEL);
                        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    } else {
                        String input = editText.getText().toString();
                        int length = editText.getSelectionStart();
                        String inputStrFront = input.substring(0, length);// emo之前
                        String inputStrBack = input.substring(length);// emo之后
                        APNGEmoManager emoManager = APNGEmoManager.getSecondaryInstance(owner.appContext3);
                        String fullEmoCode = emoManager.toEmoCode(emo);
                        // Texts that would pass 256 characters with the new code are left
                        // unchanged.
                        if (fullEmoCode.length() + input.length() > 256)
                            return;
                        // Example: "hithere" with the cursor at 2 becomes "hi" + code + "there",
                        // rebuilt with emoticon images scaled to the field height.
                        editText.setText(emoManager.buildEditText(editText.getHeight(), inputStrFront + fullEmoCode + inputStrBack));
                        // The cursor moves to the end of the text, not right after the inserted
                        // code.
                        editText.setSelection(editText.getText().toString().length());
                    }
                } else {
                    // Index 1 big emoticons require vip value 100004; other indexes do not.
                    if (arrayIndex == 1 && CommonSetting.getInstance().getVip() != 100004)
                        return;// 非SVIP不支持大表情
                    if (mEmojInfo != null) {
                        String msgContent = SocketMessagFormer.formChatMessageB(0, -1L, "", arrayIndex, mEmojInfo.getEmoId());
                        if (listener != null) {
                            listener.sendMessage(msgContent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stores used count, total, original price and reduced price, then refreshes the price
         * hint.
         */
        protected void setSpeakerLimits(long sendCount, long totalCount, long spekerPrice, long studySpeakerPrice) {
            surplusCount = sendCount;
            maxSpeakLimit = totalCount;
            speakerLimit = spekerPrice;
            vipCountdown = studySpeakerPrice;
            refreshHintText();
        }

        public boolean isBarrageChecked() {
            if (barrageCheckBox != null)
                return barrageCheckBox.isChecked();
            return false;
        }

        /**
         * Visitors get no horn count; the request asks for ticket 100001.
         */
        public void fetchHornVolume() {
            if (CommonSetting.getInstance().isVisitor()) return;
            HttpTaskManager.getInstance().submit(
                    new GetHornVolumeNumReq(owner.appContext3, "100001", parser -> onVolumeFetched(parser)));
        }

        /**
         * Stores the horn settings and takes the remaining count from the node with ticket 100001;
         * when several match, the last one wins. Without a match the count keeps its old value.
         */
        private void onVolumeFetched(VolumeParser parser) throws Exception {
            if (parser.isSuccess()) {
                minVolume = parser.speakLoud;
                volumeTotal = parser.speakStarLevelLimit;
                requiredCoins = parser.speakUseTimeLimit;
                maxVolume = parser.speakLoudPrice;
                ArrayList<VolumeNode> volume = parser.nodes;
                if (volume != null && volume.size() > 0) {
                    for (int i = 0; i < volume.size(); i++) {
                        if (volume.get(i) != null && "100001".equals(String.valueOf(volume.get(i).ticketId))) {
                            hornCount = volume.get(i).remainCount;
                        }
                    }
                }
                setSpeakerCount(hornCount);
            }

        }

        public KKChatEditText getEditText() {
            return editText;
        }

        public LinearLayout getPresetLayout() {
            return presetLayout;
        }

        /**
         * 0 horns: back to the price hint. Above 0: the hint shows the count, and horn mode
         * updates it on the next frame.
         */
        public void setSpeakerCount(int count) {
            if (count == 0) {
                isSpeakerMode = false;
                refreshHintText();
            } else {
                isSpeakerMode = true;
                hintText = Html.fromHtml(owner.appContext3.getResources().getString(R.string.O〇〇O, String.valueOf(count)));
                if (isMessageMode && editText != null) {
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hintText != null) {
                                editText.setHint(hintText);
                            } else
                                editText.setHint(R.string.OOo〇OO〇0);
                            refreshPadding();
                        }
                    });
                }
            }
        }

        /**
         * Price hint used while no horns are held. Vip value 100004 sees the reduced price while
         * used < total, else the original; others see speakLoudPrice. In horn mode the field hint
         * is updated on the next frame.
         */
        protected void refreshHintText() {
            if (isSpeakerMode)
                return;
            if (CommonSetting.getInstance().getVip() == 100004) {
                if (surplusCount < maxSpeakLimit) {
                    hintText = Html.fromHtml(owner.appContext3.getResources().getString(
                            R.string.O0〇00oo〇O, Util.formatLongWithCommas(vipCountdown)));
                } else {
                    hintText = Html.fromHtml(owner.appContext3.getResources().getString(
                            R.string.O0〇00oo〇O, Util.formatLongWithCommas(speakerLimit)));
                }
            } else {
                hintText = Html.fromHtml(owner.appContext3.getResources().getString(
                        R.string.o〇o〇o, Util.formatLongWithCommas(maxVolume)));
            }
            // 更新Hint如果正在输入
            if (isMessageMode) {
                if (editText != null) {
                    editText.post(() -> updateInputHint());
                }
            }
        }

        private void updateInputHint() {
            if (hintText != null)
                editText.setHint(hintText);
            else
                editText.setHint(R.string.OOo〇OO〇0);
            refreshPadding();
        }

        /**
         * Shows the panel and restores a saved draft the first time it opens; focus and the
         * keyboard icon are set on every call.
         */
        public void showPanel() {
            if (panelView.getVisibility() != View.VISIBLE) {
                panelView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(savedInput)) {
                    APNGEmoManager emoManager = APNGEmoManager.getSecondaryInstance(owner.appContext3);
                    editText.setText(emoManager.buildEditText(editText.getHeight(), savedInput));
                    editText.setSelection(editText.getText().toString().length());
                }
            }
            editText.requestFocus();
            isPanelExpanded = false;
            setSendIcon(false);
        }

        /**
         * true shows the keyboard icon and tells the listener the emoji panel is open; false shows
         * the emoji icon and reports it closed.
         */
        public void setSendIcon(boolean isTextInput) {
            if (isTextInput) {
                if (listener != null)
                    listener.onEmoPanelShown();
                ((ImageView) actionButton).setImageResource(R.drawable.〇8OOO);
            } else {
                if (listener != null) {
                    listener.onEmoPanelHidden();
                }
                ((ImageView) actionButton).setImageResource(R.drawable.o〇0〇OoO);
            }
        }

        private String savedInput;

        /**
         * Saves the text before resetInputState, because leaving danmaku mode goes through
         * showInput, which clears the field.
         */
        public void saveInputDraft() {
            savedInput = editText.getText().toString();
            panelView.setVisibility(View.GONE);
            editText.clearFocus();
            resetInputState();
        }

        /**
         * Turns both special modes off and the emoji panel closed; unchecking the box and
         * unselecting the toggle run the mode listeners, which restore the plain input.
         */
        public void resetInputState() {
            isPanelExpanded = false;
            isMessageMode = false;
            isBarrageMode = false;
            setSendIcon(false);
            barrageCheckBox.setChecked(isMessageMode);
            if (editText != null && !isMessageMode)
                editText.setHint(R.string.〇〇O〇);
            setPanelSelected(isBarrageMode);
        }

        public boolean isPanelShown() {
            return isPanelExpanded;
        }

        /**
         * Empty text leaves the field unchanged.
         */
        public void setInputText(CharSequence key) {
            if (!TextUtils.isEmpty(key)) {
                editText.setText(key);
                editText.setSelection(0);
            }
        }

        /**
         * Requests focus now and toggles the input method on the next frame, once focus has moved.
         */
        public void focusInput() {
            if (editText != null) {
                editText.requestFocus();
                editText.post(() -> Util.toggleInputMethod(KKCommonApplication.getInstance()));
            }
        }

        /**
         * Posted to the handler, so a preset send in the same frame can still set keepInputText
         * first.
         */
        public void postClearInput() {
            if (handler != null) {
                handler.post(() -> clearInputIfNeeded());
            }
        }

        /**
         * Clears the field unless a preset send asked to keep it, and consumes that request.
         */
        private void clearInputIfNeeded() {
            if (!keepInputText) {
                editText.setText("");
            }
            keepInputText = false;
        }

        /**
         * After this, posts from the input bar (lead-line cancels, replies, clears) are skipped.
         */
        public void releaseHandler() {
            handler = null;
        }

        /**
         * Visitors only get the default danmaku hint; logged-in users fetch their coupon count.
         */
        public void updateCouponInfo() {
            if (editText == null) return;
            if (!CommonSetting.getInstance().isVisitor()) {
                HttpTaskManager.getInstance().submit(new GetUserBarrageCouponInfoReq(owner.appContext3, result -> onBarrageCouponFetched(result)));
            } else
                editText.setHint(R.string.〇〇8);
        }

        /**
         * Sets the default hint, then replaces it with the coupon count when above 0; the count is
         * stored for onBarrageSent.
         */
        private void onBarrageCouponFetched(final ObjectValueParser result) throws Exception {
            if (result.isSuccess()) {
                editText.setHint(R.string.〇〇8);

                UserBarrageData data = (UserBarrageData) result.getValue();
                if (data != null) {
                    UserBarrageInfo info = data.data;
                    if (info != null && (barrageCouponCount = info.paidBarrageCouponNums) > 0)
                        editText.setHint(Html.fromHtml(owner.appContext3.getResources().getString(R.string.O〇〇O, String.valueOf(barrageCouponCount))));
                }
            } else {
                editText.setHint(R.string.〇〇8);
            }
        }

        /**
         * Only while the room is in the foreground; new users with an unclaimed package get the
         * package dialog instead.
         */
        public void showRechargeDialog() {
            if (!owner.isInForeground) return;
            if (tryShowVipDialog()) return;

            if (dialog != null)
                dialog.dismiss();
            new KKDialog.Builder(owner.appContext3)
                    .setMessage(R.string.OO〇0O8)
                    .setPositiveButton(R.string.oo〇〇OO8, d -> onRechargeClick(d))
                    .create().show();
            MeshowUtilActionEvent.insertNormalPage(owner.appContext3, "300", "205");
        }

        /**
         * Marks the recharge source as page "10", sends an HttpMessageDump event -11 with the
         * current actor id, and logs the click.
         */
        private void onRechargeClick(KKDialog dialog) {
            CommonSetting.getInstance().setRechargePage("10");
            HttpMessageDump.getInstance().sendNow(-11, new Long[]{owner.currentActorId});
            MeshowUtilActionEvent.insertNormalPage(owner.appContext3, "300", "206");
        }

    }

}
