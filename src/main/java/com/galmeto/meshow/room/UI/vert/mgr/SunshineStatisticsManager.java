/*
 * Groups sunshine-receive statistics under a Long key and reports each entry to the listener once
 * it has gone more than 3 seconds without an update, removing it. SunshineTickHandler calls
 * reportExpiredStatistics every second, and the lock guards that scan. A room change or destroy
 * drops pending entries without reporting them, and destroy also cancels the tick.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.os.Handler;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.struct.GiveSunshineReturn;
import com.galmeto.kkcommon.struct.RoomInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SunshineStatisticsManager extends BaseMeshowVertManager {
    Object lock = new Object();
    HashMap<Long, SunshineReceiveStatistics> statisticsMap = new HashMap<Long, SunshineReceiveStatistics>();
    Handler handler;
    private RoomListener.SunshineStatisticsListener listener;

    public static class SunshineReceiveStatistics {
        public GiveSunshineReturn sunshineInfo;
        public int count;
        public long lastUpdateTime;
    }

    /**
     * Message code that SunshineTickHandler checks before running a tick.
     */
    static int TICK_MESSAGE = 1;

    /**
     * Removes entries through the iterator so the map is not changed under the loop. For example,
     * an entry last updated at 10000 ms is reported by the first tick after 13000 ms.
     */
    final void reportExpiredStatistics() {
        synchronized (lock) {
            Iterator<Map.Entry<Long, SunshineReceiveStatistics>> it = statisticsMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, SunshineReceiveStatistics> entry = it.next();
                SunshineReceiveStatistics statistics = entry.getValue();
                if (System.currentTimeMillis() - statistics.lastUpdateTime > 3000) {
                    listener.onSunshineStatistics(statistics);
                    it.remove();
                    Log.debug("hsw", "sunshine == " + statistics.sunshineInfo.count + " send out " + statistics.count + " sunshine");
                }
            }
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo newRoom) {
        statisticsMap.clear();
    }

    @Override
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        statisticsMap.clear();
    }
}
