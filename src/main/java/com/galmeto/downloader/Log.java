/*
 * Writes debug and info messages only while enabled is true, sending tag and message to the
 * matching Config callback or, if none is set, printing "tag:msg" to standard output.
 */
package com.galmeto.downloader;

import com.galmeto.basic.util.KKNullCheck;

public class Log {
    public static boolean enabled;

    public static void debug(String tag, String msg) {
        if (!enabled) return;
        KKNullCheck.ifNotEmptyOrElse(Config.debugCallback, c -> c.accept(tag, msg),
                () -> System.out.println(tag + ":" + msg));
    }

    public static void info(String tag, String msg) {
        if (!enabled) return;
        KKNullCheck.ifNotEmptyOrElse(Config.infoCallback, c -> c.accept(tag, msg),
                () -> System.out.println(tag + ":" + msg));
    }
}
