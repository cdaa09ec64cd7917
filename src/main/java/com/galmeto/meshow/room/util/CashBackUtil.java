/*
 * Decides whether the signed-in user is on a fixed id list, using releaseUserIds when
 * ReleaseConfig.isTestRelease is true and debugUserIds otherwise.
 */
package com.galmeto.meshow.room.util;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.ReleaseConfig;

public class CashBackUtil {


    public static final long[] debugUserIds = new long[]{3024, 153227468, 139543393};
    public static final long[] releaseUserIds = new long[]{10006800, 10003231};


    /**
     * Scans the chosen array, comparing each entry with CommonSetting's user id and returning true
     * on the first match; an id found only on the other array gives false.
     */
    public static final boolean isCashBackUser() {
        if (ReleaseConfig.isTestRelease) {
            for (int i = 0; i < releaseUserIds.length; i++) {
                if (releaseUserIds[i] ==  CommonSetting.getInstance().getUserId() ) {
                   return true;
                }
            }
            return false;
        } else {
            for (int i = 0; i < debugUserIds.length; i++) {
                if (debugUserIds[i] ==  CommonSetting.getInstance().getUserId() ) {
                    return true;
                }
            }
            return false;
        }

    }
}
