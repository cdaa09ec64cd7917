/*
 * TextView that, once started, rewrites its own text every 500 ms as the text captured at start
 * followed by 0 to 3 dots, so the dot count runs 1, 2, 3, 0 and repeats. startDotAnimation
 * captures the base text and posts the runnable, the runnable reposts itself while animating is
 * true, and stopDotAnimation or detaching clears the flag and removes any pending post.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 发单按钮, 发送中在文字后循环显示 0~3 个点
 */
public class SendOrderDotTextView extends TextView {

    private static final long DOT_INTERVAL = 500;
    private static final int MAX_DOTS = 3;

    private CharSequence baseText;
    private int dotCount;
    private boolean animating;

    private final Runnable dotRunnable = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            // Wraps at MAX_DOTS + 1: from 3 dots, (3 + 1) % 4 gives 0, so the bare base text shows
            // once before the dots grow again.
            dotCount = (dotCount + 1) % (MAX_DOTS + 1);
            StringBuilder sb = new StringBuilder(baseText == null ? "" : baseText);
            for (int i = 0; i < dotCount; i++) {
                sb.append('.');
            }
            SendOrderDotTextView.super.setText(sb, BufferType.NORMAL);
            postDelayed(this, DOT_INTERVAL);
        }
    };

    public SendOrderDotTextView(Context context) {
        super(context);
    }

    public SendOrderDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendOrderDotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 以当前文字为基础开始循环显示点
     */
    public void startDotAnimation() {
        // Drops a tick already queued, so calling start twice does not leave two loops posting
        // side by side.
        removeCallbacks(dotRunnable);
        // Read before the flag is set, so calling start while dots are showing takes the dotted
        // text as the new base.
        baseText = getText();
        dotCount = 0;
        animating = true;
        postDelayed(dotRunnable, DOT_INTERVAL);
    }

    /**
     * 停止加点; 显示的文字不变, 由调用方 setText 决定
     */
    public void stopDotAnimation() {
        animating = false;
        removeCallbacks(dotRunnable);
        baseText = null;
        dotCount = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag and the queued tick here keeps the loop from running on after the view
        // leaves its window.
        animating = false;
        removeCallbacks(dotRunnable);
        super.onDetachedFromWindow();
    }
}
