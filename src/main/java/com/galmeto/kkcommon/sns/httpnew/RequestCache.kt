/*
 * Caches response strings in an LRUCache keyed by URL. A positive interval appends the current
 * time bucket, so entries stop matching once the bucket changes.
 */
package com.galmeto.kkcommon.sns.httpnew

import com.galmeto.kkcommon.util.cache.LRUCache

object RequestCache {

    private var cache = LRUCache<String, String>(100)

    fun getCached(cacheUrl: String?, interval: Int): String? {
        return if (interval > 0) {
            // For example, with interval 60000, a time of 125000 ms gives bucket 2, so key u is
            // looked up as u2.
            val time = System.currentTimeMillis() / interval
            cache[cacheUrl + time]
        } else {
            cache[cacheUrl]
        }
    }

    fun putCached(key: String, value: String, interval: Int) {
        if (interval > 0) {
            val time = System.currentTimeMillis() / interval
            cache.put(key + time, value)
        } else {
            cache.put(key, value)
        }
    }
}
