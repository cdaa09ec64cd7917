// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Creates, sends, lists and deletes one-to-one messages of the logged-in user. */
public class V2TIMMessageManager {
    private static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    static final int ERR_GROUP_NOT_FOUND = 10010;

    private final CopyOnWriteArrayList<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
        LocalIMStore.get().addObserver(this::onMessageStored);
    }

    static V2TIMMessageManager getInstance() {
        return INSTANCE;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMTextElem elem = new V2TIMTextElem();
        elem.setText(text);
        return create(elem);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMCustomElem elem = new V2TIMCustomElem();
        elem.setData(data);
        return create(elem);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMImageElem elem = new V2TIMImageElem();
        // Unlike the SDK, which uploads the image when the message is sent, this stub uploads
        // nothing. The receiver's image entries keep the sender's local file URL.
        elem.setPath(imagePath);
        return create(elem);
    }

    private static V2TIMMessage create(V2TIMElem elem) {
        V2TIMMessage message = new V2TIMMessage();
        message.elem = elem;
        return message;
    }

    /**
     * Sends a one-to-one message to receiver and returns its id. The message is stored in both
     * users' conversations (online-only messages are not stored, only delivered), the callback
     * gets the sent message, and the receiver's listeners get it when the receiver is logged in.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        if (message == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "message is null");
            return null;
        }
        if (receiver == null || receiver.isEmpty()) {
            // The group id only chooses the error code here. Unlike the SDK, which sends to the
            // group when the receiver is empty, this stub never sends a group message. Priority
            // and offlinePushInfo are ignored in every case.
            int code = groupID != null && !groupID.isEmpty() ? ERR_GROUP_NOT_FOUND : LocalIMStore.ERR_INVALID_PARAMETERS;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            V2TIMManager.fail(callback, code, "no receiver");
            return message.getMsgID();
        }
        LocalIMStore store = LocalIMStore.get();
        String me = store.getLoginUser();
        if (onlineUserOnly) {
            if (me == null) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                V2TIMManager.fail(callback, LocalIMStore.ERR_NOT_LOGGED_IN, "not logged in");
                return message.getMsgID();
            }
            message.sender = me;
            message.userID = receiver;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            if (receiver.equals(me)) {
                V2TIMMessage copy = message.copyFor(receiver);
                copy.self = false;
                copy.read = false;
                deliver(copy);
            }
            sendSucceeded(callback, message);
            return message.getMsgID();
        }
        boolean isNew = me != null && !store.hasConversation(me, receiver);
        int code = store.send(message, receiver);
        if (code == 0) {
            sendSucceeded(callback, message);
        } else {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            V2TIMManager.fail(callback, code, code == LocalIMStore.ERR_IN_PEER_BLACKLIST
                    ? "blocked by the receiver" : "send failed");
        }
        if (me != null && code != LocalIMStore.ERR_NOT_LOGGED_IN && code != LocalIMStore.ERR_INVALID_PARAMETERS) {
            V2TIMConversationManager.getInstance().notifyChanged(me, receiver, isNew);
        }
        return message.getMsgID();
    }

    private static void sendSucceeded(V2TIMSendCallback<V2TIMMessage> callback, V2TIMMessage message) {
        if (callback != null) {
            LocalIMStore.runOnMain(() -> {
                callback.onProgress(100);
                callback.onSuccess(message);
            });
        }
    }

    /**
     * Receiver's message stored: handed to the listeners when the receiver is the logged-in user
     * (the sender's conversation change of a message to oneself is reported by sendMessage).
     */
    private void onMessageStored(String owner, V2TIMMessage copy) {
        if (owner.equals(LocalIMStore.get().getLoginUser())) {
            if (!copy.self) {
                boolean isNew = LocalIMStore.get().history(owner, copy.userID, 2, null).size() == 1;
                V2TIMConversationManager.getInstance().notifyChanged(owner, copy.userID, isNew);
            }
            deliver(copy);
        }
    }

    private void deliver(V2TIMMessage message) {
        LocalIMStore.runOnMain(() -> {
            for (V2TIMAdvancedMsgListener listener : listeners) {
                listener.onRecvNewMessage(message);
            }
        });
    }

    /** Messages with userID older than lastMsg (the newest when null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = LocalIMStore.get().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> list = LocalIMStore.get().history(me, userID, count, lastMsg);
        V2TIMManager.succeed(callback, list);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String me = LocalIMStore.get().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (LocalIMStore.get().markRead(me, userID)) {
            V2TIMConversationManager.getInstance().notifyChanged(me, userID, false);
        }
        V2TIMManager.succeed(callback);
    }

    /** The in-process store keeps no groups, so every group id is unknown. */
    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        // Unlike the SDK, which marks the group's messages as read, this stub fails every call,
        // whatever the id.
        V2TIMManager.fail(callback, ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        if (LocalIMStore.get().deleteMessage(message)) {
            V2TIMManager.succeed(callback);
        } else {
            V2TIMManager.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "message not found");
        }
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        if (messages == null || messages.isEmpty()) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "no messages");
            return;
        }
        List<V2TIMMessage> missing = new ArrayList<>();
        for (V2TIMMessage message : messages) {
            if (!LocalIMStore.get().deleteMessage(message)) {
                missing.add(message);
            }
        }
        if (missing.size() == messages.size()) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "messages not found");
        } else {
            V2TIMManager.succeed(callback);
        }
    }
}
