/*
 * Filters log messages by a minimum priority and sends each one that passes to the Android Log
 * method of the same severity, with setLogLevel changing the threshold both log overloads read.
 */
package app.game.core.logging;

import android.util.Log;

import base.os.thread.ThreadHelper;

import tech.renlefen.mgp.core.ISudLogger;

public class DefaultLogger implements ISudLogger {
    /**
     * Minimum priority to emit, compared against Android's ordered constants VERBOSE (2) through
     * ASSERT (7).
     */
    public int level = Log.DEBUG;

    @Override
    public void log(int level, String tag, String msg) {
        // This only warns when called off the main thread, and the message is still logged below.
        if (!ThreadHelper.Threads.isMainThread()) {
            Log.e("SudDefaultLoggerImpl", "please call in UI/Main Thread");
        }
        // A message passes when the configured level is at or below its own priority: with level
        // INFO (4), a DEBUG (3) call is dropped, and unknown priorities match no branch.
        if (Log.VERBOSE == level && this.level <= Log.VERBOSE) {
            Log.v(tag, msg);
        } else if (Log.DEBUG == level && this.level <= Log.DEBUG) {
            Log.d(tag, msg);
        } else if (Log.INFO == level && this.level <= Log.INFO) {
            Log.i(tag, msg);
        } else if (Log.WARN == level && this.level <= Log.WARN) {
            Log.w(tag, msg);
        } else if (Log.ERROR == level && this.level <= Log.ERROR || Log.ASSERT == level && this.level <= Log.ASSERT) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void log(int level, String tag, String msg, Throwable tr) {
        if (Log.VERBOSE == level && this.level <= Log.VERBOSE) {
            Log.v(tag, msg, tr);
        } else if (Log.DEBUG == level && this.level <= Log.DEBUG) {
            Log.d(tag, msg, tr);
        } else if (Log.INFO == level && this.level <= Log.INFO) {
            Log.i(tag, msg, tr);
        } else if (Log.WARN == level && this.level <= Log.WARN) {
            Log.w(tag, msg, tr);
        } else if (Log.ERROR == level && this.level <= Log.ERROR || Log.ASSERT == level && this.level <= Log.ASSERT) {
            Log.e(tag, msg, tr);
        }
    }

    @Override
    public void setLogLevel(int i) {
        this.level = i;
    }
}
