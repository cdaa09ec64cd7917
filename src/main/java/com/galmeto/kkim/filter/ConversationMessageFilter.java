/*
 * Singleton holding UI filters in a SparseArray, the message types treated as user updates, a
 * conversation filter, and an optional MessageFilter. Once registered with KV2TIMMessageEvent,
 * each new IM message goes to that MessageFilter. Filters added through addUiFilter are keyed with
 * the 0x400 flag. While the array is empty they are queued as callbacks, and attachPendingFilters
 * registers the listener and replays them.
 */
package com.galmeto.kkim.filter;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkim.common.KV2TIMAdvancedMsgListener;
import com.galmeto.kkim.common.KV2TIMMessageEvent;
import com.galmeto.kkim.common.Message;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ConversationMessageFilter implements KV2TIMAdvancedMsgListener {
    private static ConversationMessageFilter instance;
    private final String logTag = "reality-ConversationMessageFilter";

    /**
     * Fixed to MeshowConversationFilter at construction.
     */
    private final IConversationFilter conversationFilter;
    public MessageFilter messageFilter;

    private final ArrayList<KV2TIMAdvancedMsgListener> listeners;
    private final List<Callback1<SparseArray<CommonUiFilter>>> pendingCallbacks;
    private final SparseArray<CommonUiFilter> uiFilters;

    private final HashSet<Integer> userUpdateTypes;

    private ConversationMessageFilter() {
        conversationFilter = new MeshowConversationFilter();
        listeners = new ArrayList<>();
        pendingCallbacks = new ArrayList<>();
        uiFilters = new SparseArray<>();

        userUpdateTypes = new HashSet<>();
    }

    /**
     * Writes into the singleton's own array under the flagged key.
     */
    private void putFilterAt(int position, CommonUiFilter filter, SparseArray<CommonUiFilter> filters) {
        uiFilters.put(withUiFlag(position), filter);
    }

    public static ConversationMessageFilter getInstance() {
        if (instance == null) {
            instance = new ConversationMessageFilter();
        }
        return instance;
    }

    /**
     * Applies only to types added with addUserUpdateType. The seconds timestamp is scaled to
     * milliseconds and compared with a 2-hour limit (7,200,000 ms). E.g. a message sent 3 hours
     * ago gives 10,800,000 ms and counts as expired.
     */
    public boolean isUserUpdateExpired(Message message) {
        if (message == null ||
                message.getV2Message() == null ||
                !userUpdateTypes.contains(message.getType())) {
            return false;
        }
        long now = System.currentTimeMillis();
        long timestamp = message.getV2Message().getTimestamp() * 1000;
        long diff = now - timestamp;
        Log.logDoTaskMsgIn(logTag, "filterUserUpdateMsgTime" + " now = " + now + " timesTamp = " + timestamp + " durTime = " + diff);

        if (diff > 2 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * With filters already present the flagged key is written now; otherwise the put is queued
     * until attachPendingFilters. E.g. position 3 is stored at 0x403 (1027).
     */
    public void addUiFilter(int position, CommonUiFilter filter) {
        if (uiFilters.size() > 0) {
            uiFilters.put(withUiFlag(position), filter);
        } else {
            pendingCallbacks.add(filters -> putFilterAt(position, filter, filters));
        }
    }

    public void registerListener() {
        KV2TIMMessageEvent.Companion.getInstance().addListener(this);
    }

    /**
     * Stores at the raw position with no flag, so it does not collide with addUiFilter keys for
     * positions below 0x400.
     */
    public void putUiFilter(int position, CommonUiFilter filter) {
        uiFilters.put(position, filter);
    }

    public SparseArray<CommonUiFilter> getUiFilters() {
        return uiFilters;
    }

    public IConversationFilter getConversationFilter() {
        return conversationFilter;
    }

    /**
     * pendingCallbacks is not cleared, so a second call replays the same puts, which only
     * overwrite the same keys.
     */
    public void attachPendingFilters() {
        KV2TIMMessageEvent.Companion.getInstance().addListener(this);
        for (int i = 0; i < pendingCallbacks.size(); i++) {
            pendingCallbacks.get(i).invoke(uiFilters);
        }
    }


    // 给位置加上UI过滤器标记位
    public int withUiFlag(int position) {
        // E.g. 5 becomes 0x405 (1029); a position that already has bit 0x400 set is unchanged.
        return position | 0x400;
    }

    @Override
    public void onNewMessage(@NonNull V2TIMMessage msg) {
        // With no MessageFilter set, incoming messages are dropped here.
        if (messageFilter != null) {
            messageFilter.onMessage(msg);
        }
    }

    public interface MessageFilter {
        void onMessage(@NonNull V2TIMMessage msg);
    }

    /**
     * Types are compared with Message.getType in isUserUpdateExpired.
     */
    public void addUserUpdateType(int type) {
        userUpdateTypes.add(type);
    }
}
