package com.galmeto.kkim;

import com.galmeto.kkim.db.IMConversationSettingCache;

public class IMConversationSetting {

    /**
     * Created on first getCache call. Set back to null by clearCache.
     */
    static IMConversationSettingCache cache;

    /**
     * After this call, the next getCache builds a new, empty cache.
     */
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
