/*
 * Drives IM login. login resets the retry count and requests a signature over HTTP; on error code
 * 0 it initialises IM services and logs in with the formatted id and signature. A signature or
 * login failure triggers another request, up to three per login call. Success marks the user
 * logged in, loads conversations and the blacklist, notifies listeners, resets retries and starts
 * the new-user auto sender. Forced offline, an expired signature and logout clear the logged-in
 * flag, and logout also tears down the conversation list.
 */
package com.galmeto.bangim.app.common;

import android.text.TextUtils;

import com.galmeto.bangim.BangIM;
import com.galmeto.bangim.IMConfig;
import com.galmeto.bangim.app.common.control.ConversationListManager;
import com.galmeto.bangim.app.common.model.GetImSigTask;
import com.galmeto.bangim.app.common.model.ImSigParser;
import com.galmeto.bangim.filter.ConversationMessageFilter;
import com.galmeto.bangim.frame.presentation.business.InitBusiness;
import com.galmeto.bangim.frame.presentation.business.LoginBusiness;
import com.galmeto.bangim.frame.presentation.event.MessageEvent;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMUserStatusListener;

import java.util.ArrayList;

/**
 * @brief 帮帮 IM登录鉴权。
 */
public class ImLoginManager {
    private final String tag = ImLoginManager.class.getSimpleName();
    private ArrayList<LoginListener> listeners = new ArrayList<>();
    private static ImLoginManager instance;
    /**
     * True only between a successful SDK login and a failed login, forced offline or logout.
     */
    private boolean loggedIn;
    /**
     * Counts signature requests since the last login call or success; retryLogin issues no more
     * once it reaches 3.
     */
    private int retryCount;

    private ImLoginManager() {

    }

    /**
     * Services are initialised before loginIm so the SDK is ready for the login call.
     */
    private void onImSigResult(long userId, ImSigParser parser) throws Exception {
        //IM鉴权。
        if (parser.getErrorCode() == 0L) {
            String sig = parser.getSig();
            Log.i(tag, "GetImSigTask HTTP_OK : " + sig);
            Log.i(tag, "loginIm , try " + retryCount);
            initImServices();
            loginIm(userId, sig);
        } else {
            Log.e(tag, "GetImSigTask failed : " + parser.getErrorCode());
            retryLogin(userId);
        }
    }

    private void loginIm(final long userId, String sig) {
        LoginBusiness.login2(ImUtil.formatBangId(userId), sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                loggedIn = false;
                if (TextUtils.equals(CommonSetting.getInstance().getSourceCode(), "108")) {
                    Util.showToast("IM login failed:" + code);
                }

                // Listeners hear about each failed attempt, so a retried login may report several
                // failures before a success.
                for (LoginListener listener : listeners) {
                    listener.onLoginFailed();
                }
                retryLogin(userId);
            }

            @Override
            public void onSuccess() {
                Log.i(tag, "  LoginBusiness.loginIm onSuccess");
                loggedIn = true;
                loadConversationsAndFriends();

                for (LoginListener listener : listeners) {
                    Log.d(tag, listener.toString());
                    listener.onLoginSuccess();
                }
                // Reset so a later failure gets the full three attempts again.
                retryCount = 0;

                ImNewUserAutoSender.startAutoSend();
            }
        });
    }

    private void loadConversationsAndFriends() {
        ConversationListManager.getInstance();
        FriendShipManager.getInstance().refreshBlackList();
    }

    private void initImServices() {
        MessageEvent.getInstance();
        InitBusiness.init2(BangIM.getAppContext(),IMConfig.logLevel);
        ConversationMessageFilter.getInstance().setupFilters();
    }

    /**
     * Example: login sets the count to 0 and the first request raises it to 1. After failures at 1
     * and 2, new requests still go out; at 3 the method returns without a request. One login call
     * therefore makes at most three signature requests.
     */
    private void retryLogin(long userId) {
        if (retryCount >= 3) {
            return;
        }
        Log.i(tag, "reTryLogin " + userId);
        // The callback sends the parsed signature back to onImSigResult with the same user id,
        // closing the retry loop.
        GetImSigTask task = new GetImSigTask(
                userId, parser -> onImSigResult(userId, parser), CommonSetting.getInstance().getToken());
        HttpTaskManager.getInstance().addTask(task);
        retryCount++;
    }

    public static ImLoginManager getInstance() {
        if (instance == null) {
            instance = new ImLoginManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void login(long userId) {
        Log.i(tag, "login " + userId);
        retryCount = 0;
        retryLogin(userId);
    }



    /**
     * 用户状态监听，主要用来判断账号在别处登录的情况
     */
    public TIMUserStatusListener getUserStatusListener() {
        // Both signals are handled the same way: the flag is cleared and listeners get
        // onForceOffline2, with no automatic relogin.
        return new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Log.d(tag, "receive force offline message onForceOffline");
                loggedIn = false;

                for (LoginListener listener : listeners) {
                    listener.onForceOffline2();
                }
            }

                @Override
                    public void onUserSigExpired() {
                   Log.d(tag, "receive force offline message onUserSigExpired");
                loggedIn = false;

                for (LoginListener listener : listeners) {
                   listener.onForceOffline2();
                }
            }

        };
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Does nothing unless logged in. The flag, retry count and conversation list are reset at
        // once, without waiting for the SDK; message state is cleared only when the SDK logout
        // succeeds.
        if (loggedIn) {
            LoginBusiness.logout2(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(tag, "LoginBusiness.logout onError " + code + " , " + desc);
                }

                @Override
                public void onSuccess() {
                    Log.i(tag, "  LoginBusiness.logout onSuccess");
                    clearMessageState();
                }
            });
            loggedIn = false;
            retryCount = 0;
            ConversationListManager.getInstance().destroy2();
        }
    }

    public void addLoginListener(LoginListener listener) {
        // Removing before adding keeps each listener once and moves a re-added one to the end of
        // the notification order.
        listeners.remove(listener);
        listeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called from the logout success callback; clears the message event singleton and releases the
     * message filters.
     */
    public void clearMessageState() {
        MessageEvent.getInstance().clearInstance();
        ConversationMessageFilter.getInstance().release();
    }

    public interface LoginListener {

        void onLoginFailed();  //登陆失败

        void onLoginSuccess();  //登陆成功

        void onForceOffline2();  //离线



    }
}
