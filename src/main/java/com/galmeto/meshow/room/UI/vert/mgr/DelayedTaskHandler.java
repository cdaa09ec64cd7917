package com.galmeto.meshow.room.UI.vert.mgr;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the room managers' delayed UI tasks on the main thread through one shared handler.
 */
final class DelayedTaskHandler {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private DelayedTaskHandler() {
    }

    static boolean post(Runnable task) {
        return handler.post(task);
    }

    static boolean postDelayed(Runnable task, long delayMillis) {
        return handler.postDelayed(task, delayMillis);
    }

    static void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }
}
