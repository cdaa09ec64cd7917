/*
 * Process-wide static holder of the date room host seat, which isHost and isSelfHost compare
 * against.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DateSeat;

public class HostModel {
    private static DateSeat hostSeat;

    public static DateSeat getHostSeat() {
        return hostSeat;
    }

    public static void clearHostSeat() {
        hostSeat = null;
    }

    /**
     * Check if user is host
     */
    public static boolean isHost(long userId) {
        // Ids of zero or below never match, so a seat with user id 0 is never a host.
        return hostSeat != null && userId > 0 && userId == hostSeat.getUserId();
    }

    /**
     * Check if current user is host
     */
    public static boolean isSelfHost() {
        return isHost(CommonSetting.getInstance().getUserId());
    }

    public static void setHostSeat(DateSeat mainSeat) {
        hostSeat = mainSeat;
    }
}
