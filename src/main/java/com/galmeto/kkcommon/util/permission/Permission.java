/*
 * Turns a list of denied permission names into one localized tip, and defines the named permission
 * arrays used by callers and by that lookup. buildMessage tests the groups in a fixed priority
 * order and names only the first group that overlaps the denied list. It fills that group's label
 * into a template through the Util string helpers. PermissionFragment shows the result in a dialog
 * when failure tips are enabled.
 */
package com.galmeto.kkcommon.util.permission;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Permission {


    /**
     * The priority order is storage, phone state, camera, audio, overlay, then a generic fallback.
     * For denied [CAMERA, RECORD_AUDIO] only the camera text is returned. Null or empty input
     * yields an empty string, and the caller treats an empty string as nothing to show.
     */
    public static String buildMessage(List<String> deniedPermissions) {
        if (deniedPermissions != null && deniedPermissions.size() != 0) {
            // The test needs only one shared element, so a denied WRITE_EXTERNAL_STORAGE alone is
            // enough to pick the storage text.
            if (!Collections.disjoint(deniedPermissions, Arrays.asList(Group.storage))) { //包括存储权限
                int countId = R.string.permission_storage;
                String storageGroup = Util.getStringWithArgs(R.string.permission_denied_tip, Util.getStringRes(countId));//存储
                return storageGroup;
            } else if (!Collections.disjoint(deniedPermissions, Arrays.asList(Group.phoneState))) {
                int countId = R.string.permission_phone_state;
                String storageGroup = Util.getStringWithArgs(R.string.permission_denied_tip, Util.getStringRes(countId));//设备信息
                return storageGroup;
            } else if (!Collections.disjoint(deniedPermissions, Arrays.asList(Group.camera))) {
                int countId = R.string.permission_camera;
                String storageGroup = Util.getStringWithArgs(R.string.permission_denied_tip, Util.getStringRes(countId));//相机
                return storageGroup;
            } else if (!Collections.disjoint(deniedPermissions, Arrays.asList(Group.audio))) {
                int countId = R.string.permission_audio;
                String storageGroup = Util.getStringWithArgs(R.string.permission_denied_tip, Util.getStringRes(countId));//麦克风
                return storageGroup;
            } else if(!Collections.disjoint(deniedPermissions, Arrays.asList(Group.systemAlert))) {
                int countId = R.string.permission_system_alert;
                String storageGroup = Util.getStringWithArgs(R.string.permission_system_alert_tip, Util.getStringRes(countId));//悬浮窗
                return storageGroup;
            } else {
                int countId = R.string.permission_other;
                String storageGroup = Util.getStringWithArgs(R.string.permission_denied_tip, Util.getStringRes(countId));
                return storageGroup;
            }
        }
        return "";
    }

    /**
     * The array form delegates to the list form. A null or empty array gives an empty string as
     * well.
     */
    public static String buildMessage(String[] deniedPermissions) {
        String message = "";
        if (deniedPermissions != null && deniedPermissions.length != 0) {
            String message2 = buildMessage(Arrays.asList(deniedPermissions));
            message = message2;
        }
        return message;
    }

    public static final class Group {
        /**
         * 安装包权限组
         */
        public static final String[] installPackages = {
                "android.permission.REQUEST_INSTALL_PACKAGES"};

        public static final String[] systemAlert = {
                "android.permission.SYSTEM_ALERT_WINDOW"};

        /**
         * 相机权限组
         */
        public static final String[] camera = {
                "android.permission.CAMERA"
        };

        /**
         * 录音权限组
         */
        public static final String[] audio = {
                "android.permission.RECORD_AUDIO"
        };

        /**
         * 电话权限组
         */
        public static final String[] phoneState = {
                "android.permission.READ_PHONE_STATE"
        };
        /**
         * 存储权限组
         */
        public static final String[] storage = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };

        /**
         * These upper-case names are aliases that point at the same array objects as the
         * lower-case fields. Changing an element through one name shows up through the other.
         */
        public static final String[] CAMERA = camera;
        public static final String[] AUDIO = audio;
        public static final String[] MICROPHONE = audio;
        public static final String[] STORAGE = storage;

        /**
         * Reading photos and videos: the media permissions from Android 13, storage before.
         */
        public static final String[] media = android.os.Build.VERSION.SDK_INT >= 33
                ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"}
                : storage;


    }
}
