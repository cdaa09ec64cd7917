/*
 * Drives the screen shown while a social-platform account is registered. onCreate takes the
 * loginer from application extras, registers this activity as an HTTP callback under the alias
 * "OpenPlatformRegiste", and starts the user-info fetch. onResult then advances the steps: mode
 * 301 reports that fetch (type -1 fails, otherwise register runs), mode 2109 carries WeChat user
 * info that is merged and then registered on a pool thread, and mode 40001003 carries the
 * registration result. Failures show retry dialogs that repeat the failed step, and onDestroy
 * unregisters the callback and destroys the loginer.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLoginDBHelper;
import com.galmeto.meshow.account.WeChatLoginer;
import com.galmeto.meshow.room.sns.httpparser.WeChatUserInfoParser;
import com.galmeto.meshow.room.struct.WeChatLoginEntity;

import org.json.JSONObject;

/**
 * 社交帐号注册、登陆页
 * 
 */
public class OpenPlatformRegiste extends BaseActivity implements IHttpCallback<Parser> {
	
	private final String logTag = "OpenPlatformRegisting";
	private final String udpdKey = "udpd";

	private OpenPlatformInterface loginer;
	/**
	 * Handle from addCallbackWithAlias; it is nulled after unregistering so onDestroy releases it
	 * only once.
	 */
	private String requestId;

	private TextView statusText;
	private ProgressBar progressBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_openpaltform_registe);
		// Registered before getUserInfo so that a result sent to this alias can reach onResult as
		// soon as it arrives.
		requestId = HttpMessageDump.getInstance().addCallbackWithAlias(this, "OpenPlatformRegiste");
		loginer = (OpenPlatformInterface) KKCommonApplication.getInstance().removeExtra("loginer");
		// Without a loginer there is nothing to drive, so the screen reports init failure and
		// closes.
		if (null == loginer) {
			Util.showDialogById(this, R.string.kk_init_failed);
			finish();
			return;
		}

		ImageView iconImage = findViewById(R.id.loading_logo);
		// Types 1, 20 and 23 each pick their own loading logo; any other type keeps the layout's
		// default image.
		switch (loginer.getPlatformType()) {
		case 1:
			iconImage.setImageResource(R.drawable.eh_qq_loading_logo);
			break;
		case 20:
			iconImage.setImageResource(R.drawable.eh_weixin_loading_logo);
			break;
		case 23:
			iconImage.setImageResource(R.drawable.kk_alipay_regist_loading);
		}

		progressBar = findViewById(R.id.reg_progress);
		statusText = findViewById(R.id.reg_txt);

		//fetch user info first
		loginer.getUserInfo(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != requestId){
			HttpMessageDump.getInstance().unregister(requestId);
			requestId = null;
		}
		if (loginer != null) {
			loginer.destroy();
			loginer = null;
		}
	}

	@Override
	public void onResult(Parser parser) throws Exception {
		switch (parser.getMode()) {
		case 301:
			if(parser instanceof AppMsgParser){
				// Type -1 marks a failed user-info fetch; QQLoginer posts -1 on error and 0 on
				// success to this alias.
				if(((AppMsgParser)parser).getType() == -1){
					//if user info fetch failed, retry
					progressBar.setVisibility(View.GONE);
					statusText.setText(R.string.get_userinfo_failed);
					new KKDialog.Builder(this)
							.setMessage(getString(R.string.get_userinfo_failed))
							.setPositiveButton(
									R.string.kk_retry,
									dialog -> retryUserInfoSyncAfterError(
											dialog))
							.setNeutralButton(
									dialog -> dismissAndFinish(dialog))
							.create2().show();
				}else{
					Log.logVerbose(logTag, "get userinfo success and registe");
					loginer.register(this);
				}
			}
			break;
		case 2109:
			// Mode 2109 assumes the current loginer is a WeChatLoginer; the cast fails otherwise.
			WeChatLoginEntity userInfo = ((WeChatUserInfoParser)parser).userInfo;
			if (parser.isSuccess() && userInfo != null)	{
				WeChatLoginer loginer = (WeChatLoginer)this.loginer;				
				Log.logDoTaskMsgIn(logTag, "getToken=="+ userInfo.accessToken);
				// Keeps the access token already held by the loginer's entity, not the parsed one,
				// before swapping in the new entity.
				userInfo.accessToken = loginer.getEntity().accessToken;
				Log.logDoTaskMsgIn(logTag,"getToken==" + userInfo.accessToken);
				loginer.setEntity(userInfo);
				KKThreadPool.getInstance().runTask(() -> registerWithWeChat(loginer));
			}else{
				// Failure UI is posted with runOnUiThread so the dialog and views are touched on
				// the main thread.
				runOnUiThread(()->onUserInfoFailed());
			}
			break;
		case 40001003:
			// A non-zero result code shows its mapped error message, with retry calling register
			// again and the neutral button closing the screen.
			if(parser.getResultCode() != 0) {
				progressBar.setVisibility(View.GONE);
				statusText.setText(null);
				new KKDialog.Builder(this)
				.setMessage(ErrorCode.getErrorMessage(parser.getResultCode()))
				.setPositiveButton(
						R.string.kk_retry,
						dialog -> retryRegister(
								dialog))
						.setNeutralButton(
								dialog -> finishOnRetryCancel(dialog))
								.create2().show();
			}else{
				MeshowSetting.getInstance().setRefreshFlag(true);
				// Success raises the refresh flag, marks the session active and saves credentials
				// before the toast and finish.
				completeRegistration(getIntent());
				Util.showToastById(R.string.kk_register_success);

				finish();
			}
			break;
		}
	}

	private void retryRegister(KKDialog dialog) {
		//dialog will dismiss after button click
		progressBar.setVisibility(View.VISIBLE);
		statusText.setText(R.string.userinfo_syncing);

		// Only registration repeats; user info is not fetched again.
		loginer.register(this);
	}

	private void retryUserInfoSyncAfterError(KKDialog dialog) {
		progressBar.setVisibility(View.VISIBLE);
		statusText.setText(R.string.userinfo_syncing);

		loginer.getUserInfo(this);
	}

	private void finishOnRetryCancel(KKDialog dialog) {
		finish();
	}

	private void dismissAndFinish(KKDialog dialog) {
		finish();
	}

	private void retryUserInfoSync(KKDialog dialog) {
		progressBar.setVisibility(View.VISIBLE);
		statusText.setText(R.string.userinfo_syncing);

		loginer.getUserInfo(this);
	}

	private void finishOnUserInfoCancel(KKDialog dialog) {
		finish();
	}

	private void onUserInfoFailed(){
		progressBar.setVisibility(View.GONE);
		showUserInfoFailedDialog();
	}

	private void showUserInfoFailedDialog(){
		new KKDialog.Builder(this)
				.setMessage(R.string.get_userinfo_failed)
				.setPositiveButton(
						R.string.kk_retry,
						dialog -> retryUserInfoSync(
								dialog))
				.setNeutralButton(
						dialog -> finishOnUserInfoCancel(dialog))
				.create2().show();
	}

	private void registerWithWeChat(WeChatLoginer loginer){
		loginer.register(this);
	}

	public void completeRegistration(Intent intent){
		MeshowSetting.getInstance().setSessionActive(true);
		saveLoginPassword(intent);
		HttpMessageDump.getInstance().sendNow(-65495);
	}

	private void saveLoginPassword(Intent intent) {
		// Credentials come from the given intent but the phone number always comes from the
		// activity's own intent; when called from onResult both are the same intent.
		String udpd = intent.getStringExtra(udpdKey);
		String phone = getIntent().getStringExtra("phoneNum");
		// Nothing is saved when udpd is empty or the parsed object lacks a password; parse or
		// storage exceptions are only printed.
		if(!TextUtils.isEmpty(udpd)){
			try {
				JSONObject pObject = Util.parseUserCredentials(udpd);
				if ((pObject != null) && pObject.has("password")) { 
					String pwd = pObject.getString("password");
					// The password is re-packed with the phone number, then stored in settings and
					// submitted to the account database.
					udpd = Util.buildEncryptedCredentials(phone, pwd);
					MeshowSetting.getInstance().setUP(udpd);
					// update setting in db
					UserLoginDBHelper.getInstance().submitAccountTask(phone, udpd, -4, 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
