package com.galmeto.apng.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.galmeto.kkbasiclib.callbacks.TCallback1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Drawable that plays the frames of an animation on the main thread. It plays the number of loops
 * of the loop limit (the file's own count when none is set, endless for 0) and then tells the
 * callbacks that the animation ended; stop() halts it without that notice.
 */
public abstract class FrameAnimationDrawable extends Drawable implements Animatable2Compat {

    private static final String TAG = "FrameAnimationDrawable";

    private final ApngDecoder decoder;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Set<AnimationCallback> callbacks = new LinkedHashSet<>();

    private final Rect srcRect = new Rect();

    private boolean ready = false;

    private boolean running = false;

    private int frameIndex = -1;

    private int playedLoops = 0;

    private Integer loopLimit = null;

    private TCallback1<Integer, Integer> frameDurationMapper;

    private Bitmap currentBitmap;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    FrameAnimationDrawable(ApngDecoder decoder) {
        this.decoder = decoder;
    }

    private boolean ensureReady() {
        if (!ready) {
            try {
                decoder.parse();
                ready = decoder.getFrameCount() > 0;
            } catch (IOException e) {
                Log.e(TAG, "cannot read animation", e);
            }
        }
        return ready;
    }

    /**
     * Number of loops to play; 0 plays endlessly.
     */
    protected void setLoopLimitInternal(int limit) {
        loopLimit = limit;
    }

    /**
     * Maps each frame's duration in milliseconds to the time it is shown.
     */
    protected void setFrameDurationMapperInternal(TCallback1<Integer, Integer> mapper) {
        frameDurationMapper = mapper;
    }

    @Override
    public void start() {
        if (running || !ensureReady()) {
            return;
        }
        running = true;
        if (frameIndex < 0) {
            showFrame(0);
        }
        for (AnimationCallback callback : new ArrayList<>(callbacks)) {
            callback.onAnimationStart(this);
        }
        handler.postDelayed(nextFrame, frameDuration(frameIndex));
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Goes back to the first frame and the first loop; a running animation goes on from there.
     */
    public void reset() {
        handler.removeCallbacks(nextFrame);
        playedLoops = 0;
        frameIndex = -1;
        if (ready) {
            showFrame(0);
            if (running) {
                handler.postDelayed(nextFrame, frameDuration(frameIndex));
            }
        }
    }

    private void step() {
        if (!running) {
            return;
        }
        int next = frameIndex + 1;
        if (next >= decoder.getFrameCount()) {
            playedLoops++;
            int limit = loopLimit != null ? loopLimit : decoder.getNumPlays();
            if (limit > 0 && playedLoops >= limit) {
                running = false;
                playedLoops = 0;
                frameIndex = -1;
                for (AnimationCallback callback : new ArrayList<>(callbacks)) {
                    callback.onAnimationEnd(this);
                }
                return;
            }
            next = 0;
        }
        showFrame(next);
        handler.postDelayed(nextFrame, frameDuration(frameIndex));
    }

    private void showFrame(int index) {
        frameIndex = index;
        currentBitmap = decoder.render(index);
        invalidateSelf();
    }

    private long frameDuration(int index) {
        int delay = decoder.getFrame(index).getDelay();
        if (frameDurationMapper != null) {
            Integer mapped = frameDurationMapper.invoke(delay);
            if (mapped != null) {
                delay = mapped;
            }
        }
        return Math.max(0, delay);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (currentBitmap == null && frameIndex < 0 && ensureReady()) {
            showFrame(0);
        }
        Bitmap bitmap = currentBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, srcRect, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return ensureReady() ? decoder.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return ensureReady() ? decoder.getHeight() : -1;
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

    @Override
    public void registerAnimationCallback(@NonNull AnimationCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean unregisterAnimationCallback(@NonNull AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }
}
