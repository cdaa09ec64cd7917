package com.galmeto.kkcommon.util.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system page where the user grants permissions by hand.
 */
public final class PermissionSettingPage {

    /**
     * The permission that start() opens the page for. Set it before calling start; null opens the
     * app's detail page.
     */
    public static String permission;

    private PermissionSettingPage() {
    }

    /**
     * Opens the page for {@link #permission}: the overlay page for SYSTEM_ALERT_WINDOW, the
     * unknown-sources page for REQUEST_INSTALL_PACKAGES, otherwise the app's detail page.
     *
     * @param newTask start the page in a new task, needed for a non-activity context
     */
    public static void start(Context context, boolean newTask) {
        if (context == null) {
            return;
        }
        Intent intent = null;
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && "android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && "android.permission.REQUEST_INSTALL_PACKAGES".equals(permission)) {
            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        }
        if (intent == null || !launch(context, intent, newTask)) {
            openSetting(context, newTask);
        }
    }

    /**
     * Opens the app's detail page in the system settings.
     */
    public static void openSetting(Context context, boolean newTask) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        if (!launch(context, intent, newTask)) {
            launch(context, new Intent(Settings.ACTION_SETTINGS), newTask);
        }
    }

    private static boolean launch(Context context, Intent intent, boolean newTask) {
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }
}
