/*
 * Chooses the IM app id: a non-empty kk.im.appid system property always wins. Otherwise the
 * ReleaseConfig flags pick among the ids stored on the single constant.
 */
package com.galmeto.bangim.app.common;

import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.ReleaseConfig;

/**
 * 返回实际的AppId
 */

public enum IMServerConfig {
	IM_SERVER("YOUR_RELEASE_APP_ID", "YOUR_DEBUG_APP_ID", "YOUR_DEBUG_APP_ID"),;

	public String releaseAppId;
	public String debugAppId;
	/**
	 * The constructor never sets this, so it is null unless assigned, and getAppId then returns
	 * releaseAppId.
	 */
	public String overrideRelease;

	public String testAppId;

	IMServerConfig(String releaseAppId, String debugAppId, String testAppId) {
		this.releaseAppId = releaseAppId;
		this.debugAppId = debugAppId;
		this.testAppId = testAppId;
	}

	public String getAppId() {
		// The kk.im.appid setting points the IM at the local stand-in's app id (see README).
		if (!TextUtils.isEmpty(System.getProperty("kk.im.appid"))) {
			return System.getProperty("kk.im.appid");
		}
		if (ReleaseConfig.isTestRelease) {
			if (ReleaseConfig.isSecureMode && !TextUtils.isEmpty(overrideRelease)) {
				return overrideRelease;
			} else {
				return releaseAppId;
			}
		} else {
			if (ReleaseConfig.isFormalRelease && !TextUtils.isEmpty(testAppId)) {
				return testAppId;
			} else {
				return debugAppId;
			}
		}
	}
}
