/*
 * Decides which requested permissions are still missing and splits request results into granted
 * and denied lists. findDeniedPermissions is the shared check: install and overlay permissions go
 * through their own settings queries, and the others go through checkSelfPermission, but only from
 * Android M on. getFailPermissions runs that check again for each result that came back denied.
 */
package com.galmeto.kkcommon.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks behind KKPermissions and PermissionFragment.
 */
final class PermissionUtils {

    private PermissionUtils() {
    }

    static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Below O there is nothing to ask for, so the permission counts as held.
     */
    static boolean hasInstallPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * Below M the overlay permission needs no user grant, so it counts as held.
     */
    static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * The permissions of the list that are not granted yet; the special install and overlay
     * permissions are checked through their own settings.
     */
    static ArrayList<String> findDeniedPermissions(Context context, List<String> permissions) {
        ArrayList<String> denied = new ArrayList<>();
        // A null list yields an empty, non-null result.
        if (permissions == null) {
            return denied;
        }
        // Below M, runtime permissions are never listed as denied.
        for (String permission : permissions) {
            if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(permission)) {
                if (!hasInstallPermission(context)) {
                    denied.add(permission);
                }
            } else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
                if (!hasOverlayPermission(context)) {
                    denied.add(permission);
                }
            } else if (isOverMarshmallow()
                    && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Throws when a permission to be requested is missing from the manifest, since the system
     * would deny it without asking.
     */
    static void checkPermissions(Activity activity, List<String> permissions) {
        List<String> declared = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // If the manifest requests no permissions, the list is empty, so any permission
            // checked below throws.
            declared = info.requestedPermissions != null
                    ? Arrays.asList(info.requestedPermissions) : new ArrayList<String>();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the package info cannot be read, the check is skipped instead of throwing.
        if (declared == null) {
            return;
        }
        // permissions must not be null here.
        for (String permission : permissions) {
            if (!declared.contains(permission)) {
                throw new IllegalStateException(permission + " is not declared in the manifest");
            }
        }
    }

    static List<String> getSucceedPermissions(String[] permissions, int[] grantResults) {
        List<String> succeed = new ArrayList<>();
        // The arrays are read in parallel, and only as far as the shorter one goes.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                succeed.add(permissions[i]);
            }
        }
        return succeed;
    }

    /**
     * The permissions that came back denied and are still denied now.
     */
    static List<String> getFailPermissions(Activity activity, String[] permissions, int[] grantResults) {
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A result reported as denied is dropped if the permission checks as granted now.
                if (activity != null && findDeniedPermissions(activity, Arrays.asList(permissions[i])).isEmpty()) {
                    continue;
                }
                // With a null activity there is no re-check, so every denied result is listed.
                failed.add(permissions[i]);
            }
        }
        return failed;
    }
}
