package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.LuckyDrawPanPop;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.ViewUtil;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.goldtask.traintask.TrainPetManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.BaseMeshowMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChangeAccountManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.FansGroupManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.NobilityManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlantBannerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomShareAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftLimitManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.VideoCoverLayerManager;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.InvitedProp;
import java.io.Serializable;

/**
 * Base fragment for vertical Meshow rooms. It owns the per-room managers and dispatches HTTP
 * results by parser mode in onResult. T is the config manager type a subclass supplies.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom>
        implements BaseActivity.KeyboardListener,
        IHttpCallback {

    private static final String TAG9 = BaseMeshowVertFragment.class.getSimpleName();
    protected View contentView;
    protected RedPacketManager redPacketManager;
    protected RoomListener.RoomTouchListener touchListener;
    protected TrainPetManager trainPetManager;
    protected BaseTopLineManager topLineManager;
    private RoomBackgroundInfo backgroundInfo;
    private long lastRoomId;
    protected SendGiftLimitManager sendGiftLimitManager;
    private String cachedText;
    protected int topOffset;
    protected RoomInfo roomInfo;
    protected T configManager;
    protected BottomLineManager bottomLineManager;
    protected RoomIMManager imManager;
    private RoomShareAnimManager shareAnimManager;
    protected ChatViewManager chatViewManager;
    private Runnable pendingRunnable;
    protected FansGroupManager fansGroupManager;
    private LuckyDrawPanPop luckyDrawPanPop;
    protected RoomCarManager carManager;
    private boolean isLoaded;
    private VertMucEmoManager mucEmoManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected RunwayManager runwayManager;
    private boolean chatMode;
    private RoomWelfareLotteryManager welfareLotteryManager;
    private H5GameManager h5GameManager;
    protected VideoCoverLayerManager videoCoverLayerManager;
    private NobilityManager nobilityManager;
    protected VertRoomGiftManager roomGiftManager;
    protected RoomMessageListener messageListener;
    protected IChatMessage.ChatClickListener chatClickListener;
    protected View rootView;
    protected ChangeAccountManager changeAccountManager;
    protected CustomProgressDialog progressDialog;
    public BaseRightMenuManager rightMenuManager;
    private Dialog dialog2;
    protected RoomActivityManager activityManager;
    protected RichLevelUpdateManager richLevelUpdateManager;
    protected RoomRechargeManager rechargeManager;
    private long pendingUserId;
    private InvitedProp invitedProp;
    /**
     * Created with no argument, so it is bound to the Looper of the thread that constructs the
     * fragment.
     */
    protected Handler handler2 = new Handler();
    private boolean hasMessageFlag = false;
    /**
     * Hides the current page before posting the orientation event.
     */
    RoomListener.ITurnOrientation turnOrientationListener = () -> {
        ((IFrag2MainAction) getRoomAction()).onPageHidden();
        MeshowUtilActionEvent.postSimple("300", "30032");
    };
    private int orientation = 0;
    /**
     * Banner actions are enabled only when checkLoginForAction() passes.
     */
    private RoomPlantBannerManager.IRoomPlantBannerManagerListener plantBannerListener = new RoomPlantBannerManager.IRoomPlantBannerManagerListener() {
        @Override
        public boolean isEnabled() {
            return checkLoginForAction();
        }
    };
    RoomGiftRankManager.IRoomGiftRankManagerLister giftRankListener = new RoomGiftRankManager.IRoomGiftRankManagerLister() {
        @Override
        public void onRankSelected(long userId) {
            enterRoomOfUser(userId);
        }
    };
    Callback2<Integer, Long> resultCallback = (integer, l) -> onResultCallback(integer, l);

    @Override
    public boolean handleBackPressed(boolean byUser) {
        return MeshowVertMgrFather.getInstance().onBackPressed2(byUser);
    }

    /**
     * Subclasses may override this to supply their own touch handling. It routes swipe phases to
     * the room managers.
     */
    protected RoomListener.RoomTouchListener createTouchListener() {
        return new RoomListener.RoomTouchListener() {
            @Override
            public void onTouchDown(float x, float y) {
                runAfterKeyboardHide();
            }

            @Override
            public void onNodeBitmap(RoomNode node, Bitmap bitmap) {
                onNodeImageLoaded(node, bitmap);
            }

            @Override
            public void onSwipeStart() {
                // runwayManager, activityManager and carManager may be null in these callbacks.
                // rightMenuManager, giftPlayerManager and redPacketManager are used unchecked, so
                // they must exist before any swipe.
                if (runwayManager != null) {
                    runwayManager.refreshRunway();
                }
                rightMenuManager.showRoomList();
                // Passing the full screen height as the offset moves gift playback out of view
                // while the room list is shown.
                giftPlayerManager.onSlideOffset(Global.screenHeight);
                MeshowUtilActionEvent.insertNormalPage(null, "300", "30021");
            }

            @Override
            public void onSwipeMove(float offset) {
                giftPlayerManager.pausePlayer();
                // The runway is reset only while the drag stays within 180 dp; larger drags leave
                // its state alone. The gift player is paused on every move.
                if (!(Math.abs(offset) > ViewUtil.dpToPx(getContext(), 180.0F))) {
                    if (runwayManager != null) {
                        runwayManager.resetState();
                    }
                }
            }

            // Mirrors onSwipeShow: gifts, red packets, runway, activity and cars are toggled in
            // opposite directions.
            @Override
            public void onSwipeHide() {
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
            public void onSwipeRequest() {
                ((IFrag2MainAction) action).showLoadingDialog();
            }

            @Override
            public void onRoomBitmap(RoomNode node, Bitmap bitmap) {
                onRoomBitmapUpdated(node, bitmap);
            }

            @Override
            public boolean onSlide(float offset) {
                giftPlayerManager.onSlideOffset(offset);
                // Only positive offsets past the top margin refresh the runway. Returning false
                // leaves the slide event unconsumed.
                if (runwayManager != null && offset > 0  && offset > getTopMargin()) {
                    runwayManager.refreshRunwayUi();
                }
                return false;
            }

            @Override
            public void onSwipeShow() {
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

            // The room-list pop opened at swipe start is dismissed here, and gift playback is
            // paused until the room settles.
            @Override
            public void onSwipeReset() {
                if (runwayManager != null) {
                    runwayManager.onRoomSwitch();
                }
                rightMenuManager.dismissRoomListPop();
                giftPlayerManager.pausePlayer();
                MeshowUtilActionEvent.insertNormalPage(null, "300", "30022");
            }
        };
    }

    /**
     * This is an override point; the manager is built against rootView and parentLayout, so both
     * must be set first.
     */
    protected RoomAudienceManager createAudienceManager() {
        return new RoomAudienceManager(getCommonRoom(), rootView, parentLayout, createAudienceListener(), rankListener);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // This runs for every parser before the mode switch, so the -100 app-message callback
        // fires even for follow and prop results.
        parser.notifyAppMsg(-100, appMsgParser -> handleAppMsg(appMsgParser));
        if (parser instanceof AppMsgParser) {
            switch (parser.getMode()) {
                // This shares its handling with 40000025: both hide the toolbar and stop the
                // player.
                case -65495:
                    ((IFrag2MainAction) getRoomAction()).hideToolbar();
                    stopPlayer();
                    break;
                case -65418:
                    sendRedEnvelope(Long.valueOf(((AppMsgParser) parser).getTime()));
                    break;
                case -65417:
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
                    // Follow is requested only when the actor is not already followed, so repeated
                    // messages do not send duplicate requests.
                    if (roomInfo != null && !MeshowSetting.getInstance().isFollowing(roomInfo.getUserId())) {
                        requestFollow(getRoomId());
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
                    // roomInfo must be non-null for this mode, because it is read before the login
                    // check. When ensureLogin(true) returns true, the fans pop and its event are
                    // skipped.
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
                // The gift limit is refreshed only once the room is ready; earlier messages are
                // dropped.
                case -273:
                    if (isRoomReady()) {
                        if (sendGiftLimitManager != null) {
                            sendGiftLimitManager.refreshLimit();
                        }
                    }
                    break;
                case -180:
                    // The refresh is delayed 1000 ms on handler2, so it runs after the current
                    // message has been fully handled.
                    handler2.postDelayed(() -> onDelayedRefresh(), 1000L);
                    break;
                case -85:
                    ((IFrag2MainAction) getRoomAction()).onMessageReceived(0, "");
                    break;
                case -84:
                    if (roomGiftManager != null) {
                        AppMsgParser giftParser = (AppMsgParser) parser;
                        // message2 must be a decimal integer here. Otherwise NumberFormatException
                        // escapes onResult, which is declared to throw.
                        int giftId = Integer.valueOf(giftParser.getMessage2());
                        roomGiftManager.selectGift(giftId, giftParser.getType());
                    }
                    break;
                case -82:
                    if (chatViewManager != null) {
                        // When chat is blocked, a tip is shown and the message is dropped, not
                        // deferred. Otherwise it is handled 100 ms later.
                        if (Util.shouldBlockChat()) {
                            Util.showTipDialog(getCommonRoom(), R.string.kk_chat_blocked_tip);
                            return;
                        }
                        postDelayed(() -> onChatMsgReceived(parser), 100);
                    }
                    break;
                case -14:
                    // Without a parent layout there is nothing to attach the pop to, so the
                    // message is ignored.
                    if (parentLayout == null) {
                        return;
                    }
                    // The pop is built lazily and reused for later -14 messages. Its recharge
                    // request sends -11 with the current pendingUserId.
                    if (luckyDrawPanPop == null) {
                        luckyDrawPanPop = new LuckyDrawPanPop(getContext(), parentLayout, new LuckyDrawPanPop.ILuckyDrawPanPopListener() {
                            @Override
                            public void onLoginRequest() {
                                Util.openRoomDefault(getContext());
                            }

                            @Override
                            public void onRechargeRequest() {
                                CommonSetting.getInstance().setRechargePage("309");
                                HttpMessageDump.getInstance().sendNow(-11, new Serializable[]{pendingUserId, "10", 1});
                            }
                        });
                    }
                    // The pop is shown only when isSupportedMode() is false; otherwise it is
                    // created but left hidden.
                    if (!isSupportedMode()) {
                        luckyDrawPanPop.show((b) -> {});
                    }
                    break;
                case -11: {
                    AppMsgParser userNoblePropiaryTempParser = (AppMsgParser) parser;
                    int channel = userNoblePropiaryTempParser.getType();
                    String rechargeRoomId = userNoblePropiaryTempParser.getMessage2();
                    if (channel == 2) {
                        String str = userNoblePropiaryTempParser.getMessage2();
                        long rid = 0;
                        // An empty or non-numeric message leaves the room id at 0; a parse failure
                        // is only logged, and the recharge pop still opens.
                        if (!TextUtils.isEmpty(str)) {
                            try {
                                rid = Long.parseLong(str);
                            } catch (Exception e) {
                                Log.logDoTaskMsgIn(TAG9, "web strRoomId=" + str);
                            }
                        }

                        // The long time value is narrowed to int, which keeps only its low 32
                        // bits: a time of 4294967297 becomes a tag of 1.
                        int webTag = (int) userNoblePropiaryTempParser.getTime();
                        rightMenuManager.updateNobleState(webTag, true);
                        roomGiftManager.updateNoblePop(webTag, true);
                        rechargeManager.showRechargePop(channel, rid, false, webTag);
                    } else {
                        long roomId = userNoblePropiaryTempParser.getTime();
                        int tag = -1;
                        // Outside channel 2, message2 carries the tag and time carries the room
                        // id. A null or non-integer message2 (for example "abc") leaves the tag at
                        // -1.
                        try {
                            tag = Integer.valueOf(rechargeRoomId);
                        } catch (Exception e) {
                        }
                        rechargeManager.showRechargePop(channel, roomId, false, tag);
                    }
                    break;
                }
                case 2043: {
                    AppMsgParser message = (AppMsgParser) parser;
                    // Posted to the main handler because the parser callback is not guaranteed to
                    // run on the UI thread.
                    runOnMainHandler(() -> onAppMessageAction(message));
                    break;
                }
                case 10083:
                case 10084:
                case 10085:
                case 10086:
                    // All four modes refresh the chat only when the result code is 0.
                    if (parser.getResultCode() == 0L) {
                        chatViewManager.refreshChatView();
                    }
                    break;
                case 10101:
                    if (giftPlayerManager != null) {
                        // Type 0 pauses gifts. Any other type restores them the same way a swipe
                        // start does, by passing the full screen height as the offset.
                        if (((AppMsgParser) parser).getType() == 0) {
                            giftPlayerManager.pausePlayer();
                        } else {
                            giftPlayerManager.onSlideOffset(Global.screenHeight);
                        }
                    }
                    if (rightMenuManager != null) {
                        // The right menu is rebuilt from createRightMenus() on every 10101
                        // message.
                        rightMenuManager.updateMenuList(createRightMenus());
                    }
                    break;
                case 10005030:
                    if (!TextUtils.isEmpty(((AppMsgParser) parser).getMessage2())) {
                        // The flag is only ever set here, never cleared. The package status
                        // request is sent whether or not a message was present.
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
            if (parser.isSuccess()) {
                BaseMeshowMgrFather father = MeshowVertMgrFather.getInstance();
                FollowParser followParser = (FollowParser) parser;
                father.onKKStateChanged(true, followParser.getFollowId());
                // The shared state is updated even when the room is not ready; only the toast
                // depends on readiness.
                if (isRoomReady()) {
                    Util.showToastById(R.string.kk_follow_success);
                }
                requestPersonInfo(getContext(), followParser.getFollowId());
                if (MeshowSetting.getInstance().isFollowGuideEnabled() && MeshowSetting.getInstance().isFollowGuideShown()) {
                    return;
                }
            }
        } else if (parser.getMode() == 10003002) {
            if (parser.isSuccess()) {
                MeshowVertMgrFather.getInstance().onKKStateChanged(false, ((CancelFollowParser) parser).getActorId());
                if (isRoomReady()) {
                    Util.showToastById(R.string.kk_unfollow_success);
                }
            }
        } else if (parser.getMode() == 10005002) {
            if (isRoomReady()) {
                // When another activity is on top, this returns before the progress dialog is
                // dismissed, so the dialog stays showing.
                if (!Util.isTopActivity(getActivity())) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Result codes 0 and 30001047 both count as success (state 2) and schedule the
                // finish action 500 ms later. Any other code reports failure (state 3).
                if (parser.getResultCode() != 0L && parser.getResultCode() != 30001047L) {
                    ((IFrag2MainAction) action).onTitleChanged(MeshowSocketMessagFormer.buildPropResultMessage(10010318, 3, 0L, ""));
                } else {
                    ((IFrag2MainAction) action).onTitleChanged(MeshowSocketMessagFormer.buildPropResultMessage(10010318, 2, 0L, ""));
                    if (null != handler2) {
                        postDelayed(() -> onFinishAction(), 500);
                    }
                }
            }
        } else if (parser.getMode() == 10005010) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // invitedProp must be set before this result arrives, because both branches read its
            // inviter id and description.
            if (parser.getResultCode() == 0L) {
                ((IFrag2MainAction) action).onTitleChanged(MeshowSocketMessagFormer.buildPropResultMessage(10010315, 2, invitedProp.getInviterId(), invitedProp.getPropDesc()));
                Util.showToastById(R.string.kk_send_prop_success);
                mucEmoManager.refreshEmo();
                chatViewManager.getInputViewMgr().resetInput();
                mucEmoManager.toggleEmo();
                if (null != handler2) {
                    postDelayed(() -> notifyActionReady(), 500);
                }
            } else {
                ((IFrag2MainAction) action).onTitleChanged(MeshowSocketMessagFormer.buildPropResultMessage(10010315, 3, invitedProp.getInviterId(), invitedProp.getPropDesc()));
                // Two codes get specific toasts; every other non-zero code falls back to the
                // generic failure toast.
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
        // The orientation is stored before delegating, so the field already holds the new value
        // while the superclass updates the seat.
        this.orientation = orientation;
        super.updateSeat(orientation, wholeScreen, statusBarHeight, keypadHeight);
    }
}
