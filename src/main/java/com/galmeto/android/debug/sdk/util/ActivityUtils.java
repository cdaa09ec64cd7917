/*
 * Keeps weak references to every created activity, in creation order, and to the one last resumed;
 * the app feeds both through the lifecycle callbacks it passes in. getTopActivity uses them to
 * find the top activity. Because the references are weak, activities can be collected without a
 * destroy call, and dead entries are pruned on each destroy.
 */
package com.galmeto.android.debug.sdk.util;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities in creation order and which one is resumed.
 */
public class ActivityUtils {
    /**
     * Every access to the list is synchronized on the list itself.
     */
    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    /** The resumed activity, else the newest live one; null when there is none. */
    public static Activity getTopActivity() {
        // If the recorded activity was paused away or is finishing, the scan falls back to the
        // newest created one; for example, with A then B created and B finishing, A is returned.
        Activity activity = resumed.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        synchronized (ACTIVITIES) {
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity a = ACTIVITIES.get(i).get();
                if (a != null && !a.isFinishing()) {
                    return a;
                }
            }
        }
        return null;
    }

    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (ACTIVITIES) {
            ACTIVITIES.add(new WeakReference<>(activity));
        }
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    /**
     * Clears only if the pausing activity is still the one recorded, so a late pause of an older
     * activity, after a new one resumed, keeps the new one.
     */
    public static void onActivityPaused(Activity activity) {
        if (resumed.get() == activity) {
            resumed.clear();
        }
    }

    public static void onActivityStopped(Activity activity) {
    }

    public static void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public static void onActivityDestroyed(Activity activity) {
        synchronized (ACTIVITIES) {
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity a = ACTIVITIES.get(i).get();
                if (a == null || a == activity) {
                    ACTIVITIES.remove(i);
                }
            }
        }
        if (resumed.get() == activity) {
            resumed.clear();
        }
    }
}
