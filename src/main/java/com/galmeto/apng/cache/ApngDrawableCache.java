package com.galmeto.apng.cache;

import android.util.LruCache;

import com.galmeto.apng.drawable.StaticApngDrawable;
import com.galmeto.kkbasiclib.callbacks.TCallback1;

/**
 * Shares one prepared StaticApngDrawable per image path. Entries are kept by the memory of their
 * canvas (4 bytes a pixel) up to an eighth of the heap; the least recently used go first.
 */
public final class ApngDrawableCache {

    private static final LruCache<String, StaticApngDrawable> cache =
            new LruCache<String, StaticApngDrawable>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, StaticApngDrawable value) {
                    int w = Math.max(1, value.getIntrinsicWidth());
                    int h = Math.max(1, value.getIntrinsicHeight());
                    return w * h * 4;
                }
            };

    private ApngDrawableCache() {
    }

    /**
     * The cached drawable of the key, or the one the creator makes from the key (then cached).
     */
    public static StaticApngDrawable getOrCreate(String key, TCallback1<StaticApngDrawable, String> creator) {
        synchronized (cache) {
            StaticApngDrawable drawable = cache.get(key);
            if (drawable == null) {
                drawable = creator.invoke(key);
                if (drawable != null) {
                    cache.put(key, drawable);
                }
            }
            return drawable;
        }
    }

    /**
     * Drops every cached drawable.
     */
    public static void clear() {
        synchronized (cache) {
            cache.evictAll();
        }
    }
}
