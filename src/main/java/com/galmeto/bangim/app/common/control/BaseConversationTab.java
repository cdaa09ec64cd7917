/*
 * Abstract base for a conversation-list tab that ties one adapter to the IM login and conversation
 * managers and to the shared ConversationTabConfig registry. attachView registers the tab with all
 * three, and destroy undoes each registration and clears the adapter and handler, so the two calls
 * are meant to bracket the tab's life. Conversation changes and sync completion both lead to the
 * subclass's refresh(), and unread-count changes are passed to updateType. Login failure, logout
 * and forced logout detach the conversation listener, and login success attaches it again.
 */
package com.galmeto.bangim.app.common.control;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkim.KV2TIMConversation;
import com.galmeto.kkim.common.KV2TIMConversationListener;
import com.galmeto.kkim.common.KV2TIMConversationManager;
import com.galmeto.kkim.common.KV2TIMLoginListener;
import com.galmeto.kkim.common.KV2TIMLoginManager;
import com.galmeto.meshow.im.IMRecyclerAdapter;
import com.galmeto.meshow.news.MsgImSheet;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.List;

public abstract class BaseConversationTab<T extends IMRecyclerAdapter> implements
        ConversationTab<T> ,
        KV2TIMConversationListener,
        KV2TIMLoginListener {

    private final String tag = "reality-BaseConversationTab";

    /**
     * Set through setAdapter and nulled by destroy, so any code that runs after teardown has to
     * null-check it.
     */
    protected T adapter;

    /**
     * Null until attachView and again after destroy.
     */
    protected Handler handler;

    /**
     * Holds the last unread count received in onTotalUnreadCountChanged.
     */
    protected int type;

    /**
     * True only between attachView and destroy.
     */
    protected boolean attached = false;

    protected RoomInfo roomInfo;

    @Override
    public void destroy() {
        Log.logVerbose(tag, "destroy");
        attached = false;
        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
        if (handler != null) {
            // A null token removes every pending callback and message, so nothing posted earlier
            // runs after teardown.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Resets the unread display to zero before the tab is released.
        updateType(0);
        KV2TIMLoginManager.Companion.getLazyInstance().removeListener(this);
        KV2TIMConversationManager.Companion.getLazyInstance().removeListener(this);
        // Stops the registry from calling loadConversations on this tab again.
        ConversationTabConfig.getInstance().removeTab(this);
    }

    @Override
    public void attachView(Context context) {
        Log.logVerbose(tag, "onAttachView");
        // Uses the context's main looper so that posted work runs on the UI thread.
        handler = new Handler(context.getMainLooper()); //Main Looper
        // On first registration the registry calls loadConversations right away, so this tab loads
        // as soon as it is attached.
        ConversationTabConfig.getInstance().addTab(this);
        KV2TIMLoginManager.Companion.getLazyInstance().addListener(this);
        KV2TIMConversationManager.Companion.getLazyInstance().addListener(this);
        attached = true;
    }

    @Override
    public void clearAll() {
        // Only marks messages read through the manager and leaves the adapter's items untouched.
        KV2TIMConversationManager.Companion.getLazyInstance().markAllMessageAsRead2();
    }

    @Override
    public void setRoomInfo(RoomInfo info) {
        roomInfo = info;
    }

    @Override
    public void onConversationChanged(@NonNull List<? extends V2TIMConversation> conversationList) {
        refresh();
    }

    @Override
    public void deleteConversation(KV2TIMConversation conversation) {
        // The conversation is deleted by its user id.
        KV2TIMConversationManager.Companion.getLazyInstance()
                .deleteConversation2(conversation.getUserId());
    }

    @Override
    public void setAdapter(T adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSelfInfoUpdated(@NonNull V2TIMUserFullInfo info) {

    }

    @Override
    public void onLoginSuccess() {
        // Reattaches the conversation listener that login failure or logout removed.
        KV2TIMConversationManager.Companion.getLazyInstance().addListener(this);
    }

    @Override
    public void onLoginFailed() {
        // With the listener removed, no refresh happens until the next login success.
        KV2TIMConversationManager.Companion.getLazyInstance().removeListener(this);
    }

    @Override
    public void onLogout() {
        KV2TIMConversationManager.Companion.getLazyInstance().removeListener(this);
    }

    @Override
    public void onForcedLogout() {
        KV2TIMConversationManager.Companion.getLazyInstance().removeListener(this);
    }

    @Override
    public void onSyncCompleted() {
        refresh();
    }

    @Override
    public void onC2cConversationDeleted(@NonNull String s) {

    }

    @Override
    public void onGroupConversationDeleted(@NonNull String conversionId) {
        KV2TIMConversation
                conversation = new KV2TIMConversation(conversionId);
        // The sheet's callback passes the built sheet to dispatchSheet, which removes it from the
        // adapter.
        new MsgImSheet(conversation, sheet -> {
            dispatchSheet(sheet);
        });
    }

    @Override
    public void onTotalUnreadCountChanged(long count) {
        // The long count is narrowed to int, stored in type, and that same value is passed to
        // updateType.
        updateType((int) (type = (int) count));
    }

    private void dispatchSheet(MsgImSheet sheet) {
        // The adapter may be unset or already cleared by destroy.
        if (adapter != null) {
            adapter.removeSheet(sheet);
        }
    }
}
