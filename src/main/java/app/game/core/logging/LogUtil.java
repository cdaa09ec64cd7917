/*
 * Static shortcuts that tag each message with a fixed Android priority and hand it to one shared
 * logger.
 */
package app.game.core.logging;

import android.util.Log;

import tech.renlefen.mgp.core.ISudLogger;

public class LogUtil {
    /**
     * This can be replaced at runtime, and every helper reads the field on each call, so a swap
     * applies to later calls.
     */
    public static ISudLogger logger = new DefaultLogger();

    public static void verbose(String tag, String msg) {
        logger.log(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        logger.log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        logger.log(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        logger.log(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        logger.log(Log.ERROR, tag, msg, tr);
    }
}
