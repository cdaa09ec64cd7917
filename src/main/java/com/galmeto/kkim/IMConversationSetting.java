/*
 * Process-wide singleton tracking pinned conversations as a set of user ids, where each string
 * identifier is turned into a long by KKImKit.parseBangId before lookup, add or removal. It also
 * hands out one lazily created static IMConversationSettingCache, which clearCache discards so the
 * next getCache builds a new one.
 */
package com.galmeto.kkim;

import com.galmeto.kkim.db.IMConversationSettingCache;
import com.galmeto.kkim.util.KKImKit;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IMConversationSetting {

    private static final IMConversationSetting instance = new IMConversationSetting();

    /**
     * User ids of the pinned (top) conversations, as the server last reported them.
     */
    private final Set<Long> topIds = Collections.synchronizedSet(new LinkedHashSet<>());

    public static IMConversationSetting getInstance() {
        return instance;
    }

    /** Replaces the pinned conversations with the given user ids. */
    public void setConversationIds(List<Long> ids) {
        // Holding the wrapper's own lock makes clear plus addAll one step for other set calls,
        // which lock the same object.
        synchronized (topIds) {
            topIds.clear();
            // A null list leaves no pins.
            if (ids != null) {
                topIds.addAll(ids);
            }
        }
    }

    public boolean isTop(String identify) {
        return topIds.contains(KKImKit.parseBangId(identify));
    }

    public void setTop(String identify, boolean top) {
        long userId = KKImKit.parseBangId(identify);
        if (top) {
            topIds.add(userId);
        } else {
            topIds.remove(userId);
        }
    }

    static IMConversationSettingCache cache;

    public static void clearCache(){
        if(cache!=null){
            cache = null;
        }
    }

    public static IMConversationSettingCache getCache(){
        if(cache == null){
            cache = new IMConversationSettingCache();
        }
        return cache;
    }
}
