/*
 * Receives QQ authorization callbacks. On completion it reads openid, access_token and expires_in
 * from the JSON, saves them in MeshowSetting and on the client from Util.createQQTencent, then
 * either binds through the QQZoneShare or shows progress and starts the QQLoginer's login. A
 * missing openid only shows a toast. Cancel and error close the progress dialog, and error also
 * shows the message from the error or a fallback toast. After release, a completing callback still
 * saves the token but neither binds nor logs in.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.openplatform.share.QQZoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthListener implements IUiListener {

    private static final String logTag = "QQAuthListener";
    /**
     * Created lazily in showProgress and set back to null when dismissed while showing.
     */
    private CustomProgressDialog progressDialog;
    private Context context;
    private QQZoneShare zoneShare;
    private QQLoginer loginer;

    /**
     * With a share the authorization binds QQ to the account; otherwise the loginer logs in.
     */
    public QQAuthListener(Context context, QQLoginer loginer, QQZoneShare zoneShare) {
        this.context = context;
        this.loginer = loginer;
        this.zoneShare = zoneShare;
    }

    /** Closes the progress dialog and drops the context, loginer and share. */
    public void release() {
        dismissProgress();
        context = null;
        loginer = null;
        zoneShare = null;
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgress() {
        // After release the context is null, so no dialog is shown.
        if (context == null)
            return;
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.kk_logining));
        }
        progressDialog.show();
    }

    @Override
    public void onCancel() {
        Log.logDoTaskMsgIn(logTag, "oncancel");
        dismissProgress();
    }

    @Override
    public void onComplete(Object arg0) {
        // The response is cast to a JSONObject.
        JSONObject jsonResponse = (JSONObject) arg0;
        Log.logDoTaskMsgIn(logTag, "oncomplete==" + jsonResponse);
        String openid = null, access_token = null, expires_in = null;
        // Stays 0 when expires_in is absent or not a number; for "3600" it becomes 3600, while for
        // "abc" the string is kept and the number stays 0.
        int expires_int = 0;
        try {
            if (jsonResponse.has("openid"))
                openid = jsonResponse.getString("openid");
            if (jsonResponse.has("access_token"))
                access_token = jsonResponse.getString("access_token");
            if (jsonResponse.has("expires_in")) {
                // The inner catch keeps a bad number from discarding openid and access_token,
                // which were already read.
                try {
                    expires_in = jsonResponse.getString("expires_in");
                    expires_int = Integer.valueOf(jsonResponse.getString("expires_in"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(openid)) {
            Util.showToastById(R.string.kk_login_qq_openid_failed);
        } else {
            // save openId, accessToken and token expire time
            MeshowSetting.getInstance().saveQQInfo(openid, access_token, expires_int);
            Util.createQQTencent().setOpenId(openid);
            Util.createQQTencent().setAccessToken(access_token, expires_in);
            // With a share the authorization binds the account; without one the progress dialog
            // shows and the loginer, if still present, logs in.
            if (zoneShare != null) {
                zoneShare.bind(context);
            } else {
                showProgress();
                if (loginer != null)
                    loginer.login();
            }
        }
    }

    @Override
    public void onError(UiError arg0) {
        Log.logError(logTag, "onError==" + arg0.errorCode);
        Log.logError(logTag, "onError==" + arg0.errorDetail);
        Log.logError(logTag, "onError==" + arg0.errorMessage);

        // An empty message falls back to the server-error toast; otherwise the error's own message
        // is shown on the UI thread.
        if (TextUtils.isEmpty(arg0.errorMessage)) {
            Util.showToastById(R.string.kk_login_qq_server_error);
        } else {
            Util.showToastOnUiThread(arg0.errorMessage);
        }
        dismissProgress();
    }

    @Override
    public void onWarning(int arg0) {

    }
}
