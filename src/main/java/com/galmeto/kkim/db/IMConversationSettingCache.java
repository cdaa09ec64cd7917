/*
 * Holds per-conversation do-not-disturb flags in a 2000-entry LRU. Keys are the peer identity
 * joined with the current user's ID, so flags stored under one account never match lookups under
 * another. loadSettings replaces the whole set, and putSetting changes single entries.
 */
package com.galmeto.kkim.db;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.cache.LRUCache;
import com.galmeto.kkim.util.KKImKit;

import java.util.List;

public class IMConversationSettingCache {
    LRUCache<String, Boolean> settingCache = new LRUCache<>(2000);

    /**
     * A missing key reads as false, i.e. notifications allowed.
     */
    public synchronized boolean isDoNotDisturb(String user) {
        Boolean bool = settingCache.get(user + CommonSetting.getInstance().getUserId());
        return bool != null ? bool : false;
    }

    /**
     * Clears first, so a null or empty list leaves no flags at all. Keys come from
     * bangIdentify(id), which must match the identity strings passed to isDoNotDisturb.
     */
    public synchronized void loadSettings(List<Long> longUserIds){
        settingCache.clear();
        if(longUserIds==null)return;
        if(longUserIds.size()==0)return;
        long userId = CommonSetting.getInstance().getUserId();
        for(int i = 0; i < longUserIds.size(); i++){
            Long id = longUserIds.get(i);
            settingCache.put(KKImKit.bangIdentify(id)+userId, true);
        }
    }

    public synchronized void putSetting(String user, boolean notPop){
        settingCache.put(user + CommonSetting.getInstance().getUserId(),notPop);
    }


}
