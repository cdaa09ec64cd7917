package com.galmeto.kkcommon.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated taps. Each key has its own last accepted time; a tap is allowed when at least
 * MIN_INTERVAL ms have passed since the last allowed tap under the same key. The calls without a
 * key share one default key. Every method returns true when the tap may go through.
 */
public class QuickClickHelper {

    private static final long MIN_INTERVAL = 500;
    private static final String DEFAULT_KEY = "default";

    private static final Map<String, Long> lastClickTimes = new HashMap<>();

    private static synchronized boolean check(String key) {
        if (key == null) {
            key = DEFAULT_KEY;
        }
        long now = android.os.SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(key);
        if (last != null && now - last >= 0 && now - last < MIN_INTERVAL) {
            return false;
        }
        lastClickTimes.put(key, now);
        return true;
    }

    public static boolean canClick() {
        return check(DEFAULT_KEY);
    }

    public static boolean canClick(String key) {
        return check(key);
    }

    public static boolean isQuickClick() {
        return check(DEFAULT_KEY);
    }

    public static boolean isQuickClick(String key) {
        return check(key);
    }

    public static boolean isValidClick() {
        return check(DEFAULT_KEY);
    }

    public static boolean isClickAllowed() {
        return check(DEFAULT_KEY);
    }

    public static boolean isClickAllowed(String key) {
        return check(key);
    }

    public static boolean isNotFastClick() {
        return check(DEFAULT_KEY);
    }

    public static boolean isNotFastClick(String key) {
        return check(key);
    }

    public static boolean isAllowed() {
        return check(DEFAULT_KEY);
    }

    public static boolean isAllowed(String key) {
        return check(key);
    }

    public static boolean isNotQuickClick() {
        return check(DEFAULT_KEY);
    }

    public static boolean allowClick(String key) {
        return check(key);
    }
}
