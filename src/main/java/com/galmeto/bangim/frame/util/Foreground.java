/*
 * Tracks whether the app is in the foreground using activity lifecycle callbacks on one shared
 * instance. A resume sets the flag at once, while a pause only schedules a delayed check on a
 * Handler. If the next activity resumes within the delay, the check is cancelled and the flag
 * stays set. The paused flag and the one pending runnable are the state these callbacks share.
 */
package com.galmeto.bangim.frame.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

/**
 * @Description: app是否后台
 * <br> onPause() 中延迟500ms检查，若期间没有 onResume() 则认为已进入后台。
 */
@Deprecated
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private final int delayMillis = 1000 / 2;
    private boolean foreground = false, paused = true;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the shared instance.
     */
    private Handler handler = new Handler();
    private Runnable backgroundRunnable;

    /**
     * Created eagerly; until init registers it, no callbacks arrive and isInForeground stays
     * false.
     */
    private static Foreground instance = new Foreground();
    private static String TAG = Foreground.class.getSimpleName();

    private Foreground() {
    }

    public static Foreground getInstance() {
        return instance;
    }

    /** Starts tracking: the instance follows the activities of the application. */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(instance);
    }

    public boolean isInForeground() {
        return foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (backgroundRunnable != null) {
            handler.removeCallbacks(backgroundRunnable);
        }
        // The new runnable is stored so that the next pause or resume can cancel it.
        handler.postDelayed(backgroundRunnable = new Runnable() {
            @Override
            public void run() {
                // Both flags are read when the delay ends, so only a pause with no later resume
                // switches to background.
                if (foreground && paused) {
                    foreground = false;
                    com.galmeto.kkcommon.util.Log.logDoTaskMsgIn(TAG, "went background");
                } else {
                    com.galmeto.kkcommon.util.Log.logDoTaskMsgIn(TAG, "still foreground");
                }
            }
        }, delayMillis);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Cancelling the pending check here keeps a quick pause then resume, as when moving
        // between two activities, from being reported as background.
        paused = false;
        foreground = true;
        if (backgroundRunnable != null) {
            handler.removeCallbacks(backgroundRunnable);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
