/*
 * Shows one family's page. It reads the family id from the launching intent and builds a list
 * adapter. It then requests the family details, the first page of its rooms and the current user's
 * profile, and routes each reply into the adapter. A main-thread Handler switches the screen
 * between loading, content and error states and toggles the join button and the room entrance. The
 * activity also registers itself with HttpMessageDump. Replies delivered that way are dispatched
 * by mode in onResult, which rewrites the user's family state held in MeshowSetting and redraws
 * the top-bar buttons.
 */
package com.galmeto.meshow.family;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.struct.FillMoneyInfo;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.ApplyJoinFamilyReq;
import com.galmeto.meshow.http.GetFamilyInfoReq;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.room.sns.req.GetFamilyRoomsReq;
import com.galmeto.meshow.room.sns.req.GetUserFamilyReq;
import com.galmeto.meshow.room.struct.UserFamilyInfo;
import com.galmeto.meshow.struct.FamilySpecificInfo;

import java.util.ArrayList;

/**
 * Implements IHttpCallback so that onCreate can register this instance with
 * HttpMessageDump.addCallback. All the click listeners assume that initViews and initHandler have
 * already run.
 */
public class FamilyInfoActivity extends BaseActivity implements IHttpCallback<Parser> {

	/**
	 * Selects which FamilyWindow showFamilyDialog opens. Each constant maps to a fixed third
	 * constructor argument there.
	 */
	public enum DIALOG_TYPE {
		DIALOG_TYPE_QUIT_FAMILY, DIALOG_TYPE_QUIT_FAMILY_WARN, DIALOG_TYPE_APPLY_MULTI_FAMILY, DIALOG_TYPE_APPLY_REPEAT_FAMILY, DIALOG_TYPE_JOINED_FAMILY
	}

	/**
	 * Key returned by HttpMessageDump.addCallback. It is non-null only while registered, and
	 * onDestroy passes it to unregister and then clears it.
	 */
	private String messageDump;
	private final String logTag = FamilyInfoActivity.class.getSimpleName();
	/**
	 * What-codes for the handler built in initHandler. Each one has a case in its dispatchMessage
	 * switch, and any other code is ignored.
	 */
	private final int MSG_LOADING = 1;
	private final int MSG_CONTENT = 2;
	private final int MSG_ERROR = 3;
	private final int MSG_HIDE_JOIN = 7;
	private final int MSG_SHOW_JOIN = 16;
	private final int MSG_SHOW_JOIN_FAILED = 17;
	private final int MSG_HIDE_ENTRANCE = 19;
	/**
	 * The family shown on this screen, taken from the familyId extra (0 when the extra is absent).
	 * onNewIntent may replace it.
	 */
	private int familyId;
	/**
	 * These three are set from the last successful family info reply and passed to Util.openRoom
	 * by the entrance view. While familyRoomId is not above 0 the entrance is hidden.
	 */
	private int familyRoomId;
	private int familyRoomSource;
	private int familyRoomStreamType;
	private View topBar;
	private TextView rightTextView;
	private ImageView rightMoreView;
	private View familyEntranceView;
	private ImageView retryView;
	private AnimProgressBar loadingProgress;
	private ListView listView;
	private FamilyInfoAdapter adapter;
	private FamilySpecificInfo familyInfo;
	private Handler handler;
	private FamilyWindow familyWindow;
	/**
	 * Starts true and is false between onPause and the next onResume, and after onDestroy.
	 * updateUserMedal ignores profile replies while it is false.
	 */
	private boolean isActive = true;
	/**
	 * The medal with id 1 from the user's profile, or null. showQuitMenu warns before quitting
	 * while this medal still has days left.
	 */
	private UserMedal userMedal;
	private RoomPoper roomPoper;
	/**
	 * Keeps to one purchase dialog at a time. It is set when the dialog is shown and cleared by
	 * the dialog's dismiss listener.
	 */
	private FamilyBuyMedalDialog buyMedalDialog;

	/**
	 * Opens the room stored in the clicked view's tags. Before jumping it records this family id
	 * and the tapped position in RoomDataCollection, and it sets RESULT_OK on this activity.
	 */
	View.OnClickListener roomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag(R.string.meshow_room_node_tag) == null)
				return;

			RoomNode roomNode = (RoomNode) v.getTag(R.string.meshow_room_node_tag);
			// pos comes from a second tag and is unboxed into RoomDataCollection.loadedCount, so
			// any view carrying a room node must also carry this tag.
			Integer pos = (Integer) v.getTag(R.string.meshow_room_pos_tag);

			if (roomNode == null) {
				return;
			}

			// Nodes with a roomId of 0 or below are logged and not opened.
			if (roomNode.roomId <= 0) {
				Log.logDebug(logTag, "roomId is invalid");
				return;
			}
			roomNode.enterFrom = Util.getHomeChannelFrom(null, "Family.FamilyHome");
			RoomDataCollection.FAMILY.channelId = familyId;
			RoomDataCollection.loadedCount = pos;
			Global.enterRoomFrom = 5;
			Util.jumpToRoom(FamilyInfoActivity.this, roomNode);
			setResult(RESULT_OK);
			MeshowUtilActionEvent.insertRoomCateRemark(FamilyInfoActivity.this , "123","12305",roomNode.roomId,null,pos +"");
		}
	};

	/**
	 * Opens the family's own room using the source and stream type stored by loadFamilyInfo. The
	 * same id is passed as both room arguments of Util.openRoom.
	 */
	View.OnClickListener familyEntranceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			long roomId;
			try {
				roomId = Long.valueOf(familyRoomId);
			} catch (Exception e) {
				roomId = 0;
				e.printStackTrace();
			}

			Global.enterRoomFrom = 5;
			Util.openRoom(FamilyInfoActivity.this, roomId, roomId, familyRoomSource, familyRoomStreamType, null);
			MeshowUtilActionEvent.insertRoomCateRemark(FamilyInfoActivity.this , "123","12305",roomId,null,null);
		}
	};

	/**
	 * Opens the medal purchase dialog for the FamilySpecificInfo set as the clicked view's tag. A
	 * tap while a dialog is open does nothing, because buyMedalDialog is still non-null.
	 */
	View.OnClickListener medalClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getTag() == null) {
				return;
			}
			FamilySpecificInfo tag = (FamilySpecificInfo) view.getTag();
			if (tag == null) {
				return;
			}

			if (buyMedalDialog == null) {
				buyMedalDialog = new FamilyBuyMedalDialog(FamilyInfoActivity.this, adapter, familyId, tag);
				buyMedalDialog.show2();
				// This dismiss listener is the only place that clears buyMedalDialog, so it is
				// what allows the next tap to open a new dialog.
				buyMedalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						buyMedalDialog = null;
					}
				});
			}
		}
	};
	/**
	 * Offline (network type 0), it only shows a toast. A logged-out user is sent to
	 * Util.openRoomDefault unless roomPoper is already showing.
	 */
	private View.OnClickListener moreMenuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Util.getNetworkType2(FamilyInfoActivity.this) == 0) {
				Util.showToastById(R.string.kk_get_family_my_failed);
				return;
			}
			if (MeshowSetting.getInstance().isLoggedOut()) {
				if (!roomPoper.isShowing()) {
					openRoomDefault();
				}
				return;
			}

			// Joined means the saved family id equals this one, the state is 3 and
			// getPetVersionIndex is not 2. For example, own family with state 3 and index 1 opens
			// the quit menu, while index 2 falls through to showJoinMenu.
			boolean isJoined = (MeshowSetting.getInstance().getFamilyId() == familyId
					&& MeshowSetting.getInstance().getLiveStatus() == 3)
					&& (MeshowSetting.getInstance().getPetVersionIndex() != 2);
			if (isJoined) {
				showQuitMenu();
			} else {
				showJoinMenu();
			}
		}
	};
	/**
	 * Uses the same network and login gates as moreMenuListener. It then stops with a message
	 * dialog when ApplyLiveHelper.applyState is 0 or 1.
	 */
	private View.OnClickListener joinListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Util.getNetworkType2(FamilyInfoActivity.this) == 0) {
				Util.showToastById(R.string.kk_get_family_my_failed);
				return;
			}
			if (MeshowSetting.getInstance().isLoggedOut()) {
				if (!roomPoper.isShowing()) {
					openRoomDefault();
				}
				return;
			}

			if (ApplyLiveHelper.getInstance().applyState == 0) {
				Util.showMessageDialog(FamilyInfoActivity.this, R.string.kk_apply_join_family_tip1);
				return;
			}

			if (ApplyLiveHelper.getInstance().applyState == 1) {
				Util.showMessageDialog(FamilyInfoActivity.this, R.string.kk_apply_join_family_tip2);
				return;
			}

			// Hides the join text before choosing what to do. onResult later posts MSG_SHOW_JOIN
			// or MSG_SHOW_JOIN_FAILED to show it again.
			handler.sendEmptyMessage(MSG_HIDE_JOIN);
			// Own family with state 3 (index not 2) offers quitting, and own family with state 1
			// reports a repeated application. Another family with state 1 or 3 gets the multi or
			// joined dialog, and -1 or 0 submits the application. Any other state, such as 2,
			// shows nothing.
			if (MeshowSetting.getInstance().getFamilyId() == familyId) {
				if (MeshowSetting.getInstance().getLiveStatus() == 3
						&& MeshowSetting.getInstance().getPetVersionIndex() != 2) {
					showFamilyDialog(DIALOG_TYPE.DIALOG_TYPE_QUIT_FAMILY);
				} else if (MeshowSetting.getInstance().getLiveStatus() == 1) {
					showFamilyDialog(DIALOG_TYPE.DIALOG_TYPE_APPLY_REPEAT_FAMILY);
				}
			} else {
				if (MeshowSetting.getInstance().getLiveStatus() == 1) {
					showFamilyDialog(DIALOG_TYPE.DIALOG_TYPE_APPLY_MULTI_FAMILY);
				} else if (MeshowSetting.getInstance().getLiveStatus() == 3) {
					showFamilyDialog(DIALOG_TYPE.DIALOG_TYPE_JOINED_FAMILY);
				} else if (MeshowSetting.getInstance().getLiveStatus() == -1
						|| MeshowSetting.getInstance().getLiveStatus() == 0) {
					applyJoinFamily();
				}
			}
		}
	};

	private void openRoomDefault() {
		Util.openRoomDefault(this);
	}

	/**
	 * Applies the same checks as joinListener but without the network, login and quit cases. For
	 * example, own family with state 3 does nothing here.
	 */
	private void showJoinFamilyAction() {
		if (ApplyLiveHelper.getInstance().applyState == 0) {
			Util.showMessageDialog(FamilyInfoActivity.this, R.string.kk_apply_join_family_tip1);
			return;
		}

		if (ApplyLiveHelper.getInstance().applyState == 1) {
			Util.showMessageDialog(FamilyInfoActivity.this, R.string.kk_apply_join_family_tip2);
			return;
		}

		if (MeshowSetting.getInstance().getFamilyId() == familyId) {
			if (MeshowSetting.getInstance().getLiveStatus() == 1) {
				showFamilyDialog(DIALOG_TYPE.DIALOG_TYPE_APPLY_REPEAT_FAMILY);
			}
		} else {
			if (MeshowSetting.getInstance().getLiveStatus() == 1) {
				showFamilyDialog(DIALOG_TYPE.DIALOG_TYPE_APPLY_MULTI_FAMILY);
			} else if (MeshowSetting.getInstance().getLiveStatus() == 3) {
				showFamilyDialog(DIALOG_TYPE.DIALOG_TYPE_JOINED_FAMILY);
			} else if (MeshowSetting.getInstance().getLiveStatus() == -1
					|| MeshowSetting.getInstance().getLiveStatus() == 0) {
				applyJoinFamily();
			}
		}
	}

	/**
	 * Requests this family's details. On result code 0 it fills the adapter, stores the entrance
	 * fields and builds the manager list. Any other code switches the screen to the error state.
	 */
	private void loadFamilyInfo() {
		HttpTaskManager.getInstance()
				.submit(new GetFamilyInfoReq(this, familyId, new IHttpCallback<ObjectValueParser<FamilySpecificInfo>>() {

					@Override
					public void onResult(ObjectValueParser<FamilySpecificInfo> result) throws Exception {
						long code = result.getResultCode();
						if (code == 0) {
							familyInfo = new FamilySpecificInfo();
							FamilyInfoActivity.this.familyInfo.copyFamilySpecificInfo(result.getValue());

							if (familyInfo == null)
								return;
							// 更新家族信息
							adapter.setFamilySpecificInfo(familyInfo);

							// The leader is placed first. With deputies [A, B] and leader L the
							// adapter receives [L, A, B]. With no deputy list it receives [L], or
							// an empty list when there is no leader.
							ArrayList familyManageList = familyInfo.getFamilyDeputyList();
							familyRoomId = familyInfo.getFamilyRoomId();
							familyRoomSource = familyInfo.getFamilyRoomSource();
							familyRoomStreamType = familyInfo.getFamilyRoomStreamType();

							/** 更新家族房间入口 **/
							if (familyRoomId <= 0) {
								// This only hides the entrance. MSG_CONTENT is what animates it
								// back in, once rooms have loaded and familyRoomId is positive.
								handler.sendEmptyMessage(MSG_HIDE_ENTRANCE);
							}

							// 更新mc信息
							if (familyManageList != null) {
								if (familyInfo.getFamilyLeader() != null) {
									familyManageList.add(0, familyInfo.getFamilyLeader());
								}
								adapter.setManagers(familyManageList);
							} else {
								ArrayList familyList = new ArrayList();
								if (familyInfo.getFamilyLeader() != null) {
									familyList.add(familyInfo.getFamilyLeader());
								}
								adapter.setManagers(familyList);
							}
						} else {
							showErrorState(code);
							Log.logError(logTag, "get family info error->" + code);
						}
					}
				}));
	}

	/**
	 * Looks up the views and wires their listeners. It must run after readFamilyIdFromIntent,
	 * because the adapter is built with familyId.
	 */
	private void initViews() {
		topBar = findViewById(R.id.top_bar);
		rightTextView = findViewById(R.id.right);
		retryView = findViewById(R.id.retry);
		// The retry icon becomes visible only after a failed user-family reply in onResult.
		// Tapping it requests the user's family again.
		retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshUserFamily();
			}
		});
		familyEntranceView = findViewById(R.id.family_entrance);
		familyEntranceView.setOnClickListener(familyEntranceListener);
		rightMoreView = findViewById(R.id.right_more);
		rightTextView.setOnClickListener(joinListener);
		rightMoreView.setOnClickListener(moreMenuListener);
		roomPoper = new RoomPoper(findViewById(R.id.root));
		loadingProgress = findViewById(R.id.loading_progress);
		listView = (ListView) findViewById(R.id.listview);
		// Room pages that the adapter reports come back through this listener into the same
		// onFamilyRoomsLoaded path as the first page.
		adapter = new FamilyInfoAdapter(this, familyId, listView, new IFamilyListener() {

			@Override
			public void onRoomPageLoaded(RoomParser result, int familyId) {
				onFamilyRoomsLoaded(result, familyId);
			}
		});

		adapter.setMedalClickListener(roomClickListener);
		adapter.setBuyClickListener(medalClickListener);
		listView.setAdapter(adapter);
	}

	/**
	 * Does nothing when logged out. The request carries no callback of its own; onResult handles
	 * replies holding a UserFamilyInfo.
	 */
	private void refreshUserFamily() {
		if (MeshowSetting.getInstance().isLoggedOut()) {   // 未登陆
			return;
		}
		HttpTaskManager.getInstance().submit(new GetUserFamilyReq());
	}

	/**
	 * Shows a one-item join menu with cancel at index 1. It returns without showing anything when
	 * getRoomAnimViewNotify is 1, or when the saved family id is above 0 and getPetVersionIndex is
	 * above 0.
	 */
	private void showJoinMenu() {
		final IosContextMenu menu = new IosContextMenu(this);
		menu.setCancelIndex(1);

		boolean canJoin = MeshowSetting.getInstance().getRoomAnimViewNotify() != 1;
		boolean isJoined = MeshowSetting.getInstance().getFamilyId() > 0 && MeshowSetting.getInstance().getPetVersionIndex() > 0;
		canJoin = canJoin && !isJoined;

		if (!canJoin) {
			return;
		}

		menu.addStyledItem(R.string.kk_family_join, R.color.kk_standard_pink, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showJoinFamilyAction();
				menu.dismiss();

				MeshowUtilActionEvent.insertNormalPage(FamilyInfoActivity.this,"123","12306");
			}
		}, R.id.out_of_family);

		menu.buildAndShow();
	}

	/**
	 * Sets the top-bar controls from MeshowSetting. In every branch the more icon is shown and
	 * retry is hidden. The join text appears only when getRoomAnimViewNotify is not 1 and the user
	 * is not a state-3 member of this family.
	 */
	@SuppressLint("HandlerLeak")
	private void updateFamilyButtons() {
		Log.logDoTaskMsgIn(logTag,
				"Family MemberState=" + MeshowSetting.getInstance().getLiveStatus() + "  (-1:未知,0:未申请 ,1:申请中 ,2:被拒绝 ,3:被同意)");

		if (MeshowSetting.getInstance().getRoomAnimViewNotify() == 1) {
			rightTextView.setVisibility(View.GONE);
			rightMoreView.setVisibility(View.VISIBLE);
			retryView.setVisibility(View.GONE);
			return;
		}

		if (!MeshowSetting.getInstance().isLoggedOut() && MeshowSetting.getInstance().getFamilyId() == familyId
				&& MeshowSetting.getInstance().getLiveStatus() == 3) {
			if (MeshowSetting.getInstance().getPetVersionIndex() == 2) {
				rightTextView.setVisibility(View.GONE);
				rightMoreView.setVisibility(View.VISIBLE);
				retryView.setVisibility(View.GONE);
			} else {
				rightTextView.setVisibility(View.GONE);
				rightMoreView.setVisibility(View.VISIBLE);
				retryView.setVisibility(View.GONE);
			}
		} else {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(R.string.kk_family_join);
			rightMoreView.setVisibility(View.VISIBLE);
			retryView.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks medal id 1 from a clone of the profile's medal list and hands it to the adapter.
	 * Unsuccessful replies, and replies that arrive while inactive, are ignored.
	 */
	private void updateUserMedal(final ProfileParser parser) throws Exception {
		if (parser.isSuccess() && isActive) {
			final NameCardInfo nameCardInfo = parser.myProfile;
			if (nameCardInfo != null) {
				userMedal = UserMedal.findByMedalId(nameCardInfo.clone().getMedalList(), 1);
				if (adapter != null) {
					adapter.setUserMedal(userMedal);
				}
			}
		}
	}

	/**
	 * Offers a single quit item. Nothing is shown when the saved family id is above 0 and either
	 * getRoomAnimViewNotify is 1 or getPetVersionIndex is above 1.
	 */
	private void showQuitMenu() {
		final IosContextMenu menu = new IosContextMenu(this);
		menu.setCancelIndex(1);

		boolean isJoined = MeshowSetting.getInstance().getFamilyId() > 0
				&& (MeshowSetting.getInstance().getRoomAnimViewNotify() == 1 || MeshowSetting.getInstance().getPetVersionIndex() > 1);
		boolean canQuit = !isJoined;

		if (!canQuit) {
			return;
		}

		menu.addStyledItem(R.string.kk_family_quit, R.color.kk_standard_pink, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Warns first (argument 6) while Util.ceilDays gives the medal at least one day,
				// or when either setting flag is set. Otherwise it opens the plain quit window
				// (argument 0).
				if ((userMedal != null && Util.ceilDays(userMedal.getEndTime()) > 0) || MeshowSetting
						.getInstance().getPetVersionIndex() == 2
						|| MeshowSetting.getInstance().getRoomAnimViewNotify() == 1) {
					showFamilyDialog(DIALOG_TYPE.DIALOG_TYPE_QUIT_FAMILY_WARN);
				} else {
					showFamilyDialog(DIALOG_TYPE.DIALOG_TYPE_QUIT_FAMILY);
				}

				menu.dismiss();
			}
		}, R.id.out_of_family);

		menu.buildAndShow();
	}

	/**
	 * On success, it appends the page and shows the content only if the familyId argument is not
	 * negative and equals the current one; otherwise the reply is dropped. On failure, a load-more
	 * attempt is reported to the adapter, a first-page failure shows the error state, and
	 * appendRooms(null) runs in both cases.
	 */
	private void onFamilyRoomsLoaded(RoomParser result, int familyId) {
		if (result.getResultCode() == 0) {
			if (familyId < 0) {
				return;
			}
			if (familyId != this.familyId) {
				return;
			}
			ArrayList<RoomNode> familyRooms = result.getRoomNodes();
			Log.logDoTaskMsgIn(logTag, "get familyRoom list size = " + familyRooms.size());
			int totalCount = result.getRoomTotal();
			adapter.setRoomTotal(totalCount);
			adapter.appendRooms(familyRooms);
			handler.sendEmptyMessage(MSG_CONTENT);
		} else {
			Log.logError(logTag, "load room list error->" + result.getResultCode());
			if (adapter.isLoadingMore()) {
				adapter.onLoadFailed();
			} else {
				showErrorState(result.getResultCode());
			}
			adapter.appendRooms(null);
		}
	}

	/**
	 * Allows only one FamilyWindow at a time. While one is open, further calls return early, and
	 * the dismiss listener clears the field. The third argument is 0 for quit, 1 for repeat, 2 for
	 * multi, 3 for joined and 6 for the quit warning.
	 */
	private void showFamilyDialog(DIALOG_TYPE dialogType) {
		if (familyWindow != null)
			return;
		switch (dialogType) {
			case DIALOG_TYPE_QUIT_FAMILY: {
				familyWindow = new FamilyWindow(this, familyId, 0);
				break;
			}
			case DIALOG_TYPE_QUIT_FAMILY_WARN: {
				familyWindow = new FamilyWindow(this, familyId, 6);
				break;
			}
			case DIALOG_TYPE_APPLY_REPEAT_FAMILY: {
				familyWindow = new FamilyWindow(this, familyId, 1);
				break;
			}
			case DIALOG_TYPE_APPLY_MULTI_FAMILY: {
				familyWindow = new FamilyWindow(this, familyId, 2);
				break;
			}
			case DIALOG_TYPE_JOINED_FAMILY: {
				familyWindow = new FamilyWindow(this, familyId, 3);
				break;
			}
			default:
				break;
		}
		familyWindow.show();
		familyWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				familyWindow = null;
			}
		});
	}

	/**
	 * Shows the loading state with the getting_rooms text first, then submits the room request
	 * with arguments 0 and 15.
	 */
	private void loadFamilyRooms() {
		Message msg = handler.obtainMessage(MSG_LOADING);
		msg.arg1 = R.string.getting_rooms;
		handler.sendMessage(msg);
		HttpTaskManager.getInstance()
				.submit(new GetFamilyRoomsReq(this, familyId, 0, 15,
						new IHttpCallback<RoomParser>() {

							@Override
							public void onResult(RoomParser result) throws Exception {
								onFamilyRoomsLoaded(result, familyId);
							}

						}) {
					@Override
					public boolean isRepeatable() {
						return true;
					}
				});
	}

	/**
	 * The handler is created without a Looper, so it binds to the thread running onCreate. It
	 * overrides dispatchMessage, which lets showErrorState apply MSG_ERROR synchronously by
	 * calling dispatchMessage directly.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
					case MSG_LOADING:
						topBar.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						loadingProgress.setLoadingView(msg.arg1);
						break;
					case MSG_CONTENT:
						topBar.setVisibility(View.VISIBLE);
						loadingProgress.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// Only an entrance left INVISIBLE, as MSG_HIDE_ENTRANCE leaves it, is
						// animated in, and only once familyRoomId is positive.
						if (familyEntranceView.getVisibility() == View.INVISIBLE && familyRoomId > 0) {
							final Animation inAnim = AnimationUtils.loadAnimation(FamilyInfoActivity.this,
									R.anim.kk_danma_down_in);
							familyEntranceView.setVisibility(View.VISIBLE);
							familyEntranceView.startAnimation(inAnim);
						}
						break;
					case MSG_ERROR:
						topBar.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						loadingProgress.setVisibility(View.VISIBLE);
						loadingProgress.setRetryView((String) msg.obj);
						// Retry reloads both the family details and the room page.
						loadingProgress.setRetryClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadFamilyInfo();
								loadFamilyRooms();
							}
						});
						break;
					case MSG_HIDE_JOIN:
						rightTextView.setVisibility(View.GONE);
						break;
					case MSG_SHOW_JOIN:
						rightTextView.setVisibility(View.VISIBLE);
						break;
					case MSG_SHOW_JOIN_FAILED:
						rightTextView.setVisibility(View.VISIBLE);
						rightTextView.setEnabled(true);
						break;
					case MSG_HIDE_ENTRANCE:
						familyEntranceView.setVisibility(View.INVISIBLE);
						break;
				}
			}

		};
	}

	/**
	 * Returns without any message when offline. The request carries no callback, so its outcome is
	 * only seen in onResult.
	 */
	private void applyJoinFamily() {
		if (Util.getNetworkType2(this) == 0) {
			// 没网络
			return;
		}
		Log.logVerbose(logTag, "apply join family");
		HttpTaskManager.getInstance().submit(new ApplyJoinFamilyReq(this, familyId));
		// The button stays disabled after submitting. It is enabled again only if the request fails.
		rightTextView.setEnabled(false);
	}

	/**
	 * Maps the code to text through ErrorCode.getErrorMessage. After onDestroy the handler is
	 * null, so calls are ignored.
	 */
	private void showErrorState(long errorCode) {
		if (handler == null)
			return;

		String errorMsg = ErrorCode.getErrorMessage(errorCode);
		Message msg = handler.obtainMessage(MSG_ERROR);
		msg.what = MSG_ERROR;
		msg.obj = errorMsg;
		handler.dispatchMessage(msg);
	}

	/**
	 * Requests the current user's profile so that updateUserMedal can refresh the medal. It runs
	 * again after a purchase reply with code 0.
	 */
	private void loadPersonInfo() {
		HttpTaskManager.getInstance()
				.submit(new GetPersonInfoReq(this, MeshowSetting.getInstance().getUserId(), new IHttpCallback<ProfileParser>() {
					@Override
					public void onResult(final ProfileParser result) throws Exception {
						updateUserMedal(result);
					}
				}));
	}

	/**
	 * A missing extra yields 0.
	 */
	private void readFamilyIdFromIntent() {
		Intent intent = getIntent();
		familyId = Integer.valueOf(intent.getIntExtra("familyId", 0));
	}

	/**
	 * Calls super.onBackPressed directly, so this class's own onBackPressed event is not recorded;
	 * only the event below is.
	 */
	public void onBackClick(View v) {
		super.onBackPressed();
		finish();
		MeshowUtilActionEvent.insertNormalPage(this,"123","98");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MeshowUtilActionEvent.insertNormalPage(this,"123","97");
	}

	/**
	 * readFamilyIdFromIntent must run before initViews, since the adapter is built with familyId.
	 * initHandler must run before the loads, since loadFamilyRooms posts to the handler
	 * immediately.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_family_info);
		if (messageDump == null) {
			messageDump = HttpMessageDump.getInstance().addCallback(this);
		}
		readFamilyIdFromIntent();
		initViews();
		initHandler();
		loadFamilyInfo();
		loadFamilyRooms();
		loadPersonInfo();
		updateFamilyButtons();
	}

	/**
	 * Stops reply delivery, notifies the adapter and drops queued handler messages. The handler is
	 * set to null, so showErrorState does nothing afterwards.
	 */
	@Override
	protected void onDestroy() {
		Log.logVerbose(logTag, "onDestroy");
		isActive = false;
		if (messageDump != null) {
			HttpMessageDump.getInstance().unregister(messageDump);
			messageDump = null;
		}
		if (adapter != null) {
			adapter.onActivityDestroyed();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	/**
	 * Reuses this instance for another family. It always scrolls to the top. Only when the id
	 * changed does it point the adapter at the new family and reload rooms. The details and
	 * profile are reloaded every time.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (listView != null) {
			listView.setSelection(0);
		}

		if (intent.getIntExtra("familyId", 0) != familyId) {
			familyId = intent.getIntExtra("familyId", 0);
			if (adapter != null) {
				adapter.setFamilyId(familyId);
				adapter.setRefreshRooms(true);
			}
			loadFamilyRooms();
		}
		loadFamilyInfo();
		loadPersonInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
		if (adapter != null) {
			adapter.onActivityPaused();
		}
	}

	/**
	 * When online, viewing the user's own family refreshes the saved family state. Any other
	 * family reloads its details instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		if (Util.getNetworkType2(this) != 0) {
			if (MeshowSetting.getInstance().getFamilyId() == familyId) {
				refreshUserFamily();
			} else {
				loadFamilyInfo();
			}
		}

		if (adapter != null) {
			adapter.onActivityResumed();
		}

		MeshowUtilActionEvent.insertNormalPage(this,"123","99");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Dispatches on getMode. A mode not handled below is ignored.
	 */
	@Override
	public void onResult(Parser result) throws Exception {
		// On success, this saves the reply's state, family id and family name, and also
		// getPetVersionIndex when the new state is 3, then redraws the buttons. On failure, only
		// the retry icon is left in the top bar.
		if (result.getMode() == 10008006) {

			if (result.isSuccess()) {
				UserFamilyInfo userFamilyInfo = ((ObjectValueParser<UserFamilyInfo>) result).getValue();
				if (userFamilyInfo != null) {
					int familyId = userFamilyInfo.familyId;
					MeshowSetting.getInstance().setLiveStatus(userFamilyInfo.memberState);
					if (MeshowSetting.getInstance().getLiveStatus() == 3) {
						MeshowSetting.getInstance().setPetVersionIndex(userFamilyInfo.memberGrade);
					}
					MeshowSetting.getInstance().setFamilyId(familyId);
					MeshowSetting.getInstance().setLastLinkUrl(userFamilyInfo.familyName);
					updateFamilyButtons();
				}
			} else {
				Util.showToastById(R.string.kk_get_family_my_failed);
				rightTextView.setVisibility(View.GONE);
				rightMoreView.setVisibility(View.GONE);
				retryView.setVisibility(View.VISIBLE);
			}
		} else if (result.getMode() == 10008005) {
			// Re-requests the user's family so that the saved state picks up the new application.
			if (result.isSuccess()) { // 申请成功
				Log.logDoTaskMsgIn(logTag, "apply join family >>> ok ");
				handler.sendEmptyMessage(MSG_SHOW_JOIN);
				Util.showToastById(R.string.kk_family_join_wait);
				HttpTaskManager.getInstance().submit(new GetUserFamilyReq());
			} else { // 申请失败
				Log.logDoTaskMsgIn(logTag, "apply join family >>> error ");
				handler.sendEmptyMessage(MSG_SHOW_JOIN_FAILED);
			}
		} else if (result.getMode() == 10008007) {
			// Resets the saved state, sets the state to 0 and closes this screen.
			if (result.isSuccess()) {
				MeshowSetting.getInstance().resetState();
				Log.logDoTaskMsgIn(logTag, "apply quit family >>> ok ");
				handler.sendEmptyMessage(MSG_SHOW_JOIN);
				Util.showToastById(R.string.kk_family_quit_ok);
				MeshowSetting.getInstance().setLiveStatus(0);
				finish();
			} else {
				Log.logDoTaskMsgIn(logTag, "apply join family >>> error ");
				handler.sendEmptyMessage(MSG_SHOW_JOIN_FAILED);
			}
		} else if (result.getMode() == 10008021) {
			// Clears the adapter's purchase flag whatever the outcome. On code 0 it reloads the
			// profile for the new medal and saves the balance from the reply.
			if (adapter != null) {
				adapter.setBuyInProgress(false);
			}
			if (result.getResultCode() == 0) {
				Util.showToastById(R.string.kk_family_medal_buy_ok);
				loadPersonInfo();
				ObjectValueParser<FillMoneyInfo> parser = (ObjectValueParser<FillMoneyInfo>) result;
				if (parser.getValue() != null) {
					MeshowSetting.getInstance().setMoney(parser.getValue().money);
				}
			} else if (result.getResultCode() == 10008021) {
				Util.showToastById2(R.string.kk_family_medal_buy_failed_5_year);
			}
		}
	}

	/**
	 * Passed to FamilyInfoAdapter in initViews. The implementation there forwards each call to
	 * onFamilyRoomsLoaded.
	 */
	public interface IFamilyListener {

		void onRoomPageLoaded(RoomParser result, int familyId);
	}
}
