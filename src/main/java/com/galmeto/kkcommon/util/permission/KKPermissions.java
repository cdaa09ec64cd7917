/*
 * A fluent builder for runtime permission requests. A caller obtains one with with(activity), adds
 * single permissions or groups, optionally sets a request code and the failure options, then calls
 * request(callback). request drops the permissions that are already granted using PermissionUtils,
 * and hands only the missing ones to a PermissionFragment, which then drives the system dialogs
 * and the callback. The static checks test the same denied-permission filter without showing any
 * UI.
 */
package com.galmeto.kkcommon.util.permission;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class KKPermissions {

    final String TAG = "KKPermissions";

    private Activity activity;

    private List<String> permissions = new ArrayList<>();

    /**
     * Integer.MIN_VALUE is a sentinel for "no code set"; PermissionFragment.newInstance then picks
     * a random code that no pending request is using.
     */
    private int requestCode = Integer.MIN_VALUE;

    private boolean showFailedTip;

    private boolean force;

    private KKPermissions(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * A null result from findDeniedPermissions is treated the same as an empty one, so both count
     * as all granted.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        ArrayList<String> filteredPermissions = PermissionUtils.findDeniedPermissions(context, Arrays.asList(permissions));
        return filteredPermissions == null || filteredPermissions.size() == 0;
    }

    /**
     * Flattens the groups into one list, so storage plus camera is checked as three permissions in
     * a single filter call.
     */
    public static boolean hasPermission(Context context, String[]... permissionGroups) {
        List<String> permissions = new ArrayList<>();

        for (String[] permissionGroup : permissionGroups) {
            permissions.addAll(Arrays.asList(permissionGroup));
        }

        ArrayList<String> filteredPermissions = PermissionUtils.findDeniedPermissions(context, permissions);
        return filteredPermissions == null || filteredPermissions.size() == 0;
    }

    public static boolean isGranted(Context context, String... permissions) {
        return hasPermission(context, permissions);
    }

    public static boolean hasPermissionGroups(Context context, String[]... permissionGroups) {
        return hasPermission(context, permissionGroups);
    }

    public static KKPermissions with(@NonNull Activity activity) {
        return new KKPermissions(activity);
    }

    /**
     * 设置requestCode  @requestCode 为0-255
     */
    public KKPermissions setRequestCode(@IntRange(from = 0, to = 255) int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Options 包括拒绝后是否弹窗引导用户手动授予，和在设置页面时是否强制要求授予权限
     *
     * @param showFailedTip 拒绝后是否弹窗授权
     * @param force         在设置页面时是否强制要求授予权限
     */
    public KKPermissions setOptions(boolean showFailedTip, boolean force) {
        this.showFailedTip = showFailedTip;
        this.force = force;
        return this;
    }

    public KKPermissions configure(boolean showFailedTip, boolean force) {
        return setOptions(showFailedTip, force);
    }

    public KKPermissions config(boolean showFailedTip, boolean force) {
        return setOptions(showFailedTip, force);
    }

    public KKPermissions permission(@NonNull String... permissions) {
        return addPermissions(permissions);
    }

    public KKPermissions permission(@NonNull String[]... groups) {
        return addPermissionGroups(groups);
    }

    /**
     * 添加需要的Permission，可同时添加多个
     *
     * @param permissions 需要的permissions
     */
    public KKPermissions addPermissions(@NonNull String... permissions) {
        // Appends without removing duplicates, and repeated calls on the same builder keep adding
        // to one list.
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public KKPermissions addPermissionGroups(@NonNull String[]... groups) {
        for (String[] group : groups) {
            this.permissions.addAll(Arrays.asList(group));
        }

        return this;
    }

    /**
     * 发起权限请求
     */
    public void request(OnPermission callback) {
        // An empty request with a callback succeeds at once with the empty list. With no callback
        // it falls through to the null-callback error below.
        if ((permissions == null || permissions.size() == 0) && callback != null) {
            callback.hasPermission(permissions, true);
            return;
        }
        if (activity == null) {
            Log.logError(TAG, "The activity is empty");
            return;
        }
        if (callback == null) {
            Log.logError(TAG, "The permission request callback interface must be implemented");
            return;
        }
        // A finishing activity gets no request and no callback.
        if (activity.isFinishing()) {
            return;
        }
        // Filters against the live grant state, so the fragment is created only when something is
        // still missing.
        ArrayList<String> filteredPermissions = PermissionUtils.findDeniedPermissions(activity, permissions);
        //权限均已授予
        if (filteredPermissions == null || filteredPermissions.size() == 0) {
            // The success path reports the full requested list, not the filtered one.
            callback.hasPermission(permissions, true);
        } else {
            // Only the still-denied subset is passed on; the fragment receives its own copy of
            // that list.
            PermissionUtils.checkPermissions(activity, filteredPermissions);
            PermissionFragment permissionFragment = PermissionFragment.newInstance(new ArrayList<>(filteredPermissions), showFailedTip, force, requestCode);
            permissionFragment.commitRequest(activity, callback);
        }
    }

}
