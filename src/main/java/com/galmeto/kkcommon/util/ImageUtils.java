/*
 * compressToBytes and the base64 savers turn a bitmap or encoded text into bytes, and fastBlur
 * runs a shrink, blur and enlarge pipeline over boxBlur. boxBlur averages along one axis at a
 * time, so fastBlur alternates a horizontal pass into a scratch array with a vertical pass back
 * into the pixel array.
 */
package com.galmeto.kkcommon.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image encoding, saving and blurring helpers.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * JPEG bytes of the bitmap at quality 85.
     */
    public static byte[] compressToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * Decodes base64 text (without a data-URI prefix) and writes the bytes to filePath. Returns
     * whether the file was written.
     */
    public static boolean saveBase64ToFile(String base64, String filePath) {
        if (base64 == null || filePath == null) {
            return false;
        }
        byte[] bytes;
        try {
            // Bad padding or characters raise IllegalArgumentException, which ends the call with
            // false before any file is touched.
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.logError(TAG, "bad base64: " + e);
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Missing parent folders are created; an existing file at filePath is overwritten.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.logError(TAG, "saveBase64ToFile failed: " + e);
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

    public static boolean saveBase64Image(String base64, String filePath) {
        return saveBase64ToFile(base64, filePath);
    }

    /**
     * A blurred copy: the bitmap is shrunk to an eighth, box-blurred three times with radius 4 and
     * scaled back up.
     */
    public static Bitmap fastBlur(Bitmap source) {
        if (source == null) {
            return null;
        }
        // A 1080 by 1920 image becomes 135 by 240; the max keeps each side at least 1 for images
        // under 8 pixels.
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        // The copy is mutable, which setPixels below needs.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, 4, true);
            // After each pair of passes the result is back in pixels, so temp only ever holds the
            // half-done row blur.
            boxBlur(temp, pixels, w, h, 4, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges: with radius 4 the first pixel averages
                // indices 0 to 4 (n = 5), a middle one nine pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // Unsigned shift for alpha, since the top bit of an ARGB int is its sign.
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division rounds each average down.
                int value = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = value;
                } else {
                    out[i * w + line] = value;
                }
            }
        }
    }
}
