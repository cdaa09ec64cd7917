/*
 * Drives sign-in through the Tencent QQ SDK. initHttpTag ends any live QQ session, hooks the host
 * activity's result callback, and starts the SDK login with this object as listener. The SDK
 * result comes back through wrapCallback2 into onComplete, onError or onCancel. A successful reply
 * stores the openid, token and expiry in MeshowSetting and on the Tencent object, then calls
 * login, which passes the stored uid and token to LoginManager. register fetches profile data
 * first when userInfo has no openId; the inner listener fills userInfo and posts message type 301
 * with 0 on success or -1 on failure.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallbackWrap;
import com.galmeto.kkcommon.activity.impl.ICallbackSupport;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.QQUserInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginer extends OtherLoginer implements IUiListener{

	private static final long serialVersionUID = 1L;
	
	private final String tag = QQLoginer.class.getSimpleName();
	private final String nicknameKey = "nickname";
	private final String genderKey = "gender";
	private final String figureUrlKey = "figureurl_2";
	/**
	 * Shared object returned by getInstance and cleared by destroy.
	 */
	static QQLoginer instance;
	/**
	 * Profile filled by BaseApiListener and sent by register; it belongs to one instance, so a
	 * fresh instance starts empty.
	 */
	private QQUserInfo userInfo = new QQUserInfo();
	
	public static QQLoginer getInstance(){
	
		if(instance == null){
		instance = new QQLoginer();
		}
		
		return instance;
	}
	
	
	@Override
	public int getPlatformType() {
		
		// Platform code 1, the same value login passes as the first argument to
		// LoginManager.login.
		return 1;
	}
	
	/**
	 * Posts type 301 with -1, the failure form of the message BaseApiListener posts with 0 on
	 * success; ctx is not used.
	 */
	private void reportUserInfoError(Context ctx) {
		Log.logError(tag, "qq getuserinfo error");
		HttpMessageDump.getInstance().sendAsync("OpenPlatformRegiste", 301,
				new Integer[]{-1});
	}
	
	@Override
    public void initHttpTag(final Context context) {
        super.initHttpTag(context);
        // A session left valid from an earlier sign-in is ended before the new login starts below.
        Tencent mTencent = Util.createQQTencent();
        if(mTencent.isSessionValid()) {
        	mTencent.logout(context);
        }
        // The wrap is installed before login starts because the SDK result arrives through the
        // activity's onActivityResult; a context that cannot wrap callbacks never forwards that
        // result to this listener.
        if(context instanceof ICallbackSupport) {
        	ICallbackSupport activityCallbackSupport = (ICallbackSupport)(context);
        	activityCallbackSupport.wrapCallback(origin -> wrapCallback2(origin));
       }
       // context must be an Activity, or this cast throws ClassCastException.
       mTencent.login((Activity) context, "all", this);
    }
	
    private IActivityCallback wrapCallback2(IActivityCallback origin) {
    	 return new BaseActivityCallbackWrap(origin) {
         	@Override
             public void onActivityResult(int requestCode, int resultCode, Intent data) {
         		super.onActivityResult(requestCode, resultCode, data);
         		// Only request code 11101 is forwarded to the SDK; all other codes reach only the
         		// wrapped callback through super.
         		if (requestCode == 11101){
		  			Tencent.onActivityResultData(requestCode,resultCode,data,QQLoginer.this);
		  		}
         	}
         };
    }
	
	@Override
	public void destroy() {
		super.destroy();
		// Once this is null, the next getInstance builds a new object with an empty userInfo.
		instance = null;
	}

	@Override
	public void register(Context context) {
		// Without an openId the profile is fetched instead and this call ends; the listener then
		// posts message 301 rather than calling register again.
		if(TextUtils.isEmpty(userInfo.openId)){
			getUserInfo(context);
		}else{
		Log.logDoTaskMsgIn(tag, "==>registe");
		
		// Copies in the token saved by onComplete just before sending.
		userInfo.accessToken = MeshowSetting.getInstance().getToken();
		LoginManager.getInstance().openPlatformRegister(userInfo);
		}
	}
	
	@Override
	public void onCancel() {
		// oncancel
		Log.logDoTaskMsgIn(tag, "oncancel");
		// Cancelling ends the attempt the same way an error does.
		destroy();
	}
	@Override
	public void onComplete(Object arg0) {
		
		// Assumes the SDK passes a JSONObject; any other type throws ClassCastException.
		JSONObject obj = (JSONObject) arg0;
		
		Log.logDoTaskMsgIn(tag, "oncomplete=="+obj);
		
		String openId = null;
		String accessToken = null;
		String expires = null;
		String openid;
		String accessToken1;
		String expires1;
		int expiresTime = 0;

		// Each key is optional and a missing one stays null. If expires_in is "7776000",
		// expiresTime becomes 7776000. If it is "abc", expires still holds "abc" but expiresTime
		// stays 0. A JSONException keeps any fields already read.
		try {
			if (obj.has("openid")) {
				openid = obj.getString("openid");
				openId = openid;
			}
			if (obj.has("access_token")) {
				accessToken1 = obj.getString("access_token");
				accessToken = accessToken1;
			}
			if (obj.has("expires_in")) {
				try {
					expires1 = obj.getString("expires_in");
					expires = expires1;
					expiresTime = Integer.valueOf(obj.getString("expires_in"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		// A missing or empty openid aborts the attempt; on the other branch accessToken and
		// expires may still be null.
		if (TextUtils.isEmpty(openId)) {
			// qq openid fail
			Util.showToastById(R.string.kk_login_qq_openid_failed);
			destroy();
		} else {
			MeshowSetting.getInstance().saveQQInfo(openId, accessToken, expiresTime);
			Util.createQQTencent().setOpenId(openId);
			Util.createQQTencent().setAccessToken(accessToken, expires);
			showProgressMessage();
			login();
		}
	}
	@Override
	public void onError(UiError arg0) {
		
		Log.logError(tag, "onError=="+arg0.errorCode);
		Log.logError(tag, "onError=="+arg0.errorDetail);
		Log.logError(tag, "onError=="+arg0.errorMessage);
		
		// Falls back to a generic server-error string when the SDK gives no message.
		if(TextUtils.isEmpty(arg0.errorMessage)){
			Util.showToastById(R.string.kk_login_qq_server_error);
		}else{
	        Util.showToastOnUiThread(arg0.errorMessage);
		}
		
		destroy();
	}
	
	@Override
	public void onWarning(int arg0) {
		
	}
	
	@Override
	public void getUserInfo(Context context) {
		Log.logDoTaskMsgIn(tag, "start get userinfo");
		// The reply arrives in BaseApiListener below, not in this object's own listener methods.
		Util.getQqUserInfo(context, new BaseApiListener(context));
	}
	
	/**
	 * Handles the profile request from getUserInfo. It writes into the outer userInfo and reports
	 * through message type 301 instead of returning a value.
	 */
	private class BaseApiListener implements IUiListener{

		private Context context;
		public BaseApiListener(Context context){
			this.context = context;
		}
		
		@Override
		public void onCancel() {
			
		}
		

		
		@Override
		public void onComplete(Object obj) {
			
			 	JSONObject jsonObject = (JSONObject) obj;
			 	
				Log.logDoTaskMsgIn(tag, "oncomplete ="+jsonObject);
				
				try {
				
					// A reply without this key counts as a failure and leaves userInfo unchanged.
					if(!jsonObject.has(nicknameKey)){
						reportUserInfoError(context);
						return;
					}
					userInfo.openId = jsonObject.getString(nicknameKey);
					
					if (jsonObject.has(genderKey)) {
						if (context.getString(R.string.kk_sex_man).equals(jsonObject.getString(genderKey))) {
							userInfo.bindState = 1;
						} else if (context.getString(R.string.kk_sex_woman).equals(jsonObject.getString(genderKey))) {
							userInfo.bindState = 2;
						} else {
							userInfo.bindState = 0;
						}
					}
					
					if (jsonObject.has(figureUrlKey)) {
						String headPicUrl = jsonObject.getString(figureUrlKey);
						userInfo.nickname = headPicUrl;
					}
					
					userInfo.unionId = MeshowSetting.getInstance().getUid();
					Log.logDoTaskMsgIn(tag, "get userinfo success=>" + userInfo);
					// Success signal; anything thrown while reading the fields is reported with -1
					// instead.
					HttpMessageDump.getInstance().sendAsync("OpenPlatformRegiste", 301,
							new Integer[]{0});
				} catch (Exception e) {
					e.printStackTrace();
					reportUserInfoError(context);
				}

		}
		
		@Override
		public void onError(UiError error) {
			reportUserInfoError(context);
		}
		
		@Override
		public void onWarning(int arg0) {
			
		}
	}
	

	
	@Override
	public void login() {
		// Sends platform 1, the uid and the token from MeshowSetting, with null as the third
		// value; the outcome goes to the inherited loginCallback.
		LoginManager.getInstance().login(1,
				MeshowSetting.getInstance().getUid(), null, MeshowSetting.getInstance().getToken(),
				loginCallback);
	}

	@Override
	public void onResult(Parser parser) throws Exception {

	}



}
