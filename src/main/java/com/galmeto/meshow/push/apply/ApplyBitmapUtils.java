/*
 * Bitmap helpers for the apply flow: they center-crop an image, scale an image so it covers a
 * target size, stack two images vertically on a white canvas, write JPEG files and notify the
 * media scanner. The crop and scale helpers recycle their input bitmap, so callers own only the
 * returned bitmap and must not touch the source afterwards. The save helpers create missing parent
 * directories before writing.
 */
package com.galmeto.meshow.push.apply;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ApplyBitmapUtils {
    private ApplyBitmapUtils() {
    }

    /**
     * Offsets are half the size difference; for example, a 1000x800 source cropped to 600x600
     * gives x=200, y=100. The crop must fit inside the source, or the offsets and bounds are
     * rejected by createBitmap. A null source returns null.
     */
    public static Bitmap cropBitmapCenter(Bitmap source, int cropWidth, int cropHeight) {
        if (source == null) {
            return null;
        }
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int x = (sourceWidth - cropWidth) / 2;
        int y = (sourceHeight - cropHeight) / 2;
        Matrix matrix = new Matrix();
        Bitmap cropped = Bitmap.createBitmap(source, x, y, cropWidth, cropHeight, matrix, false);
        if (!source.isRecycled())
            source.recycle();
        return cropped;
    }

    /**
     * ok stays true unless an exception is thrown, so the result reports only whether writing
     * raised an error.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String p, int quality) {
        File file = new File(p);
        createParentDirs(file);
        FileOutputStream fos;
        boolean ok = true;
        try {
            fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            ok = false;
            e.printStackTrace();
        }
        return ok;
    }

    public static void scanMediaFile(Context context, String path) {
        // Null MIME types let the scanner infer the type from the file extension, and no
        // completion callback is registered.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }


    private static void createParentDirs(File file) {
        // The path must have a parent component, because getParent() is used directly to build the
        // directory.
        File parentFile = new File(file.getParent());
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
    }

    /**
     * Loads a {@link Bitmap} from the given file path and scales it so that it covers
     * the dimensions specified.
     *
     * @return the loaded Bitmap, or null if the bitmap could not be loaded
     */
    public static Bitmap loadScaledBitmap(String filePath, int width, int height) {
        // Null options decode the file at full size; decodeFile returns null for a missing or
        // undecodable file.
        Bitmap tmpBitmap = BitmapFactory.decodeFile(filePath, null);
        if (tmpBitmap == null) {
            return null;
        }

        int origWidth = tmpBitmap.getWidth();
        int origHeight = tmpBitmap.getHeight();
        float widthF = width;
        float heightF = height;
        float scaleWidth = widthF / origWidth;
        float scaleHeight = heightF / origHeight;

        // The larger factor makes both sides reach at least the target. For example, 2000x1000
        // scaled to 500x500 gives 0.25 and 0.5; 0.5 wins and yields 1000x500.
        float scaleFactor = (scaleWidth > scaleHeight) ? scaleWidth : scaleHeight;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaleFactor, scaleFactor);

        Bitmap scaledBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, origWidth, origHeight,
                scaleMatrix, false);
        if (!tmpBitmap.isRecycled())
            tmpBitmap.recycle();

        return scaledBitmap;
    }

    /*
    *纵向组装图片
    * */
    public static boolean saveComposedBitmap(Bitmap bitmap1, Bitmap bitmap2, int width, int height, String path) {
        // bitmap1 ends 15px above the vertical middle and bitmap2 starts 15px below it, leaving a
        // 30px gap. For example, with height 1000 and a 300px-tall bitmap1, the y values are 185
        // and 515. Both are centred horizontally.
        int bitmap1X = (width - bitmap1.getWidth()) / 2;
        int bitmap1Y = height/2-bitmap1.getHeight()-15;
        int bitmap2X = (width - bitmap2.getWidth()) / 2;
        int bitmap2Y = height/2+15;
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (resultBitmap == null)
            return false;
        // A new ARGB_8888 bitmap is transparent, and JPEG has no alpha, so the canvas is filled
        // white first to give a white background.
        resultBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap1, bitmap1X, bitmap1Y, null);
        canvas.drawBitmap(bitmap2, bitmap2X, bitmap2Y, null);
        // Only the composed bitmap is recycled; bitmap1 and bitmap2 stay owned by the caller.
        boolean ok = saveBitmapToFile(resultBitmap, path, 80);
        if (!resultBitmap.isRecycled())
            resultBitmap.recycle();
        return ok;
    }

    /**
     * Writes like saveBitmapToFile but reports no result. It asks the media scanner to index the
     * file once writing finishes, and on an exception it only prints the error and skips the scan.
     */
    public static void saveBitmapAndScan(Context context, Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        createParentDirs(file);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                fos.flush();
                fos.close();
            }
            String p = file.getPath();
            scanMediaFile(context, p);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
