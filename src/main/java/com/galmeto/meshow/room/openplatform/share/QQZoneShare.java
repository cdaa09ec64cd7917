/*
 * Binds a QQ account through GetBindAccountAllReq. When openId is empty, bind first fetches the
 * user's profile via Util.getQqUserInfo; otherwise it submits the bind request at once. The
 * profile listener stores the nickname and then sends the same message and request. Errors,
 * cancellation and JSON failures go to reportError, which passes the callback an RcParser with
 * result code -1. The login URL, redirect URL and login-result methods only return null or false,
 * so all of the work goes through bind.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.sns.req.GetBindAccountAllReq;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQZoneShare implements OpenPlatFormShareInterface {

    private final static String TAG = QQZoneShare.class.getName();

    private String openId;
    private String nickname;
    private String token;
    /**
     * The default of 1 is always overwritten by the constructor.
     */
    private int type = 1;
    private IHttpCallback callback;
    private Context context;

    public QQZoneShare(Context context, int type, String openId, String token, IHttpCallback callback) {
        this.type = type;
        this.openId = openId;
        this.token = token;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public String getLoginUrl(Context context) {
        return null;
    }

    @Override
    public String getRedirectUrl() {
        return null;
    }

    @Override
    public boolean onLoginResult(Context context, String url) {
        return false;
    }

    /**
     * Gives the callback a fresh RcParser whose result code is -1 so it sees the failure. An
     * exception thrown by the callback is caught and printed rather than passed on.
     */
    private void reportError(String errorMsg) {
        Log.logError(TAG, "error=" + errorMsg);
        if (callback != null) {
            try {
                Parser parser = new RcParser();
                parser.setResultCode(-1);
                callback.onResult(parser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void requestUserInfo(Context context) {
        Log.logDoTaskMsgIn(TAG, "start get userinfo");
        Util.getQqUserInfo(context, new BaseApiListener());

    }

    public void bind(Context context) {
        // An empty or null openId triggers the profile lookup first. Otherwise the request uses
        // the nickname field as it currently stands.
        if (TextUtils.isEmpty(openId)) {
            requestUserInfo(context);
        } else {
            HttpMessageDump.getInstance().sendAsync("BindActivity", 10088);
            HttpTaskManager.getInstance().submit(new GetBindAccountAllReq(context, callback, nickname, 1));
        }
    }

    private class BaseApiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            // The response is cast to JSONObject. A missing nickname key keeps the previous value,
            // and the bind request is still sent.
            JSONObject jo = (JSONObject) response;
            Log.logDoTaskMsgIn(TAG, "oncomplete =" + jo);
            try {
                if (jo.has("nickname")) {
                    nickname = jo.getString("nickname");
                }
                HttpMessageDump.getInstance().sendAsync("BindActivity", 10088);
                HttpTaskManager.getInstance().submit(new GetBindAccountAllReq(context, callback, nickname, 1));
            } catch (JSONException e) {
                e.printStackTrace();
                reportError("get qq userinfo error");
            }

        }

        @Override
        public void onError(UiError e) {
            reportError(e.toString());
        }

        @Override
        public void onCancel() {
            reportError("cancel");
        }

        @Override
        public void onWarning(int code) {
        }
    }

}
