/*
 * Room-management screen that reads the room, welcome message and role flags from its launch
 * intent, shows or hides rows by audio mode and by whether the current user owns the room, then
 * sends five HTTP requests keyed by the room's user id. Each request's callback fills only its own
 * views: poster thumbnail, game rules, and host, manager and blacklist counts. Each row opens an
 * editing screen; screens started for a result trigger a reload of just the affected data when
 * they return. The welcome message arrives through onResult, which works only while this activity
 * is attached to HttpMessageDump, from onCreate until onDestroy.
 */
package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.SongHostListParser;
import com.galmeto.kkcommon.sns.http.parser.SongManagerListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBlacklistByRoomIdReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRoomAdminListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRoomInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SongGetHostListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ViewPostersReq;
import com.galmeto.kkcommon.struct.BlackListInfo;
import com.galmeto.kkcommon.struct.BlackListItem;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.DateSongRoomInfo;
import com.galmeto.kkcommon.struct.Poster;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserPosters;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

import java.util.ArrayList;

public class DateSongRoomManagerActivity extends BaseActivity implements IHttpCallback {
	
	private TextView gameRulesText;

	private TextView hostCountText;
	private TextView managerCountText;
	private TextView blacklistCountText;
	
	private TextView infoText;
	private TextView roomThemeText;

	private RoundAngleImageView posterImage;
	private TextView posterEmptyText;

	private RelativeLayout postersLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout signLayout;
	private RelativeLayout welcomeLayout;
	private RelativeLayout noticeLayout;
	private RelativeLayout backgroundLayout;

	private RelativeLayout hostLayout;
	private RelativeLayout managerLayout;
	private RelativeLayout blacklistLayout;

	private TextView welcomeMsgText;
	
	/**
	 * Set from the "is_audio" extra; when true the host and manager rows are hidden and the notice
	 * row shows only for the owner.
	 */
	private boolean isAudio = false;
	
	/**
	 * Starts as the intent's value and is replaced whenever the app message arrives; it is also
	 * passed on to the welcome editing screen.
	 */
	private String welcomeMsg;
	/**
	 * Null when the intent has no "room_info" extra; then every load method skips its request, the
	 * background row does nothing and the owner checks fail.
	 */
	private RoomInfo roomInfo;

	/**
	 * Non-null only between attach in onCreate and detach in onDestroy.
	 */
	private String dumpToken;
	/**
	 * Marked for router injection, but onCreate then assigns both role flags from the "is_host"
	 * and "is_manager" extras, defaulting to false.
	 */
	@Autowired
	boolean isHost = false;
	@Autowired
	boolean isManager = false;

	/**
	 * Each of these requests has its own callback that writes only to its own views, so the order
	 * in which the responses come back does not matter.
	 */
	private void loadData() {
		loadPosters();
		loadRoomInfo();
		loadHosts();
		loadRoomAdmins();
		loadBlacklist();
	}

	private void onBackClicked(View v) {
		finish();
	}

	/**
	 * Must run before loadData because the response callbacks write to the views looked up here,
	 * and after the intent is read because the visibility rules use roomInfo, isAudio, isHost and
	 * isManager.
	 */
	private void initViews() {
		((ImageView) findViewById(R.id.back_button)).setOnClickListener(this::onBackClicked);
		((TextView) findViewById(R.id.title_text)).setText(R.string.room_manager_title);

		postersLayout = findViewById(R.id.posters_layout);
		posterImage = findViewById(R.id.poster_image);
		posterEmptyText = findViewById(R.id.poster_empty_text);
		posterImage.setVisibility(View.GONE);
		posterEmptyText.setVisibility(View.VISIBLE);
		
		nameLayout = findViewById(R.id.room_name_layout);
		roomThemeText = findViewById(R.id.room_theme_text);
		signLayout = findViewById(R.id.room_sign_layout);
		infoText = findViewById(R.id.room_sign_text);
		welcomeLayout = findViewById(R.id.welcome_layout);
		welcomeMsgText = findViewById(R.id.welcome_text);
		
		noticeLayout = findViewById(R.id.notice_layout);
		gameRulesText = findViewById(R.id.game_rules_text);
		backgroundLayout = findViewById(R.id.background_layout);

		hostLayout = findViewById(R.id.host_layout);
		hostCountText = findViewById(R.id.host_count_text);
		managerLayout = findViewById(R.id.manager_layout);
		managerCountText = findViewById(R.id.manager_count_text);
		blacklistLayout = findViewById(R.id.blacklist_layout);
		blacklistCountText = findViewById(R.id.blacklist_count_text);
		
		// Example: in a non-audio room, a user who is not the owner but has isHost set sees the
		// host row and the notice row, but not the manager row. In an audio room the owner sees
		// only the notice row of these three.
		if (isAudio) {
			hostLayout.setVisibility(View.GONE);
			managerLayout.setVisibility(View.GONE);
			// Ownership means the room's user id equals the logged-in user's id; a null roomInfo
			// counts as not the owner.
			if (roomInfo != null && roomInfo.getUserId() == CommonSetting.getInstance().getUserId()) {
				noticeLayout.setVisibility(View.VISIBLE);
			} else {
				noticeLayout.setVisibility(View.GONE);
			}
		} else {
			hostLayout.setVisibility(View.VISIBLE);
			
			if (roomInfo != null && roomInfo.getUserId() == CommonSetting.getInstance().getUserId()) {
				managerLayout.setVisibility(View.VISIBLE);
				noticeLayout.setVisibility(View.VISIBLE);
			} else {
				managerLayout.setVisibility(View.GONE);
				if (isHost || isManager) {
					noticeLayout.setVisibility(View.VISIBLE);
				} else {
					noticeLayout.setVisibility(View.GONE);
				}
			}
		}
		
		postersLayout.setOnClickListener(this::openPosters);
		nameLayout.setOnClickListener(this::openNameSet);
		signLayout.setOnClickListener(this::openSignSet);
		welcomeLayout.setOnClickListener(this::openWelcomeSet);
		noticeLayout.setOnClickListener(this::openNoticeSet);
		backgroundLayout.setOnClickListener(this::openBackgroundSet);

		hostLayout.setOnClickListener(this::openHostSet);
		managerLayout.setOnClickListener(this::openManagerSet);
		blacklistLayout.setOnClickListener(this::openBlacklist);

		// An empty message leaves the layout's default text in place; otherwise the text is cut
		// down by Util.limitText to a limit of 15.
		if (!TextUtils.isEmpty(welcomeMsg)) {
			welcomeMsgText.setText(Util.limitText(welcomeMsg, 15));
		}
		if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getRoomTheme())) {
			roomThemeText.setText(roomInfo.getRoomTheme());
		} else {
			roomThemeText.setText(R.string.not_set);
		}
	}

	/**
	 * Shows the first non-null poster whose state is 4, using its 128 path. A failed parse or a
	 * null value leaves the poster views as they were.
	 */
	private void onPostersLoaded(ObjectValueParser<UserPosters> parser) throws Exception {
		if (parser.isSuccess()) {
			UserPosters viewPosters = parser.getValue();
			if (viewPosters != null) {
				ArrayList<Poster> posters = viewPosters.posterList;
				boolean showImage = false;
				if (posters != null && posters.size() > 0) {
					for (Poster poster : posters) {
						if (poster != null && poster.state == 4) {
							showImage = true;
							posterImage.setVisibility(View.VISIBLE);
							posterEmptyText.setVisibility(View.GONE);
							GlideUtil.loadImageUrl(posterImage, poster.posterPath_128);
							break;
						}
					}
				}

				// Example: posters with states 1 then 4 show the second one; an empty or null
				// list, or one with no state-4 entry, shows the empty placeholder.
				if (!showImage) {
					posterImage.setVisibility(View.GONE);
					posterEmptyText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Unlike the other callbacks there is no success check, and the field is overwritten even with
	 * an empty message, so the welcome editing screen then receives that value while the label
	 * keeps its previous text.
	 */
	private void onWelcomeMsgLoaded(AppMsgParser parser) {
		welcomeMsg = parser.getMsg();
		if (!TextUtils.isEmpty(welcomeMsg)) {
			welcomeMsgText.setText(Util.limitText(welcomeMsg, 15));
		}
	}
	
	/**
	 * The local roomInfo hides the field of the same name; only its game rules are used, shortened
	 * to 15 the same way as the welcome text.
	 */
	private void onRoomInfoLoaded(ObjectValueParser<DateSongRoomInfo> parser) throws Exception {
		if (parser.isSuccess()) {
			DateSongRoomInfo roomInfo = parser.getValue();
			if (roomInfo != null) {
				if (!TextUtils.isEmpty(roomInfo.gameRulesContents)) {
					gameRulesText.setText(Util.limitText(roomInfo.gameRulesContents, 15));
				} else {
					gameRulesText.setText(R.string.not_set);
				}
			}
		}
	}

	/**
	 * A null seat list counts as zero; for example three seats display "3".
	 */
	private void onHostListLoaded(SongHostListParser parser) throws Exception {
		if (parser.isSuccess()) {
			ArrayList<DateSeat> hostList = parser.seats;
			hostCountText.setText(String.valueOf(hostList == null ? 0 : hostList.size()));
		}
	}

	private void onManagerListLoaded(SongManagerListParser parser) throws Exception {
		if (parser.isSuccess()) {
			ArrayList<RoomMember> adminList = parser.members;
			managerCountText.setText(String.valueOf(adminList == null ? 0 : adminList.size()));
		}
	}
	
	/**
	 * A null BlackListInfo leaves the count unchanged, while a null data list shows 0.
	 */
	private void onBlacklistLoaded(ObjectValueParser<BlackListInfo> parser) throws Exception {
		if (parser.isSuccess()) {
			BlackListInfo info = parser.getValue();
			if (info != null) {
				ArrayList<BlackListItem> list = info.data;
				blacklistCountText.setText(String.valueOf(list == null ? 0: list.size()));
			}
		}
	}

	/**
	 * Request codes pair with the open methods: 1 posters, 2 name, 3 notice, 4 hosts, 6 managers,
	 * 5 blacklist. Any other code or result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			Log.e("AAA", "onActivityResult:--->1 ");
			// The posters screen signals a change with result code 17 rather than RESULT_OK.
			if (resultCode == 17) {
				Log.e("AAA", "onActivityResult:--->2 ");
				loadPosters();
			}
		}else if (requestCode == 2) {
			// The name screen returns the new theme directly, so no request is sent; missing data
			// or an empty theme shows the not-set text.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String roomTheme = data.getStringExtra("roomTheme");
					if (!TextUtils.isEmpty(roomTheme)) {
						roomThemeText.setText(roomTheme);
					} else {
						roomThemeText.setText(R.string.not_set);
					}
				} else {
					roomThemeText.setText(R.string.not_set);
				}
			}
		}else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				// The notice screen's changes are picked up by reloading room info, which
				// refreshes the game rules text.
				loadRoomInfo();
			}
		}else if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				loadHosts();
			}
		}else if (requestCode == 6) {
			if (resultCode == RESULT_OK) {
				loadRoomAdmins();
			}
		}else if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				loadBlacklist();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_song_room_manager);
		// Registers this activity as the IHttpCallback that receives onResult; the returned token
		// is needed to detach.
		dumpToken = HttpMessageDump.getInstance().attach(this);

		Intent intent = getIntent();
		if (intent != null) {
			// The cast stays null when the extra is missing, which disables every load and the
			// background row.
			roomInfo = (RoomInfo) intent.getSerializableExtra("room_info");
			welcomeMsg = intent.getStringExtra("welcome_msg");
			isAudio = intent.getBooleanExtra("is_audio", false);
			isHost = intent.getBooleanExtra("is_host", false);
			isManager = intent.getBooleanExtra("is_manager", false);
		}
		
		// initViews finds the views that loadData's callbacks later fill.
		initViews();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the token afterwards keeps a second detach from happening.
		if (dumpToken != null) {
			HttpMessageDump.getInstance().detach(dumpToken);
			dumpToken = null;
		}
	}

	/**
	 * Public, like loadRoomInfo; both are also called again from onActivityResult.
	 */
	public void loadPosters() {
		if (roomInfo != null) {
			
			HttpTaskManager.getInstance().execute(
							new ViewPostersReq(this, roomInfo.getUserId(), this::onPostersLoaded));
		}
	}

	public void loadRoomInfo() {
		if (roomInfo != null) {
			HttpTaskManager.getInstance().execute(new GetRoomInfoReq(this, roomInfo.getUserId(), this::onRoomInfoLoaded));
		}
	}

	private void loadHosts() {
		if (roomInfo != null) {
			HttpTaskManager.getInstance().execute(new SongGetHostListReq(this, roomInfo.getUserId(), this::onHostListLoaded));
		}
	}

	private void loadRoomAdmins() {
		if (roomInfo != null) {
			HttpTaskManager.getInstance().execute(new GetRoomAdminListReq(this, roomInfo.getUserId(), this::onManagerListLoaded));
		}
	}

	private void loadBlacklist() {
		if (roomInfo != null) {
			HttpTaskManager.getInstance().execute(new GetBlacklistByRoomIdReq(this, roomInfo.getUserId(), this::onBlacklistLoaded));
		}
	}

	/**
	 * Request code 1 ties this screen's result to the poster reload.
	 */
	private void openPosters(View v) {
		Intent intent = new Intent(this, PostersListActivity.class);
		intent.putExtra("room_type", "room");
		intent.putExtra("room_info", roomInfo);
		startActivityForResult(intent, 1);
	}

	private void openNameSet(View v) {
		Intent intent = new Intent(this, RoomNameSetActivity.class);
		intent.putExtra("room_type", "room");
		intent.putExtra("room_info", roomInfo);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Started with no extras and not for a result, so nothing on this screen refreshes when it
	 * closes.
	 */
	private void openSignSet(View v) {
		startActivity(new Intent(this, RoomSignSetActivity.class));
	}
	
	/**
	 * Not started for a result; the welcome label changes only through onWelcomeMsgLoaded.
	 */
	private void openWelcomeSet(View v) {
		Intent intent = new Intent(this, RoomWelcomeSetActivity.class);
		intent.putExtra("room_info", roomInfo);
		intent.putExtra("welcome_msg", welcomeMsg);
		startActivity(intent);
	}
	
	private void openNoticeSet(View v) {
		Intent intent = new Intent(this, RoomNoticeSetActivity.class);
		intent.putExtra("room_info", roomInfo);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Passes the room id and source as URI query parameters; no result comes back, so nothing
	 * reloads afterwards.
	 */
	private void openBackgroundSet(View v) {
		if (roomInfo != null) {
			UIRouter.getInstance().openUri(this, "KKComp://app/backgroundset?roomId=" + roomInfo.getUserId() + "&roomSource=" + roomInfo.getRoomSource(), null);
		}
	}

	/**
	 * Request code 4 makes a RESULT_OK return reload the host count.
	 */
	private void openHostSet(View v) {
		Intent intent = new Intent(this, DateSongSetHostActivity.class);
		intent.putExtra("room_info", roomInfo);
		startActivityForResult(intent, 4);
	}

	/**
	 * Request code 6 makes a RESULT_OK return reload the manager count.
	 */
	private void openManagerSet(View v) {
		Intent intent = new Intent(this, DateSongSetManagerActivity.class);
		intent.putExtra("room_info", roomInfo);
		startActivityForResult(intent, 6);
	}

	/**
	 * Request code 5 makes a RESULT_OK return reload the blacklist count.
	 */
	private void openBlacklist(View v) {
		Intent intent = new Intent(this, DateSongSetBlackListActivity.class);
		intent.putExtra("room_info", roomInfo);
		startActivityForResult(intent, 5);
	}
	
	/**
	 * Called for parsers delivered through HttpMessageDump while attached; each one is handed to
	 * notifyAppMsg with onWelcomeMsgLoaded as the handler.
	 */
	@Override
	public void onResult(Parser mParser) throws Exception {
		// -160 carries the room's welcome message
		mParser.notifyAppMsg(-160, this::onWelcomeMsgLoaded);
	}
}
