/*
 * Estimates server time as local time plus a stored offset and checks whether a timestamp lies
 * within some days of it.
 */
package com.galmeto.kkcommon.util;

public class ServerTimeUtils {
    private static long serverTimeOffset;

    public static boolean isWithinDays(long timestamp, int days) {
        long localTime = getServerTime();
        long delta = localTime - timestamp;
        long millisInDay = 24 * 60 * 60 * 1000L; // 1 day in milliseconds
        // The long millisInDay keeps the product in long arithmetic, so 3 days is 259,200,000 ms;
        // a future timestamp gives a negative delta and always counts as within.
        return delta <= days * millisInDay;
    }

    public static long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }
}
