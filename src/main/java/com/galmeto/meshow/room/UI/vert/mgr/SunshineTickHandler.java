/*
 * Each tick on TICK_MESSAGE reports expired statistics and posts the next tick 1000 ms later
 * through the manager's handler, so ticks repeat until that handler's messages are removed.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.os.Handler;
import android.os.Message;

class SunshineTickHandler extends Handler {
    SunshineStatisticsManager manager;
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == SunshineStatisticsManager.TICK_MESSAGE) {
            manager.reportExpiredStatistics();
            manager.handler.sendEmptyMessageDelayed(SunshineStatisticsManager.TICK_MESSAGE, 1000);
        }
    }
}
