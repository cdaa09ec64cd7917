package com.galmeto.kkcommon.widget;

import android.animation.Animator;

import com.galmeto.kkcommon.util.AniEndListener;

class PortraitThreeView$7 extends AniEndListener {
    PortraitThreeView portraitThreeView;

    // Restarts the animation set five seconds after it ends
    @Override
    public void onAnimationEnd(Animator animator) {
        if (portraitThreeView.handler != null) {
            portraitThreeView.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The state is rechecked when the delay ends, so a set that was cleared or has
                    // already been restarted is left alone.
                    if (portraitThreeView.animatorSet != null && !portraitThreeView.animatorSet.isStarted()) {
                        portraitThreeView.animatorSet.start();
                    }

                }
            }, 5000);
        }

    }
}
