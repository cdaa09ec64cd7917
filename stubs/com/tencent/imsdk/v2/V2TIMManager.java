// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.List;

/**
 * Entry point of the IM: initialisation, login state and user profiles. Everything runs against
 * the process-wide {@link LocalIMStore}; callbacks run on the main thread.
 */
public class V2TIMManager {
    static final int ERR_SDK_NOT_INITIALIZED = 6013;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private volatile boolean initialized;
    private volatile int sdkAppID;
    private volatile V2TIMSDKListener sdkListener;

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.getInstance();
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.getInstance();
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return V2TIMFriendshipManager.getInstance();
    }

    /** Initialises for the app id and reports the connection to the listener. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        this.sdkAppID = sdkAppID;
        this.sdkListener = listener;
        initialized = true;
        if (listener != null) {
            LocalIMStore.runOnMain(() -> {
                listener.onConnecting();
                listener.onConnectSuccess();
            });
        }
        return true;
    }

    /** Ends the session: the logged-in user is logged out and the listener is dropped. */
    public void unInitSDK() {
        initialized = false;
        sdkListener = null;
        LocalIMStore.get().logout();
    }

    boolean isInitialized() {
        return initialized;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            fail(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        LocalIMStore.get().login(userID);
        succeed(callback);
    }

    public void logout(V2TIMCallback callback) {
        LocalIMStore.get().logout();
        succeed(callback);
    }

    /** The logged-in user id, or null when nobody is logged in. */
    public String getLoginUser() {
        return LocalIMStore.get().getLoginUser();
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (LocalIMStore.get().getLoginUser() == null) {
            fail(callback, LocalIMStore.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (userIDList == null || userIDList.isEmpty()) {
            fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "userIDList is empty");
            return;
        }
        List<V2TIMUserFullInfo> profiles = LocalIMStore.get().profiles(userIDList);
        succeed(callback, profiles);
    }

    static void succeed(V2TIMCallback callback) {
        if (callback != null) {
            LocalIMStore.runOnMain(callback::onSuccess);
        }
    }

    static <T> void succeed(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            LocalIMStore.runOnMain(() -> callback.onSuccess(value));
        }
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            LocalIMStore.runOnMain(() -> callback.onError(code, desc));
        }
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) {
            LocalIMStore.runOnMain(() -> callback.onError(code, desc));
        }
    }
}
