/*
 * Draws a countdown button: a filled circle in an offscreen bitmap loses a growing top band as
 * progress falls from 100 to 0 over the duration. At the end the view hides and reports finish.
 * start builds the animator and touch handling on first use. Holding the button fires ticks at a
 * shrinking interval until release, and restart reruns the countdown without hiding the view.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * <p>描述：连击按钮</p>
 */
public class GiftComboBtn extends View {

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Paint bitmapPaint = new Paint();
    /**
     * SRC_IN with a transparent color multiplies by zero alpha, so whatever this paint covers is
     * erased from the bitmap.
     */
    protected Paint clearPaint;
    private Paint frontPaint = new Paint();
    ValueAnimator progressAnimator;
    private int width;
    private int height;
    /**
     * Percent of the circle left visible from the bottom; it stays 70 until the countdown drives
     * it.
     */
    int progress = 70;
    /**
     * Read only when start first builds the animator.
     */
    private long duration = 3000;

    public GiftComboBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        frontPaint.setAntiAlias(true);
        frontPaint.setColor(Color.parseColor("#00B2FF"));

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(Color.TRANSPARENT);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        clearPaint.setXfermode(porterDuffXfermode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(bitmapCanvas);

        canvas.drawColor(Color.TRANSPARENT);

        // The full circle is redrawn on each pass, then the top band is erased: with height 100
        // and progress 70, rows 0 to 30 are cleared.
        bitmapCanvas.drawCircle(width / 2, height / 2, width / 2, frontPaint);
        bitmapCanvas.drawRect(0, 0, width, height * (100 - progress) / 100, clearPaint);
        // The bitmap reaches the screen after this pass has updated it.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(width, height);

        // Rebuilt on every measure to match the size. createBitmap rejects a zero width or height,
        // so the view must measure non-empty before it draws.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmapCanvas = new Canvas(bitmap);
    }

    // 设置前景颜色
    public void setFrontColor(int color) {
        frontPaint.setColor(color);
    }

    GiftComboListener listener;

    public void setListener(GiftComboListener listener) {
        this.listener = listener;
    }


    public void setProgress(int progress) {
        // Equal values skip the redraw.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    public void restart() {
        // Needs start to have run once, because the animator is created there. Cancelling marks
        // the run as cancelled, so its end callback resets progress to 100 instead of hiding the
        // view.
        progressAnimator.cancel();
        start();
    }

    /**
     * Delay before the next tick while pressed; each press resets it to 1000 ms.
     */
    int delay = 1000;
    boolean timedOut = false;

    Runnable shrinkRunnable = () -> {
        tick();
    };

    private void tick() {
        timedOut = true;
        if (listener != null) {
            listener.onTick();
        }
        // Each tick shortens the interval by 15%, down to 200 ms: 1000, 850, 722, 613, 521 and so
        // on.
        delay = (int) (delay * 0.85);
        if (delay < 200) {
            delay = 200;
        }
        postAfter(shrinkRunnable, delay);
    }

    public void postAfter(Runnable runnable, long millis) {
        postDelayed(runnable, millis);
    }

    /**
     * Takes effect only before the first start, because the animator keeps the duration it was
     * built with.
     */
    public GiftComboBtn setDuration2(long duration) {
        this.duration = duration;
        return this;
    }

    private void onProgressUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        setProgress(value);
    }

    /**
     * 启动倒计时
     */
    public GiftComboBtn start() {
        // The animator and touch listener are built once; later calls rerun the same animator.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(100, 0);
            progressAnimator.setDuration(duration);

            progressAnimator.addUpdateListener(animator -> onProgressUpdate(animator));

            progressAnimator.addListener(new Animator.AnimatorListener() {
                boolean cancelled = false;

                @Override
                public void onAnimationStart(Animator animation) {
                    // Reset here because a restart reuses this listener after a cancel.
                    cancelled = false;
                    GiftComboBtn.this.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        setProgress(100);
                        return;
                    }
                    // A natural end hides the button and stops any tick still scheduled.
                    GiftComboBtn.this.setVisibility(GONE);
                    removeCallbacks(shrinkRunnable);
                    if (listener != null) {
                        listener.onFinish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));
        }
        progressAnimator.start();
        return this;
    }

    private boolean onTouch(View view, MotionEvent motionEvent) {
        // A press reports one tick at once, and the loop continues after 1000 ms.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onPress();
                listener.onTick();
            }
            delay = 1000;
            postAfter(shrinkRunnable, 1000);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel stops the tick loop.
            removeCallbacks(shrinkRunnable);
            if (listener != null) {
                listener.onRelease();
            }
        }
        // Consuming every event, DOWN included, is what lets the following UP or CANCEL reach this
        // listener.
        return true;
    }


    public interface GiftComboListener {
        void onTick();

        void onFinish();

        void onStart();

        void onRelease();

        void onPress();
    }
}
