/*
 * Package name and app version stay empty until init(context) runs, while OS version and device
 * model come from Build as soon as the class loads; Statistics.toString reads these static fields
 * for every record.
 */
package com.galmeto.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * App and device values that every statistics record carries.
 */
final class Constants {

    static String packageName = "";

    static String appVersion = "";

    static String osVersion = Build.VERSION.RELEASE;

    static String deviceModel = Build.MODEL;

    private Constants() {
    }

    static void init(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // A missing versionName or an unknown package leaves appVersion empty rather than
            // null.
            appVersion = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
    }
}
