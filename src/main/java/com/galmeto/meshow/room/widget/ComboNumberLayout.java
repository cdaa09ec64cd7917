package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "xN" combo number of a gift combo row. The text grows with the combo level and pops in
 * with a scale animation when animations are enabled.
 */
public class ComboNumberLayout extends LinearLayout {

    private static final float BASE_TEXT_SIZE_SP = 18f;
    private static final float LEVEL_TEXT_STEP_SP = 2f;

    private final TextView numberText;
    private boolean canShowAni = true;
    private int level;
    private int hitTimes;
    private int amount;

    public ComboNumberLayout(Context context) {
        this(context, null);
    }

    public ComboNumberLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComboNumberLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        numberText = new TextView(context);
        numberText.setTextColor(Color.WHITE);
        numberText.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        numberText.setIncludeFontPadding(false);
        addView(numberText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        applyLevel();
    }

    public void setCanShowAni(boolean canShowAni) {
        this.canShowAni = canShowAni;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = Math.max(level, 0);
        applyLevel();
    }

    /**
     * Raises the level by one and pops the number.
     */
    public void playLevelUp() {
        setLevel(level + 1);
        playAnimation();
    }

    public void setHitTimes(int hitTimes) {
        this.hitTimes = hitTimes;
        updateText();
    }

    public void setAmount(int amount) {
        this.amount = amount;
        updateText();
    }

    /**
     * The combo count is shown when there is one; a single send shows its gift amount.
     */
    private void updateText() {
        int shown = hitTimes > 0 ? hitTimes : amount;
        numberText.setText("x" + shown);
    }

    private void applyLevel() {
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, BASE_TEXT_SIZE_SP + LEVEL_TEXT_STEP_SP * level);
    }

    /**
     * Width of the number text in pixels.
     */
    public int getNumWidth() {
        int width = numberText.getWidth();
        if (width == 0) {
            numberText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = numberText.getMeasuredWidth();
        }
        return width;
    }

    /**
     * Distance in pixels from the right edge of the number text to the right edge of this layout.
     */
    public int getNumRight() {
        if (getWidth() == 0) {
            return getPaddingRight();
        }
        return getWidth() - numberText.getRight();
    }

    /**
     * A new animator that shows this layout and pops the number from 1.6x to its size. With
     * animations disabled it only shows the layout.
     */
    public Animator getAnimator() {
        AnimatorSet set = new AnimatorSet();
        if (canShowAni) {
            set.playTogether(ObjectAnimator.ofFloat(numberText, View.SCALE_X, 1.6f, 1f),
                    ObjectAnimator.ofFloat(numberText, View.SCALE_Y, 1.6f, 1f));
            set.setDuration(200);
        } else {
            set.play(ObjectAnimator.ofFloat(numberText, View.SCALE_X, 1f, 1f));
            set.setDuration(0);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }
        });
        return set;
    }

    public void playAnimation() {
        getAnimator().start();
    }
}
