/*
 * Connects one chat view to the IM layer for a single peer. It pages through history in fixed-size
 * batches, sends messages, forwards incoming messages from that peer and marks the conversation
 * read. The constructor subscribes to login events. A successful login calls release, which
 * subscribes to message events, clears the view and reloads the newest page. registerListeners
 * unsubscribes from both sources, while a failed or forced logout drops only the message
 * subscription.
 */
package com.galmeto.bangim.frame.presentation.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.model.RefreshPrivateSessionParser;
import com.galmeto.bangim.app.common.model.RefreshPrivateSessionTask;
import com.galmeto.bangim.frame.presentation.viewfeatures.ChatView;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkim.common.KV2TIMAdvancedMsgListener;
import com.galmeto.kkim.common.KV2TIMConversationManager;
import com.galmeto.kkim.common.KV2TIMLoginListener;
import com.galmeto.kkim.common.KV2TIMLoginManager;
import com.galmeto.kkim.common.KV2TIMMessageEvent;
import com.galmeto.kkim.util.IMDetailUtil;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class ChatPresenter implements KV2TIMAdvancedMsgListener, KV2TIMLoginListener {
    /**
     * A page that returns fewer messages than this marks the end of the history.
     */
    private final int pageSize = 20;
    private ChatView view;
    private final String peerId;
    private boolean hasMore = true;
    /**
     * Counts successful loads and is never reset, not even by release; each page is passed to the
     * view together with this count.
     */
    private int pageIndex = 0;
    /**
     * The user id from the last successful send, used to refresh the private session only when
     * that id changes.
     */
    private String lastUserId;

    public ChatPresenter(ChatView view, String peerId, int sessionType) {
        this.view = view;
        this.peerId = peerId;
        KV2TIMLoginManager.Companion.getLazyInstance().addListener(this);
    }

    /**
     * lastMsg is where the next older page starts; loadLatestMessages passes null to load the
     * newest page.
     */
    public void loadMessages(V2TIMMessage lastMsg) {
        KV2TIMConversationManager.Companion.getInstance().getHistoryMessages(
            peerId, pageSize, lastMsg,
            new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    // For example, 20 returned gives hasMore true and 13 gives false. The count
                    // includes card messages that are filtered out below, so a page can reach the
                    // view with fewer than 20 messages while hasMore is still true.
                    hasMore = v2TIMMessages.size() >= pageSize;
                    pageIndex++;
                    List<V2TIMMessage> messages = new ArrayList<>();
                    List<V2TIMMessage> deleteMessages = new ArrayList<>();
                    for (V2TIMMessage m : v2TIMMessages) {
                        if (!IMDetailUtil.isCardMessage(m)) {
                            messages.add(m);
                        } else {
                            // Card messages are not shown; they are deleted from the local history instead.
                            deleteMessages.add(m);
                        }
                    }
                    if (!deleteMessages.isEmpty()) {
                        // Deletion is only started here; the view update below does not wait for
                        // it.
                        deleteMessages2(deleteMessages);
                    }
                    Log.logHttpReturn("reality-ChatPresenter", "final messages size = " + messages.size());
                    if (view != null) {
                        view.showMessages(messages, hasMore, pageIndex);
                    }
                }

                // Failures are ignored: hasMore, pageIndex and the view stay as they were.
                @Override
                public void onError(int code, String desc) {

                }
            }
        );
    }

    /**
     * The message subscription comes before the reload, and the view is cleared first so that the
     * reloaded page replaces the list rather than extending it.
     */
    public void release() {
        KV2TIMMessageEvent.Companion.getLazyInstance().addListener(this);
        if (view != null) {
            view.onMessagesCleared();
        }
        loadLatestMessages();
    }

    public void sendMessage(V2TIMMessage msg) {
        KV2TIMConversationManager.Companion.getInstance().sendC2CMessage(msg, peerId, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                if (view != null) {
                    view.showError(i, s);
                }
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                // On the first send, lastUserId is null, so any non-null id triggers the refresh.
                if (!TextUtils.equals(lastUserId, v2TIMMessage.getUserID())) {
                    HttpTaskManager.getInstance().submit(new RefreshPrivateSessionTask(ImUtil.parseBangId(v2TIMMessage.getUserID()),
                            (RefreshPrivateSessionParser parser) -> Log.logHttpReturn("reality-ChatPresenter", "refreshPrivateSession onResponse")));
                }
                // This is updated on every success, even when no refresh was sent.
                lastUserId = v2TIMMessage.getUserID();
                if (view != null) {
                    view.showSentMessage(v2TIMMessage);
                }
            }
        });
        // The dispatch happens as soon as the send starts, before the callback reports success or
        // failure.
        KV2TIMMessageEvent.Companion.getLazyInstance().dispatchMessage(msg);
    }

    /**
     * Removes this presenter from both the login and the message event sources.
     */
    public void registerListeners() {
        KV2TIMLoginManager.Companion.getLazyInstance().removeListener(this);
        KV2TIMMessageEvent.Companion.getLazyInstance().removeListener(this);
    }

    /**
     * This only marks the peer's messages as read; it deletes nothing.
     */
    public void clearConversation() {
        KV2TIMConversationManager.Companion.getInstance().markC2CMessageAsRead2(peerId);
    }

    @Override
    public void onLoginFailed() {
        // The login subscription stays in place, so a later successful login can subscribe again
        // through release.
        KV2TIMMessageEvent.Companion.getLazyInstance().removeListener(this);
    }

    public void loadLatestMessages() {
        loadMessages(null);
    }

    @Override
    public void onNewMessage(@NonNull V2TIMMessage message) {
        // Messages from any other user are ignored.
        if (!TextUtils.equals(message.getUserID(), peerId)) {
            return;
        }
        if (view != null) {
            view.showReceivedMessage(message);
        }
    }

    /**
     * A null callback is passed, so the result of the deletion is never reported.
     */
    public void deleteMessages2(List<V2TIMMessage> msgs){
        V2TIMManager.getMessageManager().deleteMessages(msgs, null);
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLoginSuccess() {
        release();
    }

    @Override
    public void onForcedLogout() {
        KV2TIMMessageEvent.Companion.getLazyInstance().removeListener(this);
    }

    @Override
    public void onSelfInfoUpdated(@NonNull V2TIMUserFullInfo v2TIMUserFullInfo) {

    }
}
