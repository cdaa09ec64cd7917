/*
 * Reports the kind of the active connection, cached between look-ups. getNetworkType checks the
 * age of the cached value and, when it is stale or never set, asks ConnectivityManager again
 * through queryType. A mobile subtype is then mapped to a generation label. Calls are
 * synchronized, so one instance can be shared across threads.
 */
package com.galmeto.crystal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

/**
 * Network type for reports ("WIFI", "2G" to "5G", "Mobile", "None" or "Unknow"). The type is
 * looked up again only once the given window (seconds) has passed since the last look-up.
 */
class NetTypeUtil {

    private final Context context;
    private String lastType = "Unknow";
    private long lastCheck;

    NetTypeUtil(Context context) {
        // Only the application context is kept, so a passed activity is not held. With null, every
        // look-up gives "Unknow".
        this.context = context == null ? null : context.getApplicationContext();
    }

    synchronized String getNetworkType(int windowSeconds) {
        long now = SystemClock.elapsedRealtime();
        // lastCheck 0 forces the first look-up. With a window of 30, the type is refreshed once
        // 30000 ms have passed; a window of 0 or less queries on every call.
        if (lastCheck == 0 || now - lastCheck >= windowSeconds * 1000L) {
            lastType = queryType();
            lastCheck = now;
        }
        return lastType;
    }

    private String queryType() {
        if (context == null) {
            return "Unknow";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "None";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Connected networks other than wifi and mobile, such as ethernet, are reported as
            // "Unknow", not "None".
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return "Unknow";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "Mobile";
            }
        } catch (Exception e) {
            // Any failure of the look-up, such as a missing network-state permission, also gives
            // "Unknow".
            return "Unknow";
        }
    }
}
