/*
 * Draws a circular countdown: a filled disc, an outline ring, a progress arc sweeping clockwise
 * from twelve o'clock, and the remaining seconds centered inside. startAnimation runs a linear
 * ValueAnimator from 0 to 360 over the configured seconds. Its update listener sets the sweep
 * angle and text, reports each new whole second to the listener, and invalidates so that onDraw
 * repaints from those fields. setTime only resets the display to a full count and does not start
 * it. Detaching cancels the animation and drops the listener.
 */
package com.galmeto.kkcommon.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.Util;

/**
 * 自定义计时器
 *
 */
public class TimeProgress extends View {

    /*计时器回调*/
    public interface ITimeProgressListener {
        void onTimeChanged(long remainedTime, long passedTime);//剩余时间,已过时间
    }

    private int backgroundColor;//背景颜色
    private int progressColor;//进度条颜色
    private int ringColor;//外环颜色
    private int strokeWidth;//外环的宽度
    private int textColor;//字体颜色
    private int textSize;//字体大小

    private int diameter;//背景圆的直径
    private float radius;//半径
    private int durationSeconds; //总时间，单位s
    private RectF arcBounds;
    private Paint backgroundPaint, progressPaint, ringPaint,textPaint;
    float textY;
    ValueAnimator animator;

    private int sweepAngle; //当前扫过的角度
    private String timeText;//显示的时间或文本

    private boolean autoStart; //是否自动开始计时

    private boolean isCanceled = false;//动画是否主动取消了

    private boolean showSecondsUnit = false;

    private long lastReportedSecond = 0;//上次回调时已过的秒数

    private ITimeProgressListener listener;

    public TimeProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        timeText = "";

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimeProgress);
        diameter = (int) ta.getDimension(R.styleable.TimeProgress_diameter, Util.dpToPx2(50));//计时盘的直径
        durationSeconds = ta.getInteger(R.styleable.TimeProgress_total_time, 10);
        autoStart = ta.getBoolean(R.styleable.TimeProgress_auto_start, false);

        backgroundColor = ta.getColor(R.styleable.TimeProgress_background_color, Util.getColorById(R.color.time_progress_background));
        progressColor = ta.getColor(R.styleable.TimeProgress_progress_color, Util.getColorById(R.color.time_progress_progress));
        ringColor = ta.getColor(R.styleable.TimeProgress_ring_color, Util.getColorById(R.color.time_progress_ring));//外环颜色
        strokeWidth = (int) ta.getDimension(R.styleable.TimeProgress_stroke_width, Util.dpToPx2(4));//外环的宽度

        textColor = ta.getColor(R.styleable.TimeProgress_text_color, Util.getColorById(R.color.time_progress_text));
        textSize = ta.getDimensionPixelOffset(R.styleable.TimeProgress_text_size, getResources().getDimensionPixelSize(R.dimen.time_progress_text_size));

        ta.recycle();

        radius = diameter / 2f;
        // Updates only set fields and invalidate; onDraw, which needs the paints created below,
        // runs later.
        if (autoStart) {
            startAnimation();
        }

        /*设置外环背景圆*/
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        // This is the same circle as the disc, offset by strokeWidth from the top-left, so the arc
        // lies over the ring.
        arcBounds = new RectF(strokeWidth, strokeWidth, diameter + strokeWidth, diameter + strokeWidth); //绘制区域矩形

        /*设置进度条画笔*/
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth + 1);
        progressPaint.setColor(progressColor);

        /*设置外环画笔*/
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);

        /*计时*/
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set before cancel so that the end listener, which cancel triggers, keeps the current
        // display instead of forcing a full ring and 0.
        this.isCanceled = true;
        if (animator != null) {
            animator.cancel();
        }
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /*绘制背景*/
        canvas.drawCircle(radius + strokeWidth, radius + strokeWidth, radius, backgroundPaint);

        /*绘制外环*/
        canvas.drawCircle(radius + strokeWidth, radius + strokeWidth, radius, ringPaint);

        /*绘制进度条*/
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);

        /*绘制计时文本*/
        if (!TextUtils.isEmpty(timeText)) {
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // This baseline centers the text vertically. With bounds 4..54, font top -30 and
            // bottom 8, it gives (58 + 22)/2 = 40.
            textY = (arcBounds.bottom + arcBounds.top - fontMetrics.bottom - fontMetrics.top) / 2f;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(timeText, arcBounds.centerX(), textY, textPaint);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's constraints are ignored: the view is always a square of diameter plus one
        // stroke width on each side.
        int d = MeasureSpec.makeMeasureSpec(diameter + strokeWidth * 2, MeasureSpec.EXACTLY);
        setMeasuredDimension(d, d);
    }

    /**
     * Shows the full count with an empty arc but does not start; the next startAnimation uses this
     * duration.
     */
    public void setTime(int seconds) {
        this.durationSeconds = seconds;
        this.sweepAngle = 0;
        this.timeText = String.valueOf(seconds);
        if (showSecondsUnit) {
            this.timeText += "s";
        }
        invalidate();
    }

    public void setTimeProgressListener(ITimeProgressListener l) {
        this.listener = l;
    }

    public void startAnimation() {
        // A zero or negative duration returns here and leaves any running animation untouched.
        if (this.durationSeconds <= 0) return;
        // Cancelling a running animator fires its end listener. The resets below come after it, so
        // that listener's full ring and 0 do not stay on screen.
        if (animator != null) {
            animator.cancel();
        }

        this.sweepAngle = 0;
        this.timeText = "";
        // -1 never equals an elapsed second, so the first frame at second 0 is reported.
        this.lastReportedSecond = -1;
        animator = ValueAnimator.ofInt(0, 360);
        animator.setDuration(durationSeconds * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Whole seconds elapsed, rounded down. With 10 s in total, 2500 ms elapsed gives
                // second 2 and remained 8, so the text reads 10 for the whole first second.
                long second = animation.getCurrentPlayTime() / 1000;
                int value = (int) animation.getAnimatedValue();
                sweepAngle = value;
                long remained = durationSeconds - second;
                if (remained < 0) remained = 0;
                timeText = "" + remained;
                if (showSecondsUnit) {
                    timeText += "s";
                }

                // Reports at most once per whole second, however many frames fall within that
                // second.
                if (listener != null && lastReportedSecond != second) {
                    lastReportedSecond = second;
                    listener.onTimeChanged(remained, second);
                }
                invalidate();
            }
        });

        animator.addListener(new AniEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCanceled) {
                    sweepAngle = 360;
                    timeText = "0";
                    invalidate();
                }
            }
        });
        // Cleared just before start so that only a natural finish, not a detach, sets the final
        // full ring and 0.
        isCanceled = false;

        animator.start();

    }

}
