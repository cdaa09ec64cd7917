/*
 * Fades a fixed logo image from full opacity down to a lower alpha and back, then repeats about a
 * minute later. Each startLogoAnimation call advances the transparency and duration cycles and
 * reuses one ObjectAnimator on the view's alpha. It then queues message 1, whose handler calls
 * startLogoAnimation again. The constructor starts the loop, attaching restarts it only when no
 * message is pending, and detaching drops the pending message.
 */
package com.galmeto.kkcommon.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;

public class WatermarkView extends AppCompatImageView {
    private final String logTag = WatermarkView.class.getSimpleName();

    private final float percentScale = 100.0f;

    private ObjectAnimator animator;

    /**
     * Both fields hold the value handed out last and are advanced before use, so the first
     * animation uses 5 seconds and 50 percent, not 7 and 80.
     */
    private int logoDuration = 7;
    private int logoTransparent = 80;

    private final int refreshIntervalMs = 1*1000*60;

    private Handler handler = new Handler() {//重新开始动画的定时器
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                startLogoAnimation();
            }
        }
    };

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setFocusable(false);
        setClickable(false);
        setImageResource(R.drawable.watermark_logo);
        setAlpha(1.0f);
        startLogoAnimation();
    }

    /**
     * 7 秒或者5秒 循环值
     */
    private int getLogoAnimationDuration() {
        // Alternates 5, 7, 5, and so on: any value other than 5 becomes 5.
        logoDuration = logoDuration != 5 ? 5 : 7;
        return logoDuration;
    }

    private int getLogoAnimationTransparent() {
        // Cycles 80 to 50 to 30 and back to 80, returned as a percentage that startLogoAnimation
        // divides by percentScale.
        switch (logoTransparent) {
            case 80:
                logoTransparent = 50;
                break;
            case 50:
                logoTransparent = 30;
                break;
            case 30:
                logoTransparent = 80;
                break;
            default:
                logoTransparent = 10;
                break;
        }
        return logoTransparent;
    }

    public void startLogoAnimation() {
        Log.logVerbose(logTag, ">>>>startLogoAmination ");
        int startTransparent = getLogoAnimationTransparent();
        int duration = getLogoAnimationDuration();
        Log.logDoTaskMsgIn(logTag,"start logo aniamtion dur="+duration
                +",trans : " + startTransparent);

        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, startTransparent / percentScale);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.setRepeatCount(1);
        }else {
            animator.setFloatValues(1.0f, startTransparent / percentScale);
        }
        // Each leg gets half the duration, because REVERSE with one repeat runs fade-out plus
        // fade-back; 5 s gives two 2500 ms legs.
        animator.setDuration(duration * 1000 / 2);
        animator.start();

        handler.removeMessages(1);
        // The next run waits for this animation plus refreshIntervalMs, e.g. 5000 + 60000 = 65000
        // ms; removing message 1 first keeps a single restart queued.
        handler.sendMessageDelayed(handler.obtainMessage(1),duration * 1000 + refreshIntervalMs);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!handler.hasMessages(1)) {
            startLogoAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }
}
