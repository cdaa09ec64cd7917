// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.log;

import org.slf4j.Logger;

/** Writes the SDK's log lines through the given logger. */
public class AAILogger {
    private AAILogger() {
    }

    public static void debug(Logger logger, String message) {
        logger.debug(message);
    }

    public static void info(Logger logger, String message) {
        logger.info(message);
    }

    public static void warn(Logger logger, String message) {
        logger.warn(message);
    }

    public static void error(Logger logger, String message) {
        logger.error(message);
    }
}
