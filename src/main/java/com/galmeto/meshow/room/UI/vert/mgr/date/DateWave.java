/*
 * Image view that draws a ring with two expanding, fading rings around it, sized from the display
 * width. start builds two Wave entries, each with its own paint and an endlessly repeating
 * animator whose start is offset by 200 ms per ring. Every frame sets that ring's radius and alpha
 * and invalidates the view. onDraw paints the rings only while active. stop, which also runs on
 * detach, cancels the animators, empties waves and drops the handler.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DateWave extends AppCompatImageView {

    public int radius;
    public int waveSize;
    public int defaultSize;
    public int strokeWidth;
    public int offsetX;
    public int topGap;

    protected List<Wave> waves;
    protected Paint paint;
    protected int width;
    protected int height;

    /**
     * started and active are set together by start and cleared together by stop.
     */
    protected boolean started;
    protected boolean active;

    public static float ZOOM_SCALE = 1.4f;
    public static int DURATION = 1200;

    /**
     * Message 10 runs stop through a weak reference; stop sets this to null and the shown code
     * never creates it again.
     */
    protected Handler handler = new MyHandler(this);

    public DateWave(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * factor runs from 1 to ZOOM_SCALE, and alpha = 896 - 640 * factor, clamped to 0..255.
     * Examples: factor 1.0 gives 256, clamped to 255; 1.2 gives 128; 1.4 gives 0. Each ring fades
     * out as it reaches its largest size.
     */
    private void updateWaveFrame(int i, ValueAnimator animation) {
        float factor = (float) animation.getAnimatedValue();
        Wave wave = waves.get(i);
        wave.radius = (int) (radius * factor);
        int a = (int) (-640 * factor + 896);
        if (a > 255) {
            a = 255;
        }
        if (a < 0) {
            a = 0;
        }
        wave.alpha = a;
        invalidate();
    }

    /**
     * Defaults are a 60 dp diameter, a 2 dp stroke and a 25 dp top gap; the base ring stays red
     * until setCicleGender runs.
     */
    private void initView() {
        strokeWidth = ViewUtil.dpToPx(getContext(), 2);
        defaultSize = ViewUtil.dpToPx(getContext(), 60);
        topGap = ViewUtil.dpToPx(getContext(), 25);
        waves = new ArrayList<>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);

        setSize(defaultSize);
    }

    /**
     * The start delay offsets the first run only (0 ms and 200 ms), so the two rings stay out of
     * phase. The wave at idx must already be in waves.
     */
    protected void startWave(int idx) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.f, ZOOM_SCALE);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setStartDelay(idx * 200);
        animator.addUpdateListener(animation -> {
            updateWaveFrame(idx, animation);
        });
        animator.start();
        waves.get(idx).animator = animator;
    }

    /**
     * offsetX centres the circle horizontally; for example, w 270 and diameter 60 give 105.
     */
    protected void setDimensions(int diameter, int w, int h) {
        waveSize = diameter;
        radius = diameter / 2;
        width = w;
        height = h;
        offsetX = (int) ((w - diameter) / 2f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (active) {
            canvas.save();
            // The circles are drawn at (radius, radius) in the shifted coordinates, so each ring
            // shares the base circle's centre.
            canvas.translate(offsetX, topGap);

            // draw the top layer circle
            canvas.drawCircle(radius, radius, radius, paint);

            // draw the wave
            for (Wave wave : waves) {
                wave.paint.setAlpha(wave.alpha);
                canvas.drawCircle(radius, radius, wave.radius, wave.paint);
            }
            canvas.restore();
        } else {
            // When inactive, a transparent colour is drawn, so no rings appear.
            canvas.drawColor(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's constraints are ignored; the size always comes from setSize.
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthSpec, heightSpec);
    }

    /**
     * set the circle color
     *
     * @param cicleGender 0(girl), otherwise boy
     */
    public void setCicleGender(int cicleGender) {
        String colorStr = "#2ABDFF";
        if (cicleGender == 0) {
            colorStr = "#FF2A7C";
        }
        int color = Color.parseColor(colorStr);
        paint.setColor(color);
        for (Wave wave : waves) {
            wave.paint.setColor(color);
        }
        invalidate();
    }

    protected void setSize(int diameter) {
        // For a 1080 px display, the width is 270 and the height is 405 (three-eighths of the
        // display width).
        int width = (int) (ViewUtil.getDisplayWidth(getContext()) / 4f);
        int height = (int) (ViewUtil.getDisplayWidth(getContext()) * 3f / 4f / 2f);
        setDimensions(diameter, width, height);
    }

    public void setTopGap(int topGap) {
        this.topGap = topGap;
        invalidate();
    }

    public void start() {
        // The handler may already be null after a stop, hence the check.
        if (null != handler) handler.removeMessages(10);

        if (active) {
            return;
        }
        if (started) {
            return;
        }
        // Clears any leftover rings before two new ones are built.
        stop();
        for (int i = 0; i < 2; i++) {
            Wave wave = new Wave();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#2ABDFF"));
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            wave.paint = paint;
            wave.radius = radius;
            waves.add(wave);
            startWave(i);
        }
        started = true;
        active = true;
    }

    /**
     * Animators are cancelled and their listeners removed so no further frames invalidate the
     * view.
     */
    public void stop() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        for (Wave wave : waves) {
            if (null != wave.animator) {
                wave.animator.cancel();
                wave.animator.removeAllUpdateListeners();
            }
        }

        waves.clear();
        active = false;
        started = false;
        invalidate();
    }

    public void stopIfStarted() {
        if (!started) {
            return;
        }
        stop();
    }

    /**
     * Per-ring state that updateWaveFrame changes and onDraw reads.
     */
    public static class Wave {
        /**
         * 扩散圆的半径
         */
        public int radius;
        /**
         * 扩散圆的透明度
         */
        public int alpha;
        /**
         * 画笔
         */
        public Paint paint;
        /**
         * 动画
         */
        public ValueAnimator animator;
    }

    /**
     * Holds the view weakly, so a pending message does not keep it alive.
     */
    static class MyHandler extends Handler {
        WeakReference<DateWave> waveRef;

        public MyHandler(DateWave dateWave) {
            waveRef = new WeakReference<>(dateWave);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                KKNullCheck.callIfAlive(waveRef, DateWave::stop);
            }
        }
    }
}
