package com.galmeto.bangim.app.meshow;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galmeto.bangim.app.common.filter.IConversationFilter;
import com.galmeto.bangim.app.meshow.filter.MeshowConversationFilter;
import com.galmeto.bangim.frame.presentation.presenter.ConversationPresenter;
import com.galmeto.bangim.frame.presentation.viewfeatures.ConversationView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that keeps the unread count of every C2C conversation (filtered peers left out) and
 * tells its listeners the total, on the main thread, whenever it changes. The total also holds an
 * extra count set from outside (e.g. unread items of another message source).
 */
public class IMMessageCounter implements ConversationView {

    public interface CounterChangeListener {
        void onCountChanged(int count);
    }

    private static volatile IMMessageCounter instance;

    private final ConversationPresenter presenter;
    private final IConversationFilter filter = new MeshowConversationFilter();
    private final Map<String, Long> unreadByPeer = new ConcurrentHashMap<>();
    private final List<CounterChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int extraCount;

    public static IMMessageCounter getOrCreateInstance() {
        if (instance == null) {
            synchronized (IMMessageCounter.class) {
                if (instance == null) {
                    instance = new IMMessageCounter();
                }
            }
        }
        return instance;
    }

    public static IMMessageCounter getInstance() {
        return getOrCreateInstance();
    }

    private IMMessageCounter() {
        presenter = new ConversationPresenter(this);
        recountAll();
    }

    public void addChangeListener(CounterChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(CounterChangeListener listener) {
        listeners.remove(listener);
    }

    /** Unread messages of all conversations, without the extra count. */
    public int getConversationCount() {
        long total = 0;
        for (Long count : unreadByPeer.values()) {
            total += count;
        }
        return (int) Math.min(total, Integer.MAX_VALUE);
    }

    public int getTotalCount() {
        return getConversationCount() + extraCount;
    }

    public void setExtraCount(int count) {
        extraCount = Math.max(count, 0);
        notifyChanged();
    }

    public void clearUnreadCount(String peer) {
        if (peer != null && unreadByPeer.remove(peer) != null) {
            notifyChanged();
        }
    }

    /** Stops listening and drops the instance; the next getOrCreateInstance builds a new one. */
    public void release() {
        presenter.detachView();
        listeners.clear();
        unreadByPeer.clear();
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (IMMessageCounter.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        unreadByPeer.clear();
        if (conversationList != null) {
            for (TIMConversation conversation : conversationList) {
                putConversation(conversation);
            }
        }
        notifyChanged();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        if (message == null) {
            recountAll();
        } else if (putConversation(message.getConversation())) {
            notifyChanged();
        }
    }

    @Override
    public void onNewMessage(TIMMessage message) {
        updateMessage(message);
    }

    @Override
    public void onRefresh() {
        recountAll();
    }

    @Override
    public void initDataComplete() {
        notifyChanged();
    }

    @Override
    public void onUpdate() {
        recountAll();
    }

    private void recountAll() {
        List<TIMConversation> list = null;
        try {
            list = TIMManager.getInstance().getConversationList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null) {
            initView(list);
        }
    }

    /**
     * @return true when the conversation was counted
     */
    private boolean putConversation(TIMConversation conversation) {
        if (conversation == null || conversation.getType() != TIMConversationType.C2C) {
            return false;
        }
        String peer = conversation.getPeer();
        if (TextUtils.isEmpty(peer) || filter.shouldFilter(peer)) {
            return false;
        }
        long unread = conversation.getUnreadMessageNum();
        if (unread > 0) {
            unreadByPeer.put(peer, unread);
        } else {
            unreadByPeer.remove(peer);
        }
        return true;
    }

    private void notifyChanged() {
        mainHandler.post(() -> {
            int count = getTotalCount();
            for (CounterChangeListener listener : listeners) {
                listener.onCountChanged(count);
            }
        });
    }
}
