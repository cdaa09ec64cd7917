/*
 * Loads images through Glide and hands each result to a GlideListener, either as the absolute path
 * of Glide's downloaded file or as a center-cropped Bitmap. The download methods block on Glide's
 * Future, which is why the runnables in this package run them. loadBitmapAsync moves its blocking
 * load onto KKThreadPool when called on the main thread. The target size comes from the shared
 * param, set by setSize and defaulting to 100 by 100; downloadFileWithSize is the exception and
 * takes its own size. Failures reach the listener as null.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmeto.kkcommon.KKCommonApplication;

import java.io.File;
import java.util.concurrent.Future;

public class GlideCacheReader {

    private final Context context;
    static class GlideParam {
        int width;
        int height;

        public GlideParam(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
    /**
     * setSize changes this object's fields in place, so volatile covers the reference but not the
     * width and height values.
     */
    volatile GlideParam param;

    public interface GlideListener<T> {
        void onResult(T resource);
    }

    public GlideCacheReader(Context context) {
        this.context = context;
        param = new GlideParam(100, 100);
    }

    /**
     * Blocks on get() until Glide finishes. The listener runs on the calling thread with the
     * absolute path, or with null if the load or get throws.
     */
    final void downloadFile(String path, GlideListener<String> listener) {
        Future<File> gifFuture = Glide.with(KKCommonApplication.getInstance()).load(path)
                .downloadOnly(param.width, param.height);
        try {
            File file = gifFuture.get();
            String filePath = file.getAbsolutePath();
            if (listener != null) {
                listener.onResult(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(null);
            }
        }
    }


    /**
     * The timing field is shared by the instance, so overlapping loads log against the most
     * recent start.
     */
    long startTime = System.currentTimeMillis();
    /**
     * Blocks on get() until Glide delivers the bitmap. Success reaches the listener from
     * onResourceReady, on whatever thread Glide calls it from, while failures are posted to the
     * main thread as null.
     */
    private void loadBitmapSync(String url, GlideListener<Bitmap> listener){
        try {
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap().load(url)
                    .centerCrop()
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                            // Returning false lets Glide complete the request as failed, so the
                            // error surfaces as an exception from get() and the catch block sends
                            // null.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            // endTime minus the shared startTime gives the time since the most
                            // recent loadBitmapAsync call.
                            long endTime = System.currentTimeMillis();
                            Log.logHttpReturn("hsw", "glide reader isFirstResource = " + isFirstResource + " fromMemory=" + (dataSource == DataSource.MEMORY_CACHE)
                                    + " time=" + (endTime - startTime) + " thread=" + Util.isMainThread());
                            if(listener != null){
                                listener.onResult(resource);
                            }
                            // Returning false lets Glide also deliver the bitmap to the sized
                            // target, which is what releases the blocking get().
                            return false;
                        }
                    })
                    .into(param.width, param.height).get();
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                }
            });
        }
    }
    /**
     * Works like downloadFile, but uses the caller's width and height and leaves the shared param
     * untouched.
     */
    final void downloadFileWithSize(String path, GlideListener<String> listener, int requestedWidth, int requestedHeight) {
        Future<File> gifFuture = Glide.with(KKCommonApplication.getInstance()).load(path).downloadOnly(requestedWidth, requestedHeight);
        try {
            File file = gifFuture.get();
            String filePath = file.getAbsolutePath();
            if (listener != null) {
                listener.onResult(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(null);
            }
        }
    }

    public static GlideCacheReader create(Context context) {
        return new GlideCacheReader(context);
    }

    public void loadBitmapAsync(String url, GlideListener<Bitmap> listener) {
        // Resets the shared start time that onResourceReady logs against.
        startTime = System.currentTimeMillis();
        Log.logHttpReturn("hsw", "glide reader isFirstResource = " + "start");
        // 主线程中不能同步等待Glide结果，切到线程池执行
        if (Util.isMainThread()) {
            KKThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    loadBitmapSync(url, listener);
                }
            });
        } else {
            loadBitmapSync(url, listener);
        }
    }

    /**
     * Returns this so calls can be chained, for example create(ctx).setSize(200,
     * 200).loadBitmapAsync(url, l) loads at 200 by 200.
     */
    public GlideCacheReader setSize(int requestedWidth, int requestedHeight){
        param.width = requestedWidth;
        param.height = requestedHeight;
        return this;
    }
}
