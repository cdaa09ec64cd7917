package com.galmeto.kkcommon.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

class RoomSlipImgLoader$1 extends AsyncTask<String, Void, Bitmap> {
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
