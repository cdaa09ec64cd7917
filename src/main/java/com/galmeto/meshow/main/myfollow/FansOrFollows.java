/*
 * Shows a paged list of a user's fans or of the users they follow, picked by the static
 * functionTag read from the launching intent. A weakly bound MyHandler switches between the
 * loading, error, empty and list views, sends the first-page request, and takes in later pages
 * that the adapter requests. handleListResult turns each parsed page into adapter items or into an
 * empty or error state. FansAdapter adds a trailing footer row while more pages remain, and
 * binding that row requests the next page. Tapping a row opens the entry's room when it is live,
 * in playback or on the microphone, and opens the user's profile otherwise.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseListActivity;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetUserFansReq;
import com.galmeto.meshow.http.GetUserFollowsReq;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Registered with HttpMessageDump in onCreate, so onResult also receives broadcast parser results,
 * not only answers to this screen's own requests.
 */
public class FansOrFollows extends BaseListActivity implements IHttpCallback {
	private final static int orangeColor = Color.parseColor("#ff6c00");
	/**
	 * Static, so it is shared by every instance and read directly by MyHandler and FansAdapter;
	 * onCreate and onNewIntent overwrite it. 10003004 selects the fans request and 10003003 the
	 * follows request.
	 */
	private static int functionTag;
	private static long userId;
	private TextView titleText;
	private ListView listView;
	private ProgressBar progressBar;
	private TextView errorInfoText;
	private ImageView errorInfoImg;
	private FansAdapter adapter;
	private MyHandler handler;
	/**
	 * True between onPause and onResume; while set, handleListResult and the broadcast refresh
	 * drop their work.
	 */
	private boolean paused = false;
	/**
	 * Key returned by addCallback, needed to unregister in onDestroy.
	 */
	private String requestTag;
	private boolean mine = false;
	/**
	 * Set by a successful broadcast result while follows are shown, and consumed by the next
	 * onResume as a refresh of page one.
	 */
	private boolean pendingRefresh = false;

	/**
	 * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
	 * what 1 starts a first-page request, 2 shows an error with a retry link, 3 shows the empty
	 * state, 4 shows the list, and 5 delivers a page the adapter requested.
	 */
	private static class MyHandler extends Handler {
		WeakReference<FansOrFollows> activityRef;

		public MyHandler(FansOrFollows activity) {
			activityRef = new WeakReference<FansOrFollows>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			// The activity may already have been collected by the time a queued message runs, in
			// which case the message is ignored.
			final FansOrFollows activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case 1:// start to request
					activity.listView.setVisibility(View.GONE);
					activity.progressBar.setVisibility(View.VISIBLE);
					activity.errorInfoImg.setVisibility(View.GONE);
					activity.errorInfoText.setVisibility(View.VISIBLE);
					activity.errorInfoText.setText(R.string.kk_loading);

					// arg1 is 1 only from onResume and onResult; onCreate and onNewIntent send
					// what 1 with arg1 0, so the existing items are kept.
					final boolean refresh = msg.arg1 == 1;
					//send a request for the first page of fans or follows
					if (functionTag == 10003004) {
						// The callback calls handleListResult directly instead of posting through
						// the handler, passing the refresh flag captured above.
						HttpTaskManager.getInstance().submit(new GetUserFansReq(activity,
										1, new IHttpCallback<RoomParser>() {
									@Override
									public void onResult(RoomParser parser) throws Exception {
										activity.handleListResult(parser, refresh);
									}
								}
						));
					} else if (functionTag == 10003003) {
						HttpTaskManager.getInstance().submit(new GetUserFollowsReq(activity,
								1, new IHttpCallback<RoomParser>() {
									@Override
									public void onResult(RoomParser parser) throws Exception {
										activity.handleListResult(parser, refresh);
									}
								}));
					}


					break;
				case 2:// exception happens page
					activity.listView.setVisibility(View.GONE);
					activity.progressBar.setVisibility(View.GONE);
					activity.errorInfoImg.setVisibility(View.GONE);
					activity.errorInfoText.setVisibility(View.VISIBLE);
					String retry = activity.getString(R.string.kk_please_retry);
					// The retry text is appended to the error message, and the clickable span
					// covers the range from the offset MeshowUtil computes up to the end.
					SpannableString ss = new SpannableString(msg.obj + retry);
					ss.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							Log.logDoTaskMsgIn("FansOrFollows", "txt onClick and retry");
							activity.listView.setVisibility(View.GONE);
							activity.errorInfoImg.setVisibility(View.GONE);
							activity.progressBar.setVisibility(View.VISIBLE);
							activity.errorInfoText.setVisibility(View.VISIBLE);
							activity.errorInfoText.setText(R.string.kk_loading);

							//send a request for the next page of fans or follows
							if (functionTag == 10003004) {
								// Requests the page after the last one added. After a first-load
								// failure pageIndex is still 0, so page 1 is asked for again.
								int pageIdx = activity.adapter.getPageIndex() + 1;
								HttpTaskManager.getInstance().submit(new GetUserFansReq(activity,
												pageIdx, new IHttpCallback<RoomParser>() {
											@Override
											public void onResult(RoomParser parser) throws Exception {
												activity.handleListResult(parser, false);
											}
										}
								));
							} else if (functionTag == 10003003) {
								int pageIdx = activity.adapter.getPageIndex() + 1;
								HttpTaskManager.getInstance().submit(new GetUserFollowsReq(activity,
										pageIdx, new IHttpCallback<RoomParser>() {
											@Override
											public void onResult(RoomParser parser) throws Exception {
												activity.handleListResult(parser, false);
											}
										}));
							}
						}

					}, MeshowUtil.getLocaleOffset(activity, ss.length()), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					activity.errorInfoText.setText(ss);
					// Without LinkMovementMethod the TextView would not pass taps to the
					// ClickableSpan.
					activity.errorInfoText.setMovementMethod(LinkMovementMethod
							.getInstance());
					break;
				case 3:// no fans or follows
					activity.listView.setVisibility(View.GONE);
					activity.progressBar.setVisibility(View.GONE);
					// A negative arg1 shows only the image. Any other value is used as a string
					// resource id for the text.
					if (msg.arg1 < 0) {
						activity.errorInfoImg.setVisibility(View.VISIBLE);
						activity.errorInfoText.setVisibility(View.GONE);
					} else {
						activity.errorInfoImg.setVisibility(View.GONE);
						activity.errorInfoText.setVisibility(View.VISIBLE);
						activity.errorInfoText.setText(msg.arg1);
					}
					break;
				case 4:// show the listview
					activity.listView.setVisibility(View.VISIBLE);
					activity.progressBar.setVisibility(View.GONE);
					activity.errorInfoImg.setVisibility(View.GONE);
					activity.errorInfoText.setVisibility(View.GONE);
					break;
				case 5:
					// Pages requested by FansAdapter.loadNextPage arrive here and are handled as
					// non-refresh, so they are appended.
					activity.handleListResult((RoomParser) msg.obj, false);
					break;
			}
		}

	}

	private void initViews() {
		titleText = findViewById(R.id.kk_title_text);
		ImageView leftBtn = findViewById(R.id.left_bt);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                onBackPressed();
				// 注册点击关闭页面的点击事件
				MeshowUtilActionEvent.insertNormalPage(FansOrFollows.this, functionTag == 10003004 ? "120" : "119", "98");
			}
		});
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		listView = getListView();
		// The adapter keeps this handler to post its page results, so onCreate must create the
		// handler before calling initViews.
		adapter = new FansAdapter(this, handler);
		listView.setAdapter(adapter);
		progressBar = findViewById(R.id.progress);
		errorInfoImg = findViewById(R.id.error_info_img);
		errorInfoText = findViewById(R.id.error_info);
	}

	/**
	 * Result code 0 means success. An empty page on the first load shows the empty state;
	 * otherwise the page is appended and the list is shown. A failure during load-more marks the
	 * footer as failed and shows a toast, while any other failure shows the error view with retry.
	 */
	private void handleListResult(RoomParser parser, boolean isRefresh) {
		// A result arriving while paused is discarded, and the adapter's loading flags are left
		// unchanged.
		if (paused)
			return;
		long errCount = parser.getResultCode();
		if (errCount == 0) {
			if (isRefresh)
				adapter.clearItems();

			ArrayList<RoomNode> fans = parser.getRoomNodes();
			Log.logDoTaskMsgIn("FansOrFollows", "get fans size=" + fans.size());
			// An empty page during load-more falls to the else branch, where addItems sees no
			// users and sets noMoreData instead of clearing the screen.
			if (fans.size() == 0 && !adapter.isLoadingMore()) {
				//send message to handle u not have fans
				Message msg = handler.obtainMessage(3);
				msg.what = 3;
				// The fans list gets a text message, while the follows list gets -1, which message
				// 3 renders as the image alone.
				if (functionTag == 10003004)
					msg.arg1 = R.string.kk_meshow_no_fans;
				else if (functionTag == 10003003)
					msg.arg1 = -1;
				if (handler != null)
					handler.sendMessage(msg);
			} else {
				adapter.setMaxPage(parser.getPageTotal());
				adapter.addItems(fans);
				if (handler != null)
					handler.sendEmptyMessage(4);
				// addAll has already copied the references into the adapter's list, so emptying
				// the parser's list does not affect what is shown.
				fans.clear();
				if (isRefresh)
					listView.setSelection(0);
			}
		} else {
			Log.logError("FansOrFollows", "get fans failed->" + errCount);
			String errMsg = ErrorCode.getErrorMessage(errCount);
			// noMoreData plus loadingFinished makes the footer, whose progress bar is still
			// visible, switch to the load-failed text on the next bind.
			if (adapter.isLoadingMore()) {
				adapter.noMoreData = true;
				adapter.loadingFinished();
				Util.showToastOnUiThread(errMsg);
			} else {
				Message msg = handler.obtainMessage(2);
				msg.what = 2;
				msg.obj = errMsg;
				if (handler != null)
					handler.sendMessage(msg);
			}
		}
	}

	private void openRoom(RoomNode room, int idx) {
		// Tapping one's own entry does nothing unless the current user has a positive actor tag.
		if (room.userId == MeshowSetting.getInstance().getUserId()
				&& MeshowSetting.getInstance().getActorTAG() <= 0)
			return;
		if (room.playState > 0 || room.isPlaybackActor == 1 || room.isOnMicrophone == 1) {
			try {
				Global.enterRoomFrom = (functionTag == 10003004) ? 6 : 7;
				if (functionTag == 10003004)
					room.enterFrom = EnterFromManager.FromItem.File_Fans.buildName();
				else if (functionTag == 10003003)
					room.enterFrom = EnterFromManager.FromItem.File_Follow.buildName();
				// A user on the microphone is entered through the microphone room's id and source,
				// via an explicit intent; other rooms go through Util.jumpToRoom with the node.
				boolean isMicRoom = (room.isOnMicrophone == 1);
				// 判断是否是在麦上的房间，分别取不同的房间id
				Intent itRoom = Util.buildRoomIntent(this, room.userId,
						isMicRoom ? room.microphoneRoomId : room.roomId, isMicRoom ? room.microphoneRoomSource : room.roomSource,
						room.streamType,room.enterFrom);
				// 记录当前房间userId和房间号
				Global.currentRoomId = isMicRoom ? room.microphoneRoomId : room.roomId;
				RoomDataCollection.ME.channelId = userId;
				// idx is the tapped list position, recorded as the room data's loaded count.
				RoomDataCollection.loadedCount = idx;
				if(isMicRoom){
					Util.startIntent(this, itRoom);
				}else {
					Util.jumpToRoom(this,room);
				}
				HttpMessageDump.getInstance().sendNow(-65496);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// 注册点击房间号的ActionEvent
			if (functionTag == 10003004) {
				MeshowUtilActionEvent.insertRoomCateRemark(this,
						"120", "12003", room.userId, null, idx + "");
			} else {
				MeshowUtilActionEvent.insertRoomCateRemark(this,
						"119", "11903", room.userId, null, idx + "");
			}
		} else {
			// Entries that are neither live, in playback nor on the microphone open the user's
			// profile.
			long userId = room.userId;
			Util.openUserProfile(this, userId, false, false,
					room.avatar, room.isActor());
			// 注册点击用户头像的ActionEvent
			if (functionTag == 10003004) {
				MeshowUtilActionEvent.insertProfileRemark(this,
						"120", "12002", userId);
			} else {
				MeshowUtilActionEvent.insertProfileRemark(this,
						"119", "11902", userId);
			}
		}
	}

	/**
	 * The title bar's back button calls this and then records its own event, so a tap there
	 * records both the "97" and the "98" page event.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 注册系统返回的Actionevent
		MeshowUtilActionEvent.insertNormalPage(this, functionTag == 10003004 ? "120" : "119", "97");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.logDoTaskMsgIn("FansOrFollows", "fansorfollows oncreate...");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_meshow_my_fans);
		// Registered before the request starts so that broadcast results can reach onResult.
		requestTag = HttpMessageDump.getInstance().addCallback(this);
		// Created before initViews because the adapter captures the handler reference when it is
		// constructed.
		handler = new MyHandler(this);

		initViews();

		functionTag = getIntent().getIntExtra("functionTag", -1);
		userId = getIntent().getLongExtra("userid", -1);
		Log.logDoTaskMsgIn("FansOrFollows", "mUserId=" + userId + " , functionTag->" + functionTag);
		// With a missing user id or tag, a dialog is shown and no request is sent, so the layout's
		// default views stay as they are.
		if (userId == -1 || functionTag == -1) {
			Util.showDialogById(this, R.string.kk_no_this_user);
			return;
		}

		Log.logDoTaskMsgIn("FansOrFollows", "functionTag->" + functionTag);

		mine = (userId == MeshowSetting.getInstance().getUserId());

		if (functionTag == 10003004) {
			if (mine)
				titleText.setText(R.string.kk_my_fans_title);
			else
				titleText.setText(R.string.kk_friend_fans);
		} else if (functionTag == 10003003) {
			if (mine)
				titleText.setText(R.string.kk_my_follows_title);
			else
				titleText.setText(R.string.kk_friend_follows);
		}

		int errMsgId = -1;
		// Without a network, the no-network message replaces the loading view and no request is
		// made.
		if (Util.getNetworkType2(this) == 0)// 没有网络时使用通用网络异常提示
		{
			errMsgId = R.string.kk_error_no_network;
		}
		if (errMsgId != -1) {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			errorInfoImg.setVisibility(View.GONE);
			errorInfoText.setVisibility(View.VISIBLE);
			errorInfoText.setText(errMsgId);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestTag != null) {
			HttpMessageDump.getInstance().unregister(requestTag);
			requestTag = null;
		}
		if (adapter != null) {
			// This adapter callback clears and nulls the item list and context, releasing the
			// loaded nodes.
			adapter.onActivityResumed();
		}
		adapter = null;
		if (listView != null) {
			listView.setAdapter(null);
		}
		listView = null;
		progressBar = null;
		errorInfoImg = null;
		errorInfoText = null;

		// Drops queued messages, which would otherwise run against the views nulled above.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The footer row has no node behind it; getItem at that position would read past the list.
		if (adapter.isLoadMoreItem(position))
			return;

		if (Util.getNetworkType2(this) == 0) {
			Util.showToastById(R.string.kk_error_no_network);
			return;
		}

		RoomNode room = (RoomNode) adapter.getItem(position);
		openRoom(room, position);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.logDoTaskMsgIn("FansOrFollows", "fansorfollows onNewIntent...");

		paused = false;
		// The activity instance is reused for a new target, so the tag and the adapter contents
		// are reset before the new extras are read.
		functionTag = 0;
		//clear the old data
		if (adapter != null)
			adapter.clearItems();

		functionTag = intent.getIntExtra("functionTag", -1);
		userId = intent.getLongExtra("userid", -1);
		Log.logDoTaskMsgIn("FansOrFollows", "mUserId=" + userId + " , functionTag->" + functionTag);
		if (userId == -1 || functionTag == -1) {
			Util.showDialogById(this, R.string.kk_no_this_user);
			return;
		}
		Log.logDoTaskMsgIn("FansOrFollows", "functionTag->" + functionTag);

		// Unlike onCreate, the title here follows the "mine" extra rather than comparing userId
		// with the logged-in user.
		boolean myself = intent.getBooleanExtra("mine", false);
		if (functionTag == 10003004) {
			if (myself)
				titleText.setText(R.string.kk_my_fans_title);
			else
				titleText.setText(R.string.kk_friend_fans);
		} else if (functionTag == 10003003) {
			if (myself) {
				titleText.setText(R.string.kk_my_follows_title);
			} else {
				titleText.setText(R.string.kk_friend_follows);
			}
		}

		int errMsgId = -1;
		if (Util.getNetworkType2(this) == 0)// 没有网络时使用通用网络异常提示
		{
			errMsgId = R.string.kk_error_no_network;
		}
		if (errMsgId != -1) {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			errorInfoImg.setVisibility(View.GONE);
			errorInfoText.setVisibility(View.VISIBLE);
			errorInfoText.setText(errMsgId);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;

		if (pendingRefresh) {
			// arg1 1 makes message 1 a refresh, so the old items are cleared and the list scrolls
			// to the top when page one returns.
			Message msg = handler.obtainMessage(1, 1, 0);
			handler.sendMessage(msg);

			pendingRefresh = false;
		} else {
			if (adapter != null) {
				// Without a pending refresh, the adapter's stopped flag is cleared and its rows
				// are redrawn.
				adapter.onActivityDestroyed();
			}
		}
		// 注册页面显示时的Actionevent
		MeshowUtilActionEvent.insertNormalPage(this, functionTag == 10003004 ? "120" : "119", "99");
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (adapter != null) {
			// Sets the adapter's stopped flag and redraws its rows.
			adapter.onActivityPaused();
		}
	}

	@Override
	public void onResult(Parser p) throws Exception {
		// Handles results broadcast through HttpMessageDump, keyed by parser mode.
		switch (p.getMode()) {
			case -65501:
				if (!paused) {
					// Reloads page one as a refresh, but only while the screen is in the
					// foreground.
					handler.sendMessage(handler.obtainMessage(1, 1, 0));
				}
				break;
			case 202:
				if (!paused && adapter != null && p.isSuccess()) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 10003001:
			case 10003002:
				// Success of either mode while the follows list is shown only marks a refresh,
				// which happens on the next onResume.
				if (p.isSuccess() && functionTag == 10003003) {
					pendingRefresh = true;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Adapter for the fans or follows rows plus an optional footer row that loads the next page
	 * when it is bound.
	 */
	public static class FansAdapter extends BaseAdapter implements OnActivityStateListener {
		protected ArrayList<RoomNode> items;
		protected Context context;
		protected boolean stopped;
		/**
		 * Total page count from the last successful page; compared with pageIndex to decide
		 * whether a footer is needed.
		 */
		protected int maxPage;
		/**
		 * Number of non-empty pages added since the last clearItems.
		 */
		protected int pageIndex = 0;
		/**
		 * Value returned by getCount: items.size(), plus one for the footer while pages remain.
		 */
		protected int itemCount;
		protected MyHandler handler;
		protected boolean loadingMore;
		/**
		 * Set after a failed or empty load-more. The next footer bind then either shows
		 * load-failed or retries, depending on the progress bar.
		 */
		protected boolean noMoreData;

		public FansAdapter(Context context) {
			this.context = context;
			this.items = new ArrayList<RoomNode>();
		}

		protected void addItems(ArrayList<RoomNode> users) {
			if (users == null || users.size() == 0) {
				noMoreData = true;
			} else {
				items.addAll(users);

				pageIndex++;
				Log.logDoTaskMsgIn("FansOrFollows", "==follows pageIdx=" + pageIndex + ",maxPage=" + maxPage);
				// Example: with maxPage 3, a first page of 20 gives pageIndex 1 and itemCount 21,
				// so position 20 is the footer. After the third page, itemCount equals
				// items.size() and the footer disappears.
				if (pageIndex >= maxPage) {
					itemCount = items.size();
				} else {
					itemCount = items.size() + 1;
				}
				Log.logDoTaskMsgIn("FansOrFollows", "==follows mCount=" + itemCount + ",mFans.size="+ items.size());
			}
			loadingMore = false;
			notifyDataSetChanged();
		}

		boolean isLoadingMore() {
			return loadingMore;
		}

		public void setMaxPage(int maxPage) {
			this.maxPage = maxPage;
		}

		protected boolean isLoadMoreItem(int position) {
			// Matches only the footer position, and only while fewer than maxPage pages have been
			// added.
			return pageIndex < maxPage && position == items.size();
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			// Precondition: position must be below items.size(), so callers exclude the footer
			// first.
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.logHttpReturn("FansOrFollows", "getView position =  " + position);
			FansItem item = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.kk_activity_me_body_item, parent, false);
				item = new FansItem();
				item.contentLayout = convertView.findViewById(R.id.content_layout);
				item.headImage = convertView.findViewById(R.id.head);
				item.headImage.setDrawBackground(false);
				item.richOrActorIcon = convertView.findViewById(R.id.rich_or_actor_lv);
				item.nickName = convertView.findViewById(R.id.nick_name);
				item.arrowView = convertView.findViewById(R.id.item_arrow);
				item.inMicText = convertView.findViewById(R.id.in_mic_tv);
				item.onlineCountText = convertView.findViewById(R.id.online_count);
				item.fansCountText = convertView.findViewById(R.id.fans_count);
				item.lastPlayTimeText = convertView.findViewById(R.id.last_play_time);
				item.loadingMoreLayout = convertView
						.findViewById(R.id.loading_more_layout);
				item.loadingMoreLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.logDoTaskMsgIn("FansOrFollows", "load more click");
						// A tap while a page is loading is ignored. Otherwise clearing noMoreData
						// and redrawing rebinds the footer into the branch that starts loading.
						if (loadingMore) {
							Log.logError("FansOrFollows", "has add task to load more");
							return;
						}

						noMoreData = false;
						notifyDataSetChanged();
					}
				});
				item.loadingMoreInfo = (TextView) convertView
						.findViewById(R.id.loading_more_info);
				item.loadingMoreProgress = (ProgressBar) convertView
						.findViewById(R.id.loading_more_progress);
				convertView.setTag(item);
			} else {
				item = (FansItem) convertView.getTag();
			}
			// Footer row: its state comes from noMoreData and loadingMore.
			if (position >= items.size()) {
				Log.logHttpReturn("FansOrFollows", "lll  position(" + position + ") > = " + items.size() + "is true");
				// item的底部"正在加载更多的主播"显示
				item.headImage.setVisibility(View.GONE);
				item.contentLayout.setVisibility(View.GONE);
				item.arrowView.setVisibility(View.GONE);
				item.inMicText.setVisibility(View.GONE);
				item.loadingMoreLayout.setVisibility(View.VISIBLE);
				item.loadingMoreInfo.setVisibility(View.VISIBLE);

				if (noMoreData) {
					// A still-visible progress bar means a load was just running, so the failure
					// is shown. When the footer is bound with the bar hidden and a network is
					// present, loading retries at once.
					if (item.loadingMoreProgress.getVisibility() == View.VISIBLE) {
						item.loadingMoreProgress.setVisibility(View.GONE);
						item.loadingMoreInfo.setText(R.string.kk_load_failed);
					} else if (Util.getNetworkType2(context) > 0) {
						noMoreData = false;
						loadingMore = true;
						item.loadingMoreProgress.setVisibility(View.VISIBLE);
						item.loadingMoreInfo.setText(R.string.kk_loading);
                        loadNextPage();
					} else {
						item.loadingMoreProgress.setVisibility(View.GONE);
						item.loadingMoreInfo.setText(R.string.kk_error_no_network);
					}
				} else if (loadingMore) {
                    // 点击"正在加载更多房间"进行加载
					item.loadingMoreProgress.setVisibility(View.VISIBLE);
					item.loadingMoreInfo.setText(R.string.kk_loading);
				} else {
                    // 开始加载更多房间
					if (Util.getNetworkType2(context) > 0) {
						item.loadingMoreProgress.setVisibility(View.VISIBLE);
						item.loadingMoreInfo.setText(R.string.kk_loading);
						loadingMore = true;
                        loadNextPage();
					} else {
						item.loadingMoreProgress.setVisibility(View.GONE);
						item.loadingMoreInfo.setText(R.string.kk_error_no_network);
					}
				}

			} else {
				// Data row: restores the avatar and content views that the footer branch hid.
				item.loadingMoreLayout.setVisibility(View.GONE);
				item.headImage.setVisibility(View.VISIBLE);
				item.contentLayout.setVisibility(View.VISIBLE);

				final RoomNode node = items.get(position);
				item.nickName.setText(node.roomName);
				int headDefault = ResourceUtil.getGenderIconId(node.sex);
				final String headurl = node.avatar;
				// Without an avatar URL the gender icon is used. With one, Glide loads it at size
				// 50 and uses the same icon as placeholder and error image.
				if (TextUtils.isEmpty(headurl)) {
					item.headImage.setImageResource(headDefault);
				} else {
					GlideUtil.loadImageWithConfig(item.headImage, headurl, modifier -> {
						modifier.setSize(50);
					}, wrap -> {
						wrap.setPlaceholderResId(headDefault).setErrorResId(headDefault);
					});
				}

				if (node.isOnMicrophone == 1) {// 主播当前是否在连麦中
					item.inMicText.setVisibility(View.VISIBLE);
				} else {
					item.inMicText.setVisibility(View.GONE);
				}

				// The arrow is shown for users on the microphone, or for actors who are live.
				if (node.isOnMicrophone == 1|| (node.actorTag == 1 && node.playState > 0)) {
					item.arrowView.setVisibility(View.VISIBLE);
				}else item.arrowView.setVisibility(View.GONE);
				if (node.actorTag == 1) {
					// Live actors show the online count. Actors with playState 0 show how long ago
					// they last played, when the formatted time is not empty.
					if (node.playState > 0) {
						// 正在直播
						item.lastPlayTimeText.setVisibility(View.GONE);
						item.onlineCountText.setVisibility(View.VISIBLE);
					} else if (node.playState == 0) {
						String timeStr = MeshowUtil.formatTimeAgo(context, node.liveendtime);
						if (!TextUtils.isEmpty(timeStr)) {
							item.lastPlayTimeText.setVisibility(View.VISIBLE);
							item.lastPlayTimeText.setText(String.format(Locale.US, context.getString(R.string.last_play_time), timeStr));
						} else {
							item.lastPlayTimeText.setVisibility(View.GONE);
						}
						// 停播后需要隐藏人数布局
						item.onlineCountText.setVisibility(View.GONE);
					}
				} else {
					item.lastPlayTimeText.setVisibility(View.GONE);
					item.onlineCountText.setVisibility(View.GONE);
				}

				ViewGroup.LayoutParams params = item.richOrActorIcon
						.getLayoutParams();
				// The icon size is reset on each bind because the row may be recycled.
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

				if (node.actorTag == 1) {// 当前用户是否为主播
					// Actors get an icon resource picked from their actor level; other users get a
					// rich-level icon set by ResourceUtil.
					int resIcon = Util.getScaledDimen(node.actorLevel);
					item.richOrActorIcon.setVisibility(View.VISIBLE);
					item.richOrActorIcon.setImageResource(resIcon);
				}else {// 用户等级icon
					ResourceUtil.setVLevelIconSimple(node.richLevel, node.userId, item.richOrActorIcon);
				}

				// 在线人数
				item.onlineCountText.setText(String.valueOf(node.curMembers));
				// The fans count is shown only when it is nonzero and the user is live.
				if (node.fansMembers == 0) {
					item.fansCountText.setVisibility(View.GONE);
				} else {
					if (node.playState > 0) {
						item.fansCountText.setVisibility(View.VISIBLE);
						item.fansCountText.setText(String.format(Locale.US, context.getString(R.string.fans_count_num), "" + node.fansMembers));
					} else {
						item.fansCountText.setVisibility(View.GONE);
					}
				}

			}

			return convertView;
		}

		/**
		 * View holder stored as the row's tag, so findViewById runs only when a row is inflated.
		 */
		class FansItem {
            TextView fansCountText;
            LinearLayout contentLayout;
			CircleImageView headImage;
			TextView nickName;
			ImageView richOrActorIcon;
			TextView inMicText;
			TextView onlineCountText;
			TextView lastPlayTimeText;

			View loadingMoreLayout;
			TextView loadingMoreInfo;
			ProgressBar loadingMoreProgress;
			KKLottieView arrowView;
		}

		@Override
		public void onActivityResumed() {
			stopped = true;
			if (items != null) {
				items.clear();
			}
			items = null;
			itemCount = 0;
			context = null;
		}

		/**
		 * Used after a failed load-more so the footer can be rebound with the failure state.
		 */
		void loadingFinished() {
			loadingMore = false;
			notifyDataSetChanged();
		}

		int getPageIndex() {
			return pageIndex;
		}
        /**
         * The constructor the activity uses. With the one-argument constructor, handler stays null
         * and loadNextPage results are discarded.
         */
        public FansAdapter(Context c, MyHandler mHandler) {
            this(c);
            handler = mHandler;
        }
		/**
		 * Requests page pageIndex+1 and posts the parser as message 5, so the result reaches
		 * handleListResult through the handler's looper.
		 */
		protected void loadNextPage() {
			//send a request for the next page of fans or follows
			if (functionTag == 10003004) {
				HttpTaskManager.getInstance().submit(new GetUserFansReq(context,
								pageIndex+1, new IHttpCallback<RoomParser>() {
							@Override
							public void onResult(RoomParser parser) throws Exception {
								if (handler != null) {
									Message msg = handler.obtainMessage(5);
									msg.obj = parser;
									handler.sendMessage(msg);
								}
							}
						}
				));
			} else if (functionTag == 10003003) {
				HttpTaskManager.getInstance().submit(new GetUserFollowsReq(context,
						pageIndex+1, new IHttpCallback<RoomParser>() {
							@Override
							public void onResult(RoomParser parser) throws Exception {
								if (handler != null) {
									Message msg = handler.obtainMessage(5);
									msg.obj = parser;
									handler.sendMessage(msg);
								}
							}
						}));
			}
		}

		/**
		 * Resets paging so the next addItems counts from page one. It does not redraw by itself
		 * and leaves noMoreData unchanged.
		 */
		void clearItems() {
			if (items != null) {
				items.clear();
			}
			itemCount = 0;
			maxPage = 0;
			pageIndex = 0;
			loadingMore = false;
		}

		@Override
		public void onActivityPaused() {
			// Called from the activity's onStop.
			stopped = true;
			notifyDataSetChanged();
		}

		@Override
		public void onActivityDestroyed() {
			// Called from the activity's onResume when no refresh is pending.
			stopped = false;
			notifyDataSetChanged();
		}
	}
}
