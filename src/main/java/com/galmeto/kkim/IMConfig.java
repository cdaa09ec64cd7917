/*
 * Process-wide mutable static switches and an ignored user id list for messaging.
 */
package com.galmeto.kkim;

public class IMConfig {

    public static boolean enabledFlag;

    public static boolean notifyEnabled = true;

    public static long[] ignoredUserIds = new long[0];

}
