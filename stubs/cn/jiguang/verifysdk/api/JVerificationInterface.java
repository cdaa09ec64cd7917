// Stand-in for JVerification and JCore (cn.jiguang), written from the project's calls.
// The carrier verification service is not part of this build: one-click login is never available.
// init reports its failure code, checkVerifyEnable answers false, and preLogin and loginAuth report
// failure codes to their callbacks (on the main thread).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    /** init: the SDK could not be initialised. */
    private static final int CODE_INIT_FAILED = 8004;
    /** preLogin: the number could not be fetched in advance. */
    private static final int CODE_PRELOGIN_FAILED = 7001;
    /** loginAuth: no login token could be obtained. */
    private static final int CODE_LOGIN_FAILED = 6001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean debugMode;
    private static volatile JVerifyUIConfig uiConfig;

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            MAIN.post(() -> callback.onResult(CODE_INIT_FAILED, "verification service not available"));
        }
    }

    /** Whether one-click login can be used on this device and network. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onResult(CODE_PRELOGIN_FAILED, "verification service not available"));
        }
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        if (listener != null) {
            MAIN.post(() -> listener.onResult(CODE_LOGIN_FAILED, "verification service not available", null));
        }
    }
}
