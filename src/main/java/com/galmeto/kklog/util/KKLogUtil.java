package com.galmeto.kklog.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for the log files (named by day, "yyyy-MM-dd.log") and for framed log output.
 */
public final class KKLogUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Log files older than this many days are deleted.
     */
    private static final int KEEP_DAYS = 7;

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final String TOP_BORDER = "╔════════════════════════════════════════════════════════════════";

    private static final String BOTTOM_BORDER = "╚════════════════════════════════════════════════════════════════";

    private KKLogUtil() {
    }

    /**
     * Today's date in the file name format.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
    }

    /**
     * True when the date (file name format) lies more than the kept number of days back. A text
     * that is not such a date is never expired.
     */
    public static boolean isExpired(String date) {
        if (date == null) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
            Date fileDate = format.parse(date);
            Date today = format.parse(format.format(new Date()));
            if (fileDate == null || today == null) {
                return false;
            }
            return today.getTime() - fileDate.getTime() > KEEP_DAYS * DAY_MS;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Prints the upper (top true) or lower border of a framed block.
     */
    public static void printDivider(String tag, boolean top) {
        Log.d(tag, top ? TOP_BORDER : BOTTOM_BORDER);
    }
}
