package com.galmeto.kkcommon.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs animation steps on the main thread, one frame (about 1/60 s) after they are requested.
 */
final class FrameAnimationController {

    /** Delay of one animation frame, in milliseconds. */
    static final int ANIMATION_FRAME_DURATION = 1000 / 60;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private FrameAnimationController() {
    }

    static void requestAnimationFrame(Runnable runnable) {
        handler.postDelayed(runnable, ANIMATION_FRAME_DURATION);
    }
}
