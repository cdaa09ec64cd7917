package com.galmeto.meshow.push.fragment;
import android.text.TextUtils;
import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.PushFragmentManager;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.BaseMeshowMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.BringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.PushBringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlantBannerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.poplayout.LiveBuyShareTypePop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.InvitedProp;

public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment implements BaseActivity.KeyboardListener, IHttpCallback, RoomNavigationBarChecker.Listener {
	private static final String logTag = BaseMeshowVertPushFragment.class.getSimpleName();

	protected BaseMeshowVertManager.KKHandlerNullCheck handlerCheck = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(this));

	protected ChatViewManager chatViewManager;

	private boolean pendingResumeRefresh = false;
	private boolean pendingMicOff = false;
	private int seatIndex = 0;

	private InvitedProp invitedProp;
	private VertMucEmoManager mucEmoManager;
	private CustomProgressDialog progressDialog;


	protected NameCardPopManager nameCardPopManager;// 个人资料
	protected BaseRoomGiftManager roomGiftManager;// 礼物动画
	protected PushBringGoodsManager bringGoodsManager;//直播带货管理器
	protected RichLevelUpdateManager richLevelUpdateManager;
	protected RoomRechargeManager rechargeManager;
	protected RoomGiftPlayerManager giftPlayerManager;

	@Override
	public void onResult(Parser parser) throws Exception {
		if (parser instanceof AppMsgParser) {
			AppMsgParser appMsgParser = (AppMsgParser) parser;
			switch (appMsgParser.getMode()) {
				case -65418:
					updateMessageValue((Long) appMsgParser.getData());
					break;
				case -65417:
					if (isRoomReady() && getRoomFlags() != KKType.LiveScreenType.screenType5 && richLevelUpdateManager != null) {
						IMUserLevelUpdateRedEvelopeModel userLevelUpdateRedEvelope = (IMUserLevelUpdateRedEvelopeModel) appMsgParser.getData();
						richLevelUpdateManager.startAnimAndShowResult(userLevelUpdateRedEvelope);
					}
					break;
				case -84://播礼物的
					if (roomGiftManager != null){
						AppMsgParser giftParser = (AppMsgParser) appMsgParser;
						// message2 must hold an integer here; otherwise the parse exception leaves
						// onResult.
						int giftId = Integer.valueOf(giftParser.getMessage2());
						roomGiftManager.loadGiftAndAnimate(giftId, giftParser.getType());
					}
					break;
				case -82:
					if(chatViewManager != null){
						// If logged in, this shows the dialog and returns from onResult without
						// posting the message.
						if (Util.isLoggedIn()) {
							Util.showForgotPasswordDialog(getCommonRoom(), com.galmeto.meshow.room.R.string.kk_operation_not_allowed);
							return;
						}
						// The message is handed on 100 ms later through the handler.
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
					// If message2 is not a number, giftId stays -1 and the recharge pop still
					// opens.
					try {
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
						// Type 0 pauses the player; any other type passes the current global slide
						// offset.
						if (((AppMsgParser) parser).getType() == 0) {
							giftPlayerManager.pausePlayer();
							break;
						}
						giftPlayerManager.onSlideOffset(Global.slideOffset);
					}
					break;
				}
				case 10005030:
					if(!TextUtils.isEmpty(((AppMsgParser) parser).getMessage2())){
						// The flag is set only when message2 is non-empty, and nothing here clears
						// it.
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
				father.onKKStateChanged(true, followParser.getType());
				requestPersonInfo(getContext(), followParser.getType());
			}
		} else if (parser.getMode() == 10003002) {
			if (parser.isSuccess()) {
				getManagerFather().onKKStateChanged(false, ((CancelFollowParser) parser).getType());
			}
		} else if (parser.getMode() == 10005010) {
			// The progress dialog is closed before the result is read, whether the request
			// succeeded or failed.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// A result code of 0 sends reply status 2 to the inviter over the socket. Any other
			// code sends status 3, then shows a toast for that code.
			if (parser.getResultCode() == 0L) {
				socketManager.sendMessage(MeshowSocketMessagFormer.createInvitedPropReply(10010315, 2, invitedProp.getInviterId(), invitedProp.getPropDesc()));
				Util.showToast(R.string.kk_invite_mic_success);
				mucEmoManager.refreshEmo();// 道具
				chatViewManager.getInputViewMgr().clearInput();
				mucEmoManager.toggleEmo();
				BaseMeshowVertManager.KKHandlerNullCheck check = handlerCheck;
				if (check != null) {
					// notifyMainAction runs 500 ms after the emoji panel is refreshed and toggled.
					check.postDelayed(() -> notifyMainAction(), 500L);
				}
			} else {
				socketManager.sendMessage(MeshowSocketMessagFormer.createInvitedPropReply(10010315, 3, invitedProp.getInviterId(), invitedProp.getPropDesc()));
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
		// Stores the roomFlag argument, not pos, before the base class handles the seat.
		seatIndex = roomFlag;
		super.updateSeat(roomFlag, isLock, targetUser, pos);
	}

	@Override
	protected ShareTypePop createSharePop(int typeFlag) {
		// These room types always get the default share pop, whatever the goods state.
		if (getRoomType() == 8 || getRoomType() == 6856
				|| getRoomType() == 14 || getRoomType() == 17
				|| getRoomType() == 26 || getRoomType() == 29) {
			return super.createSharePop(typeFlag);
		}

		BringGoodsManager manager = bringGoodsManager;
		// When goods are checked, this logs a page event and returns the live-buy share pop
		// instead.
		if (manager != null && manager.isGoodsChecked() ) {
			MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30046");
			return new LiveBuyShareTypePop(getCommonRoom(), getCommonRoom().getRoomFlags(), 4);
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
				// The reconnect runs 200 ms later. pendingMicOff and the loading view are set
				// before this point, so they stay set even if the handler throws and no message is
				// queued.
				check.sendMessageDelayed(check.obtainMessage(2), 200);
			} catch (BaseMeshowVertManager.HandlerNullException ignored) { }
		}
	}

	/**
	 * Runs inline on the main thread. Otherwise it posts to the handler, and if handlerCheck is
	 * null the runnable is dropped.
	 */
	protected void runOnMainThread(final Runnable runnable) {
		if (Util.isMainThread()) {
			runnable.run();
		} else if (handlerCheck != null) {
			handlerCheck.post(runnable);
		}
	}

	/**
	 * The plant banner is enabled only while the panel is visible.
	 */
	private RoomPlantBannerManager.IRoomPlantBannerManagerListener plantBannerListener = new RoomPlantBannerManager.IRoomPlantBannerManagerListener() {
		@Override
		public boolean isEnabled() {
			return BaseMeshowVertPushFragment.this.isPanelVisible();
		}
	};
}
