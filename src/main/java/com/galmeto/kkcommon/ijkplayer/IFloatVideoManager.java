/*
 * Decides whether the floating video overlay may be drawn, and starts a permission request when it
 * may not. A static flag makes later calls skip further requests. The refusal count is stored in
 * ConfigMapDatabase under permissionDeny, and reaching the limit turns floating video off in
 * CommonSetting.
 */
package com.galmeto.kkcommon.ijkplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;

import java.util.List;

public abstract class IFloatVideoManager {

	protected int state;

	public static boolean permissionRequested;
	/** True while a room keeps playing in the background player. */
	public static boolean backPlaying;
	private static boolean requestPending;
	/**
	 * The result is 2 when overlays are allowed or the platform is older than runtime overlay
	 * checks, 0 when a request has just been started, and 1 otherwise. On the request path the
	 * context must be an Activity. Example: with permissionDeny at 2, a call makes the request and
	 * stores 3; a later process that reads 3 turns floating video off, resets the count to 0 and
	 * returns 1.
	 */
	public static int checkOverlayPermission(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(context)) {
				if (requestPending) {
					return 1;
				}
				int deny = ConfigMapDatabase.getInstance().getIntOrDefault("permissionDeny", 0);
				if (deny >= 3) {
					CommonSetting.getInstance().setFloatVideo(false);
					ConfigMapDatabase.getInstance().putValue("permissionDeny", "0");
					return 1;
				}
				KKPermissions.with((Activity) context)
						.setOptions(true, false)
						.addPermissions("android.permission.SYSTEM_ALERT_WINDOW")
						.request(new OnPermission() {
							@Override
							public void onGranted(List<String> permissions) {
							}

							@Override
							public void onDenied(List<String> permissions, boolean doNotAskAgain) {
							}
						});
				requestPending = true;
				ConfigMapDatabase.getInstance().putValue("permissionDeny", String.valueOf(deny + 1));
				return 0;
			} else {
				return 2;
			}
		}
		return 2;
	}
}
