package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import com.galmeto.bangim.frame.model.IMUserUpdateModel;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.LuckyDrawPanPop;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.GiftWinParser;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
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
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomAlphaVideoBean;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomSvgaBean;
import com.galmeto.kkcommon.struct.SongDetailInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryResultInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.goldtask.traintask.TrainPetManager;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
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
import com.galmeto.meshow.room.breakingnews.news.SettingBreakingNews;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageRoomInspector;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.newbietask.GiftSwitchGuideManager;
import com.galmeto.meshow.room.newbietask.NewbieTaskManger;
import com.galmeto.meshow.room.poplayout.VertBottomMsgFilterPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.runway.NormalRunwayItem;
import com.galmeto.meshow.room.sns.socket.BaseMeshowMessageInListener;
import com.galmeto.meshow.room.sns.socketparser.GetGuardParser;
import com.galmeto.meshow.room.sns.socketparser.RefreshAttentionNumParser;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;
import com.galmeto.meshow.room.struct.InvitedProp;
import com.galmeto.meshow.room.struct.RedPacket;
import com.galmeto.meshow.room.struct.RoomRank;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.room.util.Apparition;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract base for the vertical room screen. It holds one manager per room feature as a field and
 * routes socket messages to them through the listener built in getMessageListener. Subclasses
 * choose the concrete config manager through T. Any manager field may still be null when a message
 * arrives, and only some handlers check for that.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener , IHttpCallback {

    private static final String TAG = BaseMeshowVertFragment.class.getSimpleName();
    protected View rootView;
    protected RoomTopActivityManager topActivityManager;
    protected RedPacketManager redPacketManager;
    RoomShareResultManager shareResultManager;
    protected RoomListener.RoomTouchListener roomTouchListener;
    protected CouponTipManager couponTipManager;
    protected VertRoomBannerWebManager bannerWebManager;
    protected RoomAudienceManager audienceManager;
    protected TrainPetManager trainPetManager;
    protected ProtectAnimManager protectAnimManager;
    protected BaseTopLineManager topLineManager;
    private RoomVideoLevelManager videoLevelManager;
    protected RoomActivityFunctionManager activityFunctionManager;
    protected VertHalfH5WebManager halfH5WebManager;
    protected Dialog dialog;
    private RoomPermissionsManager permissionsManager;
    private RoomBackgroundInfo roomBackgroundInfo;
    private RoomInviteVipManager inviteVipManager;
    private long recordedTime;
    protected SendGiftLimitManager giftLimitManager;
    private String cachedText;
    protected RoomPlayPayManager playPayManager;
    protected int stateCode;
    protected TurnOrientationManager turnOrientationManager;
    protected BaseRoomInfoManager roomInfoManager;
    protected BuyVipDialog.Builder buyVipBuilder;
    protected VertH5WebManager vertH5WebManager;
    protected boolean isFrozen;
    protected RoomErrorManager errorManager;
    protected RoomInfo roomInfo;
    private boolean needRefreshOnConnect;
    protected RoomCommonRedPacketManager commonRedPacketManager;
    protected RoomAlphaVideoManager alphaVideoManager;
    protected T configManager;
    protected RoomEndPlayerManager endPlayerManager;
    RoomToastAndDialogManager toastDialogManager;
    protected BottomLineManager bottomLineManager;
    private VertBottomMsgFilterPop bottomMsgFilterPop;
    protected RoomIMManager imManager;
    protected RoomFinishManager finishManager;
    private RoomShareAnimManager shareAnimManager;
    protected ChatViewManager chatViewManager;
    private Runnable pendingRunnable;
    protected FansGroupManager fansGroupManager;
    protected NameCardPopManager nameCardPopManager;
    private LuckyDrawPanPop luckyDrawPop;
    protected int typeCode;
    protected RoomCarManager carManager;
    protected NewbieTaskManger newbieTaskManager;
    protected MeshowRoomCenterViewPHManager centerViewManager;
    protected RoomOneMoneyGiftManager oneMoneyGiftManager;
    private MeshowSongManager songManager;
    private boolean hasLoaded;
    private RoomNewcomerManager newcomerManager;
    private VertMucEmoManager emoManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected RunwayManager runwayManager;
    protected RoomH5DialogManager h5DialogManager;
    Callback0 onceCallback;
    RoomSvgaManager svgaManager;
    private boolean hasShown;
    protected RoomGiftRankManager giftRankManager;
    private RoomWelfareLotteryManager welfareLotteryManager;
    private H5GameManager h5GameManager;
    protected VideoCoverLayerManager coverLayerManager;
    private ReportCaptureManager reportCaptureManager;
    private NobilityManager nobilityManager;
    protected RoomTouchManager touchManager;
    protected RoomGiftRecordManager giftRecordManager;
    protected MoneyDanmuManager moneyDanmuManager;
    private RoomVoteManager voteManager;
    protected VertRoomGiftManager vertGiftManager;
    protected RoomMessageListener messageListener;
    protected IChatMessage.ChatClickListener chatClickListener;
    protected View contentView;
    private ExpressionRainManager expressionRainManager;
    protected ChangeAccountManager changeAccountManager;
    protected CustomProgressDialog progressDialog;
    protected RoomBoxPopManager boxPopManager;
    private RoomGoldExchangeManager goldExchangeManager;
    protected RoomRankManager rankManager;
    protected MeshowPasterManager pasterManager;
    private View floatView;
    MeshowRoomScreenCaptureManager screenCaptureManager;
    public BaseRightMenuManager rightMenuManager;
    private Dialog pendingDialog;
    protected RoomActivityManager activityManager;
    protected RoomMagicWandManager magicWandManager;
    protected RichLevelUpdateManager richLevelUpdateManager;
    protected RoomRechargeManager rechargeManager;
    protected After delayedTask;
    public RoomHonorManager honorManager;
    private long roomId;
    protected RoomPKRankBattleSituationManager pkRankManager;
    protected WelfareManager welfareManager;
    RoomChargeManager chargeManager;
    private InvitedProp invitedProp;
    protected boolean isLandscape = false;

    @Override
    public RoomMessageListener getMessageListener() {
        // Built lazily on first call and cached, so every caller shares one listener and the
        // handlers below always read the fragment's current fields.
        if (messageListener == null) {
            messageListener = new BaseMeshowMessageInListener(true) {

                // A flag of 1 applies the given background; any other value restores the default,
                // whatever backgroundInfo holds.
                private void handleBackgroundInfo(int i, BackgroundInfo backgroundInfo) {
                    if (i == 1) {
                        BaseMeshowVertFragment.this.setBackground(backgroundInfo);
                    } else {
                        BaseMeshowVertFragment.this.resetBackground();
                    }
                }

                private void updateGiftSendLevel(long l, int i, int i1) {
                    // Copies the field to a local before the null check, so one read is used for
                    // both the check and the call.
                    BaseRoomGiftManager manager = vertGiftManager;
                    if (manager != null) {
                        manager.updateGiftSendLevel(l, i, i1);
                    }
                }

                private void handleChatText(String text) {
                    if (chatViewManager != null)
                        chatViewManager.addChatText(text, chatClickListener);
                }

                private void handleSendGift(RoomSendGiftParser roomSendGiftParser) {
                    BaseMessageGift.MyGiftSendLvCallbck callbck = (l, i, i1) -> updateGiftSendLevel(l, i, i1);
                    MessageSendGift gift = new MessageSendGift(getRoomContext(), callbck, roomSendGiftParser);
                    gift.setChatClickListener(chatClickListener);
                    Log.i(TAG, new StringBuilder().append("time = ").append(roomSendGiftParser.comboTimes).append("isshow = ")
                            .append(CommonSetting.getInstance().isShowGuideGift() == 0).append("getAinm = ")
                            .append(CommonSetting.getInstance().getRoomGiftAnim()).toString());
                    // Guide the user to the gift-animation switch on the first larger combo
                    if (roomSendGiftParser.comboTimes >= 10 && CommonSetting.getInstance().isShowGuideGift() == 0
                            && CommonSetting.getInstance().getRoomGiftAnim()
                            && isGiftAnimVisible() && (roomSendGiftParser.getGiftType() == 1
                            || roomSendGiftParser.getGiftType() == 2 || roomSendGiftParser.getGiftType() == 3)) {
                        new GiftSwitchGuideManager(getRoomContext()).show();
                    }
                    BaseRoomGiftManager manager = vertGiftManager;
                    if (manager != null) {
                        manager.addGiftMessage(gift);
                    }
                    // Hidden gifts still go into the gift manager's message list above, but they
                    // neither play an animation nor count toward the newbie task.
                    if (!roomSendGiftParser.isHidden()) {
                        if (giftPlayerManager != null && isGiftAnimVisible()) {
                            giftPlayerManager.playSendGift(roomSendGiftParser);
                        }
                        NewbieTaskManger manger = newbieTaskManager;
                        if (manger != null) {
                            manger.onGiftSent(roomSendGiftParser.getGiftId());
                        }
                    }
                }

                private void handleMemberEnter(RoomMemberParser roomMemberParser) {
                    chatViewManager.addMemberEnter(roomMemberParser, chatClickListener);
                }

                private void handleWelfareLottery(WelfareLotteryInfo welfareLotteryInfo) {
                    if (welfareLotteryManager != null) {
                        welfareLotteryManager.showLottery(welfareLotteryInfo);
                    }
                }

                private void handleMessageMember(String message, RoomMember member) {
                    expressionRainManager.checkMessage(message);
                    NewbieTaskManger manger = newbieTaskManager;
                    if (manger != null) {
                        manger.onMemberMessage(member);
                    }
                }

                private void handleWelfareResult(WelfareLotteryResultInfo welfareLotteryResultInfo) {
                    if (welfareLotteryManager != null) {
                        welfareLotteryManager.showResult(welfareLotteryResultInfo);
                    }
                }

                private void handleMixGift(MixGiftInfo mixGiftInfo) {
                    VertRoomGiftManager manager = vertGiftManager;
                    if (manager != null) {
                        manager.showMixGift(mixGiftInfo);
                    }
                }

                private void updateFansCount(RefreshAttentionNumParser refreshAttentionNumParser) {
                    UserProfile profile = roomInfo;
                    if (profile != null) {
                        profile.setFansCount(refreshAttentionNumParser.getFansCount());
                    }
                    roomInfoManager.setFansCount(refreshAttentionNumParser.getFansCount());
                }

                private void handleGiftRank(RoomGiftRankParser roomGiftRankParser) {
                    giftRankManager.update(roomGiftRankParser);
                }

                private void handleLuxuryGift() {
                    giftPlayerManager.getGiftPlayer().playLuxury(1, 2000L);
                }

                private void handleDelayRedPacket(DelayRedPacket delayRedPacket) {
                    redPacketManager.onDelayRedPacket(delayRedPacket);
                }

                private void refreshRankManager() {
                    // Replaces the rank manager with a fresh instance and zeroes the rank value
                    // shown in the room info, so no rank from before the reconnect survives.
                    rankManager = createRankManager();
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
                    // While the fragment is inactive the detail is stored on the manager instead
                    // of shown, so no popup opens over a background screen.
                    if (isFragmentActive()) {
                        redPacketManager.showDetail(getRoomUserId(), redPacketDetail, isFragmentActive());
                    } else {
                        redPacketManager.saveDetail(redPacketDetail);
                    }
                }

                private void handleNicknameChange(String newNickname, String oldNickname, long userId) {
                    Bundle bundle = new Bundle();
                    bundle.putString("newNickname", newNickname);
                    bundle.putString("oldNickname", oldNickname);
                    bundle.putLong("userId", userId);
                    showNicknameDialog(bundle);
                }

                private void handleShareAnim() {
                    if (shareAnimManager != null) {
                        shareAnimManager.startAnim();
                    }
                }

                private void handleNotice(String rowMsg, String msg) {
                    BaseMeshowVertFragment.this.showNotice(rowMsg, msg);
                }

                private void handleBoxUpdate(Box box) {
                    boxPopManager.updateBox(box);
                }

                private void handleSendGiftLimit(int status, String link) {
                    KKNullCheck.ifNotNull(giftLimitManager, manager -> manager.showLimit(status, link));
                }

                private void handleGiftRecording(RoomGiftRecordingAllParser roomGiftRecordingParser, Gift gift) {
                    giftPlayerManager.playGiftRecording(gift.getLuxury(),
                            gift.getPlayUrl(roomGiftRecordingParser.getPlayType()), roomGiftRecordingParser.count,
                            (int) (gift.getPrice() - 1L));
                }

                private void handleWelfareEnd() {
                    if (welfareLotteryManager != null) {
                        welfareLotteryManager.endLottery();
                    }
                }

                private void updateWelfare(long time, long leftTime, long rightTime) {
                    if (welfareLotteryManager != null) {
                        welfareLotteryManager.updateFull(time, leftTime, rightTime);
                    }
                }

                private void handleAlphaVideo(RoomAlphaVideoBean raw, RoomAlphaVideoBean alpha) {
                    if (alpha.isGiftAnimation()) {
                        KKNullCheck.ifNotNull(giftPlayerManager, manager -> manager.playAlphaGift(alpha));
                    } else {
                        KKNullCheck.ifNotNull(alphaVideoManager,
                                manager -> manager.play(raw.animationUrl, raw.isFullScreen()));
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
                        manager.show(h5DialogInfo);
                    }
                }

                private void handleGiftTab(int index) {
                    VertRoomGiftManager manager = vertGiftManager;
                    if (manager != null) {
                        manager.selectGiftTab(index);
                    }
                }

                private void handleBoxPop(Box box) {
                    RoomBoxPopManager manager = boxPopManager;
                    if (manager != null) {
                        // An expanded, showing pop is dismissed first; the pop is then reset and
                        // shown collapsed (false) with the new box in every case.
                        if (manager.isShowing() && boxPopManager.isExpanded()) {
                            boxPopManager.dismiss();
                        }
                        boxPopManager.reset();
                        boxPopManager.show(box, false);
                    }
                }

                private void updateWelfareTriple(long time, long remainTime, long haveFreeTime) {
                    if (welfareLotteryManager != null) {
                        welfareLotteryManager.updateTimes(time, remainTime, haveFreeTime);
                    }
                }

                private void refreshBottomLine() {
                    bottomLineManager.refresh();
                }

                private void handleExpressionRain(ExpressionRainBean expressionRainBean) {
                    expressionRainManager.startRain(expressionRainBean);
                }

                private void handleInvitedProp() {
                    if (inviteVipManager != null)
                        inviteVipManager.show(invitedProp);
                }

                private void handleSvga(RoomSvgaBean raw, RoomSvgaBean svg) {
                    // An empty animation URL drops the message before either path. The raw and svg
                    // arguments are the same object, as onSvgaBean passes one instance twice.
                    if (TextUtils.isEmpty(svg.animationUrl)) return;
                    if (svg.isGiftAnimation()) {
                        KKNullCheck.ifNotNull(giftPlayerManager, manager -> manager.playSvgaGift(raw));
                    } else {
                        KKNullCheck.ifNotNull(svgaManager, manager ->
                            manager.play(raw.animationUrl, raw.musicUrl, raw.placeHolders, raw.isFullScreen(), raw.loops, raw.scaleType)
                        );
                    }
                }

                private void refreshStockGift() {
                    bottomLineManager.refresh();
                }

                private void handleIntimacy(RoomIntimacyChangeParser roomIntimacyChangeParser) {
                    if (roomIntimacyChangeParser != null && roomIntimacyChangeParser.isUpgraded()) {
                        FansGroupManager manager = fansGroupManager;
                        if (manager != null)
                            manager.refresh();
                    }
                }

                private void handleAttentionNum(RefreshAttentionNumParser refreshAttentionNumParser) {
                    postOnUi(() -> updateFansCount(refreshAttentionNumParser));
                    pendingCallbacks.remove(this);
                    chatViewManager.addAttentionMessage(refreshAttentionNumParser);
                    if (refreshAttentionNumParser.getUser().getUserId() == CommonSetting.getInstance().getUserId()) {
                        MeshowVertMgrFather.getInstance().updateFollow(refreshAttentionNumParser.followed, refreshAttentionNumParser.fansTotal);
                    }
                }

                private void showModeChangeToast(int newMode, int oldMode) {
                    String oldName = "";
                    // Modes 1, 2 and 3 map to their type names; any other mode yields an empty
                    // name in the toast.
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
                    redPacketManager.addRedPacket(delayRedPacket);
                }

                private void playComboGift(ComboGiftAnimationParser.ComboGiftAnimationItem item, Gift gift) {
                    giftPlayerManager.playComboGift(1, roomId, false, item.id, gift.getLuxury(),
                            gift.getPlayUrl(), item.price);
                }

                @Override
                protected void onVoteUpdate(VoteInfo voteInfo) {
                    if (voteManager != null) {
                        voteManager.updateVote(voteInfo);
                    }
                }

                @Override
                public void onRedPacketDetail(RedPacketDetailInfo redPacketDetail) {
                    // While Apparition is enabled, red packet messages are dropped, and the same
                    // gate is repeated in every red packet handler below. The manager and handler
                    // must both exist before anything is posted.
                    if (!Apparition.isEnabled()) {
                        if (redPacketManager != null && handler != null) {
                            postOnUi(() -> showRedPacketDetail(redPacketDetail));
                        }
                    }
                }

                @Override
                public void onMemberManaged(RoomMember member, RoomMember operator, String action, int type) {
                    errorManager.onMemberOperated(member, operator, action, type);
                    if (operator.getUserId() != MeshowSetting.getInstance().getUserId()) {
                        // Operations performed by the current user are not echoed back into chat.
                        chatViewManager.addMemberNotice(member, operator, getRoomString(R.string.kk_member_operated), type, 10010223);
                    }
                }

                @Override
                public void onMemListLoaded(RoomMemListParser roomMemListParser) {
                    topLineManager.setMemberCount(roomMemListParser.getMemberCount());
                    rankManager.updateMemList(roomMemListParser);
                    audienceManager.setMemList(roomMemListParser);
                }

                @Override
                public void onGiftRank(RoomGiftRankParser roomGiftRankParser) {
                    postOnUi(() -> handleGiftRank(roomGiftRankParser));
                }

                @Override
                public void onSvgaBean(RoomSvgaBean svg) {
                    // Null beans are dropped here, so handleSvga can dereference its argument
                    // without a check.
                    KKNullCheck.ifNotNull(svg, finalSvg -> handleSvga(svg, finalSvg));
                }

                @Override
                public void onExpressionRain(ExpressionRainBean expressionRainBean) {
                    Log.i(TAG, "expressionRainBean =" + expressionRainBean.toString());
                    postOnUi(() -> handleExpressionRain(expressionRainBean));
                }

                @Override
                public void onRoomError(int code, int messageId) {
                    RoomErrorManager manager = errorManager;
                    if (manager != null) {
                        manager.showError(messageId, code);
                    }
                }

                @Override
                public void onShareMsg(RoomShareMsgParser roomShareMsgParser) {
                    chatViewManager.addShareMessage(roomShareMsgParser);
                }

                @Override
                public void onGiftUpdate() {
                    vertGiftManager.refreshGiftData();
                }

                @Override
                public void onChatNotice(String message, long roomId) {
                    ChatViewManager manager = chatViewManager;
                    if (manager != null)
                        manager.addNotice(message, roomId, false);
                }

                @Override
                public void onDelayRedPacketArrived(DelayRedPacket delayRedPacket) {
                    if (!Apparition.isEnabled()) {
                        if (redPacketManager != null && handler != null) {
                            postOnUi(() -> handleDelayRedPacket(delayRedPacket));
                        }
                    }
                }

                @Override
                public void onMemberJoin(RoomMemberParser roomMemberParser) {
                    topLineManager.setMemberCount(roomMemberParser.getMemberCount());
                    audienceManager.addMember(roomMemberParser);
                }

                @Override
                public void onStockTietu(StockTietuParser stockTietuParser) {
                    MeshowPasterManager manager = pasterManager;
                    if (manager != null) {
                        manager.updatePaster(stockTietuParser);
                    }
                }

                @Override
                public void onActorRightBack() {
                    Log.i(TAG, "bug 3691 onActorRightBack");
                    endPlayerManager.onActorBack();
                }

                @Override
                public void onRedPacketNotice(String message, String roomId) {
                    if (!Apparition.isEnabled()) {
                        if (redPacketManager != null && handler != null) {
                            postOnUi(() -> handleRedPacketNotice(message, roomId));
                        }
                    }
                }

                @Override
                public void onStockGift(StockGiftParser stockGiftParser) {
                    BaseRoomGiftManager manager = vertGiftManager;
                    if (manager != null && stockGiftParser != null) {
                        manager.refreshGiftList(false);
                    }
                    postOnUi(() -> refreshStockGift());
                }

                @Override
                public void onWelfareLotteryInfo(WelfareLotteryInfo welfareLotteryInfo) {
                    // A null lottery is dropped before anything is posted.
                    if (welfareLotteryInfo == null) return;
                    postOnUi(() -> handleWelfareLottery(welfareLotteryInfo));
                }

                @Override
                public void onAttentionNum(RefreshAttentionNumParser refreshAttentionNumParser) {
                    // While roomInfo is null the work is queued in pendingCallbacks instead of
                    // run, because the fans count it updates lives on roomInfo. Once room info
                    // exists it runs at once.
                    Callback0 callback0 = () -> handleAttentionNum(refreshAttentionNumParser);
                    // Wait for the room info before handling the count
                    if (roomInfo == null) {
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
                    postOnUi(() -> handleIntimacy(roomIntimacyChangeParser));
                }

                @Override
                public void onToastMsg(ToastMsgParser toastMsgParser) {
                    if (isFragmentActive()) {
                        toastDialogManager.showToast(toastMsgParser);
                    }
                }

                @Override
                public void onProgRoomChange(ProgRoomChangeParser progRoomChangeParser) {
                    // Source type 17 ignores program room changes entirely, and any other source
                    // handles them only while the fragment is active.
                    if (getRoomSourceType() == 17) return;
                    if (isFragmentActive()) {
                        postOnUi(() -> applyProgRoomChange(progRoomChangeParser));
                    }
                }

                @Override
                public void onStockEnd() {
                    postOnUi(() -> handleWelfareEnd());
                }

                @Override
                public void onMessage(MessageParser messageParser) {
                    RoomMember member = messageParser.getMember();
                    RoomMember toMember = messageParser.getToMember();
                    // -65536 is the ARGB int of opaque red (0xFFFF0000, the same value as
                    // Color.RED). Mentions at onMessageMention use
                    // MessageRoomInspector.HIGHLIGHT_COLOR instead.
                    CharSequence sendContent = APNGEmoManager.getInstance(getActivity()).parse(messageParser.getContent(), -65536);
                    chatViewManager.addMessage(member, toMember, sendContent);
                }

                @Override
                public void onToastDialog(ToastMsgParser toastMsgParser) {
                    if (isFragmentActive()) {
                        toastDialogManager.showDialog(toastMsgParser);
                    }
                }

                @Override
                public void onGuestInOut(GuestInOutParser guestInOutParser) {
                    topLineManager.setMemberCount(guestInOutParser.getGuestCount());
                    audienceManager.onGuestOut(guestInOutParser);
                }

                @Override
                public void onBox(Box box) {
                    if (handler != null && boxPopManager != null) {
                        postOnUi(() -> handleBoxUpdate(box));
                    }
                }

                @Override
                public void onRoomLevelUp(RoomLevelUpParser roomLevelUpParser) {
                    chatViewManager.addRoomLevelUp(roomLevelUpParser);
                }

                @Override
                public void onBackgroundInfo(int i, BackgroundInfo backgroundInfo) {
                    postOnUi(() -> handleBackgroundInfo(i, backgroundInfo));
                }

                @Override
                public void onMoneyUpdate(MoneyUpdateParser moneyUpdateParser) {
                    // Negative balances are ignored; zero is stored like any other value.
                    if (moneyUpdateParser.getMoney() >= 0L) {
                        CommonSetting.getInstance().setMoney(moneyUpdateParser.getMoney());
                        VertRoomGiftManager manager = vertGiftManager;
                        if (manager != null)
                            manager.updateMoney();
                    }
                }

                @Override
                public void onInvitedProp(InvitedProp invitedProp) {
                    // The field is assigned before the null check, so a null prop clears the
                    // previous one without showing anything. handleInvitedProp reads the field
                    // when it runs, not the value passed here.
                    BaseMeshowVertFragment.this.invitedProp = invitedProp;
                    if (BaseMeshowVertFragment.this.invitedProp == null)
                        return;
                    postOnUi(() -> handleInvitedProp());
                }

                @Override
                public void onEndPlayer() {
                    endPlayerManager.showEnd();
                }

                @Override
                public void onLotteryTimes(long time, long remainTime, long haveFreeTime) {
                    postOnUi(() -> updateWelfareTriple(time, remainTime, haveFreeTime));
                }

                @Override
                public void onLevelUp(RoomLevelUpParser roomLevelUpParser) {
                    chatViewManager.addLevelUp(roomLevelUpParser);
                    updateLevelChange(roomLevelUpParser.level);
                }

                @Override
                public void onGetGuard(GetGuardParser parser) {
                    chatViewManager.addGuardMessage(parser);
                    protectAnimManager.play(parser.getGuardLevel(), parser.getGuardUserId());
                }

                @Override
                public void onSourceChanged(long entryTime, long roomId) {
                    Log.d("zjzj", entryTime + roomId + "mmmmmmmmmmmmmmm");
                    // Special source types keep their current room id, whatever id the message
                    // carries.
                    if (KKType.RoomSourceType.isSpecialSource(getRoomSourceType()))
                        return;
                    updateRoomId(roomId);
                }

                @Override
                public void onGuardInfo(GuardInfo guardInfo) {
                    chatViewManager.addGuardInfo(guardInfo);
                }

                @Override
                protected void onUserUpdate(IMUserUpdateModel updateModel) {
                    if (updateModel != null) {
                        updateUserLevelHist(updateModel.getUserLevelHistId());
                    }
                }

                @Override
                public void onStockGiftSent(StockGiftParser giftParser) {
                    vertGiftManager.updateStockGift(giftParser);
                }

                @Override
                public void onChatTop(long messageId) {
                    ChatViewManager manager = chatViewManager;
                    if (manager != null) {
                        manager.setTopMessage(messageId);
                    }
                }

                @Override
                public void onBoxReady(Box box) {
                    if (handler != null && boxPopManager != null) {
                        postOnUi(() -> handleBoxPop(box));
                    }
                }

                @Override
                public void onH5Dialog(H5DialogInfo h5DialogInfo) {
                    postOnUi(() -> handleH5Dialog(h5DialogInfo));
                }

                @Override
                protected void onNobilityAni(NobilityAniBean nobilityAniBean) {
                    if (nobilityManager != null)
                        nobilityManager.playAnim(nobilityAniBean);
                }

                @Override
                public void onNicknameChanged(String oldNickname, String newNickname, long userId) {
                    if (isFragmentActive()) {
                        postOnUi(() -> handleNicknameChange(newNickname, oldNickname, userId));
                    }
                }

                @Override
                public void onMixGift(MixGiftInfo mixGiftInfo) {
                    postOnUi(() -> handleMixGift(mixGiftInfo));
                }

                @Override
                protected void onVoteProgress(long voteId, long voteUserId, long currentVoteCount, int voteType) {
                    if (voteManager != null) {
                        voteManager.updateProgress(voteId, voteUserId, currentVoteCount, voteType);
                    }
                }

                @Override
                public void onWelfareResult(WelfareLotteryResultInfo welfareLotteryResultInfo) {
                    postOnUi(() -> handleWelfareResult(welfareLotteryResultInfo));
                }

                @Override
                public void onSystemMsg(SystemMsgParser systemMessage) {
                    chatViewManager.addSystemMessage(systemMessage);
                }

                @Override
                public void onConnected() {
                    BaseMeshowVertFragment.this.onSocketConnected();
                    // The flag is cleared before the refresh is posted, so one request to refresh
                    // on connect rebuilds the rank manager once, not on every reconnect.
                    if (needRefreshOnConnect) {
                        needRefreshOnConnect = false;
                        postOnUi(() -> refreshRankManager());
                    }
                }

                @Override
                public void onError(Exception e) {
                    RoomErrorManager manager = errorManager;
                    if (manager != null) {
                        manager.onSocketError(e);
                    }
                }

                @Override
                public void onShareChest(RoomMsgShareChestParser roomMsgShareChestParser) {
                    // Operate types 1, 2, 3 and 7 only add a chat message. Type 4 adds the message
                    // and shows share tips, type 5 only starts the share animation, and every
                    // other type is ignored.
                    int operateType = roomMsgShareChestParser.operateType;
                    if (operateType != 1 && operateType != 2 && operateType != 3) {
                        if (operateType == 4) {
                            chatViewManager.addShareChestMessage(roomMsgShareChestParser);
                            if (shareAnimManager != null) {
                                shareAnimManager.showTips();
                            }
                            return;
                        }
                        if (operateType == 5) {
                            postOnUi(() -> handleShareAnim());
                            return;
                        }
                        if (operateType != 7) {
                            return;
                        }
                    }
                    chatViewManager.addShareChestMessage(roomMsgShareChestParser);
                }

                @Override
                public void onChatMessage(String text) {
                    BaseRoomInfoManager manager = roomInfoManager;
                    // Plain chat text is dropped once more than 10000 users are online. It is
                    // still shown when roomInfoManager is null.
                    if (manager != null && manager.onlineCount > 10000)
                        return;
                    postOnUi(() -> handleChatText(text));
                }

                @Override
                public void onLevelUpFans(RoomLevelUpParser roomLevelUpParser) {
                    chatViewManager.addFansLevelUp(roomLevelUpParser);
                }

                @Override
                public void onRoomMemberNotice(RoomMember member, RoomMember operator, String action) {
                    chatViewManager.addMemberNotice(member, operator, getRoomString(R.string.kk_member_muted), 0, 10010224);
                }

                @Override
                public void onUserMessage(MessageParser messageParser) {
                    RoomMember member = messageParser.getMember();
                    Log.d("llll", "member = " + member);
                    // Messages sent by the current user, or under their stealth id, scroll the
                    // chat to the bottom before being added so the user sees their own line.
                    if (member != null && (member.getUserId() == CommonSetting.getInstance().getUserId()
                            || member.getUserId() == CommonSetting.getInstance().getStealthId())) {
                        chatViewManager.getChatView().scrollToBottom();
                    }
                    chatViewManager.addUserMessage(messageParser);
                    // Money danmu is added to chat like any message, but floats on screen only
                    // when not blocked.
                    if (messageParser.isMoneyDanmu && !isMoneyDanmuBlocked()) {
                        moneyDanmuManager.addDanmu(messageParser);
                    }
                    String message = messageParser.getContent();
                    postOnUi(() -> handleMessageMember(message, member));
                }

                @Override
                public void onCountChanged(int count) {
                    vertGiftManager.updateGiftCount(count);
                }

                @Override
                protected void onBoxWinResult(BoxWinResult boxWin) {
                    if (boxWin != null) {
                        List<BoxWinGiftItem> giftList = boxWin.giftList;
                        // Only the first won item decides the effects. Level above 0 plays the
                        // SVGA effect when an effect URL exists, and level above 1 also plays the
                        // luxury animation. The chat message is added for any non-empty list, even
                        // at level 0.
                        if (giftList != null && giftList.size() > 0) {
                            BoxWinGiftItem boxWinGiftItem = boxWin.giftList.get(0);
                            if (boxWinGiftItem.level > 0) {
                                if (svgaManager != null && !TextUtils.isEmpty(boxWin.effectUrl)) {
                                    // Gift ids are narrowed to int for the name lookup.
                                    String displayGiftName = GiftDataManager.getInstance().getGiftName((int) boxWinGiftItem.giftId);
                                    svgaManager.playWithModifier(boxWin.effectUrl, new GiftWinSvgaModifier(displayGiftName));
                                }
                                if (boxWinGiftItem.level > 1) {
                                    RoomGiftPlayerManager manager = giftPlayerManager;
                                    if (manager != null && manager.getGiftPlayer() != null) {
                                        postOnUi(() -> handleLuxuryGift());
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
                protected void onVoteResult(long voteId, long voteCount) {
                    if (voteManager != null) {
                        voteManager.updateResult(voteId, voteCount);
                    }
                }

                @Override
                public void onRoomRank(RoomRankParser roomRankParser) {
                    rankManager.updateRank(roomRankParser);
                }

                @Override
                public void handleGiftWin(GiftWinParser giftWinParser, boolean isFromCombo) {
                    // Combo wins go to chat only and skip hit counting. Otherwise the current
                    // user's own win opens the win view instead of a chat line, and everyone's
                    // hits are counted.
                    if (isFromCombo) {
                        chatViewManager.addGiftWinMessage(giftWinParser, true);
                    } else {
                        if (giftWinParser.getUserId() == MeshowSetting.getInstance().getUserId()) {
                            vertGiftManager.getGiftWinView()
                                    .show(GiftWinManager.GiftWinBuilder.from(giftWinParser));
                        } else {
                            chatViewManager.addGiftWinMessage(giftWinParser, false);
                        }
                        Log.d("hsw", "Receive Gift & win hitTimes=" + giftWinParser.hitTimes);
                        vertGiftManager.onGiftWinHit(giftWinParser.giftId, giftWinParser.hitTimes,
                                giftWinParser.getWinCount());
                    }
                }

                @Override
                public void onMessageMention(MessageParser messageParser) {
                    RoomMember member = messageParser.getMember();
                    RoomMember toMember = messageParser.getToMember();
                    CharSequence sendContent = APNGEmoManager.getInstance(getActivity())
                            .parse(messageParser.getContent(), MessageRoomInspector.HIGHLIGHT_COLOR);
                    chatViewManager.addMentionMessage(member, toMember, sendContent);
                }

                @Override
                public void onCoverChange(int coverIndex) {
                    MeshowVertMgrFather.getInstance().setCoverIndex(coverIndex);
                }

                @Override
                public void onPublicHistory(ArrayList<IChatMessage> publicMessageList) {
                    Log.d(TAG, "llll vert fragment onPublicHistoryMessage");
                    chatViewManager.addHistoryMessages(publicMessageList, getRoomUserId());
                }

                @Override
                public void onModeChanged(int newMode, int oldMode) {
                    // Mode 0 and unchanged modes show no toast.
                    if (newMode != 0 && newMode != oldMode) {
                        postOnUi(() -> showModeChangeToast(newMode, oldMode));
                    }
                }

                @Override
                public void onRankList(ArrayList<RoomRank> rankBeanList, int selectRankType) {
                    ensureRankManager();
                    RoomRankManager manager = rankManager;
                    // Only AlterRoomRankManager takes rank lists; with any other manager type the
                    // list is dropped.
                    if (manager instanceof AlterRoomRankManager) {
                        ((AlterRoomRankManager) manager).setRankList(rankBeanList, selectRankType);
                    }
                }

                @Override
                public void onRedPacketReceived(DelayRedPacket delayRedPacket) {
                    if (!Apparition.isEnabled()) {
                        if (redPacketManager != null && handler != null) {
                            postOnUi(() -> handleRedPacketAdded(delayRedPacket));
                        }
                    }
                }

                @Override
                public void onSongDetail(SongDetailInfo songDetailInfo) {
                    if (songManager != null) {
                        songManager.updateSong(songDetailInfo);
                    }
                }

                @Override
                public void onMemListRefresh(RoomMemListParser roomMemListParser) {
                    audienceManager.refreshMemList(roomMemListParser);
                }

                @Override
                public void onGiftNumChanged(int count) {
                    vertGiftManager.updateGiftCount(count);
                }

                @Override
                protected void onUserUpdatePanel(UserUpdateShowPanelBean userUpdateShowPanelBean) {
                    Log.i("TEST", "onShowUserUpdatePanel 10010873 userUpdateShowPanelBean = " + userUpdateShowPanelBean.toString());
                    if (isFragmentActive()) {
                        RichLevelUpdateManager manager = richLevelUpdateManager;
                        if (manager != null) {
                            manager.showPanel(userUpdateShowPanelBean);
                        }
                    }
                }

                @Override
                public void onRunwayItem(NormalRunwayItem item) {
                    RunwayManager manager = runwayManager;
                    if (manager != null)
                        manager.addItem(item);
                }

                @Override
                public void onEmoList(ArrayList<RoomEmoInfo> emoInfos) {
                    if (emoManager != null) {
                        // Cleared first so the incoming list replaces the old one instead of
                        // adding to it.
                        emoManager.clear();
                        emoManager.setEmoList(emoInfos);
                    }
                }

                @Override
                public void onTips(RoomTipsParser roomTipsParser) {
                    errorManager.showTips(roomTipsParser);
                }

                @Override
                public void onMessageText(String rowMsg, String msg) {
                    postOnUi(() -> handleNotice(rowMsg, msg));
                }

                @Override
                protected void onComboGiftAnimation(ComboGiftAnimationParser.ComboGiftAnimationSet animationSet) {
                    if (giftPlayerManager != null) {
                        // One gift lookup per effect; each effect plays with its own gift once the
                        // lookup calls back. No lookups are made without a gift player manager.
                        for (int i = 0; i < animationSet.effects.size(); i++) {
                            ComboGiftAnimationParser.ComboGiftAnimationItem item = animationSet.effects.get(i);
                            GiftDataManager.getInstance().getGift(item.id, gift -> playComboGift(item, gift));
                        }
                    }
                }

                @Override
                public void onGiftWin(GiftWinParser giftWinParser) {
                    handleGiftWin(giftWinParser, false);
                }

                @Override
                public void onMoneyDanmu(int danmuId, int receiveId) {
                    topLineManager.setMemberCount(danmuId);
                }

                @Override
                public void onSongStateChanged(int state, int songId) {
                    if (songManager != null) {
                        songManager.refresh();
                    }
                }

                @Override
                public void onMemberLeave(RoomMemberParser roomMemberParser) {
                    audienceManager.removeMember(roomMemberParser);
                }

                @Override
                public void onChatClear() {
                    vertGiftManager.refreshGiftList(false);
                    postOnUi(() -> refreshBottomLine());
                    ChatViewManager manager = chatViewManager;
                    if (manager != null)
                        manager.clearMessages();
                }

                @Override
                public void onSendGiftLimit(int status, String link) {
                    // Send limits are shown only while the fragment is resumed; messages that
                    // arrive at other times are dropped, not kept for later.
                    if (isResumed) {
                        postOnUi(() -> handleSendGiftLimit(status, link));
                    }
                }

                @Override
                public void onGiftRecording(RoomGiftRecordingAllParser roomGiftRecordingParser) {
                    // Only recordings with a positive count play an animation, but every recording
                    // is added to chat.
                    if (roomGiftRecordingParser.count > 0 && giftPlayerManager != null) {
                        GiftDataManager.getInstance().getGift(roomGiftRecordingParser.giftId, gift -> handleGiftRecording(roomGiftRecordingParser, gift));
                    }
                    chatViewManager.addGiftRecording(roomGiftRecordingParser);
                }

                @Override
                public void onH5GameState(int type, int switchType) {
                    if (h5GameManager != null)
                        h5GameManager.onGameState(type, switchType);
                }

                @Override
                public void onToastHint(ToastMsgParser toastMsgParser) {
                    if (isFragmentActive()) {
                        toastDialogManager.showHint(toastMsgParser);
                    }
                }

                @Override
                protected void onVoteStart(VoteInfo voteInfo) {
                    if (voteManager != null)
                        voteManager.startVote(voteInfo);
                }

                @Override
                public void onRefreshGift() {
                    vertGiftManager.refreshGift();
                }

                @Override
                public void onFollowChanged(boolean isAttent, long userId) {
                    if (userId == MeshowSetting.getInstance().getUserId()) {
                        isAdmin = isAttent;
                    }
                    audienceManager.refreshMember(userId);
                }

                @Override
                public void onWelfareFull(long time, long leftTime, long rightTime) {
                    postOnUi(() -> updateWelfare(time, leftTime, rightTime));
                }

                @Override
                public void onRunwayList(ArrayList<NormalRunwayItem> items) {
                    RunwayManager manager = runwayManager;
                    if (manager != null) {
                        manager.setItems(items);
                    }
                }

                @Override
                public void onGuestEnter(GuestInOutParser guestInOutParser) {
                    topLineManager.setMemberCount(guestInOutParser.getGuestCount());
                    audienceManager.onGuestIn(guestInOutParser);
                }

                @Override
                public void onBreakingNews(SettingBreakingNews.SettingBreakingNewsBuilder newsBuilder) {
                    RunwayManager manager = runwayManager;
                    if (manager != null) {
                        manager.addNews(newsBuilder.build());
                    }
                }

                @Override
                public void onStockProduct(StockProductParser stockProductParser) {
                    VertRoomGiftManager manager = vertGiftManager;
                    if (manager != null) {
                        manager.updateStockProduct(stockProductParser);
                    }
                }

                @Override
                public void onDanMa(RoomDanMaParser roomDanMaParser) {
                    UserProfile actor = roomDanMaParser.getUser();
                    if (actor != null && (actor.getUserId() == CommonSetting.getInstance().getUserId()
                            || actor.getUserId() == CommonSetting.getInstance().getStealthId())) {
                        chatViewManager.getChatView().scrollToBottom();
                    }
                    chatViewManager.addDanMa(roomDanMaParser);
                }

                @Override
                protected void onActivity(RoomActivityBean activityBean) {
                    RoomActivityManager manager = activityManager;
                    if (manager != null)
                        manager.updateActivity(activityBean);
                }

                @Override
                public void onChatSystem(String message) {
                    chatViewManager.addSystemText(message);
                }

                @Override
                public void onMemberUpdate(RoomMemberParser roomMemberParser) {
                    topLineManager.setMemberCount(roomMemberParser.getMemberCount());
                    RoomMember member = roomMemberParser.getMember();
                    // Ordinary members are not announced once the room is crowded
                    boolean showEnter = !(member.getVip() <= 0 && member.getRichLevel() <= 0 && member.actorLevel <= 1
                            && roomMemberParser.getCarInfo() == null && member.roleType <= 1 && !roomMemberParser.isMystery()
                            && roomMemberParser.getMemberCount() > 10000);
                    if (showEnter) {
                        postOnUi(() -> handleMemberEnter(roomMemberParser));
                        // The car plays only together with a shown entry, so hidden plain entries
                        // never carry a car.
                        if (roomMemberParser.getCarInfo() != null) {
                            carManager.playCar(roomMemberParser.getMember(), roomMemberParser.getCarInfo().carId);
                        }
                    }

                    // For the current user or their stealth id, role types 2, 4 and 10 grant
                    // admin; any other role clears it. Updates for other users leave isAdmin
                    // unchanged.
                    if (member.getUserId() == MeshowSetting.getInstance().getUserId() || member.getUserId() == MeshowSetting.getInstance().getStealthId()) {
                        if (member.roleType == 2 || member.roleType == 10 || member.roleType == 4)
                            isAdmin = true;
                        else
                            isAdmin = false;
                    }
                    audienceManager.updateMember(roomMemberParser);
                }

                @Override
                public void onGiftRefresh() {
                    vertGiftManager.refreshGiftPanel();
                }

                @Override
                public void onSendGiftHint() {
                    if (expressionRainManager != null) {
                        expressionRainManager.showSendGiftHint();
                    }
                }

                @Override
                public void onForceExit(ForceExitParser forceExitParser) {
                    errorManager.forceExit(forceExitParser);
                }

                @Override
                public void onRankRefresh(RoomRankRefreshParser refreshParser) {
                    if (refreshParser != null) {
                        // The callback removes itself from pendingCallbacks when invoked, so a
                        // queued refresh runs once when the queue is drained.
                        Callback0 callback0 = new Callback0() {
                            private void applyRankRefresh(RoomRankRefreshParser parser) {
                                BaseMeshowVertFragment fragment = BaseMeshowVertFragment.this;
                                // roomInfo is checked again here because the posted work runs
                                // after the check that queued it, and the rank manager may have
                                // been replaced in between.
                                if (fragment.roomInfo != null) {
                                    RoomRankManager manager = fragment.rankManager;
                                    if (manager != null) {
                                        manager.refreshRank(parser);
                                    }
                                }
                            }

                            @Override
                            public void invoke() {
                                postOnUi(() -> applyRankRefresh(refreshParser));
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
                    postOnUi(() -> handleSendGift(roomSendGiftParser));
                }

                @Override
                public void onRankUpdate(RoomRank rank, int type) {
                    ensureRankManager();
                    RoomRankManager manager = rankManager;
                    if (manager instanceof AlterRoomRankManager) {
                        ((AlterRoomRankManager) manager).updateRank(rank, type);
                        // For type 1, the value moves to the room info only when the updated entry
                        // is the current top user; updates for other users leave it unchanged.
                        if (type == 1 && rank != null) {
                            UserProfile profile = ((AlterRoomRankManager) rankManager).getTopUser();
                            if (profile != null && profile.getUserId() == rank.userId) {
                                KKNullCheck.ifNotNull(roomInfoManager,
                                        manager1 -> manager1.setRankValue(rank.value));
                            }
                        }
                    }
                }

                @Override
                public void onGiftReset() {
                    BaseRoomGiftManager manager = vertGiftManager;
                    if (manager != null)
                        manager.resetGift();
                }

                @Override
                public void onGiftTabChanged(int index) {
                    postOnUi(() -> handleGiftTab(index));
                }

                @Override
                protected void onVoteEnd(VoteInfo voteInfo) {
                    if (voteManager != null)
                        voteManager.endVote(voteInfo);
                    if (voteInfo != null) {
                        VertRoomBannerWebManager manager = bannerWebManager;
                        if (manager != null) {
                            manager.refresh(true);
                        }
                    }
                }

                @Override
                public void onStockTopRefresh() {
                    vertGiftManager.refreshStockTop();
                }

                @Override
                public void onMoneyTop(int moneyTop) {
                    postOnUi(() -> handleH5GameType(moneyTop));
                }

                @Override
                public void onHorn(HornParser hornParser) {
                    // The second argument is true when the horn came from a room other than this
                    // one.
                    chatViewManager.addHorn(hornParser, getRoomUserId() != hornParser.getHorn().roomId);
                }

                @Override
                protected void onMoneyChange(UserUpdateMoneyChangeBean userUpdateMoneyChangeBean) {
                    Log.i("TEST", "onUserUpdateMoneyChange 10010874 userUpdateMoneyChangeBean = " + userUpdateMoneyChangeBean.toString());
                    if (isFragmentActive()) {
                        RichLevelUpdateManager manager = richLevelUpdateManager;
                        if (manager != null) {
                            manager.onMoneyChange(userUpdateMoneyChangeBean);
                        }
                    }
                }

                @Override
                public void onRedPacketEnd() {
                }

                @Override
                public void onRoomReady() {
                }

                @Override
                public void onUserTag(String userTag, String backgroundUrl, String defaultUrl) {
                }

                @Override
                public void onMessageTask(RoomMessageTaskParser roomMessageTaskParser) {
                }

                @Override
                public void onCodeChanged(int type, int statusCode, String redPacketId) {
                }

                @Override
                public void onJsonMessage(JSONObject object) {
                }

                @Override
                public void onTextResult(String id) {
                }

                @Override
                public void onRedPacketList(ArrayList<RedPacket> redPacketList, String r) {
                }

                @Override
                public void onCountTick(int time) {
                }

                @Override
                public void onMoneyDeductionChange(int moneyDeductionId) {
                }

                @Override
                public void onPairChanged(int i, int i1) {
                }

                @Override
                public void onLogin(RoomLoginParser parser) {
                }

                @Override
                public void onGiftSent(Gift gift, int count) {
                }

                @Override
                public void onRoomReconnect() {
                }

                @Override
                public void onConfigParsed(RoomConfigParser parser) {
                }

                @Override
                public void onRoomClosed() {
                }

                @Override
                public void onTimeTick(long time) {
                }

                @Override
                public void onRedPacketSent(RedPacket redPacket) {
                }

                @Override
                public void onRoomGiftCount(int giftCounts) {
                }

                @Override
                public void onChatToUser(String text) {
                }

                @Override
                public void onRedPacketUpdate(ArrayList<RedPacket> redPacketList) {
                }

                @Override
                public void onMemberInfo(RoomMember member) {
                }

                @Override
                public void onEnvelopeRainURL(String url, String imageUrl) {
                }

                @Override
                public void onRedPacketGrabbed(RedPacket redPacket) {
                }

                @Override
                public void onRangeChanged(int i, int i1) {
                }

                @Override
                public void onRoomReset() {
                }
            };

        }
        // Never null after the first call; the same instance is returned every time.
        return messageListener;
    }

}
