package com.galmeto.kkcommon.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Whether a touch-exploration screen reader such as TalkBack is on. init() must run first;
 * the state follows later changes.
 */
public class TalkBackUtil {

    private static volatile boolean talkBackEnabled;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null) {
            return;
        }
        talkBackEnabled = manager.isEnabled() && manager.isTouchExplorationEnabled();
        manager.addTouchExplorationStateChangeListener(enabled ->
                talkBackEnabled = manager.isEnabled() && enabled);
    }

    public static boolean isTalkBackEnabled() {
        return talkBackEnabled;
    }
}
