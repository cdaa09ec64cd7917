/*
 * Holds one lazily created settings cache; clearCache drops it, so the next getCache builds a
 * fresh IMConversationSettingCache.
 */
package com.galmeto.bangim.app.common;

import com.galmeto.bangim.app.common.db.IMConversationSettingCache;

public class IMConversationSetting {

    static IMConversationSettingCache cache;

    public static void clearCache() {
        if (cache != null) {
            cache = null;
        }
    }

    public static IMConversationSettingCache getCache() {
        if (cache == null) {
            cache = new IMConversationSettingCache();
        }
        return cache;
    }

}
