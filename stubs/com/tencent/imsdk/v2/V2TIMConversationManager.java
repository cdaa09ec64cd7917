// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The logged-in user's one-to-one conversations ("c2c_" + user id). */
public class V2TIMConversationManager {
    private static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    private volatile V2TIMConversationListener listener;

    V2TIMConversationManager() {
    }

    static V2TIMConversationManager getInstance() {
        return INSTANCE;
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    /** Tells the listener that the owner's conversation with peer is new or changed (owner logged in only). */
    void notifyChanged(String owner, String peer, boolean isNew) {
        V2TIMConversationListener current = listener;
        if (current == null || !owner.equals(LocalIMStore.get().getLoginUser())) {
            return;
        }
        List<V2TIMConversation> list = Collections.singletonList(LocalIMStore.get().snapshot(owner, peer));
        LocalIMStore.runOnMain(() -> {
            if (isNew) {
                current.onNewConversation(list);
            } else {
                current.onConversationChanged(list);
            }
        });
    }

    /** A page of count conversations from position nextSeq, the most recent first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = LocalIMStore.get().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (nextSeq < 0 || count <= 0) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid nextSeq or count");
            return;
        }
        List<String> peers = LocalIMStore.get().conversationPeers(me);
        List<V2TIMConversation> page = new ArrayList<>();
        // Here nextSeq is a plain index into the list of peers, and end becomes the next page's
        // start. In the SDK, nextSeq is an opaque cursor: the first page passes 0, and later pages
        // pass back getNextSeq from the previous result, so callers should not do arithmetic on
        // it.
        int end = (int) Math.min(peers.size(), nextSeq + count);
        for (int i = (int) Math.min(nextSeq, peers.size()); i < end; i++) {
            page.add(LocalIMStore.get().snapshot(me, peers.get(i)));
        }
        V2TIMManager.succeed(callback, new V2TIMConversationResult(end, end >= peers.size(), page));
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String me = LocalIMStore.get().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String peer = peerOf(conversationID);
        if (peer == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid conversationID: " + conversationID);
            return;
        }
        V2TIMManager.succeed(callback, LocalIMStore.get().snapshot(me, peer));
    }

    /** The logged-in user's conversations among the given ids ("c2c_" + user id) that hold messages, in the order asked. */
    public void getConversationList(List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        String me = LocalIMStore.get().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (conversationIDList == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "no conversation ids");
            return;
        }
        List<String> peers = LocalIMStore.get().conversationPeers(me);
        List<V2TIMConversation> list = new ArrayList<>();
        for (String id : conversationIDList) {
            String peer = peerOf(id);
            if (peer != null && peers.contains(peer)) {
                list.add(LocalIMStore.get().snapshot(me, peer));
            }
        }
        V2TIMManager.succeed(callback, list);
    }

    /** Deletes the conversation and its messages of the logged-in user. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String me = LocalIMStore.get().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String peer = peerOf(conversationID);
        if (peer == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid conversationID: " + conversationID);
            return;
        }
        LocalIMStore.get().deleteConversation(me, peer);
        V2TIMManager.succeed(callback);
    }

    /**
     * This stub accepts only "c2c_" ids, so a "group_" conversation id fails here as invalid,
     * unlike the SDK, which also serves group conversations.
     */
    private static String peerOf(String conversationID) {
        if (conversationID == null || !conversationID.startsWith(V2TIMConversation.CONVERSATION_C2C_PREFIX)
                || conversationID.length() == V2TIMConversation.CONVERSATION_C2C_PREFIX.length()) {
            return null;
        }
        return conversationID.substring(V2TIMConversation.CONVERSATION_C2C_PREFIX.length());
    }
}
