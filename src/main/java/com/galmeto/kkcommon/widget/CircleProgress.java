/*
 * A custom view that draws an animated progress arc on a circle, with optional tick marks around
 * it. Construction reads the styled attributes and then builds the paints from them. onMeasure
 * picks the size, and onSizeChanged works out the radius, arc rectangle, text baselines, tick
 * radii and progress shader that drawing depends on. setValue and animateRange both run a linear
 * ValueAnimator over a 0–1 fraction. Each frame stores the fraction, derives value as fraction ×
 * maxValue, reports to the optional callback and redraws, and drawContent then sweeps sweepAngle ×
 * fraction degrees. Starting a new animation or detaching the view cancels the running one.
 */
package com.galmeto.kkcommon.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

public class CircleProgress extends View {

    private static final String TAG = CircleProgress.class.getSimpleName();
    public float getMaxValue() {
        return maxValue;
    }

    /**
     * Start and end are fractions of maxValue, not raw values, because the update listener
     * multiplies by maxValue: with maxValue 100, animateRange(0.2f, 0.5f) moves value from 20 to
     * 50. Neither bound is clamped.
     */
    public void animateRange(float start, float end) {
        this.animateValue(start, end, animTime);
    }

    /**
     * 刻线个数，<=0表示不画
     */
    private int tickCount = 0;
    /**
     * 刻线的起点与圆弧的间距
     */
    private int tickPadding = 20;
    /**
     * 刻线长度
     */
    private float tickLength = 40;
    /**
     * 刻线内径
     */
    private float tickInnerRadius;
    /**
     * 刻线外径
     */
    private float tickOuterRadius;

    /**
     * 是否抗锯齿
     */
    private boolean antiAlias;
    /**
     * 圆环宽度
     */
    private float bgStrokeWidth;
    /**
     * 圆环中心点
     */
    private Point center;
    /**
     * 中心x坐标
     */
    private int centerX;
    /**
     * 圆环背景填充颜色
     */
    private int bgArcColor;
    /**
     * 进度条填充颜色
     */
    private int solidColor;
    /**
     * 圆的外接矩形
     */
    private RectF arcRect;
    /**
     * 中间数字画笔
     */
    private TextPaint valuePaint;
    /**
     * 提示文字居中的baseline
     */
    private float hintBaseline;
    /**
     * 数值文字居中的baseline
     */
    private float valueBaseline;
    /**
     * 单位文字居中的baseline
     */
    private float unitBaseline;
    /**
     * 中间数字大小
     */
    private float centerTextSize;
    /**
     * 中间数字颜色
     */
    private int valueTextColor;
    /**
     * Diagonal gradient endpoints for the progress arc; they are applied only when useGradient is
     * true.
     */
    private int gradientStartColor;
    private int gradientEndColor;
    /**
     * Read only in onSizeChanged, so a change takes effect at the next size change.
     */
    protected boolean useGradient = true;

    private TextPaint hintPaint;
    private CharSequence hint;
    private int hintColor;
    private float hintTextSize;
    private TextPaint unitPaint;

    /**
     * In degrees; drawContent rotates the canvas by this before drawing the arc. The default of
     * 270 puts the arc's zero direction at twelve o'clock.
     */
    private float startAngle;
    private float sweepAngle;
    /**
     * Current 0–1 progress written by the animator; it drives both the arc sweep and the derived
     * value.
     */
    private float animatedFraction;
    /**
     * 进度条宽度
     */
    private float progressStrokeWidth;

    /**
     * 最大值
     */
    private float maxValue;
    /**
     * 显示的值
     */
    private float value;

    /**
     * 单位
     */
    private CharSequence unit;
    /**
     * 单位文字颜色
     */
    private int unitColor;
    /**
     * 单位文字大小
     */
    private float unitTextSize;
    /**
     * 动画的时间
     */
    private long animTime;
    /**
     * Replaced on each animateValue call, so at most one animation drives the fields at a time.
     */
    private ValueAnimator animator;
    /**
     * 圆弧的默认画笔，也用于画刻线
     */
    private Paint bgArcPaint;
    /**
     * 大圆画笔
     * 画进度的
     */
    private Paint progressPaint;
    /**
     * 圆环的半径宽度
     */
    private float radius;
    /**
     * Fraction of the radius by which the hint and unit baselines sit above and below the centre.
     */
    private float textOffsetRatio;
    private AnimationUpdateCallback callback;

    private Context context;
    // 控制容器整体大小，及圆弧大小
    private int defaultSize;
    /**
     * Kept in step with precisionFormat by loadAttributes and setPrecision.
     */
    private int precision;
    private String precisionFormat;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        defaultSize = Util.dpToPx2(150);
        animator = new ValueAnimator();
        arcRect = new RectF();
        center = new Point();

        // Attributes must be loaded before initPaints, because the paints copy sizes, colours and
        // stroke widths from these fields.
        loadAttributes(attrs);
        initPaints();
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST takes the smaller of the default and the limit, and
     * UNSPECIFIED falls through to the default. For example, AT_MOST 100 px with a larger default
     * yields 100.
     */
    private static int measureDimension(int measureSpec, int defSize) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        int value = MeasureSpec.getSize(measureSpec);

        if (measureMode == MeasureSpec.EXACTLY) {
            defSize = value;
        } else if (measureMode == MeasureSpec.AT_MOST) {
            defSize = Math.min(defSize, value);
        }
        return defSize;
    }

    private void initPaints() {
        hintPaint = new TextPaint();
        hintPaint.setAntiAlias(antiAlias);
        hintPaint.setTextSize(hintTextSize);
        hintPaint.setColor(hintColor);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(antiAlias);
        valuePaint.setTextSize(centerTextSize);
        valuePaint.setColor(valueTextColor);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        unitPaint = new TextPaint();
        unitPaint.setAntiAlias(antiAlias);
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setColor(unitColor);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(antiAlias);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        bgArcPaint = new Paint();
        bgArcPaint.setAntiAlias(antiAlias);
        bgArcPaint.setColor(bgArcColor);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeWidth(bgStrokeWidth);
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Cancelling first stops an older animator from writing animatedFraction alongside the new
     * one. By ValueAnimator's contract, cancelling a running animator also delivers
     * onAnimationEnd, so the callback hears an end for the replaced animation.
     */
    private void animateValue(float start, float end, long duration) {
        if (animator != null) {
            animator.cancel();
        }

        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        //动画有frame的管理，使用线性效果
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a fraction because both callers pass fractions.
                animatedFraction = (float) animation.getAnimatedValue();
                // For example, a fraction of 0.4 with maxValue 100 gives value 40.
                value = animatedFraction * maxValue;
                if (callback != null) {
                    callback.onProgressUpdate(animatedFraction, value);
                }
                invalidate();
            }
        });
        animator.addListener(new AniEndListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        antiAlias = typedArray.getBoolean(R.styleable.CircleProgress_antiAlias, true);
        hint = typedArray.getString(R.styleable.CircleProgress_hint);
        hintColor = typedArray.getColor(R.styleable.CircleProgress_hintColor, Color.BLACK);
        hintTextSize = typedArray.getDimension(R.styleable.CircleProgress_hintSize, 15);
        value = typedArray.getFloat(R.styleable.CircleProgress_value, 0);
        maxValue = typedArray.getFloat(R.styleable.CircleProgress_maxValue, 100);

        precision = typedArray.getInt(R.styleable.CircleProgress_precision, 0);
        precisionFormat = formatPattern(precision);
        valueTextColor = typedArray.getColor(R.styleable.CircleProgress_valueColor, Color.BLACK);
        centerTextSize = typedArray.getDimension(R.styleable.CircleProgress_valueSize, 15);
        unit = typedArray.getString(R.styleable.CircleProgress_unit);
        unitColor = typedArray.getColor(R.styleable.CircleProgress_unitColor, Color.BLACK);
        unitTextSize = typedArray.getDimension(R.styleable.CircleProgress_unitSize, 30);
        progressStrokeWidth = typedArray.getDimension(R.styleable.CircleProgress_progressStrokeWidth, 15);
        startAngle = typedArray.getFloat(R.styleable.CircleProgress_startAngle, 270);
        sweepAngle = typedArray.getFloat(R.styleable.CircleProgress_sweepAngle, 360);
        bgArcColor = typedArray.getColor(R.styleable.CircleProgress_bgArcColor, Color.WHITE);
        solidColor = typedArray.getColor(R.styleable.CircleProgress_solidColor, Color.RED);
        bgStrokeWidth = typedArray.getDimension(R.styleable.CircleProgress_bgStrokeWidth, 15);
        textOffsetRatio = typedArray.getFloat(R.styleable.CircleProgress_textOffsetRatio, 0.33f); //合理偏离度
        animTime = typedArray.getInt(R.styleable.CircleProgress_animTime, 1000);

        // Tick attributes fall back to the field initialisers, so by default tickCount is 0 and no
        // ticks are drawn.
        tickCount = typedArray.getInteger(R.styleable.CircleProgress_tickCount, tickCount);
        tickPadding = typedArray.getInteger(R.styleable.CircleProgress_tickPadding, tickPadding);
        tickLength = typedArray.getDimension(R.styleable.CircleProgress_tickLength, tickLength);
        gradientEndColor = typedArray.getColor(R.styleable.CircleProgress_gradientEndColor, Color.BLUE);
        gradientStartColor = typedArray.getColor(R.styleable.CircleProgress_gradientStartColor, Color.BLUE);
        typedArray.recycle();
    }

    /**
     * Builds a String.format pattern; for example, precision 2 gives "%.2f".
     */
    public static String formatPattern(int precision) {
        return "%." + precision + "f";
    }

    /**
     * 画刻线
     * 画圆弧
     */
    private void drawContent(Canvas canvas) {
        // Saved so that the rotation below does not leak into later drawing on this canvas.
        canvas.save();
        // 画刻线
        if (tickCount > 0) {
            // The angle is measured clockwise from twelve o'clock, since x adds sin and y
            // subtracts cos.
            float tick = (float) (2 * Math.PI / tickCount);
            for (int t = 0; t < tickCount; t++) {
                // Angles strictly between 135° and 225° are skipped, leaving a gap at the bottom.
                // With tickCount 12 (a 30° step), the ticks at 150°, 180° and 210° are skipped, so
                // 9 are drawn.
                float angle = t * tick;
                // 底部空出
                if (angle > (float) (3 * Math.PI / 4) && angle < (float) (5 * Math.PI / 4)) {
                    //底部不用画线
                }else{
                    // x uses centerX and y uses center.y, so ticks share the arc's centre.
                    canvas.drawLine(centerX + (float) Math.sin(angle) * tickInnerRadius, center.y - (float) Math.cos(angle) * tickInnerRadius,
                            centerX + (float) Math.sin(angle) * tickOuterRadius, center.y - (float) Math.cos(angle) * tickOuterRadius, bgArcPaint);
                }
            }
        }
        //默认是在drawArc的start方向上画，旋转后可用来改变value画线的开始位置
        canvas.rotate(startAngle, center.x, center.y);
        // For example, a sweepAngle of 360 at a fraction of 0.4 gives 144°. After the rotation,
        // the arc starts 2° past the rotated zero and the negative sweep runs counter-clockwise.
        float needAngle = (sweepAngle * animatedFraction);
        //画当前
        //画布逆时针旋转
        //扫过角度的绘制是顺时针
        canvas.drawArc(arcRect, 2, -needAngle, false, progressPaint);
        // Undoes the rotation made for the arc.
        canvas.restore();
    }

    private float getTextHalfHeight(Paint textPaint) {
        //文字居中时基线相对中心的偏移 =（绝对值（ascent）－ descent）/2
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // For example, an ascent of -20 and a descent of 5 give 7.5, so a baseline at center.y +
        // 7.5 centres the text vertically.
        return (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
    }

    public long getAnimTime() {
        return animTime;
    }

    public CharSequence getHint() {
        return hint;
    }

    public int getPrecision() {
        return precision;
    }

    public CharSequence getUnit() {
        return unit;
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates from calling invalidate on a view that is no longer attached.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The results of super.onMeasure are overwritten; each axis is sized independently from
        // the same default.
        widthMeasureSpec = measureDimension(widthMeasureSpec, defaultSize);
        heightMeasureSpec = measureDimension(heightMeasureSpec, defaultSize);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Used as x of the tick centre.
        centerX = (int) (w / 2.0f);

        Log.logHttpReturn(TAG, "onSizeChanged: w = " + w + "; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh);
        // The stroke allowance uses the wider of the two strokes. The radius subtracts padding and
        // two stroke widths from each side, uses the shorter side, and is halved with integer
        // division. For example, at w = h = 300 with no padding and a 15 px stroke, the radius is
        // (300 − 30) / 2 = 135.
        float maxStrokeWidth = Math.max(progressStrokeWidth, bgStrokeWidth);

        //圆环半径宽度按短边对齐
        radius = Math.min(w - getPaddingLeft() - getPaddingRight() - (int) maxStrokeWidth * 2,
                h - getPaddingTop() - getPaddingBottom() - (int) maxStrokeWidth * 2) / 2;
        // The tick x coordinate uses centerX, computed as (int)(w / 2.0f), which equals w / 2 for
        // non-negative w.
        center.x = w / 2;
        center.y = h / 2;

        // The rectangle reaches half a stroke beyond the radius. With the example numbers that is
        // 142.5 px from the centre, so the stroke's outer edge lands exactly at 150, the view's
        // edge.
        arcRect.left = center.x - radius - maxStrokeWidth / 2;
        arcRect.top = center.y - radius - maxStrokeWidth / 2;
        arcRect.right = center.x + radius + maxStrokeWidth / 2;
        arcRect.bottom = center.y + radius + maxStrokeWidth / 2;
        // The value text is centred on the circle's centre. The hint and unit sit radius ×
        // textOffsetRatio above and below it; for example, 135 × 0.33 = 44.55 px.
        valueBaseline = center.y + getTextHalfHeight(valuePaint);
        hintBaseline = center.y - radius * textOffsetRatio + getTextHalfHeight(hintPaint);
        unitBaseline = center.y + radius * textOffsetRatio + getTextHalfHeight(unitPaint);
        if(useGradient) {
            // 设置线性渐变
            LinearGradient linearGradient = new LinearGradient(0, 0, w, h,
                    gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
            // Runs from the top-left to the bottom-right of the whole view, so the arc's colour
            // depends on its position rather than its progress.
            progressPaint.setShader(linearGradient);
        }else{
            progressPaint.setShader(null);
            progressPaint.setColor(solidColor);
        }

        Log.logHttpReturn(TAG, "onSizeChanged: 控件大小 = (" + w + ", " + h +")" +
                "圆心坐标 = " + center.toString() +
                ";圆半径 = " + radius +
                ";圆的外接矩形 = " + arcRect.toString());
        // The arc's half width is truncated and tickPadding is added. With the example, (int)
        // 142.5 + 20 = 162 for the outer radius and 162 − 40 = 122 for the inner one.
        tickOuterRadius = (int) (arcRect.width() / 2) + tickPadding;
        tickInnerRadius = tickOuterRadius - tickLength;
    }

    /**
     * The callback is read on every animation frame and at animation end; passing null stops
     * notifications.
     */
    public void setAimationUpdateCallback(AnimationUpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * Applies only to the next animation; one already running keeps its duration.
     */
    public void setAnimTime(long animTime) {
        this.animTime = animTime;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    /**
     * Does not rescale value or redraw; the new maximum is used at the next setValue call or
     * animation frame.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Updates precisionFormat at the same time so the two stay consistent.
     */
    public void setPrecision(int precision) {
        this.precision = precision;
        this.precisionFormat = formatPattern(precision);
    }

    public void setUnit(CharSequence unit) {
        this.unit = unit;
    }

    public void setValue(float value) {
        // Only the upper bound is clamped: with maxValue 100, setValue(150) animates to a full
        // arc, and a negative value passes through unchanged.
        if (value > maxValue) {
            value = maxValue;
        }
        // Always animates up from 0. For example, setValue(40) with maxValue 100 animates the
        // fraction from 0 to 0.4.
        animateValue(0, value / maxValue, animTime);
    }

    /**
     * Leaves the arc at whatever fraction was last drawn.
     */
    public void cancelAnimation() {
        if(this.animator!=null){
            this.animator.cancel();
        }
    }

    /**
     * onProgressUpdate receives the 0–1 fraction and the derived value on each frame.
     * onAnimationEnd fires when an animation finishes or is cancelled.
     */
    public interface AnimationUpdateCallback {
        void onProgressUpdate(float fraction, float value);
        void onAnimationEnd();
    }
}
