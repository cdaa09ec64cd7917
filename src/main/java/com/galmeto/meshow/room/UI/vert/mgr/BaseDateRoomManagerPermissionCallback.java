/*
 * Permission callback that joins the date room channel on grant and on denial alike; owner must be
 * set before either callback runs.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.util.permission.OnPermission;

import java.util.List;

class BaseDateRoomManagerPermissionCallback implements OnPermission {
    BaseDateRoomManager owner;

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        owner.joinChannel();
    }

    @Override
    public void onDenied(List<String> permissions) {
        owner.joinChannel();
    }
}
