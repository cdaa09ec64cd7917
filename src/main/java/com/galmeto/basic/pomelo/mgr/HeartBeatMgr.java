/*
 * Runs two callbacks on one handler: a ping that reposts itself every interval, and a single
 * timeout that onPong pushes back by a full timeout each time. The constructor starts both, so the
 * first ping goes out one interval after creation. A silent server is reported two intervals after
 * creation or after the last pong. The volatile stopped flag is shared by both runnables and
 * onPong, so once stop has run none of them acts again.
 */
package com.galmeto.basic.pomelo.mgr;

import android.os.Handler;
import android.os.Looper;

import com.galmeto.basic.ws.util.Logs;

import org.java_websocket.framing.PingFrame;
import org.json.JSONObject;

/**
 * Sends a ping every heartbeat interval from the server's heartbeat package and reports a timeout
 * when no pong arrived within two intervals. The package body is {"heartbeat": seconds} or just
 * the number of seconds.
 */
public class HeartBeatMgr {

    private static final String TAG = "HeartBeatMgr";

    private static final int DEFAULT_INTERVAL_SECONDS = 30;

    private final HeartBeatEvent event;

    private final long intervalMs;

    private final long timeoutMs;

    /**
     * Bound to the main looper, so both runnables run on the UI thread whatever thread creates
     * this object or calls onPong.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private volatile boolean stopped = false;

    private final Runnable ping = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            event.onPing(new PingFrame());
            // Reposts itself, so pings keep coming at the fixed interval until stop removes the
            // pending post.
            handler.postDelayed(this, intervalMs);
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            Logs.d(TAG, "pong timeout");
            // Stopping before reporting ends the ping loop and keeps a later onPong from rearming
            // the timeout, so the event fires once.
            stop();
            event.onPongTimeout();
        }
    };

    public HeartBeatMgr(String heartbeat, HeartBeatEvent event) {
        this.event = event;
        int seconds = parseSeconds(heartbeat);
        // Example: a body of {"heartbeat": 25} gives 25000 ms between pings and a 50000 ms
        // timeout.
        intervalMs = seconds * 1000L;
        timeoutMs = intervalMs * 2;
        handler.postDelayed(ping, intervalMs);
        handler.postDelayed(timeout, timeoutMs);
    }

    private static int parseSeconds(String heartbeat) {
        if (heartbeat == null) {
            return DEFAULT_INTERVAL_SECONDS;
        }
        String text = heartbeat.trim();
        try {
            int seconds = text.startsWith("{")
                    ? new JSONObject(text).optInt("heartbeat", DEFAULT_INTERVAL_SECONDS)
                    : Integer.parseInt(text);
            // Zero or negative values fall back to 30 seconds, and so does a body that fails to
            // parse, such as "abc".
            return seconds > 0 ? seconds : DEFAULT_INTERVAL_SECONDS;
        } catch (Exception e) {
            return DEFAULT_INTERVAL_SECONDS;
        }
    }

    /**
     * The server answered; the timeout starts again.
     */
    public void onPong() {
        if (stopped) {
            return;
        }
        // Removing the pending timeout before posting a new one keeps a single timeout queued,
        // counted from this pong.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, timeoutMs);
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(ping);
        handler.removeCallbacks(timeout);
    }
}
