package com.galmeto.kkcommon.util.permission;

import java.util.List;

/**
 * Result of a KKPermissions request. The request reports through hasPermission and
 * noPermission; each passes the result on to the other callback names that implementers use,
 * so an implementer overrides one granted and one denied form.
 */
public interface OnPermission {

    /**
     * @param granted the granted permissions
     * @param isAll   whether every requested permission was granted
     */
    default void hasPermission(List<String> granted, boolean isAll) {
        onGranted(granted, isAll);
    }

    /**
     * @param denied the permissions still denied
     */
    default void noPermission(List<String> denied) {
        onDenied(denied);
    }

    default void onGranted(List<String> granted, boolean isAll) {
        onPermissionGranted(granted, isAll);
    }

    default void onPermissionGranted(List<String> granted, boolean isAll) {
        onPermissionResult(granted, isAll);
    }

    default void onPermissionResult(List<String> granted, boolean isAll) {
        onGranted(granted);
    }

    default void onGranted(List<String> granted) {
    }

    default void onDenied(List<String> denied) {
        onPermissionDenied(denied);
    }

    default void onPermissionDenied(List<String> denied) {
        onDenied(denied, false);
    }

    /**
     * @param never whether the system will no longer ask; the request does not tell, so it is false
     */
    default void onDenied(List<String> denied, boolean never) {
    }
}
