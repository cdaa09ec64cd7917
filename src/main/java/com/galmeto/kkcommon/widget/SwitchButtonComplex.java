/*
 * Keeps the checked state in CompoundButton, plus a separate drawing progress from 0 to 1 that
 * follows it. setChecked animates progress towards the new state only when the state really
 * changes. onDraw derives the track colour and the thumb position from progress. setCheckedNoEvent
 * detaches the remembered listener around setChecked and then puts it back.
 */
package com.galmeto.kkcommon.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb that slides between the ends.
 * Tapping toggles it and tells the OnCheckedChangeListener; {@link #setCheckedNoEvent(boolean)}
 * changes the state without telling it.
 */
public class SwitchButtonComplex extends CompoundButton {

    private static final int DEFAULT_WIDTH_DP = 44;
    private static final int DEFAULT_HEIGHT_DP = 26;
    private static final int THUMB_MARGIN_DP = 2;
    private static final int COLOR_ON = 0xFFFF5E8E;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    /** 0 = thumb at the off end, 1 = at the on end. */
    private float progress;
    private ValueAnimator animator;
    /**
     * Copy of the listener passed to setOnCheckedChangeListener, needed to restore it after
     * setCheckedNoEvent.
     */
    private OnCheckedChangeListener checkedListener;

    public SwitchButtonComplex(Context context) {
        this(context, null);
    }

    public SwitchButtonComplex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButtonComplex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
        setFocusable(true);
        setButtonDrawable(null);
        setBackground(null);
        // Starts the thumb at the end that matches the initial state, without animation.
        progress = isChecked() ? 1f : 0f;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before super.setChecked, which updates the state; setting the same value again
        // starts no animation.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed) {
            animateTo(checked ? 1f : 0f);
        }
    }

    /** Changes the state without calling the OnCheckedChangeListener. */
    public void setCheckedNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedListener);
    }

    private void animateTo(float target) {
        if (animator != null) {
            // Cancelling first stops an older animation from writing progress alongside the new
            // one; the new one starts from the current progress, so reversing midway continues
            // from where the thumb is.
            animator.cancel();
        }
        // When the view is detached, the thumb jumps straight to the target.
        if (!isAttachedToWindow()) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 3 with no padding, the wanted size is 132 x 78 px; resolveSize then
        // applies the parent's limits.
        int w = resolveSize((int) (DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        rect.set(left, top, right, bottom);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
        // Set after setColor, because setColor replaces the alpha too; a disabled switch draws at
        // half opacity.
        paint.setAlpha(isEnabled() ? 255 : 128);
        // A corner radius of half the height turns the track into a pill.
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);

        float margin = THUMB_MARGIN_DP * density;
        float radius = height / 2 - margin;
        float startX = left + margin + radius;
        float endX = right - margin - radius;
        paint.setColor(Color.WHITE);
        // Repeated because the setColor call just above reset the alpha.
        paint.setAlpha(isEnabled() ? 255 : 128);
        // Example: a 132 x 78 px track at density 3 gives margin 6, radius 33, startX 39 and endX
        // 93, so progress 0.5 puts the thumb centre at 66.
        canvas.drawCircle(startX + (endX - startX) * progress, top + height / 2, radius, paint);
    }

    /**
     * Interpolates each channel linearly and truncates the result; ratio 0 returns from, and 1
     * returns to.
     */
    private static int blend(int from, int to, float ratio) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratio);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.argb(a, r, g, b);
    }
}
