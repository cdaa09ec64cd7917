/*
 * Static helpers that write a bitmap to a JPEG file, draw a laid-out view into a new bitmap, and
 * crop a bitmap to a centred circle. Failures in saving and view drawing return false or null and
 * are reported through Log.logError instead of being thrown.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap drawing and saving helpers.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Writes the bitmap as JPEG at the given quality (0 to 100), creating missing folders.
     * Returns whether the file was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath, int quality) {
        if (bitmap == null || bitmap.isRecycled() || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // The stream can open only when the parent exists or was created; a failed mkdirs returns
        // false before any write.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails, and that value is returned after the
            // flush.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return written;
        } catch (IOException e) {
            Log.logError(TAG, "saveBitmap failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The context is not used; this form forwards to the three-argument saveBitmap.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String filePath, int quality) {
        return saveBitmap(bitmap, filePath, quality);
    }

    /**
     * Draws the view at its current size; null when it has not been laid out.
     */
    public static Bitmap getViewBitmap(View view) {
        // A view with zero width or height has not been measured, and createBitmap would throw on
        // a zero size.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            // ARGB_8888 keeps the view's transparent areas but costs four bytes a pixel; for
            // example, 1080 by 1920 is about 8 MB, which is why OutOfMemoryError is caught.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            Log.logError(TAG, "getViewBitmap out of memory");
            return null;
        }
    }

    public static Bitmap getBitmapFromView(View view) {
        return getViewBitmap(view);
    }

    /**
     * A new bitmap with the largest centred circle of the source; the corners are transparent.
     */
    public static Bitmap toCircleBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        // For example, a 200 by 100 source gives a 100 by 100 output.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the source so its centre lands on the output's centre; for a 200 by 100 source
        // the shader moves by -50 in x and 0 in y.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }
}
