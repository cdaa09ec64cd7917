package com.galmeto.fillmoney;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.galmeto.kkcommon.util.Log;

	/**
	 * Checks the installed package version. The update dialog is shown only when a non-empty URL
	 * comes back; otherwise the thread just logs and ends.
	 */
	class AlipayActivity$2 extends Thread{
		MobileSecurePayHelper payHelper;
		AlipayActivity activity;
		PackageInfo packageInfo;
		@Override
		public void run()  {
			String url = payHelper.getUpdateUrl(packageInfo.versionName);
			if(!TextUtils.isEmpty(url)){
				Looper.prepare();//在线程中弹出dialog时需要
				payHelper.showUpdateDialog(activity, url, true);
				Looper.loop();
			} else{
				Log.logDoTaskMsgIn(AlipayActivity.TAG, "is new version");
			}
		}
	}
