/*
 * Rounds the corners of an image by a radius fixed at construction, given in dp and converted to
 * pixels. transform ignores outWidth and outHeight and keeps the input's size. It draws the input
 * through a shader into a rounded rectangle on a bitmap of the same size. equals, hashCode and
 * updateDiskCacheKey let instances with the same radius share cache entries.
 */
package com.galmeto.kkcommon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * <pre>
 * description: Glide 圆角转换
 * </pre>
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in px, held per instance.
     */
    private float radius = 0f;

    /**
     * Used only by hashCode.
     */
    private static final String transformId = "com.galmeto.kkcommon.GlideRoundTransform";
    private static final byte[] idBytes = GlideRoundTransform.class.getName().getBytes(Charset.forName("UTF-8"));

    public GlideRoundTransform() {
        this(4);
    }

    public GlideRoundTransform(int dp) {
        // Multiplies dp by the system display density; for example, 4 dp at density 3.0 gives 12
        // px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap squaredBitmap) {
        if (squaredBitmap == null) {
            return null;
        }

        // Reuses a same-sized ARGB_8888 bitmap from the pool when one exists and allocates one
        // otherwise. The pool's get returns a cleared bitmap, so the corners outside the rectangle
        // stay transparent.
        final Bitmap result = pool.get(squaredBitmap.getWidth(), squaredBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap = result;
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(squaredBitmap.getWidth(), squaredBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // CLAMP matters little here, because the rectangle matches the source size exactly.
        paint.setShader(new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, squaredBitmap.getWidth(), squaredBitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk cache key depends on the class name and the radius.
        messageDigest.update(idBytes);
        // Writes the float as 4 big-endian bytes, so different radii give different keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        // Compares exact float values, so two instances built from the same dp are equal.
        return o instanceof GlideRoundTransform && radius == ((GlideRoundTransform) o).radius;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, which stays consistent with equals, which
        // compares only the radius.
        return transformId.hashCode();
    }
}
