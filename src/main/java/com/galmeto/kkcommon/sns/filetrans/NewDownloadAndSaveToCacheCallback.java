/*
 * Wraps another NewDownloadTask.Callback. On success it decodes the downloaded file into a Bitmap
 * and stores it in the app-wide ImageCache under cacheKey, then forwards the call. The other
 * events are forwarded unchanged, and a null delegate simply drops them.
 */
package com.galmeto.kkcommon.sns.filetrans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.cache.ImageCache;

class NewDownloadAndSaveToCacheCallback implements NewDownloadTask.Callback {
    String cacheKey;
    NewDownloadTask.Callback delegate;

    @Override
    public void onSuccess(String file100Path) {
        // decodeFile returns null for a file it cannot decode; nothing is cached then, but the
        // delegate is still told of success.
        Bitmap bitmap = BitmapFactory.decodeFile(file100Path);
        if (bitmap != null) {
            ImageCache.getInstance(KKCommonApplication.getInstance())
                    .addBitmapToCache(cacheKey, bitmap);
        }

        if (null != delegate) delegate.onSuccess(file100Path);
    }

    @Override
    public void onFailure(long errorCode) {
        if (null != delegate) delegate.onFailure(errorCode);
    }

    @Override
    public void onStart() {
        if (null != delegate) delegate.onStart();
    }
}
