// Stand-in for org.andresoviedo.util.android.ContentUtils, written from the project's calls.
package org.andresoviedo.util.android;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Remembers the activity whose content resolver the current thread's loaders use. */
public final class ContentUtils {
    private static final ThreadLocal<WeakReference<Activity>> THREAD_ACTIVITY = new ThreadLocal<>();

    private ContentUtils() {
    }

    /** Sets the activity for the current thread. */
    public static void setThreadActivity(Activity activity) {
        THREAD_ACTIVITY.set(activity == null ? null : new WeakReference<>(activity));
    }
}
