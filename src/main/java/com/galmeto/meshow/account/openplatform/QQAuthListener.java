/*
 * Receives the result of QQ authorization. onComplete reads openid, access_token and expires_in
 * from the JSON, stops with a toast when openid is empty, then saves the values to MeshowSetting
 * and the shared Tencent instance. When a share object is present it binds that share instead of
 * logging in; otherwise it shows a progress dialog and asks the loginer to log in. onError and
 * onCancel close any progress dialog, and onError also shows a toast.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.openplatform.share.QQZoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用作获取QQ登陆的授权
 */

public class QQAuthListener implements IUiListener {
	
	private static final String TAG = "QQAuthListener";
	private Context context;
	private CustomProgressDialog progressDialog;
	private QQLoginer loginer;
	private QQZoneShare share;

	public QQAuthListener(Context context, QQZoneShare share) {
		// Both arguments are required; a null one fails construction at once.
		if(context == null || share == null){
			throw new NullPointerException("init fail.");
		}
		this.context = context;
		this.share = share;
	}

    //cancel
	@Override
    public void onCancel() {
		Log.logDoTaskMsgIn(TAG, "oncancel" );
		dismissProgressDialog();
	}

    //success
	@Override
	public void onComplete(Object obj) {
		JSONObject json = (JSONObject) obj;
		String openID = null;
		String accessToken = null;
		String expires = null;
		int expiresIn = 0;
		Log.logDoTaskMsgIn(TAG, "oncomplete==" + json);
		try {
			if (json.has("openid"))
				openID = json.getString("openid");
			if (json.has("access_token"))
				accessToken = json.getString("access_token");
			// expires_in is kept as text for the Tencent token and as an int for settings; a value
			// such as "7776000" fills both, while a non-numeric value leaves expiresIn at 0 but
			// still sets expires.
			if (json.has("expires_in")){
				try {
					expires = json.getString("expires_in");
					expiresIn = Integer.valueOf(json.getString("expires_in"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without an openid nothing is saved.
		if (TextUtils.isEmpty(openID)) {
			Util.showToastById(R.string.o0〇);
            return;
		}

        MeshowSetting.getInstance().saveQQInfo(openID, accessToken, expiresIn);
        Util.createQQTencent().setOpenId(openID);
        Util.createQQTencent().setAccessToken(accessToken, expires);

        if (share != null) {
            share.bind(context);
            return;
        }

        showProgressDialog();
        
        if (loginer != null) {
        	loginer.login();
        }
	};

    //error
	@Override
	public void onError(UiError uiError) {
		Log.logError(TAG, "onError==" + String.valueOf(uiError.errorCode));
		Log.logError(TAG, "onError==" + uiError.errorDetail);
		Log.logError(TAG, "onError==" + uiError.errorMessage);
		// Falls back to a generic resource message when the SDK gives no error text.
		if (TextUtils.isEmpty(uiError.errorMessage)) {
            Util.showToastById(R.string.〇0O〇o8);
        } else {
			Util.showToastOnUiThread(uiError.errorMessage);
		}

        dismissProgressDialog();
	};
	
	private void dismissProgressDialog(){
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			// Nulling the dialog makes the next showProgressDialog build a fresh one.
			progressDialog = null;
		}
	}

	private void showProgressDialog(){
        if (context == null) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.〇08o8));
        }
        
        progressDialog.show();
	}

	@Override
	public void onWarning(int arg0) {
		
	}

}
