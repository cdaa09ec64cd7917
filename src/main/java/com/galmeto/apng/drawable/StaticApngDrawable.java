package com.galmeto.apng.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.apng.loader.AssetStreamLoader;
import com.galmeto.apng.loader.FileLoader;
import com.galmeto.apng.loader.Loader;

import java.io.IOException;

/**
 * APNG drawable without its own timing: the owner moves it on with advanceFrame() (after the
 * current frame's delay) and redraws it. The last frame is followed by the first again.
 */
public class StaticApngDrawable extends Drawable {

    private static final String TAG = "StaticApngDrawable";

    private final ApngDecoder decoder;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private final Rect srcRect = new Rect();

    private int frameIndex = -1;

    private Bitmap currentBitmap;

    public StaticApngDrawable(Loader loader) {
        this.decoder = new ApngDecoder(loader);
    }

    public static StaticApngDrawable fromAsset(Context context, String assetPath) {
        return new StaticApngDrawable(new AssetStreamLoader(context, assetPath));
    }

    public static StaticApngDrawable fromFile(String filePath) {
        return new StaticApngDrawable(new FileLoader(filePath));
    }

    /**
     * Reads the image and shows its first frame. An image that cannot be read keeps one empty
     * frame.
     */
    public StaticApngDrawable prepare() {
        try {
            decoder.parse();
        } catch (IOException e) {
            Log.e(TAG, "cannot read apng", e);
        }
        if (frameIndex < 0 && decoder.getFrameCount() > 0) {
            showFrame(0);
        }
        return this;
    }

    /**
     * Moves on to the next frame.
     */
    public void advanceFrame() {
        int count = decoder.getFrameCount();
        if (count == 0) {
            return;
        }
        showFrame((frameIndex + 1) % count);
    }

    /**
     * The frame now shown; an image that could not be read gives an empty frame.
     */
    public ApngFrame getCurrentFrame() {
        if (frameIndex < 0 || frameIndex >= decoder.getFrameCount()) {
            return new ApngFrame(0, 0, 0, 0, 0, ApngFrame.DISPOSE_NONE, ApngFrame.BLEND_SOURCE, new byte[0]);
        }
        return decoder.getFrame(frameIndex);
    }

    private void showFrame(int index) {
        frameIndex = index;
        currentBitmap = decoder.render(index);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Bitmap bitmap = currentBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, srcRect, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth() > 0 ? decoder.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight() > 0 ? decoder.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
