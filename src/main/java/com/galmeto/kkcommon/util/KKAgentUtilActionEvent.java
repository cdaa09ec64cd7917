package com.galmeto.kkcommon.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Quality events of pushing and pulling streams, sent through the statistics channel under the
 * page tag "kkagent". Each event carries the stream url and its numbers as a remark.
 */
public class KKAgentUtilActionEvent {

    private static final String PAGE_TAG = "kkagent";

    /**
     * @param state  0 while pushing goes on, 1 when it stops
     * @param reason the push event code given by the push engine
     */
    public static void reportPushEvent(Context context, String streamUrl, int state, int reason) {
        HashMap<String, Object> remark = new HashMap<>();
        remark.put("url", streamUrl);
        remark.put("state", state);
        remark.put("reason", reason);
        send("push_event", remark);
    }

    public static void reportPushConnection(Context context, String streamUrl, long costMs, int type, boolean success) {
        HashMap<String, Object> remark = new HashMap<>();
        remark.put("url", streamUrl);
        remark.put("cost", costMs);
        remark.put("type", type);
        remark.put("success", success ? 1 : 0);
        send("push_connect", remark);
    }

    public static void reportPushDisconnect(Context context, String streamUrl, long durationMs, int type) {
        HashMap<String, Object> remark = new HashMap<>();
        remark.put("url", streamUrl);
        remark.put("duration", durationMs);
        remark.put("type", type);
        send("push_disconnect", remark);
    }

    /**
     * @param firstPicTime time to the first frame in ms
     */
    public static void reportPlayResult(Context context, String url, long firstPicTime, int type, int result, int rendered) {
        HashMap<String, Object> remark = new HashMap<>();
        remark.put("url", url);
        remark.put("firstPicTime", firstPicTime);
        remark.put("type", type);
        remark.put("result", result);
        remark.put("rendered", rendered);
        send("play_result", remark);
    }

    public static void reportBufferingStart(String url) {
        HashMap<String, Object> remark = new HashMap<>();
        remark.put("url", url);
        send("buffering_start", remark);
    }

    public static void reportBufferingEnd(String url, long durationMs) {
        HashMap<String, Object> remark = new HashMap<>();
        remark.put("url", url);
        remark.put("duration", durationMs);
        send("buffering_end", remark);
    }

    private static void send(String opTag, HashMap<String, Object> remark) {
        MeshowUtilActionEvent.postEvent(PAGE_TAG, opTag, 0, remark);
    }
}
