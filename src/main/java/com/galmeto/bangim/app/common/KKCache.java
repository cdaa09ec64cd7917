/*
 * Process-wide store of objects under string keys, backed by an LRUCache created with 100; callers
 * cast what get returns.
 */
package com.galmeto.bangim.app.common;

import com.galmeto.kkcommon.util.cache.LRUCache;

public class KKCache {
    static KKCache instance;

    public static KKCache getInstance() {
        if (instance == null) {
            instance = Builder.instance;
        }
        return instance;
    }

    static class Builder {
        /**
         * Created when the holder class is first used; the JVM runs that initialisation once.
         */
        static KKCache instance = new KKCache();
    }

    LRUCache<String, Object> cache = new LRUCache<>(100);

    public Object get(String key) {
        return cache.get(key);
    }

    public void put(String key, Object value) {
        cache.put(key, value);
    }
}
