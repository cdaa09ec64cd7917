// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk;

import android.content.Context;

import com.tencent.imsdk.v2.LocalIMStore;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The legacy entry point; it shares login state and data with the V2TIM classes. */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private volatile boolean initialized;
    private volatile TIMSdkConfig sdkConfig;
    private volatile TIMUserConfig userConfig;
    private final CopyOnWriteArrayList<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();

    private TIMManager() {
        LocalIMStore.get().addObserver(this::onMessageStored);
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
        initialized = true;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (!initialized) {
            post(callback, 6013, "sdk not initialized");
            return;
        }
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(callback, 6017, "identifier or userSig is empty");
            return;
        }
        LocalIMStore.get().login(identifier);
        post(callback, 0, null);
    }

    public void logout(TIMCallBack callback) {
        LocalIMStore.get().logout();
        post(callback, 0, null);
    }

    private static void post(TIMCallBack callback, int code, String desc) {
        if (callback == null) {
            return;
        }
        LocalIMStore.runOnMain(() -> {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(code, desc);
            }
        });
    }

    /** The logged-in user's conversations, the most recent first; empty when nobody is logged in. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> result = new ArrayList<>();
        String me = LocalIMStore.get().getLoginUser();
        if (me != null) {
            for (String peer : LocalIMStore.get().conversationPeers(me)) {
                result.add(new TIMConversation(TIMConversationType.C2C, peer));
            }
        }
        return result;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** Deletes the logged-in user's conversation and its messages; false when there was none. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        String me = LocalIMStore.get().getLoginUser();
        return me != null && type == TIMConversationType.C2C && LocalIMStore.get().deleteConversation(me, peer);
    }

    /** A message stored for owner: handed to the listeners when owner is the logged-in user. */
    private void onMessageStored(String owner, V2TIMMessage copy) {
        if (listeners.isEmpty() || !owner.equals(LocalIMStore.get().getLoginUser())) {
            return;
        }
        List<TIMMessage> list = Collections.singletonList(new TIMMessage(copy));
        LocalIMStore.runOnMain(() -> {
            for (TIMMessageListener listener : listeners) {
                if (listener.onNewMessages(list)) {
                    break;
                }
            }
        });
    }
}
