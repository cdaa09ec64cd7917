/*
 * Base manager for sending gifts in a live room. It keeps the receiver list and selection in the
 * GiftSendManager singleton and turns a chosen gift, count and receivers into socket text built by
 * SocketMessagFormer, which it hands to commonAction.onTitleChanged. It also drives combo sends,
 * PK-team receivers and gift-pop refreshes. The constructor registers for HTTP results and opens a
 * socket message cache; the first onRoomInfoChanged builds the views and closes that cache. UI
 * work is queued as numbered messages to handlerCheck, handled by the Handler from createHandler.
 * release2, onExitRoom and destroy each reset the shared GiftSendManager state.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftItem;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RoomGiftCatalogInfoReq;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.SocketMessageCache;
import com.galmeto.kkcommon.sns.socket.parser.StockGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.StockProductParser;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundProgressBar;
import com.galmeto.meshow.room.ActivityGiftProgressManager;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.GiftComboData;
import com.galmeto.meshow.room.chat.GiftComboManager;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.poplayout.BaseRoomGiftPop;
import com.galmeto.meshow.room.sns.httpparser.VisitorStockGiftListParser;
import com.galmeto.meshow.room.sns.req.GetVisitorStockGiftListReq;
import com.galmeto.meshow.room.widget.GiftComboBtn;

import java.util.ArrayList;

import org.json.JSONArray;

public abstract class BaseRoomGiftManager extends BaseMeshowVertManager implements IHttpCallback,
        IMeshowVertMgr.IKKState, IMeshowVertMgr.IRoomState {
    protected Button sendButton;
    protected RoomPopStack popStack;
    protected Context context;
    protected View parentView;
    protected View giftPanel;
    protected RoomInfo roomInfo;
    /**
     * Id of the room owner, replaced on each onRoomInfoChanged. It stands in for receivers whose
     * id is 0, it is the member removeMembersExceptUser keeps, and it is the key for the runway
     * setting.
     */
    protected long targetUserId;
    /**
     * Passed as the session argument of most sends; setSessionTime sets it and resetGiftTotal
     * zeroes it.
     */
    protected long sessionId;
    protected GiftComboManager comboManager;
    /**
     * Stays false until initGiftViews runs. The keyboard callbacks return early while it is false,
     * and onRoomInfoChanged builds the views when it finds it false.
     */
    protected volatile boolean initialized = false;
    protected EditText inputText;
    protected Animation enterAnim;
    protected Animation exitAnim;
    protected RoomListener.RoomGiftListener giftListener;
    /**
     * When set, the next hideGiftPanel clears it and reopens the panel with the type hideGiftPanel
     * was given.
     */
    protected boolean pendingSend = false;
    protected boolean panelClosed = false;
    protected boolean giftSent;
    protected int roomSource;
    private long pendingTime;
    /**
     * selectedGiftId and remainCount are recorded by sendGiftToMember, with remainCount holding
     * that call's receiver user id; combo, refill and recharge sends target them.
     */
    private int selectedGiftId;
    private long remainCount;
    private long lastTotalPrice;
    /**
     * Category position to open the panel at, where -1 means none; handler message 4 consumes it
     * and sets it back to -1.
     */
    protected int pendingPosition = -1;
    /**
     * Set by release2 and cleared by onRoomInfoChanged; while true, received gifts are not passed
     * to the combo manager.
     */
    protected boolean paused = false;
    protected String dumpTag;
    protected LinearLayout giftLayout;
    /**
     * Created in initGiftViews; the combo listener takes its total when a combo ends.
     */
    GiftWinManager giftWinManager;
    /************** COMBO VIEW **********************/
    private View comboView;
    private RoundProgressBar progressBar;
    private GiftComboBtn comboBtn;
    private int totalCount = 0;
    /**
     * Lower bound on gift price times combo count at which the combo listener sends the runway
     * message when a combo ends.
     */
    private long minRunwayPrice = 50000;
    private ActivityGiftProgressManager progressManager;
    private ActivityGiftProgressManager.OnProgressFreshListener progressListener;
    protected ICommonAction commonAction;
    /**
     * Ignores clicks while the listener reports gifts locked. A view tagged true forwards the tap.
     * Any other view records recharge page code "309", dispatches a message to HttpMessageDump
     * carrying the target user id, and logs the page event.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (giftListener != null && giftListener.isGiftLocked()) {
                return;
            }
            // A non-null tag is cast to Boolean; a null tag counts as false.
            boolean rankTag = view.getTag() != null ? (boolean) view.getTag() : false;
            if (rankTag) {
                if (giftListener != null) {
                    giftListener.onGiftTap();
                }
            } else {
                CommonSetting.getInstance().setRechargePage("309");
                HttpMessageDump.getInstance().dispatch(-11, new Number[]{targetUserId, 1});
                MeshowUtilActionEvent.insertNormalPage(context, "309", "30906");
            }
        }
    };
    /**
     * Per-press unit count for combo sends, taken from the last sendGiftToMember.
     */
    private int sendNumber;
    /**
     * True between onGiftReady and the next release2, onExitRoom or destroy; showGiftAfterReady
     * defers its work while it is false.
     */
    private boolean dataReady = false;
    /**
     * Turns a click on a count tag into a combo send with the tag as multiplier.
     */
    Callback1<View> tagClickCallback = view -> onGiftTagClick(view);
    private Dialog dialog;
    /********************** 连击动画 ***********************/
    View runwayViewOne;
    /**
     * Runway animators; destroy cancels any that are still running.
     */
    ValueAnimator animatorOne;
    View runwayViewTwo;
    ValueAnimator animatorTwo;
    View runwayViewThree;
    ValueAnimator animatorThree;
    View runwayViewFour;
    ValueAnimator animatorFour;

    private static final String logTag = BaseRoomGiftManager.class.getSimpleName();

    /**
     * Static, so every instance of every subclass shares it. addMemberToSend moves members to its
     * end, and onExitRoom clears it.
     */
    protected static ArrayList<GiftRoomMember> giftRoomMembers = new ArrayList<>();
    public static String keepGiftTag = "keep_gift";

    /**
     * Work deferred by showGiftAfterReady until onGiftReady; restoreGiftPanel sets it back to null
     * after running.
     */
    private Callback0 pendingCallback = null;

    /**
     * Only stores the arguments and registers; the views are built later, on the first
     * onRoomInfoChanged.
     */
    public BaseRoomGiftManager(Context context, View parentView,
                               RoomListener.RoomGiftListener listener, RoomPopStack stack, Dialog dialog,
                               long userId, int roomSource, ICommonAction commonAction) {
        initGift(context, parentView, listener, stack, dialog, userId, roomSource, commonAction);
    }

    /**
     * Stores the collaborators and resets initialized, so the next onRoomInfoChanged rebuilds the
     * views.
     */
    protected void initGift(Context context, View parentView,
                            RoomListener.RoomGiftListener listener, RoomPopStack stack, Dialog dialog,
                            long userId, int roomSource, ICommonAction commonAction) {
        this.popStack = stack;
        this.dialog = dialog;
        this.context = context;
        this.parentView = parentView;
        this.giftListener = listener;
        this.targetUserId = userId;
        this.roomSource = roomSource;
        this.commonAction = commonAction;

        initialized = false;
        // Starts caching socket messages under this class's simple name; initGiftViews ends the
        // same key once the views exist.
        SocketMessageCache.startCache(this.getClass().getSimpleName());
        // destroy hands the returned tag back to unregister; HTTP results then arrive in onResult.
        dumpTag = HttpMessageDump.getInstance().register(this, "GiftPop");
    }

    /**
     * Builds the animations, the gift-win manager, the progress listener and the combo manager,
     * then marks the manager initialized. onRoomInfoChanged calls it inside runOnMain.
     */
    protected void initGiftViews(Context context, View parentView) {
        enterAnim = AnimationUtils.loadAnimation(context, R.anim.gift_enter);
        exitAnim = AnimationUtils.loadAnimation(context, R.anim.gift_exit);
        giftWinManager = new GiftWinManager();
        initProgressManager();
        /** 礼物连击控件 */
        comboManager = new GiftComboManager(context, parentView, isVertical());

        /** 礼物条件重置 */
        GiftSendManager.getInstance().reset();
        // The views are built: ends the cache that initGift started under the same class-name key.
        SocketMessageCache.endCache(this.getClass().getSimpleName());
        initialized = true;
    }

    protected abstract void showGiftPanel(int type);

    /**
     * Null is ignored. The profile becomes the selected profile and is appended as a receiver
     * unless an equal GiftRoomMember is already listed, so repeated calls add no duplicates.
     */
    protected void addProfileMember(UserProfile userProfile) {
        if (userProfile != null) {
            GiftSendManager.getInstance().setSelectedProfile(userProfile);
            GiftRoomMember mMember = new GiftRoomMember(userProfile.getUserId(),
                    userProfile.getNickName(),
                    userProfile.getPortrait256Url(), userProfile.getSex());
            if (!GiftSendManager.getInstance().getRoomMembers().contains(mMember))
                GiftSendManager.getInstance().addRoomMember(mMember);
        }

    }

    /**
     * True only when the top pop of popStack is showing and is a BaseRoomGiftPop; other methods
     * repeat this test inline before casting.
     */
    protected boolean isGiftPopShowing() {
        return null != popStack && popStack.isCurrentShowing() && popStack.getCurrentPopable() instanceof BaseRoomGiftPop;
    }

    /**
     * remainCount is 0 until sendGiftToMember runs, so combo sends are refused before a first
     * direct send.
     */
    protected boolean hasNoStock() {
        return remainCount <= 0;
    }

    /**
     * Recharge callback for sendComboGift's money check. The count comes from that check, and the
     * gift goes to remainCount with one combo time; without a selected item nothing is sent.
     */
    private void sendStockGiftRedirectRecharge(Integer count) {
        GiftItem item = GiftSendManager.getInstance().selectedItem;
        if (null == item)
            return;
        sendGiftFull(selectedGiftId, remainCount, count, item.isStockGift(), false, pendingTime, 0, 1,
                item.gift.isBigEventGift() ? getBigEventGiftId() : -1, sessionId);
    }

    /**
     * Refill callback for sendComboGift's stock check, which sends the whole count of the selected
     * StockGift. The cast holds because this callback is passed only in the stock branch.
     */
    private void stockGiftRefilled() {
        GiftItem item = GiftSendManager.getInstance().selectedItem;
        if (null == item)
            return;

        sendGiftFull(selectedGiftId, remainCount, (int) ((StockGift) item.gift).getGiftCount(),
                item.isStockGift(), false, pendingTime, 0, 1, item.gift.isBigEventGift() ? getBigEventGiftId() : -1, sessionId);
    }

    /**
     * Refreshes the list of the showing gift pop; with no gift pop showing it has no effect.
     */
    public void refreshGiftPop() {
        if (null != popStack && popStack.isCurrentShowing() &&
                popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
            ((BaseRoomGiftPop) popStack.getCurrentPopable()).refreshGiftList();
        }
    }

    /**
     * 刷新全部礼物列表
     */
    public void refreshGiftList() {
        // Asks the showing pop to reload its gifts, then always queues message 4, which can reopen
        // the panel at pendingPosition even when no pop is showing.
        if (null != popStack && popStack.isCurrentShowing() &&
                popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
            ((BaseRoomGiftPop) popStack.getCurrentPopable()).requestRefreshGifts();
        }

        handlerCheck.sendEmptyMessage(4);
    }

    /**
     * Adapter handed to the gift pop. Sends are blocked while gifts are locked, a cancel
     * re-requests stock, and a send goes through onGiftSelected with all its checks.
     */
    protected BaseRoomGiftPop.GiftSendListener createGiftSendListener() {
        return new BaseRoomGiftPop.GiftSendListener() {

            @Override
            public boolean isSendBlocked() {
                return giftListener != null && giftListener.isGiftLocked();
            }

            @Override
            public void onSendCancelled() {
                sendStockGiftRequest();
            }

            @Override
            public void onSendGift(Gift gift, ArrayList<GiftRoomMember> members,
                                   int giftCount, boolean isStock) {
                onGiftSelected(gift, members, giftCount, isStock);
            }
        };
    }

    /**
     * Refreshes the showing pop's list; it does not close the pop.
     */
    private void dismissGiftPop() {
        if (isGiftPopShowing()) {
            ((BaseRoomGiftPop) popStack.getCurrentPopable()).refreshGiftList();
        }
    }

    @Override
    public int getPriority() {
        return super.getPriority();
    }

    private boolean isVisitorMode() {
        return CommonSetting.getInstance().isVisitor();
    }

    /**
     * Visitors fetch their stock list over HTTP and continue in onVisitorStockGiftList; other
     * users send a platform-info socket message through commonAction instead.
     */
    public void sendStockGiftRequest() {
        if (isVisitorMode()) {
            HttpTaskManager.getInstance().submit(
                    new GetVisitorStockGiftListReq(context, parser -> onVisitorStockGiftList(parser)));
        } else {
            String msg = SocketMessagFormer.formPlatformInfoMessage();
            commonAction.onTitleChanged(msg);
        }
    }

    /**
     * Holds the latest hit count per gift id; winTotalMoney sums the money over all hits.
     */
    private final java.util.HashMap<Integer, Integer> winHitTimes = new java.util.HashMap<>();
    private long winTotalMoney;

    /** A gift win in the room: its hit count is kept per gift and the won money summed up. */
    public void onGiftWinHit(int giftId, int hitTimes, long totalMoney) {
        // put replaces the earlier count, while money accumulates. For example, hits (7, 3, 100)
        // then (7, 5, 200) leave a count of 5 for gift 7 and a total of 300.
        winHitTimes.put(giftId, hitTimes);
        winTotalMoney += totalMoney;
    }

    /**
     * Unknown gift ids read as 0 rather than null.
     */
    public int getWinHitTimes(int giftId) {
        Integer times = winHitTimes.get(giftId);
        return times == null ? 0 : times;
    }

    public long getWinTotalMoney() {
        return winTotalMoney;
    }

    public GiftWinManager getGiftWinManager() {
        return giftWinManager;
    }

    /**
     * Runs on the main thread. It builds the views once, clears the receivers and re-adds any PK
     * teams still held in pkInfo. For a non-null room it then adopts the owner, source and catalog
     * and adds the owner as a receiver. The panel is hidden last.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    initGiftViews(context, parentView);
                }

                paused = false;
                // Selection and receiver list are cleared before PK members and the owner are
                // added back, so the new room starts with only those.
                GiftSendManager.getInstance().clearSelectedMembers();
                GiftSendManager.getInstance().clearRoomMembers();
                syncPkMembersToSend();

                // RoomInfo is used as a UserProfile; null skips every owner update and leaves the
                // old roomInfo in place.
                UserProfile userProfile = roomInfo;
                if (null != userProfile) {
                    // A new owner resets the selected-online flag; the comparison happens before
                    // targetUserId is overwritten below.
                    if (targetUserId != userProfile.getUserId()) {
                        GiftSendManager.getInstance().setSelectedOnline(false);
                    }

                    BaseRoomGiftManager.this.roomInfo = roomInfo;
                    targetUserId = roomInfo.getUserId();
                    roomSource = roomInfo.getRoomSource();
                    requestGiftCatalog();
                    addProfileMember(roomInfo);
                }

                // Type 1 matters only when pendingSend is set, in which case the panel reopens
                // with it.
                hideGiftPanel(1);
            }
        });
    }

    /**
     * Adds one receiver for each non-null team A to E, using portraitPrefix plus the team portrait
     * and skipping members already listed. Does nothing without pkInfo or a receiver list.
     */
    private void syncPkMembersToSend() {
        if (null == GiftSendManager.getInstance().getRoomMembers())
            return;
        if (null == pkInfo)
            return;

        PKTeamInfo pkTeamInfoA = pkInfo.teamA;
        PKTeamInfo pkTeamInfoB = pkInfo.teamB;
        PKTeamInfo pkTeamInfoC = pkInfo.teamC;
        PKTeamInfo pkTeamInfoD = pkInfo.teamD;
        PKTeamInfo pkTeamInfoE = pkInfo.teamE;

        if (null != pkTeamInfoA) {
            GiftRoomMember A = new GiftRoomMember(pkTeamInfoA.userId,
                    pkTeamInfoA.nickname, pkInfo.portraitPrefix + pkTeamInfoA.portrait, pkTeamInfoA.gender);
            if (!GiftSendManager.getInstance().getRoomMembers().contains(A))
                GiftSendManager.getInstance().addRoomMember(A);
        }

        if (null != pkTeamInfoB) {
            GiftRoomMember B = new GiftRoomMember(pkTeamInfoB.userId,
                    pkTeamInfoB.nickname, pkInfo.portraitPrefix + pkTeamInfoB.portrait, pkTeamInfoB.gender);
            if (!GiftSendManager.getInstance().getRoomMembers().contains(B))
                GiftSendManager.getInstance().addRoomMember(B);
        }

        if (null != pkTeamInfoC) {
            GiftRoomMember C = new GiftRoomMember(pkTeamInfoC.userId,
                    pkTeamInfoC.nickname, pkInfo.portraitPrefix + pkTeamInfoC.portrait, pkTeamInfoC.gender);
            if (!GiftSendManager.getInstance().getRoomMembers().contains(C))
                GiftSendManager.getInstance().addRoomMember(C);
        }

        if (null != pkTeamInfoD) {
            GiftRoomMember D = new GiftRoomMember(pkTeamInfoD.userId,
                    pkTeamInfoD.nickname, pkInfo.portraitPrefix + pkTeamInfoD.portrait, pkTeamInfoD.gender);
            if (!GiftSendManager.getInstance().getRoomMembers().contains(D))
                GiftSendManager.getInstance().addRoomMember(D);
        }

        if (null != pkTeamInfoE) {
            GiftRoomMember E = new GiftRoomMember(pkTeamInfoE.userId,
                    pkTeamInfoE.nickname, pkInfo.portraitPrefix + pkTeamInfoE.portrait, pkTeamInfoE.gender);
            if (!GiftSendManager.getInstance().getRoomMembers().contains(E))
                GiftSendManager.getInstance().addRoomMember(E);
        }
    }

    /**
     * Leaves PK by dropping pkInfo and every receiver except the target. If the first selection is
     * not pinned, the room owner replaces it. The owner is then re-added as a receiver when
     * missing. Without roomInfo only the removal happens.
     */
    public void refreshSelfMember() {
        pkInfo = null;
        GiftSendManager.getInstance().removeMembersExceptUser(targetUserId);
        if (null != roomInfo) {
            if (!GiftSendManager.getInstance().isSelectedEmpty()) {
                if (null != GiftSendManager.getInstance().getFirstSelected()
                        && !GiftSendManager.getInstance().getFirstSelected().pinned) {
                    GiftSendManager.getInstance().setSelectedProfile(roomInfo);
                }
            }

            GiftRoomMember mMember = new GiftRoomMember(roomInfo.getUserId(),
                    roomInfo.getNickName(),
                    roomInfo.getPortrait256Url(), roomInfo.getSex());
            if (!GiftSendManager.getInstance().getRoomMembers().contains(mMember))
                GiftSendManager.getInstance().addRoomMember(mMember);
        }
    }

    /**
     * A null or empty list gets the same owner restore as refreshSelfMember, but pkInfo is kept.
     * Otherwise each player not yet listed is added.
     */
    public void refreshPkMembers(ArrayList<MultiPKUserInfo> playUserInfos) {
        if (null == GiftSendManager.getInstance().getRoomMembers())
            return;
        GiftSendManager.getInstance().removeMembersExceptUser(targetUserId);
        if (null == playUserInfos || playUserInfos.size() == 0) {
            if (null != roomInfo) {
                if (!GiftSendManager.getInstance().isSelectedEmpty()) {
                    if (null != GiftSendManager.getInstance().getFirstSelected() &&
                            !GiftSendManager.getInstance().getFirstSelected().pinned) {
                        GiftSendManager.getInstance().setSelectedProfile(roomInfo);
                    }
                }

                GiftRoomMember mMember = new GiftRoomMember(roomInfo.getUserId(),
                        roomInfo.getNickName(),
                        roomInfo.getPortrait256Url(), roomInfo.getSex());
                if (!GiftSendManager.getInstance().getRoomMembers().contains(mMember))
                    GiftSendManager.getInstance().addRoomMember(mMember);
            }
        } else {

            // Unlike PK team members, the portrait here is used as given, with no prefix.
            for (MultiPKUserInfo info : playUserInfos) {
                GiftRoomMember m = new GiftRoomMember(info.userId, info.nickname, info.portrait,
                        info.gender);
                if (!GiftSendManager.getInstance().getRoomMembers().contains(m))
                    GiftSendManager.getInstance().addRoomMember(m);
            }
        }
    }

    protected PKInfo pkInfo;

    /**
     * Null is ignored and the current receivers stay. Otherwise every receiver except the target
     * is replaced by the teams of info.
     */
    public void setPkInfo(PKInfo info) {
        if (null == info) {
            return;
        }

        pkInfo = info;
        GiftSendManager.getInstance().removeMembersExceptUser(targetUserId);
        syncPkMembersToSend();
    }

    /**
     * Makes the team member the single selection, then resets totals, which zeroes sessionId and
     * queues a panel show.
     */
    public void addPkTeamMember(PKInfo pkInfo, PKTeamInfo info) {
        if (null == info) {
            return;
        }

        if (null == pkInfo) {
            return;
        }

        GiftRoomMember mem = new GiftRoomMember(info.userId,
                info.nickname, pkInfo.portraitPrefix + info.portrait, info.gender);
        GiftSendManager.getInstance().setSingleSelected(mem);

        resetGiftTotal();
    }

    /**
     * Restyles the combo button, progress ring and four runway views for a combo level, on the
     * main thread. cityLevel indexes the level's color and background arrays, and each use is
     * guarded by an upper-bound check.
     */
    public void updateComboLevel(long level, final int cityLevel, int count) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                int levelValue = cityLevel;
                int countValue = count;
                // A level of 0 or below restores the default colors and backgrounds, with a button
                // duration of 2700.
                if (level <= 0) {
                    if (null != comboBtn) {
                        comboBtn
                                .setDuration2(2700L)
                                .setFrontColor(
                                        ResourceUtil
                                                .getColorById(R.color.combo_default_color));
                    }

                    if (null != runwayViewOne) {
                        runwayViewOne
                                .setBackgroundResource(R.drawable.runway_default_bg);
                    }

                    if (null != runwayViewTwo) {
                        runwayViewTwo.setBackgroundResource(R.drawable.runway_default_bg);
                    }

                    if (null != runwayViewThree) {
                        runwayViewThree.setBackgroundResource(R.drawable.runway_default_bg);
                    }

                    if (null != runwayViewFour) {
                        runwayViewFour.setBackgroundResource(R.drawable.runway_default_bg);
                    }
                } else {
                    // Levels without data return null and change nothing. With data, e.g.
                    // cityLevel 2 and three backgrounds, background index 2 is loaded into every
                    // non-null runway view.
                    GiftComboData.LevelValue value = GiftComboData
                            .getInstance().getLevelValue(level);
                    if (null != value) {
                        if (value.comboBtnInTimeColors != null && levelValue < value.comboBtnInTimeColors.length
                                && progressBar != null) {
                            progressBar.setCricleProgressColor(value.comboBtnInTimeColors[levelValue]);
                        }
                    }

                    if (null != value) {
                        if (value.comboBtnBorderLevelColors != null && levelValue < value.comboBtnBorderLevelColors.length
                                && comboBtn != null) {
                            comboBtn.setDuration2(2700L)
                                    .setFrontColor(value.comboBtnBorderLevelColors[levelValue]);
                        }
                    }

                    if (null != value) {
                        // An empty background URL leaves the runway views unchanged.
                        if (value.backgrounds != null && levelValue < value.backgrounds.length
                                && !TextUtils.isEmpty(value.backgrounds[levelValue])) {
                            if (null != runwayViewOne) {
                                GlideUtil.setBackgroundUrl(runwayViewOne,
                                        value.backgrounds[levelValue]);
                            }

                            if (null != runwayViewTwo) {
                                GlideUtil.setBackgroundUrl(runwayViewTwo,
                                        value.backgrounds[levelValue]);
                            }

                            if (null != runwayViewThree) {
                                GlideUtil.setBackgroundUrl(runwayViewThree,
                                        value.backgrounds[levelValue]);
                            }

                            if (null != runwayViewFour) {
                                GlideUtil.setBackgroundUrl(runwayViewFour,
                                        value.backgrounds[levelValue]);
                            }
                        }
                    }
                }

                // The ring shows count in both branches.
                if (progressBar != null)
                    progressBar.setProgress(countValue);
            }
        });
    }

    /**
     * 存在pendingCallback表示数据未准备好
     */
    public void showGiftAfterReady() {
        // With data ready, a light gift turns on the pop's red icon and queues message 1 with
        // true. Otherwise the same work is stored in pendingCallback for onGiftReady to run.
        if (dataReady) {
            if (GiftDataManager.getInstance().hasLightGift()) {
                if (null != popStack && popStack.isCurrentShowing() &&
                        popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
                    ((BaseRoomGiftPop) popStack.getCurrentPopable()).postRedIconVisible(true);
                }
                try {
                    // The catch covers HandlerNullException from the handler wrapper, so the
                    // caller continues.
                    Message msg = handlerCheck.obtainMessage(1);
                    msg.obj = true;
                    handlerCheck.sendMessage(msg);
                } catch (HandlerNullException e) {
                    e.printStackTrace();
                }
            }
        } else {
            pendingCallback = () -> restoreGiftPanel();
        }
    }

    /**
     * Deferred twin of the ready branch of showGiftAfterReady; it clears pendingCallback so the
     * work runs once.
     */
    private void restoreGiftPanel() {
        if (GiftDataManager.getInstance().hasLightGift()) {
            if (null != popStack && popStack.isCurrentShowing() &&
                    popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
                ((BaseRoomGiftPop) popStack.getCurrentPopable()).postRedIconVisible(true);
            }
            try {
                Message msg = handlerCheck.obtainMessage(1);
                msg.obj = true;
                handlerCheck.sendMessage(msg);
            } catch (HandlerNullException e) {
                e.printStackTrace();
            }
        }

        pendingCallback = null;
    }

    /**
     * Visitor stock reply: marks the data ready without message 5, then shows the light-gift
     * state.
     */
    private void onVisitorStockGiftList(VisitorStockGiftListParser parser) throws Exception {
        onGiftReady(false);
        showGiftAfterReady();
    }

    /**
     * Resets the showing pop and, for a non-null parser, toasts the stock-updated string through
     * message 6.
     */
    public void onStockGiftParsed(StockGiftParser parser) {
        if (null != popStack && popStack.isCurrentShowing() &&
                popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
            ((BaseRoomGiftPop) popStack.getCurrentPopable()).requestReset();
        }
        if (null != parser) {
            try {
                Message msg = handlerCheck.obtainMessage(6);
                msg.arg1 = R.string.stock_gift_updated;
                handlerCheck.sendMessage(msg);
            } catch (HandlerNullException e) {
                e.printStackTrace();
            }
        }
    }

    public void onStockProductParsed(StockProductParser parser) {

    }

    /**
     * Single-receiver send with one combo time and session 0.
     */
    public void sendGiftDirect(int giftId, long userId, int number, boolean isBackpack, boolean showCombo, long firstGiftId, int comboNumber, long bigEventId) {
        JSONArray json = new JSONArray();
        json.put(userId);
        sendGiftMessage(giftId, json, number, isBackpack, showCombo, firstGiftId, comboNumber, 1, bigEventId, 0);
    }

    /**
     * resetGiftTotal zeroes sessionId, so it must run before the assignment; a positive session
     * also adds the room owner as a receiver.
     */
    public void setSessionTime(long sessionTime) {
        resetGiftTotal();
        sessionId = sessionTime;
        if (sessionId > 0) {
            addProfileMember(roomInfo);
        }
    }

    /**
     * Marks the data ready and resets the showing pop; with addAll it then queues message 5, which
     * dismisses that pop. A deferred showGiftAfterReady call runs last.
     */
    public void onGiftReady(boolean addAll) {
        dataReady = true;

        if (null != popStack && popStack.isCurrentShowing() &&
                popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
            ((BaseRoomGiftPop) popStack.getCurrentPopable()).requestReset();
            if (addAll) {
                handlerCheck.sendEmptyMessage(5);
            }
        }

        if (null != pendingCallback) {
            pendingCallback.invoke();
        }
    }

    /**
     * Builds a receiver with the given flags, makes it the only pinned selection, and queues
     * message 3 to show the panel.
     */
    public void addMysMember(long userId, String nickname, String portrait, int gender, boolean adminMys, boolean carMys) {
        GiftRoomMember member = new GiftRoomMember(userId, nickname, portrait, gender);
        member.setMys(adminMys);
        member.setSuperMysType(carMys ? 1 : 0);

        addMemberToSend(member);

        handlerCheck.sendEmptyMessage(3);
    }

    /**
     * Requests the catalog for the current target and source over HTTP, then sends two socket
     * messages; each half is skipped when its collaborator is null.
     */
    public void requestGiftCatalog() {
        if (context != null) {
            HttpTaskManager.getInstance().submit(
                    new RoomGiftCatalogInfoReq(context, targetUserId, roomSource));
        }

        if (null != commonAction) {
            commonAction.onTitleChanged(SocketMessagFormer.formIconMessage());
            commonAction.onTitleChanged(SocketMessagFormer.formVoidMessageA());
        }
    }

    /**
     * The merge runs 50 ms later through postDelayed.
     */
    public void sendGiftWithDelay(final String data, final int num, final int interval) {
        postDelayed(() -> sendRemoteGift(data, num, interval), 50);
    }

    private void sendRemoteGift(String data, final int num, final int interval) {
        KKNullCheck.ifNotEmpty(comboManager, manager -> manager.mergeGiftWin(data, num, interval));
    }

    /**
     * Ignored before any room info. The gift loads through GiftDataManager and is applied on the
     * main thread as the current selection.
     */
    public void loadGiftById(int giftId) {
        if (null == roomInfo)
            return;

        GiftDataManager.getInstance().getGift(giftId, new Callback1<Gift>() {
            @Override
            public void invoke(Gift gift) {
                addLoadedGift(gift);
            }
        });
    }

    /**
     * Sends one unit to the room owner with no combo and the current sessionId.
     */
    public void sendGiftQuick(int giftId, boolean isStock) {
        sendGiftFull(giftId, targetUserId, 1, isStock, false, 0, 0, 1, -1, sessionId);
    }

    /**
     * Looks up the gift whose id is combo and, on the main thread, selects it with hamner as the
     * send count. Ignored before any room info.
     */
    public void loadGiftAndAnimate(final int combo, final int hamner) {
        if (null == roomInfo)
            return;

        GiftDataManager.getInstance().getGift(combo, gift -> {
            sendGiftDelayed(hamner, gift);
        });
    }

    /**
     * Marks the panel closed, notifies the dismissal, hides giftLayout and clears the input.
     */
    protected void hideGiftPanel(final int hamner) {
        panelClosed = true;

        if (null != giftListener) {
            giftListener.onGiftDismiss();
        }

        if (null != giftLayout && giftLayout.isShown()) {
            giftLayout.setVisibility(View.GONE);
        }

        // A pending send reopens the panel with the given type before the input is cleared.
        if (pendingSend) {
            pendingSend = false;
            showGiftPanel(hamner);
        }

        if (null != inputText)
            inputText.setText("");
    }

    /**
     * Ignored until the views exist; a visible gift layout is closed with type -1.
     */
    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        if (!initialized)
            return;
        if (null != comboManager)
            comboManager.onKeyboardHidden();

        if (null != giftLayout && giftLayout.isShown()) {
            hideGiftPanel(-1);
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
        if (!initialized)
            return;
        if (null != comboManager)
            comboManager.onKeyboardShown(height);
    }

    /**
     * One-receiver send through buildSendGiftMsg. userId is passed both directly and in the target
     * array, and the runway flag comes from the target's setting.
     */
    protected void sendGiftSocket(int id, long userId, int count, boolean stock, boolean combo, long first, int comboNumber, long bigEventId) {
        JSONArray targets = new JSONArray();
        targets.put(userId);
        final String msg = SocketMessagFormer.buildSendGiftMsg(id, userId, count, stock, combo, first, comboNumber,
                bigEventId, isRunwayEnabled(), targets
        );

        commonAction.onTitleChanged(msg);
    }

    /**
     * Null is ignored. Otherwise the member becomes the pinned selection and message 3 shows the
     * panel.
     */
    public void addMemberAndRefresh(GiftRoomMember member) {
        if (null != member) {
            addMemberToSend(member);
            handlerCheck.sendEmptyMessage(3);
        }
    }

    /**
     * Refused while locked, without a gift, receiver or listener, or when the receiver id is 0.
     */
    public void sendGiftToMember(Gift gift, RoomMember info, int giftCount, long sessionId) {
        if (null != giftListener && giftListener.isGiftLocked()) {
            return;
        }

        if (null == gift || null == info || info.getUserId() == 0)
            return;
        if (null == giftListener)
            return;
        // A negative price times count is read as overflow and toasted instead of sent.
        if (gift.getPrice() * giftCount < 0) {
            Util.showToastById(com.galmeto.meshow.room.R.string.gift_price_overflow);
            return;
        }

        final int gid = gift.getId();
        sendGiftSocket(gid, info.getUserId(), giftCount, gift instanceof StockGift, false, info.artistId, 0, sessionId);

        // Recorded for later combo presses: the gift id, the receiver id in remainCount and the
        // count in sendNumber. totalCount sums units for the runway check, so a send of 10 after a
        // total of 0 leaves 10.
        lastTotalPrice = gift.getPrice() * giftCount;
        selectedGiftId = gid;
        remainCount = info.getUserId();
        sendNumber = giftCount;

        totalCount += giftCount;
    }

    /**
     * Dropped while paused, which lasts from release2 until the next onRoomInfoChanged.
     */
    public void onReceiveGift(MessageSendGift gift) {
        Log.d("gift_debug", "Receive Gift hitTimes=" + gift.hitTimes);
        if (paused) {
            return;
        }
        if (null != comboManager) {
            comboManager.addGift(gift);
        }
    }

    /**
     * The tag's text is parsed as the combo multiplier.
     */
    private void onGiftTagClick(View view) {
        int tag = Integer.parseInt(view.getTag().toString());
        sendComboGift(tag);
    }

    /**
     * Handles one combo press, with the recorded count multiplied by tag. The checks run in order:
     * a receiver is recorded, a gift is selected, stock or money covers sendNumber * tag, and the
     * price does not overflow. Any exception is caught and printed.
     */
    final void sendComboGift(int tag) {
        try {
            if (hasNoStock()) {
                Util.showToastById(com.galmeto.meshow.room.R.string.gift_no_stock);
                return;
            }

            if (null == GiftSendManager.getInstance().selectedItem
                    || !GiftSendManager.getInstance().selectedItem.hasGift()) {
                Util.showToastById(com.galmeto.kkcommon.R.string.gift_not_selected);
                return;
            }

            if (GiftSendManager.getInstance().selectedItem.isStockGift()) {
                // A true result from the stock check ends the press; stockGiftRefilled is its
                // callback.
                if (((StockGift) GiftSendManager.getInstance().selectedItem.gift).
                        checkEnough(context, sendNumber * tag, () -> stockGiftRefilled())) {
                    return;
                }
            } else {
                // The same for coin gifts, with sendStockGiftRedirectRecharge as the callback.
                if (GiftSendManager.getInstance().selectedItem.gift.
                        checkMoneyEnough(context, sendNumber * tag,
                                1,
                                this::sendStockGiftRedirectRecharge)) {
                    return;
                }
            }

            // The overflow test uses sendNumber alone, without tag.
            long gl = GiftSendManager.getInstance().selectedItem.gift.getPrice() * sendNumber;
            if (gl < 0) {
                Util.showToastById(com.galmeto.meshow.room.R.string.gift_price_overflow);
                return;
            }

            // Sends sendNumber units with tag as the combo-times argument. For example, sendNumber
            // 10 and tag 3 check 30 units, and totalCount then grows by 10.
            sendGiftFull(selectedGiftId, remainCount, sendNumber,
                    GiftSendManager.getInstance().selectedItem.isStockGift(), true,
                    pendingTime,
                    0, tag, GiftSendManager.getInstance().selectedItem.gift.isBigEventGift() ? getBigEventGiftId() : -1, sessionId);

            totalCount += sendNumber;
            Log.logDoTaskMsgIn(logTag, "mTotalCount->" + totalCount);
            // Restarts the combo button; an exception here is caught below after the gift has
            // already been sent.
            comboBtn.restart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps one receiver in an array and defers to sendGiftMessage.
     */
    public void sendGiftFull(int id, long userId, int count, boolean stock, boolean combo, long first, int comboNumber, int comboTimes, long bigEventId, long sessionId) {
        JSONArray targets = new JSONArray();
        targets.put(userId);
        sendGiftMessage(id, targets, count, stock, combo, first, comboNumber, comboTimes, bigEventId, sessionId);
    }

    /**
     * Every multi-receiver send passes through here. The builder's user-id argument is fixed at 0
     * because the receivers travel in targets.
     */
    protected void sendGiftMessage(int giftId, JSONArray targets, int giftCount, boolean isBackpack, boolean showCombo, long firstGiftId, int comboNumber, int sendTimes, long bigEventId, long sessionId) {
        String msg = SocketMessagFormer.buildMultiSendGiftMsg(giftId, 0, giftCount, isBackpack, showCombo, firstGiftId,
                comboNumber, sendTimes, bigEventId, sessionId, isRunwayEnabled(), targets
        );

        commonAction.onTitleChanged(msg);
    }

    public boolean isGiftSent() {
        return giftSent;
    }

    /**
     * Queues message 7 with arg1.
     */
    public void sendCheckIfStart(int arg1) {
        try {
            Message msg = this.handlerCheck.obtainMessage(7);
            msg.arg1 = arg1;
            this.handlerCheck.sendMessage(msg);
        } catch (HandlerNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the runway setting for the current target user.
     */
    public boolean isRunwayEnabled() {
        return CommonSetting.getRunwayEnable(targetUserId);
    }

    /**
     * Applies the looked-up gift with its count on the main thread.
     */
    private void sendGiftDelayed(final int hamar, final Gift gift) {
        runOnMain(() -> addGiftWithCount(gift, hamar));
    }

    /**
     * Applies the loaded gift on the main thread.
     */
    private void addLoadedGift(final Gift gift) {
        runOnMain(() -> refreshAfterGift(gift));
    }

    /**
     * Selects the gift and resets totals.
     */
    private void refreshAfterGift(Gift gift) {
        addGiftItem(new GiftItem(gift));
        resetGiftTotal();
    }

    /**
     * Same as refreshAfterGift, plus setting the send count before the reset.
     */
    private void addGiftWithCount(Gift gift, int count) {
        addGiftItem(new GiftItem(gift));
        GiftSendManager.getInstance().setSendCount(count);
        resetGiftTotal();
    }

    /**
     * 只做解析至GiftSendManager
     */
    public void addGiftItem(GiftItem giftItem) {
        // Ignores null items, non-gift items and items without a gift. It records the item with
        // its category and turns the gift's position into a page of eight.
        if (null == giftItem)
            return;
        if (!giftItem.isGiftType()) {
            return;
        }

        if (null == giftItem.gift)
            return;

        int catIndex = GiftDataManager.getInstance()
                .findCategoryIndexByGift(giftItem.gift.getId());
        int giftIndex = GiftDataManager.getInstance()
                .findGiftPositionInCategory(giftItem.gift.getId());
        GiftSendManager.getInstance().saveCurrent(giftItem,
                GiftDataManager.getInstance().getGiftCategory(catIndex));
        // Position 17 gives page 2, because integer division by 8 drops the remainder.
        GiftSendManager.getInstance().pageIndex = giftIndex / 8;
        // This sets GiftSendManager's pendingPosition, not this class's field that message 4
        // reads.
        GiftSendManager.getInstance().pendingPosition = catIndex;
    }

    /**
     * Zeroes sessionId. When the handler exists, it shows the panel via message 3 and, if there is
     * a listener, sets giftSent and notifies the reset.
     */
    public void resetGiftTotal() {
        sessionId = 0;

        KKHandlerNullCheck check = handlerCheck;
        if (null != check) {
            check.sendEmptyMessage(3);
            if (null != giftListener) {
                giftSent = true;
                giftListener.onGiftReset();
            }
        }
    }

    /**
     * Selects mem.clone() as the pinned single selection. mem itself moves to the end of the
     * receiver list unless it is sending, and to the end of the shared giftRoomMembers. Matching
     * uses GiftRoomMember's own equality.
     */
    private void addMemberToSend(GiftRoomMember mem) {
        GiftSendManager.getInstance().resetSending();
        mem.selected = true;
        mem.pinned = true;
        GiftSendManager.getInstance().setSingleSelected((GiftRoomMember) mem.clone());

        if (GiftSendManager.getInstance().getRoomMembers().contains(mem)) {
            GiftSendManager.getInstance().removeRoomMember(mem);
        }

        if (!mem.sending) {
            GiftSendManager.getInstance().addRoomMember(mem);
        }
        GiftSendManager.getInstance().setSending(mem.sending);
        if (giftRoomMembers.contains(mem)) {
            giftRoomMembers.remove(mem);
        }
        giftRoomMembers.add(mem);
    }

    /**
     * Removing an equal entry first makes mem end up last.
     */
    protected void addMemberToSendList(GiftRoomMember mem) {
        if (GiftSendManager.getInstance().getRoomMembers().contains(mem)) {
            GiftSendManager.getInstance().removeRoomMember(mem);
        }

        GiftSendManager.getInstance().addRoomMember(mem);
    }

    /**
     * The listener is notified later, from the handler's queue.
     */
    public void onRoomClosed() {
        handlerCheck.post(() -> notifyGiftListenerReset());
    }

    private void notifyGiftListenerReset() {
        if (null != giftListener) {
            giftListener.onGiftVisibleChanged(false);
        }

        GiftDataManager.getInstance().refreshSelectedGiftItem();
    }

    /**
     * Pauses gift reception, stops the combo layouts, and clears PK state, readiness and the
     * shared gift caches; onRoomInfoChanged lifts the pause.
     */
    @Override
    public void release2() {
        super.release2();
        paused = true;
        if (null != comboManager) {
            comboManager.clearWaitingGifts();
            comboManager.stopLayouts();
        }

        pkInfo = null;
        dataReady = false;
        GiftSendManager.getInstance().reset();
        GiftDataManager.getInstance().clearUnlockGifts();
        GiftDataManager.getInstance().clearLevelGifts();
        GiftDataManager.getInstance().clearConfigList();
    }

    /**
     * Stops progress and clears the selection, the shared member list, PK state and readiness;
     * unlike release2, it leaves the gift caches.
     */
    @Override
    public void onExitRoom() {
        if (null != progressManager) {
            progressManager.stopProgress();
        }
        GiftSendManager.getInstance().reset();
        giftRoomMembers.clear();
        pkInfo = null;
        dataReady = false;
    }

    /**
     * Maps message codes to UI work. super.dispatchMessage runs first, so posted Runnables still
     * execute before the switch.
     */
    @Override
    @NonNull
    protected Handler createHandler() {
        return new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    // light gift state changed
                    case 1: {
                        // msg.obj must be a Boolean; every sender in this class passes true or
                        // false.
                        boolean hasLight = (Boolean) msg.obj;
                        if (null != giftListener)
                            giftListener.onGiftVisibleChanged(hasLight);
                    }

                    break;
                    // gift panel exit animation
                    case 2:
                        // Hides the panel at once, plays the 400 ms exit animation, blocks clicks
                        // until it ends and then tells the listener. Code-2 messages still queued
                        // are dropped.
                        exitAnim.setDuration(400);
                        if (null != giftPanel) {
                            giftPanel.setVisibility(View.GONE);
                            giftPanel.clearAnimation();
                            giftPanel.startAnimation(exitAnim);
                            exitAnim.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    if (null != giftPanel) {
                                        giftPanel.setClickable(false);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (null != giftPanel) {
                                        giftPanel.setClickable(true);
                                    }
                                    if (null != giftListener)
                                        giftListener.onGiftAnimEnd();
                                }
                            });
                        }

                        handlerCheck.removeMessages(2);
                        break;
                    // show the gift panel
                    case 3:
                        showGiftPanel(0);
                        break;
                    // show the gift panel at the pending position
                    case 4:
                        // Visitors never reopen here; the pending position is applied once and
                        // then reset.
                        if (!isVisitorMode() && pendingPosition >= 0) {
                            GiftSendManager.getInstance().position = pendingPosition;
                            showGiftPanel(0);
                            pendingPosition = -1;
                        }

                        break;
                    // dismiss the gift pop
                    case 5: {
                        // The pop stack's dismiss listener is replaced with a no-op before the pop
                        // is closed.
                        if (null != popStack && popStack.isCurrentShowing() &&
                                popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
                            popStack.setOnDismissListener(() -> {

                            });
                            popStack.dismissCurrent();
                        }
                    }

                    break;
                    // show a tip by string resource
                    case 6:
                        // Non-positive ids show nothing. The intercept tip is not toasted; the
                        // listener is queried instead.
                        if (msg.arg1 > 0) {
                            if (msg.arg1 == R.string.gift_intercept_tip && null != giftListener) {
                                giftListener.isGiftLocked();
                                break;
                            }
                            Util.showToastById(msg.arg1);
                        }

                        break;
                    case 7:
                        if (null != giftListener && !giftListener.isGiftEnabled()) {
                            return;
                        }
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * Returns all four runway views to zero offset and makes them invisible while they keep their
     * layout space.
     */
    final void hideRunwayViews() {
        if (null != runwayViewOne) {
            runwayViewOne.setTranslationX(0);
            runwayViewOne.setTranslationY(0);
            runwayViewOne.setVisibility(View.INVISIBLE);
        }

        if (null != runwayViewTwo) {
            runwayViewTwo.setTranslationX(0);
            runwayViewTwo.setTranslationY(0);
            runwayViewTwo.setVisibility(View.INVISIBLE);
        }

        if (null != runwayViewThree) {
            runwayViewThree.setTranslationX(0);
            runwayViewThree.setTranslationY(0);
            runwayViewThree.setVisibility(View.INVISIBLE);
        }

        if (null != runwayViewFour) {
            runwayViewFour.setTranslationX(0);
            runwayViewFour.setTranslationY(0);
            runwayViewFour.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Package-level accessors that let the combo listener read and reset this class's private
     * state.
     */
    static String getLogTag() {
        return logTag;
    }

    static View getComboView(BaseRoomGiftManager manager) {
        return manager.comboView;
    }

    static int getTotalCount(BaseRoomGiftManager manager) {
        return manager.totalCount;
    }

    /**
     * Returns the count it set.
     */
    static int setTotalCount(BaseRoomGiftManager manager, int count) {
        manager.totalCount = count;
        return count;
    }

    static long getMinRunwayPrice(BaseRoomGiftManager manager) {
        return manager.minRunwayPrice;
    }

    /**
     * On return to the foreground without a light gift, message 1 tells the listener false; with a
     * light gift, nothing is sent.
     */
    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        if (foreground) {
            final boolean hasLight = GiftDataManager.getInstance().hasLightGift();
            if (!hasLight) {
                try {
                    Message msg = handlerCheck.obtainMessage(1);
                    msg.obj = false;
                    handlerCheck.sendMessage(msg);
                } catch (HandlerNullException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Entry point for sends from the pop. It refuses while locked or without a gift, receivers or
     * listener. Competitive gifts are refused in stealth mode and rate-limited through a shared
     * timestamp.
     */
    public void onGiftSelected(Gift gift, ArrayList<GiftRoomMember> receivers, int giftCount, boolean backpack) {
        if (null != giftListener && giftListener.isGiftLocked()) {
            return;
        }
        if (null == gift) {
            return;
        }

        if (null == receivers || receivers.size() == 0)
            return;

        if (null == giftListener)
            return;

        if (gift.isCompetitiveGift()) {
            boolean clt = CommonSetting.getInstance().isStealth();
            if (clt) {
                Util.showToastById(com.galmeto.meshow.room.R.string.gift_stealth_not_allowed);
                return;
            }

            // The next allowed time is six seconds after the accepted click: a click at 1000
            // stores 7000, so one at 7000 is refused and one at 7001 passes. The value lives in
            // application extras, so it spans managers.
            long time = System.currentTimeMillis();
            Object extra = KKCommonApplication.getInstance().getExtra("star_monster_click_time");
            long clickTime = extra == null ? 0 : (long) extra;
            if (time <= clickTime) {
                Util.showToastById(com.galmeto.meshow.room.R.string.gift_click_too_fast);
                return;
            }

            clickTime = System.currentTimeMillis() + 6000;
            KKCommonApplication.getInstance().putExtra("star_monster_click_time", clickTime);

        }

        sendGiftToMembers(gift, receivers, giftCount, backpack);
    }

    /**
     * Refuses a negative price times count times receivers as overflow. Otherwise it marks the
     * selection online, re-lists each non-null receiver last, collects their ids and sends once to
     * all of them.
     */
    private void sendGiftToMembers(Gift gift, ArrayList<GiftRoomMember> receivers, int giftCount, boolean backpack) {
        if (null == receivers || receivers.size() == 0)
            return;

        if (gift.getPrice() * giftCount * receivers.size() < 0) {
            Util.showToastById(com.galmeto.meshow.room.R.string.gift_price_overflow);
            return;
        }

        final GiftSendManager im = GiftSendManager.getInstance();
        im.setSelectedOnline(true);
        final int gid = gift.getId();
        JSONArray gathers = new JSONArray();
        for (GiftRoomMember select : receivers) {
            if (null == select)
                continue;

            addMemberToSendList(select);

            final long toId = select.getUserId();
            // A receiver id of 0 stands for the room owner.
            gathers.put(toId == 0 ? targetUserId : toId);
        }

        // The first receiver's artistId goes in the first-gift slot.
        sendGiftMessage(gid, gathers, giftCount, gift instanceof StockGift, false, receivers.get(0).artistId, 0, 1, gift.isBigEventGift() ? getBigEventGiftId() : -1, sessionId);
    }

    /**
     * Base value for the big-event argument; subclasses can override it.
     */
    public long getBigEventGiftId() {
        return 0L;
    }

    /**
     * A successful consume refreshes the showing pop on the main thread.
     */
    private void onConsumeResult(Parser parser) {
        if (parser.isSuccess()) {
            dismissGiftPopLater();
        }
    }

    /**
     * Resets the showing pop's state; it does not dismiss the pop.
     */
    public void closeGiftPop() {
        if (null != popStack && popStack.isCurrentShowing() &&
                popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
            ((BaseRoomGiftPop) popStack.getCurrentPopable()).requestReset();
        }
    }

    public void dismissGiftPopLater() {
        runOnMain(() -> dismissGiftPop());
    }

    /**
     * Routes results by request path: the room gift list refreshes the pop, and a consume result
     * goes to onConsumeResult.
     */
    @Override
    public void onResult(Parser parser) throws Exception {
        parser.whenMatch("/gift/gift/listRoomGift", parser2 -> onRoomGiftListParsed(parser2))
                .whenMatch("/roomApi/normal/gift/consume", parser2 -> onConsumeResult(parser2));
    }

    private void onRoomGiftListParsed(Parser parser) {
        refreshGiftList();
    }

    @Override
    public void onFollowChanged(boolean follow, long userId) {

    }

    public void onOrientationChanged(int from) {

    }

    public void onActivityResume() {

    }

    @Override
    public void onRoomLeave() {

    }

    /**
     * Stops the progress manager and resets the showing pop.
     */
    public void stopProgress() {
        if (null != progressManager) {
            progressManager.stopProgress();
        }

        if (null != popStack && popStack.isCurrentShowing() &&
                popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
            ((BaseRoomGiftPop) popStack.getCurrentPopable()).requestReset();
        }
    }

    public void onMixControl() {

    }

    /**
     * Creates the progress manager and its listener only once, then attaches the listener each
     * call; a progress refresh reloads the pop's gifts.
     */
    private void initProgressManager() {
        if (null == progressManager)
            progressManager = new ActivityGiftProgressManager(commonAction);

        if (null == progressListener) {
            progressListener = () -> showGiftPop();
        }

        progressManager.setFreshListener(progressListener);
    }

    private void showGiftPop() {
        if (null != popStack && popStack.isCurrentShowing() &&
                popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
            ((BaseRoomGiftPop) popStack.getCurrentPopable()).requestRefreshGifts();
        }
    }

    /**
     * Releases the combo and progress managers, clears the shared gift state, ends the socket
     * cache, unregisters from HTTP dispatch and cancels runway animators that are still running.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (null != progressManager)
            progressManager.release();
        if (null != comboManager)
            comboManager.destroy();
        GiftSendManager.getInstance().reset();
        GiftDataManager.getInstance().clearUnlockGifts();
        GiftDataManager.getInstance().clearLevelGifts();
        GiftDataManager.getInstance().clearConfigList();
        dataReady = false;
        SocketMessageCache.endDestroy();
        if (!TextUtils.isEmpty(dumpTag))
            HttpMessageDump.getInstance().unregister(dumpTag);

        cancelAnimator(animatorOne);
        cancelAnimator(animatorTwo);
        cancelAnimator(animatorThree);
        cancelAnimator(animatorFour);
    }

    /**
     * Only running animators are cancelled; null ones are skipped.
     */
    private void cancelAnimator(ValueAnimator animator) {
        KKNullCheck.ifNotNull(animator).filter(
                a1 -> a1.isRunning()).then(a1 -> a1.cancel());
    }

    @Override
    public void onActivityResult2(long requestCode, int resultCode, Intent data) {

    }

}
