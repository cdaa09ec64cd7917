// Stand-in for the QQ Connect SDK (com.tencent.tauth), written from the project's calls.
// The QQ SDK and its login activity are not part of this build, so no QQ session can be opened:
// login and reAuth report an error to their listener, a session exists only when the app restores
// one (setOpenId, setAccessToken), and a result routed through onActivityResultData is answered as
// cancelled or failed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    /** Error code reported when the QQ SDK cannot run the request. */
    private static final int ERROR_UNAVAILABLE = -6;
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Whether a session (open id and an unexpired access token) is held. */
    public synchronized boolean isSessionValid() {
        return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public synchronized void setOpenId(String openId) {
        this.openId = openId;
    }

    /** Restores a session's token; expiresIn is its lifetime in seconds. */
    public synchronized void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = expiresIn == null ? 0 : Long.parseLong(expiresIn.trim());
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    public synchronized void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ login is not available", "appId=" + appId));
        }
        return ERROR_UNAVAILABLE;
    }

    /** Asks again for authorization; like login, it cannot be done here and reports an error. */
    public int reAuth(Activity activity, String scope, IUiListener listener) {
        return login(activity, scope, listener);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel();
            } else {
                listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ result cannot be read", null));
            }
        }
        return true;
    }
}
