/*
 * Runs the countdown before going live, showing one numbered image per step and calling
 * PushAnimStartListener.onStart when the count reaches zero. startCountdown posts
 * countdownRunnable. updateCountdown shows the image for the current number and starts
 * countdownAnim, whose end lowers the count and posts the next step 800 ms later. release cancels
 * the animation, removes a pending step and drops the views, handler and listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * 开始直播倒计时动画
 */
public class PushStartLiveAnimManager {
    private Context context;
    private View rootView;
    private Handler handler;
    private PushAnimStartListener startListener;
    private ImageView countdownImage;
    /**
     * The constructor caps this at 10; resetCountdown sets it back to 3.
     */
    private int countdown = 3; // default 3
    private Animation countdownAnim;

    public interface PushAnimStartListener {
        void onStart();
    }

    public PushStartLiveAnimManager(Context context, View rootView, ImageView countdownImage, PushAnimStartListener startListener, int countdown) {
        this.context = context;
        this.startListener = startListener;
        // Bound to the main looper, so every step and the final onStart run on the main thread.
        handler = new Handler(context.getMainLooper());
        this.rootView = rootView;
        this.countdownImage = countdownImage;
        this.countdown = countdown;
        if (countdown > 10) {
            this.countdown = 10;
        }
        countdownAnim = AnimationUtils.loadAnimation(context, R.anim.push_countdown_anim);
        countdownAnim.setAnimationListener(animListener);
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
        }
    };

    private void updateCountdown() {
        try {
            // The drawable is found by name: countdown 3 gives kk_meshow_push_countdown_3, and "3"
            // is announced for accessibility.
            countdownImage.setImageResource(ResourceUtil.getDrawableIdByName("kk_meshow_push_countdown_" + countdown));
            Util.announceAccessibility(countdownImage, countdown + "");
        } catch (Exception e) {
            rootView.setVisibility(View.GONE);
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        countdownImage.bringToFront();
        countdownImage.invalidate();
        countdownImage.startAnimation(countdownAnim);
    }

    private Animation.AnimationListener animListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Example starting at 3: images 3, 2 and 1 play with 800 ms gaps; after the third
            // animation the count reaches 0, and 800 ms later the root is hidden and onStart
            // fires.
            countdown--;
            if (countdown <= 0) {
                countdown = 0;
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rootView != null) {
                                rootView.setVisibility(View.GONE);
                            }
                            if (startListener != null) {
                                startListener.onStart();
                            }
                        }
                    }, 800);
                }
            } else {
                if (handler != null) {
                    handler.postDelayed(countdownRunnable, 800);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void startCountdown() {
        if (handler != null) {
            handler.post(countdownRunnable);
        }
    }

    public void resetCountdown() {
        this.countdown = 3;
    }

    public void release() {
        if (countdownAnim != null && !countdownAnim.hasEnded()) {
            countdownAnim.cancel();
            countdownAnim = null;
        }

        if (countdownImage != null) {
            countdownImage.clearAnimation();
            countdownImage = null;
        }

        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            rootView = null;
        }

        if (handler != null) {
            // Removing countdownRunnable cancels a step that is still waiting out its 800 ms
            // delay.
            handler.removeCallbacks(countdownRunnable);
            handler = null;
        }

        startListener = null;
    }
}
