package com.galmeto.kkcommon.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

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
        BlurLoadTask task = new BlurLoadTask();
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

    static class BlurLoadTask extends AsyncTask<String, Void, Bitmap> {
       String url;

       RoomSlipImgLoader loader;

       RoomSlipImgLoader.BlurBitmapLoadListener listener;

       protected Bitmap doInBackground(String... params) {
          // The cache file is keyed by the url field, but the download source is params[0].
          File hallCacheFile = new File(loader.cacheStore.getCachePath(url));
          if (!hallCacheFile.exists()) {
             // The download result is only logged. Decoding is tried anyway, and a failed download
             // yields a null bitmap.
             long result = Util.downloadFile(params[0], hallCacheFile
                   .getAbsolutePath());
             Log.logVerbose(loader.logTag,
                   "getImage from downloadFile : " + result + " , " + params[0]);
          } else {
             Log.logVerbose(loader.logTag,
                   ((new StringBuilder("getImage from hallCcacheFile : ")))
                         .toString() + params[0]);
          }

          Bitmap bmp = null;
          Bitmap blurBmp = null;
          try {
             bmp = BitmapFactory.decodeFile(hallCacheFile.getAbsolutePath());
             if (bmp != null) {
                blurBmp = ImageUtils.fastBlur(bmp);
                // The blurred copy is cached under url + BLUR_SUFFIX, not under the plain url.
                loader.blurCache.put(url + RoomSlipImgLoader.BLUR_SUFFIX,
                      blurBmp);
                Log.logVerbose(loader.logTag, "decode blurBmp : " + blurBmp);
             }
          } catch (OutOfMemoryError e) {
             e.printStackTrace();
          }

          return blurBmp;
       }

       /**
        * Runs on the main thread. The listener may receive a null bitmap.
        */
       protected void onPostExecute(Bitmap bitmap) {
          if (listener != null) {
             listener.onBlurLoaded(bitmap, url);
          }
       }
    }
}
