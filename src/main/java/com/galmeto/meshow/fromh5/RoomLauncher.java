/*
 * Entry activity for external launches, which arrive as a URI or as intent extras; it forwards the
 * launch and then finishes. A "route" query parameter wins over everything else. Otherwise a room
 * id, a "from" id or a web URL is read from the extras, falling back to the URI's query. When
 * MainActivity is active, the target opens directly. If not, the parameters are stored as
 * application extras under a type key and the Loading screen is started, presumably to consume
 * them. After non-route launches it also starts a login for a non-visitor who has no token.
 */
package com.galmeto.meshow.fromh5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;

import java.util.HashMap;

public class RoomLauncher extends BaseActivity {
	private static final String TAG = RoomLauncher.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.logVerbose(TAG, ">>>onCreate RoomLauncher");
		setContentView(R.layout.kk_room_launcher);

		Intent intent = getIntent();
		Uri uri = intent.getData();

		//is router path
		if (uri != null) {
			Log.logHttpReturn(TAG, "====RoomLauncher data = " + uri.toString());
			String router = uri.getQueryParameter("route");
			if (!TextUtils.isEmpty(router)) {
				if (MainActivity.active) {
					UIRouter.getInstance().openUri(this, router, null);
				} else {
					Log.logVerbose(TAG, ">>>onCreate RoomLauncher " + KKCommonApplication.getInstance());
					KKCommonApplication.getInstance().putExtra(KKType.AppParamType.launcherRouter, router);
					launchLoading();
				}
				finish();
				return;
			}
		}

		// Numeric extras are read first. Their string forms are used only when the numeric value
		// is missing or not positive: a missing roomId gives -1, so an sRoomId of "123" then sets
		// roomId to 123.
		long roomId = intent.getLongExtra("roomId", -1);
		int roomSource = intent.getIntExtra("roomSource", -1);
		int screenType = intent.getIntExtra("screenType", 1);
		String roomIdStr = intent.getStringExtra("sRoomId");
		if (roomId <= 0 && !TextUtils.isEmpty(roomIdStr))
			roomId = Long.valueOf(roomIdStr);

		String roomSourceStr = intent.getStringExtra("sRoomSource");
		if (roomSource <= 0 && !TextUtils.isEmpty(roomSourceStr))
			roomSource = Integer.valueOf(roomSourceStr);

		String playType = intent.getStringExtra("sType");
		String sUrl = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		long from = intent.getLongExtra("from", 0L);
		String sFrom = intent.getStringExtra("sFrom");
		if (from <= 0L && !TextUtils.isEmpty(sFrom)) {
			from = Long.valueOf(sFrom);
		}

		Log.logHttpReturn(TAG, "====RoomLauncher roomId = " + roomId);

		// The URI query is consulted only when the extras gave no positive room id. A url found in
		// the query replaces the one from the extras.
		if (roomId <= 0) {
			uri = getIntent().getData();
			if (uri != null) {
				if (KKCommonApplication.enabled)
					ConfigMapDatabase.getInstance().putValue("LaunchUri", uri.toString());
				String roomIdS = uri.getQueryParameter("roomId");
				String roomSourceS = uri.getQueryParameter("roomSource");
				String screenTypeS = uri.getQueryParameter("screenType");
				String urlS = uri.getQueryParameter("url");
				if (!TextUtils.isEmpty(urlS)) {
					sUrl = urlS;
				}

				String channel = uri.getQueryParameter("channel");
				if (!TextUtils.isEmpty(channel)) {
					MeshowUtilActionEvent.postParamList("800", "80001", channel);
				}

				Log.logVerbose(TAG, ">>>RoomLauncher roomId= " + roomIdS + ", sUrl = " + sUrl + ",channel = " + channel);

				// All three values are parsed in one try block. If roomId fails to parse,
				// screenType and roomSource keep their earlier values. If roomSource is absent,
				// parseInt throws, but roomId and screenType have already been assigned.
				try {
					roomId = Long.parseLong(roomIdS);
					if (!TextUtils.isEmpty(screenTypeS))
						screenType = Integer.parseInt(screenTypeS);
					roomSource = Integer.parseInt(roomSourceS);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// LaunchUri, stored above, is removed again when the URI yielded no usable room
				// id.
				if (roomId <= 0 && KKCommonApplication.enabled)
					ConfigMapDatabase.getInstance().remove("LaunchUri");
			}
		}

		// Launches are chosen by priority: a room id first, then the "from" id, then a web URL,
		// and otherwise just the Loading screen.
		if (roomId > 0) {
			String enterFrom;
			// The entry source tag follows sType: "star" and "playing" map to their recommendation
			// sources, and anything else, including null, counts as a scheme launch.
			if ("star".equals(playType)) {
				enterFrom = EnterFromManager.FromItem.App_Rec.buildName();
			} else if ("playing".equals(playType)) {
				enterFrom = EnterFromManager.FromItem.System_Rec.buildName();
			} else {
				enterFrom = EnterFromManager.FromItem.Scheme.buildName();
			}

			if (MainActivity.active) {
				Log.logVerbose(TAG, ">>>>>>>>>roomId openRoom = " + roomId);
				// The room id is passed as both of the first two ids. Source and stream type are
				// normalized before use.
				Util.openRoom(this, roomId, roomId, KKType.RoomSourceType.normalizeSource(roomSource), KKType.StreamType.normalizeStreamType(screenType), enterFrom);
			} else {
				HashMap<String, Object> params = new HashMap<>();
				params.put("roomId", roomId);
				params.put("roomSource", roomSource);
				params.put("screenType", screenType);
				params.put("enterFrom", enterFrom);
				// When the main screen is not running, the room parameters wait in the application
				// extras until Loading starts.
				KKCommonApplication.getInstance().putExtra(KKType.AppParamType.showGiftPop, params);
				launchLoading();
			}
		}
		else if (from > 0L) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("from", from);
			KKCommonApplication.getInstance().putExtra(KKType.AppParamType.launcherInroom, params);
			launchLoading();
		}
		else if (!TextUtils.isEmpty(sUrl)) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("url", sUrl);
			params.put("title", title);
			KKCommonApplication.getInstance().putExtra(KKType.AppParamType.launcherWebview, params);
			launchLoading();
		} else {
			launchLoading();
		}

		String token = MeshowSetting.getInstance().getToken();
		Log.logVerbose(TAG, ">>>>>>>>>start");
		Log.logDoTaskMsgIn(TAG, "hasToken:" + !TextUtils.isEmpty(token));
		// The login attempt happens only for non-visitors with an empty token. If an open platform
		// is stored (not -1), it uses that platform's identifiers; otherwise it uses the stored
		// credentials.
		if (!MeshowSetting.getInstance().isVisitor() && TextUtils.isEmpty(token)) {
			if (MeshowSetting.getInstance().getOpenPlatform() != -1) {
				int openPlatform = MeshowSetting.getInstance().getOpenPlatform();
				LoginManager.getInstance().loginAndNotify(openPlatform, MeshowSetting.getInstance().getUid(),
						MeshowSetting.getInstance().getWeChatUnionId(), MeshowSetting.getInstance().getQQToken());
			} else {
				LoginManager.getInstance().loginByStoredToken(MeshowSetting.getInstance().getUP());
			}
		}
		finish();
	}

	/**
	 * Loading is looked up by class name at run time. If the class cannot be found, only a stack
	 * trace is printed and nothing starts.
	 */
	private void launchLoading() {
		try {
			Intent intent = new Intent();
			intent.setClass(this, Class.forName("com.galmeto.meshow.main.Loading"));
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
