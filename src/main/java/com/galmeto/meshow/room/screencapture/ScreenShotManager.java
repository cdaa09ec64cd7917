/*
 * Takes one screenshot by mirroring the screen through a MediaProjection virtual display into an
 * ImageReader, then polling for a frame on the supplied Handler. startCapture sets up the reader
 * and display and begins polling through retryCapture. A frame is turned into a Bitmap, cropped
 * and written as JPEG by saveBitmap. The path, or null on failure, goes to onScreenshotSaved, and
 * release then frees the display and reader and clears the capturing flag.
 */
package com.galmeto.meshow.room.screencapture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomScreenCaptureManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenShotManager {
    private MeshowRoomScreenCaptureManager.CapturePopupListener listener;
    /**
     * Runs the delayed polling attempts, so frame handling and the listener callback happen on its
     * thread.
     */
    private Handler handler;

    /**
     * Blocks overlapping sessions in startCapture; only release clears it.
     */
    private boolean capturing = false;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private String savePath;

    /**
     * Polling attempts made in the current session; it is reset when a frame arrives or when the
     * limit is reached.
     */
    private int retryCount = 0;

    public ScreenShotManager(MeshowRoomScreenCaptureManager.CapturePopupListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * savePath is assigned up front, named by the current millisecond, so the caller can report it
     * after this returns.
     */
    private void saveBitmap(Bitmap bitmap) throws IOException {
        savePath = Global.IMAGE_DIR + "KK_Sharebase_" + System.currentTimeMillis() + ".jpg";

        // 裁剪Bitmap
        int cutHeight = bitmap.getHeight() - Global.STATUS_BAR_HEIGHT;
        // The status bar is cut from the top, and the navigation bar from the bottom when one is
        // present; for example, a 2340-pixel frame with bars of 80 and 130 gives a 2130-pixel
        // image taken from row 80.
        if (Global.hasNavigationBar()) {
            cutHeight =  bitmap.getHeight() - Global.STATUS_BAR_HEIGHT - Global.NAVIGATION_BAR_HEIGHT;
        }

        Bitmap cutBitmap = Bitmap.createBitmap(bitmap.getWidth(), cutHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(cutBitmap);
        Rect src = new Rect(0, Global.STATUS_BAR_HEIGHT, bitmap.getWidth(), Global.STATUS_BAR_HEIGHT + cutHeight);
        RectF dst = new RectF(0, 0, cutBitmap.getWidth(), cutBitmap.getHeight());
        canvas.drawBitmap(bitmap, src, dst, null);
        canvas.save();
        canvas.restore();

        // 对Bitmap压缩保存
        bitmap.recycle();
        // A false return from compress becomes an IOException so the caller nulls savePath; the
        // stream is closed either way.
        FileOutputStream fos = new FileOutputStream(savePath);
        try {
            if (!cutBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)) {
                throw new IOException("jpeg not written: " + savePath);
            }
            fos.flush();
        } finally {
            fos.close();
        }
        cutBitmap.recycle();
    }

    private void retryCapture() {
        // Two polls are made, 200 ms apart: the first call raises the count to 1 and a miss raises
        // it to 2. A second miss lands here, releases everything and reports null.
        if (retryCount >= 2) {
            retryCount = 0;
            release();
            if (listener != null) {
                listener.onScreenshotSaved(null);
            }
            return;
        }
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // acquireLatestImage returns the newest frame and drops older ones; it yields
                    // null until the display has produced a frame.
                    final Image image = imageReader.acquireLatestImage();
                    if (image != null) {
                        retryCount = 0;
                        int width = image.getWidth();
                        int height = image.getHeight();
                        final Image.Plane[] planes = image.getPlanes();
                        final ByteBuffer buffer = planes[0].getBuffer();
                        //每个像素的间距
                        int pixelStride = planes[0].getPixelStride();
                        //每行的间距
                        int rowStride = planes[0].getRowStride();
                        // Rows can be wider than width*pixelStride. With width 1080, pixelStride 4
                        // and rowStride 4352 there are 32 padding bytes, so the bitmap is made
                        // 1088 pixels wide to match the buffer and then cropped back to 1080.
                        int rowPadding = rowStride - pixelStride * width;
                        // 创建Bitmap
                        Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_4444);
                        bmp.copyPixelsFromBuffer(buffer);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);

                        try {
                            saveBitmap(bmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A null path tells the listener that saving failed.
                            savePath = null;
                        }
                        if (listener != null) {
                            listener.onScreenshotSaved(savePath);
                        }
                        // The image is closed and the session released only after the listener has
                        // been told.
                        image.close();
                        release();
                    } else {
                        retryCapture();
                    }
                }
            }
        }, 200);
    }

    /**
     * Fields are nulled after freeing, so repeat calls skip them; the flag is cleared even below
     * Lollipop, which lets a new capture start.
     */
    public void release() {
        capturing = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }

            Util.stopMediaService();
        }
    }

    public void startCapture(Context context, MediaProjection mediaProjection) {
        if (context == null || mediaProjection == null) {
            return;
        }

        if (capturing) {
            return;
        }

        capturing = true;

        // The reader and the display both use the global screen size, with RGBA_8888 and at most
        // two buffered images.
        imageReader = ImageReader.newInstance(Global.SCREEN_WIDTH, Global.getScreenHeight(), PixelFormat.RGBA_8888, 2);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", Global.SCREEN_WIDTH, Global.getScreenHeight(), metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
        // Resetting the counter gives each capture the full two attempts.
        retryCount = 0;
        retryCapture();
    }
}
