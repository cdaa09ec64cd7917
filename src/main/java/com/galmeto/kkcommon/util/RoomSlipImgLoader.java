package com.galmeto.kkcommon.util;

import android.graphics.Bitmap;

import com.galmeto.kkcommon.util.cache.LRUCache;

import java.io.File;

/**
 * Blurred backgrounds for the room swipe: the image of a url is downloaded once into the cache
 * folder, blurred, and the blurred bitmap kept in memory under url + BLUR_SUFFIX.
 */
class RoomSlipImgLoader {

    static final String BLUR_SUFFIX = "_blur";

    final String logTag = "RoomSlipImgLoader";

    final CacheStore cacheStore;

    final LRUCache<String, Bitmap> blurCache = new LRUCache<>(6);

    RoomSlipImgLoader(String cacheDir) {
        this.cacheStore = new CacheStore(cacheDir);
    }

    /**
     * Calls back at once with a cached blur; otherwise loads it on the shared pool and calls back
     * on the main thread, possibly with null.
     */
    void loadBlurBitmap(String url, BlurBitmapLoadListener listener) {
        if (url == null) {
            return;
        }
        Bitmap cached = blurCache.get(url + BLUR_SUFFIX);
        if (cached != null && !cached.isRecycled()) {
            if (listener != null) {
                listener.onBlurLoaded(cached, url);
            }
            return;
        }
        RoomSlipImgLoader$1 task = new RoomSlipImgLoader$1();
        task.url = url;
        task.loader = this;
        task.listener = listener;
        task.executeOnExecutor(KKThreadPool.getInstance().getExecutor(), url);
    }

    interface BlurBitmapLoadListener {
        void onBlurLoaded(Bitmap bitmap, String url);
    }

    /**
     * Maps a url to its file in the cache folder, named by the url's MD5.
     */
    static class CacheStore {
        private final String dir;

        CacheStore(String dir) {
            this.dir = dir;
        }

        String getCachePath(String url) {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return new File(folder, MD5Util.md5(url)).getAbsolutePath();
        }
    }
}
