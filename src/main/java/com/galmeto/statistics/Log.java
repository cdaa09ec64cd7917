/*
 * Wraps android.util.Log behind one switch: each method drops its message unless setEnabled(true)
 * has run, so statistics code can log freely without printing anything by default.
 */
package com.galmeto.statistics;

/**
 * Log output of the statistics module; off unless enabled (the "Debug_LOG" meta-data).
 */
final class Log {

    /**
     * Volatile, so a switch made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean enabled = false;

    private Log() {
    }

    static void setEnabled(boolean on) {
        enabled = on;
    }

    static void d(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into "null" before it reaches android.util.Log.
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    static void i(String tag, String msg) {
        if (enabled) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    static void w(String tag, String msg) {
        if (enabled) {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    static void e(String tag, String msg) {
        if (enabled) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
