/*
 * Text view that animates trailing dots after a fixed base text. startDots captures the current
 * text as the base, widens the view to fit it plus room for dots, and starts a repeating animator
 * whose values pick how many dots to append on each frame. stopDots, or detaching while the
 * animator runs, cancels the animation and restores the base text. setOtherText cancels it and
 * shows new text instead.
 */
package com.galmeto.kkcommon.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class DotTextView extends TextView {

    private String baseText;

    private ValueAnimator dotAnimator;

    private Paint paint;
    private int duration =  800;

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAnimator();
    }

    private void initAnimator() {
        // The animator runs linearly from 0 to 4 over the duration, so at 800 ms each value holds
        // for about 200 ms. The end value 4 maps to no dots, like 0.
        dotAnimator = ValueAnimator.ofInt(0, 4);
        dotAnimator.setInterpolator(new LinearInterpolator());
        dotAnimator.setDuration(duration);
        dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int end = (int) animation.getAnimatedValue();
                String dotString = getDotString(end);
                String nextText = baseText + dotString;
                setText(nextText);
            }

        });
        paint = new Paint();

    }

    private void prepareText() {
        baseText = getText().toString();
        paint.setTextSize(getTextSize());
        // Reserves the base text width plus 1.5 times the width of three dots, so the view does
        // not resize as dots appear. For example, a 100 px base and 20 px dots give 130 px.
        int width = (int) (paint.measureText(baseText) + paint.measureText("...") * 1.5F);
        setWidth(width);
        setGravity(getDotGravity());
    }

    public void startDots(){
        prepareText();
        dotAnimator.start();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dotAnimator.isStarted()) {
            stopDots();
        }

    }

    public void setDuration(int duration){
        this.duration = duration;
        dotAnimator.setDuration(duration);
    }

    public void setOtherText(String text){
        // Cancelling first stops the next animation frame from overwriting the new text with
        // baseText plus dots.
        dotAnimator.cancel();
        setText(text);
    }

    public void stopDots(){
        dotAnimator.cancel();
        // Restores the text captured by the last startDots call and drops any dots.
        setText(baseText);
    }

    private String getDotString(int count){
        switch (count) {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                return "...";
        }
        return "";
    }

    /**
     * Subclasses can override this. Left alignment keeps the base text still while the dots grow
     * to its right.
     */
    protected int getDotGravity(){
        return (Gravity.CENTER_VERTICAL|Gravity.LEFT);
    }
}
