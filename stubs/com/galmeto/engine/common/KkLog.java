// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.engine.common;

import android.util.Log;

/**
 * Log of the push engine. Messages below the set level are dropped; levels follow
 * 0 debug, 1 info, 2 warning, 3 error, 4 none.
 */
public class KkLog {

    private static final String TAG = "KkLog";
    private static volatile int logLevel = 0;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void debug(String tag, String msg) {
        if (logLevel <= 0) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (logLevel <= 1) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warning(String msg) {
        warning(TAG, msg);
    }

    public static void warning(String tag, String msg) {
        if (logLevel <= 2) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (logLevel <= 3) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
