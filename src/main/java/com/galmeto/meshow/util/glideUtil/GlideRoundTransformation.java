/*
 * A Glide transformation that crops the loaded bitmap to its centred square and draws it with
 * rounded corners. transform delegates to createRoundBitmap. That method takes a square target
 * from the pool, or creates one, and paints the cropped square into a rounded rectangle through a
 * clamped BitmapShader. The radius is also fed into the disk cache key.
 */
package com.galmeto.meshow.util.glideUtil;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundTransformation extends BitmapTransformation {

	/**
	 * Corner radius in px, held per instance.
	 */
	private float roundRadius = 0;

	private int offsetX;
	private int offsetY;

	public GlideRoundTransformation() {
		this(4);
	}

	private Bitmap createRoundBitmap(BitmapPool pool, Bitmap source) {
		if (source == null) return null;

		int size = Math.min(source.getWidth(), source.getHeight());

		// Example: a 300x200 source gives size 200, offsetX 50 and offsetY 0, so the middle
		// 200x200 region is kept.
		offsetX = (source.getWidth() - size) / 2;
		offsetY = (source.getHeight() - size) / 2;

		Bitmap.Config config;
		if (source.getConfig() != null) {
			config = source.getConfig();
		} else {
			config = Bitmap.Config.ARGB_8888;
		}

		Bitmap bitmap = pool.get(size, size, config);

		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(size, size, config);
		}

		// 截取中间的正方形区域
		Bitmap squared = Bitmap.createBitmap(source, offsetX, offsetY, size, size);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);

		RectF rectF = new RectF(0f, 0f, size, size);
		canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);

		// Recycled only after drawRoundRect, because the shader reads from it while drawing. A
		// square immutable source comes back as itself, and that one belongs to the loader.
		if (squared != source) {
			squared.recycle();
		}
		return bitmap;
	}


	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		return createRoundBitmap(pool, toTransform);
	}

	public GlideRoundTransformation(int radius) {
		// The radius is given in dp and converted with the system display density, so the no-arg
		// default of 4 becomes 8 px at density 2.
		roundRadius = Resources.getSystem().getDisplayMetrics().density * radius;
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// Only the four bytes of the pixel radius reach the digest, so cached results differ by
		// radius alone.
		messageDigest.update(ByteBuffer.allocate(4).putFloat(roundRadius).array());
	}
}
