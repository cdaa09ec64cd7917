/*
 * Keeps one process-wide ChargeBanner fetched over HTTP and exposes its activity and room banner
 * data. Each kind of data can be read either always or only while the banner is not hidden.
 * fetchBanner() submits a GetChargeBannerReq whose callback fills or updates the static cache.
 * Login and logout both trigger a fresh fetch, and clearBanner() drops the cache.
 */
package com.galmeto.meshow.room;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.sns.httpparser.ChargeBannerParser;
import com.galmeto.meshow.room.sns.req.GetChargeBannerReq;
import com.galmeto.meshow.room.struct.ChargeBanner;
import com.galmeto.meshow.room.struct.RoomBannerInfo;

public class ChargeBannerManager {
    private static ChargeBanner cachedBanner;

    public static void clearBanner() {
        cachedBanner = null;
    }

    public static void fetchBanner() {
        HttpTaskManager.getInstance().submit(new GetChargeBannerReq((ChargeBannerParser parser) -> {
            ChargeBanner banner = parser.getChargeBanner();
            // A null parse result leaves the previous cache unchanged.
            if (banner == null) {
                return;
            }

            // The first result is stored as it is, with no state broadcast; later results update
            // the existing object in place, so holders of it see the new values, and then
            // broadcast the visibility.
            if (cachedBanner == null) {
                cachedBanner = banner;
            } else {
                // Chained assignment copies hidden into the cache and keeps it for the broadcast;
                // for example, hidden true sends false.
                boolean newHidden = cachedBanner.hidden = banner.hidden;
                cachedBanner.activityInfo = banner.activityInfo;
                cachedBanner.roomBannerInfo = banner.roomBannerInfo;

                sendBannerState(!newHidden);

            }
        }));
    }

    public static void sendBannerState(boolean isShow) {
        // Sends the visibility flag as a one-element Boolean array.
        HttpMessageDump.getInstance().sendNow(-110, new Boolean[]{isShow});
    }

    /**
     * 获取可见状态的活动
     */
    public static ActivityInfo getVisibleActivityInfo() {
        // Returns null both when nothing is cached and when the cached banner is hidden.
        if (cachedBanner != null && !cachedBanner.hidden) {
            return cachedBanner.activityInfo;
        }
        return null;
    }

    /**
     * 获取活动信息
     */
    public static ActivityInfo getActivityInfo() {
        return cachedBanner != null ? cachedBanner.activityInfo : null;
    }

    /**
     * 获取房间banner信息
     */
    public static RoomBannerInfo getRoomBannerInfo() {
       return cachedBanner != null ? cachedBanner.roomBannerInfo : null;
    }

    /**
     * 获取可见状态的房间banner信息
     */
    public static RoomBannerInfo getVisibleRoomBannerInfo() {
        if (cachedBanner != null && !cachedBanner.hidden) {
            return cachedBanner.roomBannerInfo;
        }
        return null;
    }

    public static void onLogin() {
        Log.logDoTaskMsgIn("ChargeBanner", "onLogin");
        ChargeBannerManager.fetchBanner();
    }

    public static void onLoginOut() {
        Log.logDoTaskMsgIn("ChargeBanner", "onLoginOut");
        ChargeBannerManager.fetchBanner();
    }

}
