package com.galmeto.kkcommon.util.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thread-safe map that keeps at most maxSize entries in access order. When a put goes over the
 * limit, the least recently used entries are removed: one at a time, or evictCount at once when
 * that was given.
 */
public class LRUCache<K, V> {

    private final LinkedHashMap<K, V> map;
    private final int maxSize;
    private final int evictCount;

    public LRUCache(int maxSize) {
        this(16, 1, maxSize);
    }

    public LRUCache(int initialCapacity, int evictCount, int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        this.evictCount = Math.max(1, evictCount);
        this.map = new LinkedHashMap<>(Math.max(0, initialCapacity), 0.75f, true);
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        V previous = map.put(key, value);
        if (map.size() > maxSize) {
            // The entry just put is the newest in access order, so it is never among the removed.
            int toRemove = Math.min(Math.max(map.size() - maxSize, evictCount), map.size() - 1);
            Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
            while (toRemove-- > 0 && it.hasNext()) {
                it.next();
                it.remove();
            }
        }
        return previous;
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized void clear() {
        map.clear();
    }
}
