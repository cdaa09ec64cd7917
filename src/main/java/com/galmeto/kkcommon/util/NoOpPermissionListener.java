/*
 * Implements OnPermission with denied and granted callbacks that do nothing, for use where a
 * listener is required but the results are ignored.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.util.permission.OnPermission;

import java.util.List;

 class NoOpPermissionListener implements OnPermission {

    @Override
    public void onDenied(List<String> deniedPermissions, boolean never) {

    }

    @Override
    public void onGranted(List<String> grantedPermissions) {

    }
}
