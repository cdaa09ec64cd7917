/*
 * Static holder that routes multi-window events to the vertical room fragment bound most recently.
 * bindFragment stores the fragment and registers a destroy listener on its room context. That
 * listener clears the holder only if no newer fragment has replaced it. Every event handler goes
 * through runIfMultiWindow, so it does nothing when no fragment is bound, on API levels below 24,
 * or when the room is not in multi-window mode.
 */
package com.galmeto.meshow.room.UI.base;

import android.os.Build;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.util.Util;

public class MultiWindowAdapter {
    /**
     * Pixel offsets, converted from dp once when the class loads.
     */
    public static int smallWindowWidth = Util.dpToPx(180);
    public static int windowMargin = Util.dpToPx(10);

    static BaseMeshowVertFragment fragment;

    /** Drops the held fragment if it is still the given one; a newer bound fragment stays. */
    public static void clearFragment(BaseMeshowVertFragment gone) {
        if (fragment == gone) {
            fragment = null;
        }
    }

    public static void bindFragment(BaseMeshowVertFragment fragment) {
        MultiWindowAdapter.fragment = fragment;
        KKBaseContext.applyCallback(fragment.getCommonRoom(), context -> {
            context.addDestroyListener(() -> clearFragment(fragment));
        });
    }

    static void runIfMultiWindow(Callback0 runnable){
        if (fragment == null) return;
        // isInMultiWindowMode exists only from API 24, so the version check has to short-circuit
        // first.
        if (Build.VERSION.SDK_INT < 24
                || !fragment.getCommonRoom().isInMultiWindowMode())
            return;
        runnable.invoke();
    }

    public static void onEnterMultiWindow() {
        runIfMultiWindow(() -> {
            fragment.setMultiWindowState(1);
            fragment.setMultiWindowOffset(windowMargin);
        });
    }

    public static void onResizeMultiWindow() {
        runIfMultiWindow(() -> {
            fragment.resetMultiWindowLayout();
        });
    }

    public static void onMultiWindowMargin() {
        runIfMultiWindow(() -> {
            fragment.setMultiWindowOffset(windowMargin);
        });
    }

    public static void onMultiWindowWidth() {
        runIfMultiWindow(() -> {
            fragment.setMultiWindowOffset(smallWindowWidth);
        });
    }
}
