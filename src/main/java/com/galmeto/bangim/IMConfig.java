/*
 * Mutable static settings for the IM module; the log level is 3 when the release config reports
 * debug enabled and 0 otherwise.
 */
package com.galmeto.bangim;

import com.galmeto.kkcommon.cfg.ReleaseConfig;

public class IMConfig {

    public static long[] idList = {

    };

    public static boolean logEnabled;

    public static int logLevel = ReleaseConfig.isDebugEnabled() ? 3 : 0;

    public static int appId = 5296;

    public static boolean imEnabled = true;
}
