package com.galmeto.fillmoney;

import android.os.Looper;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkfillmoney.R;

	/**
	 * Asks for an update URL and shows the update dialog if one exists, else a failure toast.
	 * loop() keeps this thread running afterwards.
	 */
	class AlipayActivity$1 extends Thread{
		MobileSecurePayHelper payHelper;
		AlipayActivity activity;
		@Override
		public void run()  {
			String url = payHelper.getUpdateUrl("1.0.0");
			if (url != null) {
				Looper.prepare();//在线程中弹出dialog时需要
				payHelper.showUpdateDialog(activity, url, false);
				Looper.loop();
			} else {
				Looper.prepare();
				Util.showToastById(R.string.kk_get_update_failed);
				Looper.loop();
			}
		}
	}
