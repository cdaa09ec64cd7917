/*
 * Keeps one in-memory list of C2C conversations and pushes updates to registered ConversationTab
 * views. Data arrives through ConversationPresenter callbacks (initView, updateMessage,
 * initDataComplete), through login events (refreshData on login success, clearing on forced
 * offline), and through HttpMessageDump results of two message types that reload the tabs. Tabs
 * and init listeners are added and removed by callers. destroy2 unregisters everything and nulls
 * the singleton, so the next getInstance builds and registers a fresh manager. It also holds the
 * current RoomInfo for room-source and user-id queries.
 */
package com.galmeto.bangim.app.common.control;

import android.text.TextUtils;

import com.galmeto.bangim.app.common.ImLoginManager;
import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.bangim.frame.model.NormalConversation;
import com.galmeto.bangim.frame.presentation.presenter.ConversationPresenter;
import com.galmeto.bangim.frame.presentation.viewfeatures.ConversationView;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKCollection;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListManager implements ConversationView, ImLoginManager.LoginListener, IHttpCallback<Parser> {
    private static final String TAG = "ConversationListManager";

    private ConversationPresenter presenter;

    private ArrayList<ConversationTab> tabs = new ArrayList<>();
    private ArrayList<NormalConversation> conversations = new ArrayList<>();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ConversationListManager instance;

    /**
     * Stays -1 in this class: the only other write is in reset, which sets it to -1 again.
     */
    private long lastMessageSeq = -1;
    /**
     * Static, so it is shared across instances; true from refreshData until initDataComplete.
     */
    public static boolean refreshing;

    private RoomInfo roomInfo;
    /**
     * Defaults to 0 until reset sets it to -1; nothing else here writes it.
     */
    private long lastUserId;

    /**
     * Handle returned by HttpMessageDump.register, needed by destroy2 to unregister.
     */
    private String dumpKey;

    public static ConversationListManager getInstance() {
        Log.info(TAG, "getInstance:" + instance);
        if (instance == null) {
            synchronized (ConversationListManager.class) {
                if (instance == null) {
                    instance = new ConversationListManager();
                }
            }
        }
        return instance;
    }

    private ArrayList<OnInitDataListener> initListeners = new ArrayList<>();

    /**
     * Registers this manager with the presenter, the dump and the login manager. If already logged
     * in it loads right away; otherwise it waits for onLoginSuccess. dumpKey is always null at
     * this point, so registration always happens.
     */
    private ConversationListManager() {
        Log.info(TAG, "new ConversationListManager:" + ConversationListManager.this);
        presenter = new ConversationPresenter(this);

        if (null == dumpKey) {
            dumpKey = HttpMessageDump.getInstance().register(this);
        }

        ImLoginManager.getInstance().addLoginListener(this);

        if (ImLoginManager.getInstance().isLoggedIn()) {
            Log.info(TAG, ">>getConversation");
            refreshData();
        }
    }

    /**
     * Only logs; adds nothing to the list.
     */
    private void preAddSystemMessage() {
        Log.info(TAG, "preAddSystemMessage");
    }

    @Override
    public void onNewMessage(TIMMessage msg) {
        updateMessage(msg);
    }

    /**
     * After this runs, the old object is detached from every source, and getInstance creates a new
     * manager with empty tabs and listeners.
     */
    public void destroy2() {
        if (null != dumpKey) {
            HttpMessageDump.getInstance().unregister(dumpKey);
        }

        if (null != tabs) {
            for (int i = 0; i < tabs.size(); i++) {
                if (null != tabs.get(i)) {
                    tabs.get(i).destroy();
                }
            }
            tabs.clear();
        }
        if (instance != null) {
            // Removes the current singleton, which is this object when destroy2 is called on the
            // live instance.
            ImLoginManager.getInstance().removeLoginListener(instance);
        }
        conversations.clear();
        roomInfo = null;
        Log.info(TAG, "destroy : " + instance);
        if (presenter != null) {
            presenter.detachView();
        }
        instance = null;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Notifies init listeners in the order they were added.
     */
    @Override
    public void initDataComplete() {
        Log.debug(TAG, "initDataComplete");
        refreshing = false;
        for (int i = 0; i < initListeners.size(); i++) {
            initListeners.get(i).onInitData();
        }
    }

    @Override
    public void onUpdate() {

    }

    /**
     * Returns -1 when no room info is set.
     */
    public int getRoomSource() {
        int roomSource = -1;
        if (null != roomInfo) {
            roomSource = roomInfo.getRoomSource();
        }

        return roomSource;
    }

    /**
     * Rebuilds the list from scratch and keeps only C2C conversations with a non-empty peer; other
     * types, and enum values not listed in the switch, are skipped. Each tab then reloads from the
     * new list.
     */
    @Override
    public void initView(List<TIMConversation> conversationList) {
        Log.info(TAG, "initView : " + conversationList.size() + ConversationListManager.this);
        conversations.clear();
        for (TIMConversation conversation : conversationList) {
            switch (conversation.getType()) {
                case Invalid:
                case Group:
                case System:
                    break;
                case C2C:
                    if (TextUtils.isEmpty(conversation.getPeer())) {
                        break;
                    }

                    NormalConversation normalConversation = new NormalConversation(conversation);
                    conversations.add(normalConversation);
                    break;
            }
        }
        preAddSystemMessage();
        for (ConversationTab tab : tabs) {
            tab.loadConversations();
        }
    }

    /**
     * 清空指定会话的最后一条信息并刷新
     */
    public void refreshLastMessage(String blacklistPeer) {
        Log.info(TAG, "refreshLastMessage " + blacklistPeer);
        // Compares peers with equals, so every entry for that peer loses its last message; tabs
        // are refreshed, not reloaded.
        for (NormalConversation normalConversation : conversations) {
            if (normalConversation.getPeer().equals(blacklistPeer)) {
                normalConversation.setLastMessage(null);
            }
        }
        for (ConversationTab tab : tabs) {
            tab.refresh();
        }
    }

    /**
     * Moves the conversation to the head of the list without notifying tabs, unlike updateMessage.
     * The old entry is removed only if NormalConversation's equals matches the new wrapper.
     */
    public void refreshMessage(TIMMessage message) {
        Log.debug(TAG, "refreshMessage");
        if (TextUtils.isEmpty(message.getConversation().getPeer())) {
            return;
        }
        NormalConversation normalConversation = new NormalConversation(message.getConversation());
        normalConversation.setLastMessage(MessageFactory.getMessage(message));
        conversations.remove(normalConversation);
        conversations.add(0, normalConversation);
    }

    @Override
    public void onLoginSuccess() {
        Log.debug(TAG, "onLoginSuccess");
        refreshData();
    }

    @Override
    public void onLoginFailed() {
        Log.debug(TAG, "onLoginFailed");
    }

    /**
     * Kicked offline: the list belongs to the session that ended, so it is emptied in every tab.
     */
    @Override
    public void onForceOffline2() {
        conversations.clear();
        for (ConversationTab tab : tabs) {
            tab.loadConversations();
            tab.refresh();
        }
    }

    /**
     * Sets refreshing first, so it reads true while the presenter loads with the current user id
     * and token.
     */
    public void refreshData() {
        Log.debug(TAG, "refreshData");
        refreshing = true;
        presenter.refreshConversation(CommonSetting.getInstance().getUserId(), CommonSetting.getInstance().getToken());
    }


    /**
     * 更新房间信息
     */
    public synchronized void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Returns -1 without room info; this value is separate from lastUserId.
     */
    public long getUserId2() {
        long roomInfoUserId = -1;
        if (null != this.roomInfo) {
            roomInfoUserId = this.roomInfo.getUserId();
        }

        return roomInfoUserId;
    }


    @Override
    public void onResult(Parser parser) throws Exception {
        switch (parser.getMsgType()) {
            case 10003001:
            case 10003002:
                if (parser.isSuccess()) {
                    for (ConversationTab tab : tabs) {
                        tab.loadConversations();
                        tab.refresh();
                    }
                }
                break;
        }
    }


    public long getLastMessageSeq() {
        return lastMessageSeq;
    }

    @Override
    public void updateMessage(TIMMessage msg) {
        Log.info(TAG, "updateMessage ");
        if (msg == null) {
            Log.info(TAG, "updateMessage refreshTabs size: " + tabs.size());
            for (ConversationTab tab : tabs) {
                tab.refresh();
            }
        } else {
            if (msg.getConversation() == null || TextUtils.isEmpty(msg.getConversation().getPeer())) {
                return;
            }

            Log.verbose(TAG, "parse : " + msg.getConversation().getType());
            Log.verbose(TAG, "getPeer : " + msg.getConversation().getPeer());
            Log.verbose(TAG, "getUnreadMessageNum : " + msg.getConversation().getUnreadMessageNum() + "," + msg.getSeq());
            NormalConversation normalConversation = new NormalConversation(msg.getConversation());
            normalConversation.setLastMessage(MessageFactory.getMessage(msg));
            Log.verbose(TAG, "getLastMsg : " + normalConversation.getLastContent());
            conversations.remove(normalConversation);
            conversations.add(0, normalConversation);

            Log.info(TAG, "updateMessage Tab.onMessage size:" + tabs.size());
            for (ConversationTab tab : tabs) {
                tab.refresh();
            }
        }
    }

    /**
     * A tab that goes away should call this, or it keeps receiving refreshes and is destroyed by
     * destroy2.
     */
    public void removeConversationTab(ConversationTab conversationTab) {
        Log.info(TAG, "removeConversationTab " + ConversationListManager.this);
        tabs.remove(conversationTab);
    }

    /**
     * Holds the manager's lock while iterating, the same lock that setConversations and
     * getConversations take.
     */
    public synchronized void forEachConversation(Callback1<NormalConversation> callback1) {
        KKCollection.forEach(conversations, callback1);
    }

    /**
     * Adding a listener that is already registered does nothing, so it is not notified twice.
     */
    public void addOnInitDataListener(OnInitDataListener listener) {
        if (initListeners.contains(listener)) {
            return;
        }

        initListeners.add(listener);
    }

    public void removeOnInitDataListener(OnInitDataListener l) {
        initListeners.remove(l);
    }

    /**
     * Duplicates are ignored. A new tab is refreshed at once so it shows the current list.
     */
    public void addConversationTab(ConversationTab conversationTab) {
        Log.info(TAG, "addConversationTab " + conversationTab);
        if (tabs.contains(conversationTab)) {
            Log.info(TAG, "has contains  " + conversationTab);
            return;
        }
        Log.info(TAG, "add  " + conversationTab);
        tabs.add(conversationTab);
        conversationTab.refresh();
    }

    /**
     * Clears only room info and the two counters; conversations, tabs and listeners are kept.
     */
    public void reset() {
        roomInfo = null;
        lastUserId = -1;
        lastMessageSeq = -1;
    }

    /**
     * Failure is only forwarded. On success the conversation is removed from the local list when
     * it is non-null, the caller's callback runs, and the unread count for the peer is cleared
     * even if the conversation is null. Tabs are not redrawn here.
     */
    public void deleteConversation(TIMConversationType type, String peer, ConversationPresenter.DeleteConversationListener callback) {
        presenter.deleteConversation(type, peer, new ConversationPresenter.DeleteConversationListener() {
            @Override
            public void onDeleteFailed(NormalConversation conversation) {
                if (null != callback) {
                    callback.onDeleteFailed(conversation);
                }
            }

            @Override
            public void onDeleteSucceeded(NormalConversation conversation) {
                if (null != conversation) {
                    conversations.remove(conversation);
                }
                if (callback != null) {
                    callback.onDeleteSucceeded(conversation);
                }
                IMMessageCounter.getInstance().clearUnreadCount(peer);
            }
        });
    }

    /**
     * Stores the caller's list reference, so later changes through either reference are shared.
     */
    public synchronized void setConversations(final ArrayList<NormalConversation> conversations) {
        this.conversations = conversations;
    }

    public long getLastUserId() {
        return lastUserId;
    }

    public interface OnInitDataListener {
        public void onInitData();
    }

    /**
     * Returns the live list, not a copy; changes made by the caller affect the manager's state.
     */
    public synchronized ArrayList<NormalConversation> getConversations() {
        return conversations;
    }
}
