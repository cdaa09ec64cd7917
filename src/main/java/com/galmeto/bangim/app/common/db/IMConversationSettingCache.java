/*
 * Holds an LRU cache of Boolean mute flags keyed by string, capped at 2000 entries.
 */
package com.galmeto.bangim.app.common.db;

import com.galmeto.kkcommon.util.cache.LRUCache;

public class IMConversationSettingCache {

    LRUCache<String, Boolean> muteCache = new LRUCache<>(2000);

}
