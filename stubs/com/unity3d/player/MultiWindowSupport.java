// Stand-in for the Unity Android player (com.unity3d.player), written from the project's calls.
package com.unity3d.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.WeakHashMap;

/** Tracks an activity's multi-window state between pause and resume. */
public class MultiWindowSupport {
    private static final WeakHashMap<Activity, Boolean> SAVED_MODE = new WeakHashMap<>();

    private MultiWindowSupport() {
    }

    /** Whether the activity is declared resizable (can run in split screen). */
    public static boolean getAllowResizableWindow(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return info.resizeMode != 0;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** Remembers whether the activity is in multi-window mode now. */
    public static synchronized void saveMultiWindowMode(Activity activity) {
        SAVED_MODE.put(activity, activity.isInMultiWindowMode());
    }

    /** Whether the activity entered multi-window mode since saveMultiWindowMode. */
    public static synchronized boolean isMultiWindowModeChangedToTrue(Activity activity) {
        Boolean saved = SAVED_MODE.get(activity);
        return (saved == null || !saved) && activity.isInMultiWindowMode();
    }
}
