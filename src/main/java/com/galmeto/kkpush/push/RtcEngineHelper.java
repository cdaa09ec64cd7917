/*
 * Holds static state shared across the push code: the time an engine destroy began, so other
 * threads can wait on it, and the current push URL with its stream key.
 */
package com.galmeto.kkpush.push;

import com.galmeto.engine.kklivepush.KKLiveEngine;

public class RtcEngineHelper {

    /**
     * Nonzero only while destroyEngine runs. It is volatile so a thread in waitForDestroy sees the
     * reset to 0.
     */
    public static volatile long sDestroyStartTime;
    public static PushInfo sPushInfo;

    /**
     * Polls every 10 ms until the destroy finishes or 1500 ms have passed since it began. When the
     * start time is 0, the difference is the whole current time, far above 1500, so it returns at
     * once.
     */
    public static void waitForDestroy() {
        long duration;
        do {
            duration = System.currentTimeMillis() - sDestroyStartTime;
            if (duration < 1500) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while (duration < 1500);
    }

    public static void clearPushInfo() {
        sPushInfo = null;
    }

    public static void destroyEngine(KKLiveEngine kkLiveEngine) {
        sDestroyStartTime = System.currentTimeMillis();
        kkLiveEngine.destroyEngine();
        sDestroyStartTime = 0;
    }

    public static void setPushInfo(String streamName, String url) {
        sPushInfo = new PushInfo(url, streamName);
    }

    public static class PushInfo {

        public String url;
        public String streamKey;

        PushInfo(String url, String streamKey) {
            this.url = url;
            this.streamKey = streamKey;
        }
    }
}
