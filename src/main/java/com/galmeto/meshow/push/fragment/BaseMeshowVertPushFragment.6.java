package com.galmeto.meshow.push.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.text.TextUtils;
import android.view.View;
import com.galmeto.bangim.frame.model.IMUserUpdateModel;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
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
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKUserInfoParser;
import com.galmeto.kkcommon.struct.AwardInfo;
import com.galmeto.kkcommon.struct.BackgroundInfo;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.CommonPKInfo;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.PKPunishment;
import com.galmeto.kkcommon.struct.PKScoreInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomAlphaVideoBean;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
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
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.BasePushRoomInfoManager;
import com.galmeto.meshow.push.manager.BasePushTopLineManager;
import com.galmeto.meshow.push.manager.JumpToOtherCountDownManager;
import com.galmeto.meshow.push.manager.PushCleanManager;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.push.manager.RoomPasswordGiftManager;
import com.galmeto.meshow.push.mgr.PushBottomLineManager;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.BaseMeshowMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.AudioPannelManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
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
import com.galmeto.meshow.room.UI.vert.mgr.PushStartLiveAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.PushVertRoomGiftManager;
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
import com.galmeto.meshow.room.poplayout.LiveFinishPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.runway.NormalRunwayItem;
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
import com.galmeto.meshow.room.struct.InvitedProp;
import com.galmeto.meshow.room.struct.RedPacket;
import com.galmeto.meshow.room.struct.RoomRank;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.room.util.Apparition;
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
 * Base fragment implementation of vertical meshow room fragments
 */
public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment implements BaseActivity.KeyboardListener,
		IHttpCallback, RoomNavigationBarChecker.Listener {
	private static final String TAG = BaseMeshowVertPushFragment.class.getSimpleName();
	private ReportCaptureManager reportCaptureManager;
	protected VertHalfH5WebManager halfH5WebManager;
	protected RoomBoxPopManager boxPopManager;
	protected RoomInfo roomInfo;
	protected RoomRechargeManager rechargeManager;
	MeshowRoomScreenCaptureManager screenCaptureManager;
	private long lastTime;
	/**
	 * When set, this shows the PK box once boxId arrives. Each box-ready event without an id
	 * replaces it.
	 */
	protected After pendingAfter;
	protected JumpToOtherCountDownManager jumpCountDownManager;
	protected RoomActivityFunctionManager activityFunctionManager;
	private Dialog dialog;
	private H5GameManager h5GameManager;
	private RoomPermissionsManager permissionsManager;
	protected RedPacketManager redPacketManager;
	protected View tipView;
	protected RoomH5DialogManager h5DialogManager;
	protected MeshowPasterManager pasterManager;
	RoomSvgaManager svgaManager;
	protected VertH5WebManager h5WebManager;
	protected SendGiftLimitManager giftLimitManager;
	protected RoomActivityManager roomActivityManager;
	public StartRankManager startRankManager;
	private CustomProgressDialog progressDialog;
	private RoomErrorManager errorManager;
	protected RoomWelfareLotteryManager welfareLotteryManager;
	protected ChatViewManager chatViewManager;
	RoomChargeManager chargeManager;
	protected RoomTopActivityManager topActivityManager;
	protected RoomCommonRedPacketManager commonRedPacketManager;
	protected AudioPannelManager audioPannelManager;
	protected RoomAudienceManager audienceManager;
	private InvitedProp invitedProp;
	private LiveFinishPop liveFinishPop;
	protected PushCleanManager cleanManager;
	private BroadcastReceiver receiver;
	protected RoomIMManager imManager;
	private boolean stateFlag;
	protected RunwayManager runwayManager;
	protected RichLevelUpdateManager richLevelManager;
	private String cachedText;
	private ExpressionRainManager expressionRainManager;
	protected VertRoomBannerWebManager roomBannerWebManager;
	private RoomWelcomeManager welcomeManager;
	private PushStartLiveAnimManager startLiveAnimManager;
	protected RoomGiftRankManager giftRankManager;
	protected NameCardPopManager nameCardPopManager;
	protected PushBringGoodsManager bringGoodsManager;
	protected RoomPlantBannerManager plantBannerManager;
	private NobilityManager nobilityManager;
	protected BaseRoomGiftManager giftManager;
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
	protected VertH5AdaptionWebManager vertH5AdaptionWebManager;
	/**
	 * When set, the next socket connect rebuilds the rank manager and clears this flag.
	 */
	protected boolean pendingStart;
	RoomToastAndDialogManager toastDialogManager;
	protected RoomRankManager rankManager;
	protected MultiMicMessageInListener multiMicMessageInListener;
	protected View placeholderView;
	protected Dialog tipDialog;
	protected RoomGiftRecordManager giftRecordManager;
	MoneyDanmuManager danmuManager;
	private RoomPasswordGiftManager passwordGiftManager;
	protected MeshowRoomCenterViewPHManager centerViewPHManager;
	private PushRoomListener.PushCleanManagerListener cleanManagerListener;
	private View maskView;
	protected RoomVoteManager voteManager;
	protected MultiMicManager multiMicManager;
	private VertMucEmoManager mucEmoManager;
	protected RoomAlphaVideoManager alphaVideoManager;
	/**
	 * This is read once from settings when the fragment is constructed.
	 */
	protected boolean micModeDisabled = !MeshowSetting.getInstance().isMicModeEnabled();
	protected BaseMeshowVertManager.KKHandlerNullCheck socketHandler = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(this));
	/**
	 * This is a snapshot of the push mode at construction; onMicMode reads the live setting
	 * instead.
	 */
	protected int pushMode = PushSetting.getInstance().getPushMode();
	/**
	 * The value is -1 until a box id is known; the PK box is shown at once only when it is above
	 * 0.
	 */
	protected long boxId = -1L;
	Callback0 callback0 = null;
	private boolean hasPendingAfter = false;
	RoomListener.RoomStarRankListener starRankListener = new RoomListener.RoomStarRankListener() {
		// Closing the star rank view restores views through the clean manager.
		@Override
		public void onClose() {
			BaseMeshowVertPushFragment.this.cleanManager.restoreViews();
		}
	};
	RoomListener.RoomHonorListener honorListener = new RoomListener.RoomHonorListener() {
		// Closing the honor view restores views through the clean manager.
		@Override
		public void onClose() {
			BaseMeshowVertPushFragment.this.cleanManager.restoreViews();
		}
	};
	/** tasks waiting until the room info is known */
	List<After> afterList = new ArrayList<>();
	private boolean hasResume = false;

	@Override
	public RoomMessageListener createRoomMessageListener() {
		// Builds the socket listener as a chain of wrappers. The base room listener defined here
		// is wrapped by the vertical listener, which adds guard lists. That is wrapped by the PK
		// listener, and finally by the multi-mic listener that this method returns.
		BasePKMessageInListener pkListener = new BasePKMessageInListener(new MeshowVertMessageInListener(new BaseMeshowMessageInListener(true) {
			private void handleRoomChange(ProgRoomChangeParser parser) {
				BaseMeshowVertPushFragment.this.socketManager.onProgramRoomChange(parser.roomId);
				RoomVoteManager manager = BaseMeshowVertPushFragment.this.voteManager;
				if (manager != null) {
					manager.refresh();
				}
			}

			private void handleMemberEnter(RoomMemberParser parser) {
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				fragment.chatViewManager.addEnterMessage(parser, fragment.nameClickListener);
			}

			private void handleRedPacketTip(String s, String s1) {
				BaseMeshowVertPushFragment.this.redPacketManager.showTip(s, s1);
			}

			// Modes 1, 2 and 3 map to their name strings; any other value yields an empty name in
			// the toast.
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
					manager.showLottery(info);
				}
			}

			private void handleMixGift(MixGiftInfo info) {
				BaseRoomGiftManager manager = BaseMeshowVertPushFragment.this.giftManager;
				if (manager != null && manager instanceof PushVertRoomGiftManager) {
					((PushVertRoomGiftManager) manager).onMixGift(info);
				}
			}

			private void handleGiftRank(RoomGiftRankParser parser) {
				BaseMeshowVertPushFragment.this.giftRankManager.update(parser);
			}

			private void handleGiftState(int i) {
				BaseRoomGiftManager manager = BaseMeshowVertPushFragment.this.giftManager;
				if (manager != null && manager instanceof PushVertRoomGiftManager) {
					((PushVertRoomGiftManager) manager).onGiftState(i);
				}
			}

			private void handleGiftRecord(RoomGiftRecordingAllParser parser, Gift gift) {
				// The price is passed one lower and narrowed to int; for example, a price of 100
				// is passed as 99.
				BaseMeshowVertPushFragment.this.giftPlayerManager.playRecordGift(gift.getLuxury(), gift.getPlayUrl(parser.getPlayType()),
						parser.giftCount, (int) (gift.getPrice() - 1L));
			}

			private void handleWelfareCountDown() {
				RoomWelfareLotteryManager manager = BaseMeshowVertPushFragment.this.welfareLotteryManager;
				if (manager != null) {
					manager.onCountDown();
				}
			}

			private void handleBoxOpen(Box box) {
				BaseMeshowVertPushFragment.this.boxPopManager.open(box);
			}

			private void handleBoxShow(Box box) {
				RoomBoxPopManager manager = BaseMeshowVertPushFragment.this.boxPopManager;
				if (manager != null) {
					// A popup that is both showing and animating is dismissed first. The popup is
					// then reset and shown for every incoming box.
					if (manager.isShowing() && BaseMeshowVertPushFragment.this.boxPopManager.isAnimating()) {
						BaseMeshowVertPushFragment.this.boxPopManager.dismiss();
					}
					BaseMeshowVertPushFragment.this.boxPopManager.reset();
					BaseMeshowVertPushFragment.this.boxPopManager.show(box, false);
				}
			}

			private void handleRankRefresh() {
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				// Replaces the rank manager with a fresh instance instead of reusing the old one.
				// It then initialises the new manager and resets the displayed rank value to 0.
				fragment.rankManager = fragment.createRankManager();
				BaseMeshowVertPushFragment fragment1 = BaseMeshowVertPushFragment.this;
				RoomRankManager manager = fragment1.rankManager;
				if (manager != null) {
					manager.init(fragment1.getRankParams());
				}
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.roomInfoManager, manager1 -> manager1.updateRankValue(0L));
			}

			private void handleWelfareResult(WelfareLotteryResultInfo info) {
				RoomWelfareLotteryManager manager = BaseMeshowVertPushFragment.this.welfareLotteryManager;
				if (manager != null) {
					manager.showResult(info);
				}
			}

			private void handleRedPacketDetail(RedPacketDetailInfo info) {
				// While the fragment is shown, the detail is displayed right away. Otherwise it is
				// stored in the manager through addDetail.
				if (BaseMeshowVertPushFragment.this.isShow()) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					fragment.redPacketManager.showDetail(fragment.getRoomContext(), info,
							BaseMeshowVertPushFragment.this.isShow());
				} else {
					BaseMeshowVertPushFragment.this.redPacketManager.addDetail(info);
				}
			}

			private void handleSendGiftLimit(int i, String s) {
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.giftLimitManager, manager -> manager.showLimit(i, s));
			}

			private void handleWelfareUpdate(long l, long l1, long l2) {
				RoomWelfareLotteryManager manager = BaseMeshowVertPushFragment.this.welfareLotteryManager;
				if (manager != null) {
					manager.update(l, l1, l2);
				}
			}

			private void handleExpressionText(String s) {
				BaseMeshowVertPushFragment.this.expressionRainManager.checkText(s);
			}

			private void handleAddDelayRedPacket(DelayRedPacket packet) {
				BaseMeshowVertPushFragment.this.redPacketManager.addDelayPacket(packet);
			}

			private void handleWelfareRefresh(long l, long l1, long l2) {
				RoomWelfareLotteryManager manager = BaseMeshowVertPushFragment.this.welfareLotteryManager;
				if (manager != null) {
					manager.refresh(l, l1, l2);
				}
			}

			private void handleH5GameState(int i) {
				if (BaseMeshowVertPushFragment.this.h5GameManager != null) {
					BaseMeshowVertPushFragment.this.h5GameManager.onGameState(i);
				}
			}

			private void handleAlphaVideo(RoomAlphaVideoBean bean, RoomAlphaVideoBean checkedBean) {
				// Gift animations go to the gift player with the whole bean. Other videos go to
				// the alpha video manager with only the URL and the full-screen flag.
				if (checkedBean.isGiftAnimation()) {
					KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.giftPlayerManager,
							manager -> manager.playAlphaVideo(checkedBean));
				} else {
					KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.alphaVideoManager,
							manager -> manager.play(bean.animationUrl, bean.isFullScreen()));
				}
			}

			private void handleExpressionRain(ExpressionRainBean bean) {
				BaseMeshowVertPushFragment.this.expressionRainManager.startRain(bean);
			}

			private void handleSvga(RoomSvgaBean bean, RoomSvgaBean checkedBean) {
				// The split matches handleAlphaVideo: gift animations go to the gift player, and
				// others go to the SVGA manager with their individual fields.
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
				BaseMeshowVertPushFragment.this.giftPlayerManager.playComboGift(1, MeshowSetting.getInstance().getUserId(), false,
						item.id, gift.getLuxury(), gift.getPlayUrl(), item.price);
			}

			private void handleDelayRedPacket(DelayRedPacket packet) {
				BaseMeshowVertPushFragment.this.redPacketManager.showDelayPacket(packet);
			}

			private void handleSendGift(RoomSendGiftParser parser, MessageSendGift gift) {
				// The gift-switch guide appears only when all of these hold: the send count is at
				// least 10, the guide flag is 0, room gift animation is on, gifts can play, and
				// the gift type is 1, 2 or 3. A new guide manager is created each time.
				if (parser.sendCount >= 10 && CommonSetting.getInstance().isShowGuideGift() == 0
						&& CommonSetting.getInstance().getRoomGiftAnim() && BaseMeshowVertPushFragment.this.canPlayGift()
						&& (parser.getGiftType() == 1 || parser.getGiftType() == 2 || parser.getGiftType() == 3)) {
					new GiftSwitchGuideManager(BaseMeshowVertPushFragment.this.getPushActivity()).show();
				}
				// The gift always enters the gift list. Its animation plays only while the
				// fragment is shown and gifts may play.
				BaseMeshowVertPushFragment.this.giftManager.addSendGift(gift);
				Log.info(BaseMeshowVertPushFragment.TAG,
						"onSendGift *** isShow() = " + BaseMeshowVertPushFragment.this.isShow());
				if (BaseMeshowVertPushFragment.this.isShow() && BaseMeshowVertPushFragment.this.canPlayGift()) {
					BaseMeshowVertPushFragment.this.giftPlayerManager.playSendGift(parser);
				}
			}

			@Override
			protected void onVoteStart(VoteInfo info) {
				BaseMeshowVertPushFragment.this.handleVoteStart(info);
			}

			@Override
			public void onRedPacketDetail(RedPacketDetailInfo info) {
				// Red packet callbacks are ignored while Apparition.isActive() returns true. This
				// one does not check isShow() before posting; the posted handler decides whether
				// to show or store.
				if (!Apparition.isActive()) {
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
			public void onMemberKicked(RoomMember member, RoomMember member1, String s, int i) {
				// Kick events are ignored while the fragment is hidden. The error manager sees
				// every kick, but a chat notice is added only when the second member is not the
				// current user.
				if (BaseMeshowVertPushFragment.this.isShow()) {
					BaseMeshowVertPushFragment.this.errorManager.handleKick(member, member1, s, i);
					if (member1.getUserId() != MeshowSetting.getInstance().getUserId()) {
						BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
						fragment.chatViewManager.addMemberNotice(member, member1, fragment.getResString(R.string.kk_member_kicked), i, 10010223);
					}
				}
			}

			@Override
			public void onRoomMemberList(RoomMemListParser parser) {
				// Every member-list, enter, leave and guest event refreshes the top-line member
				// count from its parser.
				BaseMeshowVertPushFragment.this.topLineManager.updateMemberCount(parser.getMemberCount());
				BaseMeshowVertPushFragment.this.rankManager.updateMemberList(parser);
				BaseMeshowVertPushFragment.this.audienceManager.updateMemberList(parser);
			}

			@Override
			public void onGiftRank(RoomGiftRankParser parser) {
				BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleGiftRank(parser));
			}

			@Override
			public void onSvga(RoomSvgaBean bean) {
				KKNullCheck.ifNotNull(bean, checkedBean -> handleSvga(bean, checkedBean));
			}

			@Override
			public void onExpressionRain(ExpressionRainBean bean) {
				BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleExpressionRain(bean));
			}

			@Override
			public void onSocketError(int type, int functionId) {
				if (BaseMeshowVertPushFragment.this.isShow()) {
					Log.error(BaseMeshowVertPushFragment.TAG,
							"Socket---onError---type = " + type + "  functionId = " + functionId + "  mIsAutoReconnecting = "
							+ BaseMeshowVertPushFragment.this.isAutoReconnecting);
					// Type 201 ends the auto-reconnect state, so that error reaches the error
					// manager even during a reconnect. Other types are shown only when no
					// reconnect is in progress. Nothing is shown while the fragment is hidden.
					if (type == 201) {
						BaseMeshowVertPushFragment.this.isAutoReconnecting = false;
					}
					if (!BaseMeshowVertPushFragment.this.isAutoReconnecting) {
						BaseMeshowVertPushFragment.this.errorManager.showSocketError(functionId, type);
					}
				}
			}

			@Override
			public void onShareMessage(RoomShareMsgParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.addShareMessage(parser);
			}

			@Override
			public void onGiftListRefresh() {
				BaseMeshowVertPushFragment.this.giftManager.refreshGiftList();
			}

			@Override
			public void onErrorCode(int i, int i1, String s) {
				// Code 1002 produces a toast only with sub-code 17. Code 1003 produces one with
				// any sub-code. All other codes are ignored.
				if (i == 1002 && i1 == 17) {
					BaseMeshowVertPushFragment.this.postToUi(() -> Util.showToastRes(R.string.kk_error_code_1002));
				} else if (i == 1003) {
					BaseMeshowVertPushFragment.this.postToUi(() -> Util.showToastRes(R.string.kk_error_code_1003));
				}
			}

			@Override
			public void onDelayRedPacket(DelayRedPacket packet) {
				if (!Apparition.isActive()) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					// Unlike onRedPacketDetail, this event is dropped while the fragment is
					// hidden, or when the manager or the handler is missing.
					if (fragment.redPacketManager != null && fragment.socketHandler != null && fragment.isShow()) {
						BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleDelayRedPacket(packet));
					}
				}
			}

			@Override
			public void onMemberLeave(RoomMemberParser parser) {
				BaseMeshowVertPushFragment.this.topLineManager.updateMemberCount(parser.getMemberCount());
				BaseMeshowVertPushFragment.this.audienceManager.removeMember(parser);
				BaseMeshowVertPushFragment.this.rankManager.removeMember(parser.getMember());
			}

			@Override
			public void onActorRightBack() {
				Log.info(BaseMeshowVertPushFragment.TAG, "bug 3691 onActorRightBack");
			}

			@Override
			public void onRedPacketTip(String s, String s1) {
				if (!Apparition.isActive()) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					// The drop rules match onDelayRedPacket: Apparition active, a missing manager
					// or handler, or a hidden fragment.
					if (fragment.redPacketManager != null && fragment.socketHandler != null && fragment.isShow()) {
						BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleRedPacketTip(s, s1));
					}
				}
			}

			@Override
			public void onStockGiftChanged(StockGiftParser parser) {
				BaseRoomGiftManager manager = BaseMeshowVertPushFragment.this.giftManager;
				if (manager != null && parser != null) {
					manager.refreshStock(false);
				}
			}

			@Override
			public void onWelfareLottery(WelfareLotteryInfo info) {
				if (info == null) {
					return;
				}
				BaseMeshowVertPushFragment.this.postToUi(() -> handleWelfareLottery(info));
			}

			@Override
			public void onFansCountRefresh(RefreshAttentionNumParser attentionParser) {
				// The fans-count work writes into roomInfo. Until roomInfo is set, the work is
				// parked in afterList; once roomInfo exists it runs at once.
				After after = new After() {
					private void updateFansCount(RefreshAttentionNumParser parser) {
						MeshowSetting.getInstance().setFansCount(parser.getFansCount());
						BaseMeshowVertPushFragment.this.roomInfo.setFansCount(parser.getFansCount());
						BaseMeshowVertPushFragment.this.roomInfoManager.updateFansCount(parser.getFansCount());
					}

					@Override
					public void execute() {
						// Only the count update is posted to socketHandler. The chat follow
						// message and the follow-state broadcast below run immediately inside
						// execute().
						BaseMeshowVertPushFragment.this.socketHandler.post(() -> updateFansCount(attentionParser));
						// Removing itself from afterList does nothing on the direct path, where
						// the task was never added.
						BaseMeshowVertPushFragment.this.afterList.remove(this);
						BaseMeshowVertPushFragment.this.chatViewManager.addFollowMessage(attentionParser);
						// The follow change is forwarded only when the follower is the current
						// user.
						if (attentionParser.getUser().getUserId() == CommonSetting.getInstance().getUserId()) {
							BaseMeshowMgrFather father = MeshowVertMgrFather.getInstance();
							RefreshAttentionNumParser parser = attentionParser;
							father.onFollowChanged(parser.targetId, parser.followState);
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
			public void onToastMsg(ToastMsgParser parser) {
				if (BaseMeshowVertPushFragment.this.isShow()) {
					BaseMeshowVertPushFragment.this.toastDialogManager.showToastMsg(parser);
				}
			}

			@Override
			public void onProgRoomChange(ProgRoomChangeParser parser) {
				// Program room changes are ignored in alter mode.
				if (BaseMeshowVertPushFragment.this.isAlterMode()) {
					return;
				}
				// Only changes naming the current user as actor are applied, one second later
				// through socketHandler.
				if (parser.actorId == MeshowSetting.getInstance().getUserId()) {
					BaseMeshowVertPushFragment.this.socketHandler.postDelayed(() -> handleRoomChange(parser), 1000L);
				}
			}

			@Override
			public void onWelfareCountDown() {
				BaseMeshowVertPushFragment.this.postToUi(() -> handleWelfareCountDown());
			}

			@Override
			public void onHighlightMessage(MessageParser parser) {
				RoomMember member = parser.getFromUser();
				RoomMember member1 = parser.getToUser();
				CharSequence sequence = APNGEmoManager.getInstance(BaseMeshowVertPushFragment.this.getActivity())
						.parseText(parser.getMessage(), -65536);
				BaseMeshowVertPushFragment.this.chatViewManager.addHighlightMessage(member, member1, sequence);
			}

			@Override
			public void onToastDialog(ToastMsgParser parser) {
				if (BaseMeshowVertPushFragment.this.isShow()) {
					BaseMeshowVertPushFragment.this.toastDialogManager.showDialog(parser);
				}
			}

			@Override
			public void onGuestIn(GuestInOutParser parser) {
				BaseMeshowVertPushFragment.this.topLineManager.updateMemberCount(parser.getMemberCount());
				BaseMeshowVertPushFragment.this.audienceManager.addGuest(parser);
			}

			@Override
			public void onBoxOpen(Box box) {
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				BaseMeshowVertManager.KKHandlerNullCheck check = fragment.socketHandler;
				if (check != null && fragment.boxPopManager != null) {
					check.post(() -> handleBoxOpen(box));
				}
			}

			@Override
			public void onLevelUpMessage(RoomLevelUpParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.addLevelUpMessage(parser);
			}

			@Override
			public void onMoneyUpdate(MoneyUpdateParser parser) {
				// Negative amounts are ignored, so the stored balance is never set below 0.
				if (parser.getMoney() >= 0L) {
					CommonSetting.getInstance().setMoney(parser.getMoney());
				}
			}

			@Override
			public void onStateCode(int i) {
				if (i == 1001) {
					Util.showToastRes(R.string.kk_state_code_1001);
				}
			}

			@Override
			public void onWelfareUpdate(long l, long l1, long l2) {
				BaseMeshowVertPushFragment.this.postToUi(() -> handleWelfareUpdate(l, l1, l2));
			}

			@Override
			public void onSelfLevelUp(RoomLevelUpParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.addSelfLevelUpMessage(parser);
				BaseMeshowVertPushFragment.this.onLevelChanged(parser.level);
			}

			@Override
			public void onGuard(GetGuardParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.addGuardMessage(parser);
				BaseMeshowVertPushFragment.this.protectAnimManager.play(parser.getGuardCount(), parser.getGuardType());
			}

			@Override
			public void onRankValueChange(long l, long l1) {
				Log.debug("zjzj", l + l1 + "mmmmmmmmmmmmmmm");
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.roomInfoManager, manager -> manager.updateRankValue(l1));
			}

			@Override
			public void onGuardInfo(GuardInfo info) {
				BaseMeshowVertPushFragment.this.chatViewManager.addGuardInfo(info);
			}

			@Override
			protected void onUserUpdate(IMUserUpdateModel model) {
				if (model != null) {
					BaseMeshowVertPushFragment.this.updateUserLevel(model.getUserLevelHistId());
				}
			}

			@Override
			public void onStockGift(StockGiftParser parser) {
				BaseMeshowVertPushFragment.this.giftManager.updateStock(parser);
			}

			@Override
			public void onChatRefresh(long l) {
				ChatViewManager manager = BaseMeshowVertPushFragment.this.chatViewManager;
				if (manager != null) {
					manager.updateMessage(l);
				}
			}

			@Override
			public void onHitCount(int i) {
				// Zero and negative counts show no tip.
				if (i > 0) {
					BaseMeshowVertPushFragment.this.getPushActivity().showCountTip(Util.formatCount(i));
				}
			}

			@Override
			public void onBoxShow(Box box) {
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
							manager.show(dialogInfo);
						}
					}
				});
			}

			@Override
			protected void onNobilityAnimation(NobilityAniBean bean) {
				if (BaseMeshowVertPushFragment.this.nobilityManager != null) {
					BaseMeshowVertPushFragment.this.nobilityManager.playAnimation(bean);
				}
			}

			@Override
			public void onMixGift(MixGiftInfo info) {
				BaseMeshowVertPushFragment.this.postToUi(() -> handleMixGift(info));
			}

			@Override
			protected void onUserInfoChange(long l, long l1, long l2, int i) {
				BaseMeshowVertPushFragment.this.handleUserInfoChange(l, l1, l2, i);
			}

			@Override
			public void onWelfareResult(WelfareLotteryResultInfo info) {
				BaseMeshowVertPushFragment.this.postToUi(() -> handleWelfareResult(info));
			}

			@Override
			public void onSystemMessage(SystemMsgParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.addSystemMessage(parser);
			}

			@Override
			public void onConnected() {
				BaseMeshowVertPushFragment.this.onSocketConnected();
				// The flag is cleared after onSocketConnected runs, so code inside that call still
				// sees the reconnect state.
				BaseMeshowVertPushFragment.this.isAutoReconnecting = false;
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				// pendingStart is consumed by the first connect after it is set. That connect
				// rebuilds the rank manager through socketHandler.
				if (fragment.pendingStart) {
					fragment.pendingStart = false;
					fragment.socketHandler.post(() -> handleRankRefresh());
				}
			}

			@Override
			public void onError(Exception e) {
				if (BaseMeshowVertPushFragment.this.isShow() && !BaseMeshowVertPushFragment.this.isAutoReconnecting
						&& BaseMeshowVertPushFragment.this.errorManager != null) {
					BaseMeshowVertPushFragment.this.errorManager.showError(e);
				}
			}

			@Override
			public void onShareChest(RoomMsgShareChestParser parser) {
				int i = parser.type;
				// Only share-chest types 1, 2, 3 and 7 reach the chat; all others are dropped.
				if (i == 1 || i == 2 || i == 3 || i == 7) {
					BaseMeshowVertPushFragment.this.chatViewManager.addShareChestMessage(parser);
				}
			}

			@Override
			public void onLevelUpNotice(RoomLevelUpParser parser) {
				BaseMeshowVertPushFragment.this.chatViewManager.addLevelUpNotice(parser);
			}

			@Override
			public void onMemberMuted(RoomMember member, RoomMember member1, String s) {
				if (BaseMeshowVertPushFragment.this.isShow()) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					fragment.chatViewManager.addMemberNotice(member, member1, fragment.getResString(R.string.kk_member_muted), 0, 10010224);
				}
			}

			@Override
			public void onPublicMessage(MessageParser parser) {
				UserProfile profile = parser.getFromUser();
				Log.debug("llll", "member = " + profile);
				// A message from the current user clears the chat input box. This applies whether
				// it was sent under the normal id or the stealth id.
				if (profile != null && (profile.getUserId() == CommonSetting.getInstance().getUserId()
						|| profile.getUserId() == CommonSetting.getInstance().getStealthId())
						&& BaseMeshowVertPushFragment.this.chatViewManager.getInputController() != null) {
					BaseMeshowVertPushFragment.this.chatViewManager.getInputController().clearInput();
				}
				// Danmu messages go to the danmu overlay and also to the chat list.
				if (parser.isDanmu) {
					BaseMeshowVertPushFragment.this.danmuManager.add(parser);
				}
				BaseMeshowVertPushFragment.this.chatViewManager.addPublicMessage(parser);
				String s = parser.getMessage();
				// The expression-rain text check is posted after the message is already in the
				// chat list.
				BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleExpressionText(s));
			}

			@Override
			public void onGiftCount(int i) {
				BaseMeshowVertPushFragment.this.giftManager.updateGiftCount(i);
			}

			@Override
			protected void onUserValueChange(long l, long l1) {
				BaseMeshowVertPushFragment.this.handleUserValueChange(l, l1);
			}

			@Override
			public void onRoomRankInfo(RoomRankParser parser) {
				// The rank is saved to PushSetting before the rank manager updates.
				PushSetting.getInstance().setRoomRank(parser.getRank());
				BaseMeshowVertPushFragment.this.rankManager.updateRoomRank(parser);
			}

			@Override
			public void onGiftWin(GiftWinParser parser, boolean isSendGift) {
				BaseMeshowVertPushFragment.this.chatViewManager.addGiftWinMessage(parser, isSendGift);
				// The chat message is added for every win. Only wins not tied to a send-gift event
				// update the win holder, the big-win flag and the win display.
				if (!isSendGift) {
					if (parser.getUserId() == MeshowSetting.getInstance().getUserId()) {
						BaseMeshowVertPushFragment.this.giftManager.getGiftWinHolder()
								.add(GiftWinManager.GiftWinBuilder.create(parser));
					}
					// A win of 100 or more marks a big win.
					if (parser.getWinMoney() >= 100) {
						MeshowSetting.getInstance().markBigWin();
					}
					Log.debug("hsw", "Receive Gift & win hitTimes=" + parser.hitTimes);
					BaseMeshowVertPushFragment.this.giftManager.showGiftWin(parser.giftId, parser.hitTimes,
							parser.getWinMoney());
				}
			}

			@Override
			public void onInspectorMessage(MessageParser parser) {
				RoomMember member = parser.getFromUser();
				RoomMember member1 = parser.getToUser();
				CharSequence sequence = APNGEmoManager.getInstance(BaseMeshowVertPushFragment.this.getActivity())
						.parseText(parser.getMessage(), MessageRoomInspector.TEXT_COLOR);
				BaseMeshowVertPushFragment.this.chatViewManager.addInspectorMessage(member, member1, sequence);
			}

			@Override
			public void onPkProgress(int i) {
				BaseMeshowVertPushFragment.this.getPkManager().onPkProgress(i);
			}

			@Override
			public void onHistoryMessages(ArrayList<IChatMessage> list) {
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				fragment.chatViewManager.addHistoryMessages(list, fragment.getChatFilter());
			}

			@Override
			public void onModeChange(int from, int to) {
				// A from-mode of 0 produces no toast, and neither does an unchanged mode.
				if (from != 0 && from != to) {
					BaseMeshowVertPushFragment.this.postToUi(() -> handleModeChange(from, to));
				}
			}

			@Override
			public void onRoomRankList(ArrayList<RoomRank> list, int i) {
				BaseMeshowVertPushFragment.this.prepareRankView();
				RoomRankManager manager = BaseMeshowVertPushFragment.this.rankManager;
				if (manager instanceof AlterRoomRankManager) {
					((AlterRoomRankManager) manager).updateRanks(list, i);
				}
			}

			@Override
			public void onAddDelayRedPacket(DelayRedPacket packet) {
				if (!Apparition.isActive()) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					// The drop rules match onDelayRedPacket: Apparition active, a missing manager
					// or handler, or a hidden fragment.
					if (fragment.redPacketManager != null && fragment.socketHandler != null && fragment.isShow()) {
						BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleAddDelayRedPacket(packet));
					}
				}
			}

			@Override
			public void onRunwayRemove(long l) {
				RunwayManager manager = BaseMeshowVertPushFragment.this.runwayManager;
				if (manager != null) {
					manager.removeItem(l);
				}
			}

			@Override
			public void onAudienceList(RoomMemListParser parser) {
				BaseMeshowVertPushFragment.this.audienceManager.setAudienceList(parser);
			}

			@Override
			public void onGiftCountRefresh(int i) {
				BaseMeshowVertPushFragment.this.giftManager.updateGiftCount(i);
			}

			@Override
			protected void onShowUserUpdatePanel(UserUpdateShowPanelBean bean) {
				Log.info("TEST", "onShowUserUpdatePanel 10010873 userUpdateShowPannelBean = " + bean.toString());
				// The panel appears only while the fragment is shown and the live screen type is
				// not NONE.
				if (BaseMeshowVertPushFragment.this.isShow()
						&& BaseMeshowVertPushFragment.this.getLiveScreenType() != KKType.LiveScreenType.NONE) {
					RichLevelUpdateManager manager = BaseMeshowVertPushFragment.this.richLevelManager;
					if (manager != null) {
						manager.showUpdatePanel(bean);
					}
				}
			}

			@Override
			public void onRunwayItem(NormalRunwayItem item) {
				BaseMeshowVertPushFragment.this.runwayManager.addItem(item);
			}

			@Override
			public void onRoomEmotions(ArrayList<RoomEmoInfo> list) {
				// A new emotion list replaces the previous one rather than adding to it.
				if (BaseMeshowVertPushFragment.this.mucEmoManager != null) {
					BaseMeshowVertPushFragment.this.mucEmoManager.clear();
					BaseMeshowVertPushFragment.this.mucEmoManager.setEmotions(list);
				}
			}

			@Override
			public void onRoomTips(RoomTipsParser parser) {
				BaseMeshowVertPushFragment.this.errorManager.showTips(parser);
			}

			@Override
			protected void onComboGiftAnimation(ComboGiftAnimationParser.ComboGiftAnimationSet set) {
				if (BaseMeshowVertPushFragment.this.giftPlayerManager != null) {
					// Each effect resolves its gift by id and plays through handleComboGift.
					for (int i = 0; i < set.effects.size(); i++) {
						ComboGiftAnimationParser.ComboGiftAnimationItem item = set.effects.get(i);
						GiftDataManager.getInstance().getGiftById(item.id, gift -> handleComboGift(item, gift));
					}
				}
			}

			@Override
			public void onGiftWinMessage(GiftWinParser parser) {
				// Gift-win messages take the same path as a win not tied to a send-gift event.
				onGiftWin(parser, false);
			}

			@Override
			public void onMemberUpdate(RoomMemberParser parser) {
				BaseMeshowVertPushFragment.this.audienceManager.updateMember(parser);
			}

			@Override
			public void onStockRefresh() {
				BaseMeshowVertPushFragment.this.giftManager.refreshStock(false);
			}

			@Override
			public void onSendGiftLimit(int i, String s) {
				// Send limits are shown only while sendGiftLimitEnabled is set.
				if (BaseMeshowVertPushFragment.this.sendGiftLimitEnabled) {
					BaseMeshowVertPushFragment.this.postToUi(() -> handleSendGiftLimit(i, s));
				}
			}

			@Override
			public void onGiftRecord(RoomGiftRecordingAllParser parser) {
				// A record animation needs a positive gift count and a gift player; the chat
				// record is added regardless.
				if (parser.giftCount > 0 && BaseMeshowVertPushFragment.this.giftPlayerManager != null) {
					GiftDataManager.getInstance().getGiftById(parser.giftId, gift -> handleGiftRecord(parser, gift));
				}
				BaseMeshowVertPushFragment.this.chatViewManager.addGiftRecordMessage(parser);
			}

			@Override
			public void onToastTip(ToastMsgParser parser) {
				if (BaseMeshowVertPushFragment.this.isShow()) {
					BaseMeshowVertPushFragment.this.toastDialogManager.showTip(parser);
				}
			}

			@Override
			protected void onVoteUpdate(VoteInfo info) {
				BaseMeshowVertPushFragment.this.handleVoteUpdate(info);
			}

			@Override
			public void onGiftStateReset() {
				BaseMeshowVertPushFragment.this.giftManager.resetState();
			}

			@Override
			public void onSetAdmin(boolean isAdmin, long userId) {
				Log.debug(BaseMeshowVertPushFragment.TAG,
						"llll : 1001023 on set or un set admin success userId = " + userId);
				// The toast and the cached adminFlag update (1 or 0) happen only while the
				// fragment is shown.
				if (BaseMeshowVertPushFragment.this.isShow()) {
					int toastRes = isAdmin ? R.string.kk_set_admin_success : R.string.kk_cancel_admin_success;
					BaseMeshowVertPushFragment.this.socketHandler.post(() -> Util.showToastRes(toastRes));
					SocketGetRoomInfoManager.update(new SocketGetRoomInfoManager.QueryUser(userId),
							member -> member.adminFlag = isAdmin ? 1 : 0);
				}
			}

			@Override
			public void onWelfareRefresh(long l, long l1, long l2) {
				BaseMeshowVertPushFragment.this.postToUi(() -> handleWelfareRefresh(l, l1, l2));
			}

			@Override
			public void onRunwayItems(ArrayList<NormalRunwayItem> list) {
				BaseMeshowVertPushFragment.this.runwayManager.addItems(list);
			}

			@Override
			public void onGuestOut(GuestInOutParser parser) {
				BaseMeshowVertPushFragment.this.topLineManager.updateMemberCount(parser.getMemberCount());
				BaseMeshowVertPushFragment.this.audienceManager.removeGuest(parser);
			}

			@Override
			public void onBreakingNews(SettingBreakingNews.SettingBreakingNewsBuilder builder) {
				BaseMeshowVertPushFragment.this.runwayManager.addBreakingNews(builder.build());
			}

			@Override
			public void onStockProduct(StockProductParser parser) {
				BaseRoomGiftManager manager = BaseMeshowVertPushFragment.this.giftManager;
				if (manager != null) {
					manager.updateProducts(parser);
				}
			}

			@Override
			public void onDanmaku(RoomDanMaParser parser) {
				UserProfile profile = parser.getFromUser();
				// Uses the same input-clearing rule as public messages: the user's own danmaku
				// clears the input box.
				if (profile != null && (profile.getUserId() == CommonSetting.getInstance().getUserId()
						|| profile.getUserId() == CommonSetting.getInstance().getStealthId())
						&& BaseMeshowVertPushFragment.this.chatViewManager.getInputController() != null) {
					BaseMeshowVertPushFragment.this.chatViewManager.getInputController().clearInput();
				}
				BaseMeshowVertPushFragment.this.chatViewManager.addDanmakuMessage(parser);
			}

			@Override
			protected void onRoomActivity(RoomActivityBean bean) {
				RoomActivityManager manager = BaseMeshowVertPushFragment.this.roomActivityManager;
				if (manager != null) {
					manager.update(bean);
				}
			}

			@Override
			public void onMemberEnter(RoomMemberParser parser) {
				BaseMeshowVertPushFragment.this.topLineManager.updateMemberCount(parser.getMemberCount());
				RoomMember member = parser.getMember();
				// ordinary members are only announced while the room holds at most 5000 members
				boolean shouldShow = member.getVip() > 0 || member.getRichLevel() > 0 || member.actorLevel > 1
						|| parser.getCar() != null || member.memberType > 1 || parser.hasEntranceEffect();
				shouldShow = shouldShow || parser.getMemberCount() <= 5000;
				if (shouldShow) {
					BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleMemberEnter(parser));
					// A car plays only for entrances that are announced, and only when the parser
					// carries a car.
					if (parser.getCar() != null) {
						BaseMeshowVertPushFragment.this.carManager.showCar(parser.getMember(),
								parser.getCar().carId);
					}
				}
				// Only the current user's own entry updates isSelfPrivileged. A memberType of 2
				// sets it, and any other type clears it.
				if (member.getUserId() == MeshowSetting.getInstance().getUserId()) {
					BaseMeshowVertPushFragment.this.isSelfPrivileged = member.memberType == 2;
				}
				// The audience and rank lists take every entrant, whether announced or not.
				BaseMeshowVertPushFragment.this.audienceManager.addMember(parser);
				BaseMeshowVertPushFragment.this.rankManager.addMember(parser);
			}

			@Override
			public void onPasswordGift(String s, String s1) {
				if (BaseMeshowVertPushFragment.this.passwordGiftManager != null) {
					BaseMeshowVertPushFragment.this.passwordGiftManager.show(s, s1);
				}
			}

			@Override
			public void onGiftConfigRefresh() {
				BaseMeshowVertPushFragment.this.giftManager.refreshConfig();
			}

			@Override
			public void onExpressionRainStop() {
				if (BaseMeshowVertPushFragment.this.expressionRainManager != null) {
					BaseMeshowVertPushFragment.this.expressionRainManager.stop();
				}
			}

			@Override
			public void onForceExit(ForceExitParser parser) {
				// The force-exit message is shown before the live is finished.
				BaseMeshowVertPushFragment.this.errorManager.showForceExit(parser);
				BaseMeshowVertPushFragment.this.getPushActivity().finishLive();
			}

			@Override
			public void onRankRefresh(RoomRankRefreshParser refreshParser) {
				if (refreshParser != null) {
					// Uses the same deferral as the fans-count refresh: the rank refresh waits in
					// afterList until roomInfo is known.
					After after = new After() {
						private void refreshRank(RoomRankRefreshParser parser) {
							BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
							// roomInfo is checked again because this runs later, through
							// socketHandler.
							if (fragment.roomInfo != null) {
								RoomRankManager manager = fragment.rankManager;
								if (manager != null) {
									manager.refresh(parser);
								}
							}
						}

						@Override
						public void execute() {
							BaseMeshowVertPushFragment.this.socketHandler.post(() -> refreshRank(refreshParser));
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
				// The chat message is built on the calling thread. Its level callback forwards
				// send-level updates to the gift manager. List and animation handling is posted to
				// socketHandler.
				BaseMessageGift.MyGiftSendLvCallbck levelCallback = new BaseMessageGift.MyGiftSendLvCallbck() {
					@Override
					public void onSendLevel(long l, int i, int i1) {
						BaseMeshowVertPushFragment.this.giftManager.updateSendLevel(l, i, i1);
					}
				};
				MessageSendGift gift = new MessageSendGift(BaseMeshowVertPushFragment.this.getPushActivity(), levelCallback, parser);
				gift.setNameClickListener(BaseMeshowVertPushFragment.this.nameClickListener);
				BaseMeshowVertPushFragment.this.socketHandler.post(() -> handleSendGift(parser, gift));
				Log.info(BaseMeshowVertPushFragment.TAG,
						"onSendGift ** parser.getSendTo() = " + parser.getSendTo());
				// The count tip appears only when all of these hold: the parser asks for it, the
				// fragment is shown, the live screen type is not NONE, and the gift has no
				// recipient or goes to the current user.
				if (parser.isShowCount() && BaseMeshowVertPushFragment.this.isShow()
						&& BaseMeshowVertPushFragment.this.getLiveScreenType() != KKType.LiveScreenType.NONE
						&& (parser.getSendTo() == null
						|| parser.getSendTo().getUserId() == MeshowSetting.getInstance().getUserId())) {
					BaseMeshowVertPushFragment.this.getPushActivity().showCountTip(Util.formatCount(parser.getShowCount()));
				}
				PushBottomLineManager manager = BaseMeshowVertPushFragment.this.bottomLineManager;
				// The bottom line sees every send-gift event, whatever the visibility.
				if (manager != null) {
					manager.onSendGift(parser);
				}
			}

			@Override
			public void onRoomRankChange(RoomRank rank, int i) {
				BaseMeshowVertPushFragment.this.prepareRankView();
				RoomRankManager manager = BaseMeshowVertPushFragment.this.rankManager;
				if (manager instanceof AlterRoomRankManager) {
					((AlterRoomRankManager) manager).updateRank(rank, i);
					// The header rank value follows only a first-place change held by the current
					// user, and only under AlterRoomRankManager.
					if (i == 1 && rank != null && MeshowSetting.getInstance().getUserId() == rank.userId) {
						KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.roomInfoManager,
								manager1 -> manager1.updateRankValue(rank.rankValue));
					}
				}
			}

			@Override
			public void onGiftPanelRefresh() {
				BaseMeshowVertPushFragment.this.giftManager.refreshPanel();
			}

			@Override
			public void onGiftState(int i) {
				BaseMeshowVertPushFragment.this.postToUi(() -> handleGiftState(i));
			}

			@Override
			protected void onVoteEnd(VoteInfo info) {
				BaseMeshowVertPushFragment.this.handleVoteEnd(info);
			}

			@Override
			public void onPackageRefresh() {
				BaseMeshowVertPushFragment.this.giftManager.refreshPackage();
			}

			@Override
			public void onH5GameState(int i) {
				BaseMeshowVertPushFragment.this.postToUi(() -> handleH5GameState(i));
			}

			@Override
			protected void onUserMoneyChange(UserUpdateMoneyChangeBean bean) {
				// The money change follows the same visibility and screen-type rule as the update
				// panel.
				if (BaseMeshowVertPushFragment.this.isShow()
						&& BaseMeshowVertPushFragment.this.getLiveScreenType() != KKType.LiveScreenType.NONE) {
					RichLevelUpdateManager manager = BaseMeshowVertPushFragment.this.richLevelManager;
					if (manager != null) {
						manager.showMoneyChange(bean);
					}
				}
			}

			// The callbacks from here to the end of this listener are accepted and ignored.
			@Override
			public void onRoomReset() {}

			@Override
			public void onRoomClose() {}

			@Override
			public void onShareInfo(String s, String s1, String s2) {}

			@Override
			public void onMessageTask(RoomMessageTaskParser parser) {}

			@Override
			public void onUserTip(String s, long l) {}

			@Override
			public void onStockSticker(StockTietuParser parser) {}

			@Override
			public void onRawMessage(JSONObject object) {}

			@Override
			public void onIconChange(String s) {}

			@Override
			public void onIntimacyChange(RoomIntimacyChangeParser parser) {}

			@Override
			public void onRedPacketListWithTip(ArrayList<RedPacket> list, String s) {}

			@Override
			public void onBackgroundChange(int i, BackgroundInfo info) {}

			@Override
			public void onInvitedProp(InvitedProp prop) {}

			@Override
			public void onRoomRefresh() {}

			@Override
			public void onPayInfo(String s, String s1, long l) {}

			@Override
			public void onPositionChange(int i, int i1) {}

			@Override
			public void onRoomUrl(String s) {}

			@Override
			public void onRoomLogin(RoomLoginParser parser) {}

			@Override
			protected void onBoxWinResult(BoxWinResult result) {}

			@Override
			public void onGiftGot(Gift gift, int i) {}

			@Override
			public void onRoomIdle() {}

			@Override
			public void onRoomConfig(RoomConfigParser parser) {}

			@Override
			public void onSongDetail(SongDetailInfo info) {}

			@Override
			public void onRedPacket(RedPacket packet) {}

			@Override
			public void onMessageType(int i) {}

			@Override
			public void onKeyLock(String s, String s1) {}

			@Override
			public void onCallState(int i, int i1) {}

			@Override
			public void onLuckyMoney(int i, int i1) {}

			@Override
			public void onSpecialUrl(String s) {}

			@Override
			public void onMoneyTransfer(int i, int i1) {}

			@Override
			public void onRedPacketList(ArrayList<RedPacket> list) {}

			@Override
			public void onMemberInfo(RoomMember member) {}

			@Override
			public void onRedPacketOpen(RedPacket packet) {}

			@Override
			public void onRetainLimit(int i, int i1) {}

			@Override
			public void onRoomStop() {}

			@Override
			public void onHorn(HornParser parser) {}
		}) {
			@Override
			public void onGuardList(ArrayList<Long> list, ArrayList<Integer> list1) {
				BaseMeshowVertPushFragment.this.guardManager.update(list, list1);
			}
		}) {
			// Closes any box popup that is showing and resets it. It then shows a type-0 box for
			// the current boxId, with the show flag set to true.
			private void showPkBox() {
				RoomBoxPopManager manager = BaseMeshowVertPushFragment.this.boxPopManager;
				if (manager != null) {
					if (manager.isShowing()) {
						BaseMeshowVertPushFragment.this.boxPopManager.dismiss();
					}
					BaseMeshowVertPushFragment.this.boxPopManager.reset();
					Box box = new Box();
					box.setType(0);
					box.setBoxId(BaseMeshowVertPushFragment.this.boxId);
					BaseMeshowVertPushFragment.this.boxPopManager.show(box, true);
				}
			}

			// Performs the same steps as showPkBox; used when boxId is already known when the box
			// becomes ready.
			private void showPkBoxDirectly() {
				RoomBoxPopManager manager = BaseMeshowVertPushFragment.this.boxPopManager;
				if (manager != null) {
					if (manager.isShowing()) {
						BaseMeshowVertPushFragment.this.boxPopManager.dismiss();
					}
					BaseMeshowVertPushFragment.this.boxPopManager.reset();
					Box box = new Box();
					box.setType(0);
					box.setBoxId(BaseMeshowVertPushFragment.this.boxId);
					BaseMeshowVertPushFragment.this.boxPopManager.show(box, true);
				}
			}

			// This is the deferred form stored in pendingAfter; when triggered it posts showPkBox
			// through socketHandler.
			private void postPkBox() {
				BaseMeshowVertPushFragment.this.socketHandler.post(() -> showPkBox());
			}

			@Override
			public void onPkPropsReward(ArrayList<PKProp> list) {
				// Every PK callback in this layer returns early while the fragment is not shown.
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkPropsReward(list);
				if (BaseMeshowVertPushFragment.this.boxPopManager != null) {
					Box box = new Box();
					// A null or empty reward list shows a result-0 box with no awards. Otherwise
					// the box has result 1 and one award per non-null prop.
					if (list != null && list.size() != 0) {
						box.setResult(1);
						ArrayList<AwardInfo> awards = new ArrayList<>();
						for (PKProp prop : list) {
							if (prop != null) {
								AwardInfo info = new AwardInfo();
								info.setName(prop.name);
								try {
									// The count is narrowed to int. Any exception here is
									// swallowed, and that award keeps its default count.
									info.setCount((int) prop.count);
								} catch (Exception e) {}
								info.setIcon(prop.icon);
								info.setDesc(prop.desc);
								info.setId(prop.id);
								awards.add(info);
							}
						}
						box.setAwards(awards);
					} else {
						box.setResult(0);
					}
					BaseMeshowVertPushFragment.this.boxPopManager.showAwards(box);
				}
			}

			@Override
			public void onPkPropsUsed(String s, ArrayList<PKProp> list) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkPropsUsed(s, list);
			}

			@Override
			public void onPkPunishments(ArrayList<PKPunishment> list) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkPunishments(list);
			}

			@Override
			public void onPkInfo(PKInfo info) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				// Filters PK info by type. When this room's current PK type is 17, only info of
				// that same type is handled; otherwise info whose type is 17 is dropped. Info with
				// a pkType of 0 or below skips the filter entirely.
				if (info.pkType > 0L) {
					if (BaseMeshowVertPushFragment.this.getPkType() == 17) {
						if (info.pkType != BaseMeshowVertPushFragment.this.getPkType()) {
							return;
						}
					} else if (info.pkType == 17L) {
						return;
					}
				}
				// The audio panel is told the PK starts before the PK manager processes the info.
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.audioPannelManager, manager -> manager.onPkStart());
				BaseMeshowVertPushFragment.this.getPkManager().onPkInfo(info);
			}

			@Override
			public void onPkStarted(long l) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkStarted(l);
			}

			@Override
			public void onPkMessages(ArrayList<String> list) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkMessages(list);
			}

			@Override
			public void onPkScore(long l, long l1) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkScore(l, l1);
			}

			@Override
			public void onPkBuffs(PKBuff buff, PKBuff buff1) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkBuffs(buff, buff1);
			}

			@Override
			public void onPkInvite(int i, long l, String s, long l1, long l2) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkInvite(i, l, s, l1, l2);
			}

			@Override
			public void onPkAccept(long l, String s, long l1, long l2) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkAccept(l, s, l1, l2);
			}

			@Override
			public void onPkRefuse() {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkRefuse();
			}

			@Override
			public void onPkChannel(long l, long l1, String s, String s1) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkChannel(l, l1, s, s1);
			}

			@Override
			public void onPkNotice(long l, String s) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				// Empty notices add no chat tip, but the PK manager still receives them.
				if (!TextUtils.isEmpty(s)) {
					BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
					fragment.chatViewManager.addTipMessage(fragment.getString(R.string.kk_pk_notice, s));
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkNotice(l, s);
			}

			@Override
			public void onPkBuffList(ArrayList<PKBuff> list) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkBuffList(list);
			}

			@Override
			public void onPkPunishStart(long l) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkPunishStart(l);
			}

			@Override
			public void onPkEnded(long l, long l1) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkEnded(l, l1);
				// The audio panel hears about the end only after the PK manager has handled it.
				AudioPannelManager manager = BaseMeshowVertPushFragment.this.audioPannelManager;
				if (manager != null) {
					manager.onPkEnd();
				}
			}

			@Override
			public void onPkResult(long l, int i) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkResult(l, i);
			}

			@Override
			public void onPkWinner(long l, int i) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkWinner(l, i);
			}

			@Override
			public void onPkUserInfo(UpdatePKUserInfoParser parser) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkUserInfo(parser);
			}

			@Override
			public void onPkTeams(long l, ArrayList<PKTeamInfo> list) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkTeams(l, list);
			}

			@Override
			public void onPkStatus(int i) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkStatus(i);
			}

			@Override
			public void onPkMatched(long l, String s, String s1) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				// A match tip naming both sides goes into the chat before the PK manager handles
				// the match.
				fragment.chatViewManager.addTipMessage(fragment.getString(R.string.kk_pk_match_notice, s, s1));
				BaseMeshowVertPushFragment.this.getPkManager().onPkMatched(l, s, s1);
			}

			@Override
			public void onPkMatchCancel(long l) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkMatchCancel(l);
			}

			@Override
			public void onPkRank(long l, int i) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkRank(l, i);
			}

			@Override
			public void onCommonPkInfo(CommonPKInfo info) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onCommonPkInfo(info);
			}

			@Override
			public void onPkPropList(ArrayList<PKProp> list) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkPropList(list);
			}

			@Override
			public void onPkStage(int i) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkStage(i);
			}

			@Override
			public void onPkFinish(long l) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkFinish(l);
			}

			@Override
			public void onPkScoreInfo(PKScoreInfo info) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkScoreInfo(info);
			}

			@Override
			public void onPkPropResult(int i, int i1, int i2) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkPropResult(i, i1, i2);
			}

			@Override
			public void onPkAnchorState(long l, int i) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkAnchorState(l, i);
			}

			@Override
			public void onPkInfoUpdate(UpdatePKInfoParser parser) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkInfoUpdate(parser);
			}

			@Override
			public void onPkCountDown(long l) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkCountDown(l);
			}

			@Override
			public void onPkInvitation(long l, long l1, String s, String s1, int i) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkInvitation(l, l1, s, s1, i);
			}

			@Override
			public void onPkRemainTime(int i) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkRemainTime(i);
			}

			@Override
			public void onPkTimeAdjust(long l, long l1) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkTimeAdjust(l, l1);
			}

			@Override
			public void onPkGuestJoin(long l, String s, String s1) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkGuestJoin(l, s, s1);
			}

			@Override
			public void onPkGuestLeave(long l, String s, String s1) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkGuestLeave(l, s, s1);
			}

			@Override
			public void onPkBoxReady() {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkBoxReady();
				BaseMeshowVertPushFragment fragment = BaseMeshowVertPushFragment.this;
				BaseMeshowVertManager.KKHandlerNullCheck check = fragment.socketHandler;
				if (check != null && fragment.boxPopManager != null) {
					// A positive boxId means the box id is already known, so the box is shown
					// right away. Otherwise the display is stored in pendingAfter, and each later
					// ready event without an id replaces the earlier pending one.
					if (fragment.boxId > 0L) {
						check.post(() -> showPkBoxDirectly());
					} else {
						// shown once the box id arrives
						fragment.pendingAfter = () -> postPkBox();
					}
				}
			}

			@Override
			public void onPkReset() {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				BaseMeshowVertPushFragment.this.getPkManager().onPkReset();
			}

			// Team PK events are accepted and ignored.
			@Override
			public void onTeamPkStepStart(TeamPKStep step) {}

			@Override
			public void onTeamPkStepEnd(TeamPKStep step) {}

			@Override
			public void onTeamPkStep(TeamPKStep step) {}

			@Override
			public void onTeamPkStart(TeamPKInfo info) {}

			@Override
			public void onTeamPkEnd() {}

			@Override
			public void onTeamPkValue(TeamPKValue value) {}

			@Override
			public void onTeamPkInfo(TeamPKInfo info) {}
		};
		// The outermost wrapper is kept in multiMicMessageInListener as well as returned.
		return multiMicMessageInListener = new MultiMicMessageInListener(pkListener) {
			// Most mic events go to the PK manager with no isShow() check, unlike the PK events.
			@Override
			public void onMicReset() {
				BaseMeshowVertPushFragment.this.getPkManager().onMicReset();
			}

			@Override
			public void onMicCount(int i) {
				BaseMeshowVertPushFragment.this.getPkManager().onMicCount(i);
			}

			@Override
			public void onMicMember(RoomMember member) {
				BaseMeshowVertPushFragment.this.bottomLineManager.onMicMember(member);
				AudioPannelManager manager = BaseMeshowVertPushFragment.this.audioPannelManager;
				if (manager != null) {
					manager.updateMember(member);
				}
				RoomRankManager manager1 = BaseMeshowVertPushFragment.this.rankManager;
				if (manager1 != null) {
					manager1.updateMicMember(member);
				}
			}

			@Override
			public void onMicMode(boolean isMicMode) {
				if (!BaseMeshowVertPushFragment.this.isShow()) {
					return;
				}
				// Only entering mic mode is forwarded to the audio panel; a false value leaves the
				// panel untouched.
				KKNullCheck.ifNotNull(BaseMeshowVertPushFragment.this.audioPannelManager, audioManager -> {
					if (isMicMode) {
						audioManager.enterMicMode();
					}
				});
				RoomRankManager manager = BaseMeshowVertPushFragment.this.rankManager;
				if (manager != null) {
					manager.setMicMode(isMicMode);
				}
				BaseMeshowVertPushFragment.this.getPkManager().setMicMode(isMicMode);
				boolean currentMicMode;
				// The local mode counts as mic mode only when the push mode is 2. It is read fresh
				// from settings here, not from the pushMode field captured at construction.
				if (PushSetting.getInstance().getPushMode() == 2) {
					currentMicMode = true;
				} else {
					currentMicMode = false;
				}
				Log.info("TEST",
						"BaseMeshowVertPushFragment **** isMicMode() **** isMicMode = " + isMicMode + " *** currentMicMode = "
						+ currentMicMode + " ** mIsChangePushModeFromClick = " + BaseMeshowVertPushFragment.this.isChangePushModeFromClick);
				// This applies only when the server's mode differs from the local one. A change
				// the user started by a click is sent as a mic-mode change, and the click flag is
				// cleared. Otherwise the local push mode is sent back to the server. When the two
				// modes match, nothing is sent.
				if (currentMicMode != isMicMode) {
					if (BaseMeshowVertPushFragment.this.isChangePushModeFromClick) {
						BaseMeshowVertPushFragment.this.socketManager.changeMicMode(isMicMode);
						BaseMeshowVertPushFragment.this.isChangePushModeFromClick = false;
					} else {
						BaseMeshowVertPushFragment.this.socketManager.sendMessage(MeshowSocketMessagFormer.buildPushModeMessage(PushSetting.getInstance()
								.getPushMode()));
					}
				}
				if (isMicMode) {
					VertRoomBannerWebManager manager1 = BaseMeshowVertPushFragment.this.roomBannerWebManager;
					if (manager1 != null) {
						manager1.refresh();
					}
					Log.info("TEST", "BaseMeshowVertPushFragment *** isMicMode *** request APPID and channelId");
				}
			}

			@Override
			public void onMicState(long l, int i) {
				BaseMeshowVertPushFragment.this.getPkManager().onMicState(l, i);
			}

			@Override
			protected void onMicInit() {
				BaseMeshowVertPushFragment.this.setMicReady(true);
			}

			@Override
			public void onMicMessage(String s) {
				BaseMeshowVertPushFragment.this.getPkManager().onMicMessage(s);
			}

			@Override
			public void onMicRole(String s) {
				BaseMeshowVertPushFragment.this.getPkManager().onMicRole(s);
			}

			@Override
			public void onMicClose() {
				BaseMeshowVertPushFragment.this.getPkManager().onMicClose();
			}

			@Override
			public void onMicError(int code) {
				if (code == 2023) {
					// Only mic error 2023 produces a toast; other codes are ignored.
					BaseMeshowVertPushFragment.this.postToUi(() -> Util.showToastRes(R.string.kk_mic_error_2023));
				}
			}

			@Override
			public void onMicCode(int i) {
				BaseMeshowVertPushFragment.this.getPkManager().onMicCode(i);
			}

			@Override
			public void onMicMute(long l, int i) {
				// Mute events are handled only in alter mode. A state of 0 is passed to the audio
				// panel as muted.
				if (BaseMeshowVertPushFragment.this.isAlterMode()) {
					AudioPannelManager manager = BaseMeshowVertPushFragment.this.audioPannelManager;
					if (manager != null) {
						manager.setMuted(l, i == 0);
					}
					PushBottomLineManager manager1 = BaseMeshowVertPushFragment.this.bottomLineManager;
					if (manager1 != null) {
						manager1.onMicMute(l, i);
					}
				}
			}

			@Override
			public void onMicTypeChange(long l, int i) {
				BaseMeshowVertPushFragment.this.getPkManager().onMicTypeChange(l, i);
			}

			@Override
			public void onMicSync(long l, ArrayList<Long> list, ArrayList<Long> list1) {
				BaseMeshowVertPushFragment.this.getPkManager().onMicSync(l, list, list1);
			}

			@Override
			public void onMicMemberLeave(RoomMember member) {}

			@Override
			public void onMicLevel(long l, int i) {}
		};
	}
}
