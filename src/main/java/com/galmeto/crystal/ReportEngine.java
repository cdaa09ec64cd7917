/*
 * Collects streaming quality samples and stream events, batches them as JSON records and uploads
 * them gzip-compressed by HTTP POST from its own looper thread. init stores the session fields and
 * starts that thread; there a sample message every 6 s averages the push and pull sample lists
 * into flow records, and a heartbeat every 60 s asks for an upload. Events go through
 * addEventReport and addReport into the shared queue guarded by queueLock, then request an upload
 * at once. The static privacy flag gates init, queuing and posting, and uninit posts a quit
 * message that ends the loop.
 */
package com.galmeto.crystal;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galmeto.engine.common.KkLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportEngine {
    /**
     * Static, so it applies to every instance; when false, init returns early, addReport drops
     * records and postReport sends nothing.
     */
    private static boolean privacyAllowed = true;
    /**
     * Window handed to NetTypeUtil.getNetworkType when an event record is queued; set through
     * configure.
     */
    private static int netTypeWindow = 20;
    private String server0Url = "https://ulog.stats-one.example/mapm/stream";
    private String server1Url = "https://ulog.stats-two.example/mapm/stream";
    private String server2Url = "https://u.stats-three.example/mapm/stream";
    /**
     * init replaces this for server ids 0, 1 and 2; any other id keeps the current value.
     */
    private String activeUrl = "https://ulog.stats-one.example/mapm/stream";
    //设备信息
    private String deviceName = Build.BRAND + " " + Build.MODEL;
    private String systemName = "Android";
    private String systemVersion = Build.VERSION.RELEASE;
    //音视频编解码
    private String audioCodec = "aac";
    private String videoCodec = "avc";
    private String appId;
    private String userId;
    private String sdkVersion = "Unknown";
    private String streamUrl;
    private int width;
    private int height;
    private String serverIp;
    /**
     * Volatile because init and uninit write it on the caller thread while runReporter reads it on
     * the reporter thread.
     */
    private volatile boolean running;
    private URL reportUrl;
    private NetTypeUtil netTypeUtil;
    private CpuUtils cpuUtils = new CpuUtils();
    /**
     * Cached network type, refreshed only by event records and reused by flow records in between.
     */
    private String networkType = "Unknow";
    /**
     * Sample lists are filled on caller threads and drained on the reporter thread; the push lists
     * are locked on txBitrates and the pull lists on rxBitrates.
     */
    private final List<Integer> txBitrates = new ArrayList<>();
    private final List<Integer> txVideoFps = new ArrayList<>();
    private final List<Integer> txCaches = new ArrayList<>();
    private final List<Integer> rxBitrates = new ArrayList<>();
    private final List<Integer> rxVideoFps = new ArrayList<>();
    private final List<Integer> rxCaches = new ArrayList<>();
    private final List<Integer> rxFreezes = new ArrayList<>();

    /**
     * Set by the first addRxReport or addTxReport call, so the sample tick only aggregates a
     * direction that has produced data.
     */
    private boolean hasRxReport, hasTxReport;
    private Handler reportHandler;

    /**
     * What codes for MyHandler: upload, heartbeat, quit, and sample aggregation.
     */
    private final int msgReport = 1;
    private final int msgHeartbeat = 2;
    private final int msgQuit = 3;
    private final int msgSample = 4;
    private final int sampleDelayMs = 6000;
    private final int heartbeatDelayMs = 60000;
    private final int maxQueueSize = 1000;// 队列长度限制
    /**
     * The queue is replaced rather than cleared, so the reference is only read or swapped under
     * queueLock.
     */
    private JSONArray reportQueue = new JSONArray();// 待上传的数据队列
    private Object queueLock = new Object();// 队列锁

    /**
     * Flow records carry the session fields; freeze is added only for the pull direction. They do
     * not request an upload themselves and wait for the next heartbeat or event.
     */
    private void addFlowReport(String dir, int bitrate, int fps, int cache, int freeze) {
        JSONObject json = new JSONObject();
        try {
            json.put("flowType", dir);
            json.put("url", streamUrl);
            json.put("userId", userId);
            json.put("width", width);
            json.put("height", height);
            json.put("bitrate", bitrate);
            json.put("videoFps", fps);
            json.put("cache", cache);
            json.put("serverIP", serverIp);
            if ("down".contentEquals(dir)) {
                json.put("freeze", freeze);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addReport(json);
    }

    private class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            int code;
            switch (msg.what) {
                case msgReport:
                    String jsonStr;
                    String queueStr;
                    // Payload and snapshot are taken and the queue swapped under the lock, so the
                    // slow post runs outside it and records added meanwhile land in the fresh
                    // array.
                    synchronized (queueLock) {
                        if (reportQueue.length() == 0) return;
                        jsonStr = buildPayload(reportQueue).toString();

                        // The string copy lets the failed batch be re-parsed and merged back: with
                        // 3 records sent and 2 queued during the post, a failure leaves 5 records,
                        // the 2 new ones first, then the 3 old.
                        queueStr = reportQueue.toString(); // 保存快照
                        reportQueue = new JSONArray(); // 清空原队列
                    }
                    // postReport gives 200 on success, 0 when privacy is off, -1 on an I/O error,
                    // else the server code; anything but 200 puts the batch back.
                    code = postReport(jsonStr);
                    if (code != HttpURLConnection.HTTP_OK) {
                        // 上传失败时取回待上传队列
                        try {
                            JSONArray retrieved = new JSONArray(queueStr);
                            synchronized (queueLock) {
                                reportQueue = appendArray(reportQueue, retrieved); // 合并队列
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KkLog.error("ReportEngine", "http post err:" + code);
                    }
                    break;
                case msgHeartbeat:
                    // Clearing pending heartbeats first keeps only one heartbeat chain alive.
                    removeMessages(msgHeartbeat);
                    sendEmptyMessage(msgReport);
                    sendEmptyMessageDelayed(msgHeartbeat, heartbeatDelayMs);
                    break;
                case msgQuit:
                    // Ending this looper lets Looper.loop return in runReporter, so the reporter
                    // thread finishes.
                    Looper.myLooper().quit();
                    break;
                case msgSample:
                    // The next tick is scheduled before flushing, so the 6 s cycle keeps going.
                    removeMessages(msgSample);
                    sendEmptyMessageDelayed(msgSample, sampleDelayMs);
                    if (hasRxReport && rxBitrates.size() > 0) {
                        flushRxStats();
                    }
                    if (hasTxReport && txBitrates.size() > 0) {
                        flushTxStats();
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the thread started by init; it prepares a looper, creates the handler, starts the
     * sample and heartbeat timers and blocks in the loop until quit. If running is already false
     * here, the loop is skipped and the thread ends.
     */
    private void runReporter() {
        Looper.prepare();
        KkLog.debug("ReportEngine", "I am reporter");

        reportHandler = new MyHandler(Looper.myLooper());
        if (running) {
            reportHandler.sendEmptyMessageDelayed(msgSample, sampleDelayMs);
            reportHandler.sendEmptyMessageDelayed(msgHeartbeat, heartbeatDelayMs);
            Looper.loop();
        }
        KkLog.debug("ReportEngine", "reporter: bye");
    }

    private void reportUpFlow(String dir, int bitrate, int videoFps, int cache) {
        addFlowReport(dir, bitrate, videoFps, cache, 0);
    }

    /**
     * Event records are tagged so addReport refreshes the network type, and they go through
     * sendReport to request an immediate upload.
     */
    private void addEventReport(JSONObject json) {
        try {
            json.put("flowType", "event");
            json.put("userId", userId);
            json.put("url", streamUrl);
        } catch (JSONException e){
            e.printStackTrace();
        }
        sendReport(json);
    }

    /**
     * Adds CPU rates, network type and a timestamp to every record before queuing it.
     */
    private void addReport(JSONObject json) {
        if (!privacyAllowed) return;
        try {
            json.put("systemCpuRate", getSystemCpuRate());
            json.put("appCpuRate", getAppCpuRate());
            if ("event".equalsIgnoreCase(json.optString("flowType"))) {
                networkType = netTypeUtil.getNetworkType(netTypeWindow);// 事件上报更新一次
            }
            json.put("network", networkType);
            json.put("reportTime", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KkLog.info("ReportEngine", "addReport: " + json.toString());

        synchronized (queueLock) {
            // A queue holding more than 1000 records is discarded whole before the new record is
            // added, so it peaks at 1001 entries.
            if (reportQueue.length() > maxQueueSize) {
                reportQueue = new JSONArray();// 清空上传队列
            }
            reportQueue.put(json);
        }

    }

    private int getAppCpuRate() {
        // The CPU usage value is truncated to an int.
        return (int) cpuUtils.getAppCpuUsage();
    }

    /**
     * Compresses the JSON text with gzip and posts it to reportUrl, setting Content-Length from
     * the compressed size.
     */
    private int postReport(String jsonStr) {
        if (!privacyAllowed) {
            KkLog.warning("User disagree privacy.Don't report");
            return 0;
        }

        byte[] bytes = ZipUtil.compress(jsonStr.getBytes()); //Gzip压缩
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) reportUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("charsets", "utf-8");
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            conn.setRequestProperty("sendTime", String.valueOf(System.currentTimeMillis()));
            conn.connect();

            // The stream is closed before the response code is read, which finishes the request
            // body.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(bytes, 0, bytes.length);
            }

            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                KkLog.debug("ReportEngine", "report sent:" + bytes.length);
            }

            return code;
        } catch (IOException e) {
            KkLog.warning("ReportEngine", e.toString());
            return -1;
        } finally {
            // The connection is released on success, on error and on a non-200 code alike.
            if (conn != null) conn.disconnect();
        }
    }

    private int getSystemCpuRate() {
        return (int) CpuUtils.getSystemCpuUsage();
    }

    // 设置隐私协议及网络类型统计窗口
    public static void configure(boolean allowed, int nettype_window) {
        // Static, so both settings affect every instance.
        setPrivacyAllowed(allowed);
        netTypeWindow = nettype_window;
    }

    /*
       vCodec	string	流的视频编码方式。
       aCodec	string	流的音频编码方式。
       serverIP	String	DNS解析得到的IP地址
        */
    // 推拉流 起始事件
    public void reportStreamEvent(String eventStr) {
        // Start events for push and pull omit serverIP; a push event also carries the codec names.
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", eventStr);
            if (!TextUtils.isEmpty(serverIp)
                    && !"push".equals(eventStr)
                    && !"pull".equals(eventStr)
            ) {
                json.put("serverIP", serverIp);
            }
            if (eventStr.compareToIgnoreCase("push") == 0) {
                json.put("vCodec", videoCodec);
                json.put("aCodec", audioCodec);
            } else if ((eventStr.compareToIgnoreCase("pushStop") == 0
                     || eventStr.compareToIgnoreCase("pullStop") == 0)
                     && reportHandler != null && running) {
                 // 4 is msgSample: a stop event forces an immediate sample tick, so pending stats
                 // are aggregated without waiting up to 6 s.
                 reportHandler.removeMessages(4);
                 reportHandler.sendEmptyMessage(4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addEventReport(json);
    }

    /* 流耗时事件
    eventType    字符串，事件类型，表示上报哪个类型的事件。
    elapsed    整数，事件执行所用时间，单位：ms
    serverIP    字符串，DNS解析得到的IPv4地址
    */
    // 耗时事件 单位：ms
    public void reportElapsedEvent(String eventStr, int elapsed) {
        // Adds serverIP only once a server event has set it.
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", eventStr);
            json.put("elapsed", elapsed);
            if (!TextUtils.isEmpty(serverIp)) {
                json.put("serverIP", serverIp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addEventReport(json);
    }

    // 事件类型：建连
    public void reportServerEvent(String eventStr, String serIP, int elapsed) {
        // Storing the IP here makes later flow records and events carry it.
        serverIp = serIP;
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", eventStr);
            json.put("serverIP", serIP);
            json.put("elapsed", elapsed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addEventReport(json);
    }

    /**
     * Queues one pull sample; the four values stay aligned because all are added under the same
     * lock.
     */
    public void addRxReport(int bitrate, int videoFps, int cache, int freeze) {
        KkLog.info("ReportEngine", "addRxReport bitrate:" + bitrate + " videoFps:" + videoFps + " cache:" + cache + " freeze:" + freeze);
        hasRxReport = true;
        synchronized (rxBitrates) {
            rxBitrates.add(bitrate);
            rxVideoFps.add(videoFps);
            rxCaches.add(cache);
            rxFreezes.add(freeze);
        }
    }

    // 聚合拉流统计数据并加入上报队列
    private void flushRxStats() {
        int bitrate = 0, videoFps = 0, cache = 0, freeze = 0;
        synchronized (rxBitrates) {
            if (rxBitrates.size() > 0) {
                int total = 0;
                for (int i : rxBitrates) total += i;
                bitrate = total / rxBitrates.size();
                rxBitrates.clear();
            }

            if (rxVideoFps.size() > 0) {
                int total = 0;
                for (int i : rxVideoFps) total += i;
                videoFps = total / rxVideoFps.size();
                rxVideoFps.clear();
            }

            if (rxCaches.size() > 0) {
                int total = 0;
                for (int i : rxCaches) total += i;
                cache = total / rxCaches.size();
                rxCaches.clear();
            }

            if (rxFreezes.size() > 0) {
                for (int i : rxFreezes) freeze += i;
                rxFreezes.clear();
            }
        }
        addFlowReport("down", bitrate, videoFps, cache, freeze);
    }

    public void addTxReport(int bitrate, int videoFps, int cache) {
        KkLog.info("ReportEngine", "addTxReport bitrate:" + bitrate + " videoFps:" + videoFps + " cache:" + cache);
        hasTxReport = true;
        synchronized (txBitrates) {
            txBitrates.add(bitrate);
            txVideoFps.add(videoFps);
            txCaches.add(cache);
        }
    }

    // 聚合推流统计数据并加入上报队列
    private void flushTxStats() {
        int bitrate = 0, videoFps = 0, cache = 0;
        synchronized (txBitrates) {
            if (txBitrates.size() > 0) {
                int total = 0;
                for (int i : txBitrates) total += i;
                bitrate = total / txBitrates.size();
                txBitrates.clear();
            }

            if (txVideoFps.size() > 0) {
                int total = 0;
                for (int i : txVideoFps) total += i;
                videoFps = total / txVideoFps.size();
                txVideoFps.clear();
            }

            if (txCaches.size() > 0) {
                for (int i : txCaches) cache += i;
                cache /= txCaches.size();
                txCaches.clear();
            }
        }

        reportUpFlow("up", bitrate, videoFps, cache);
    }

    /**
     * Before the reporter thread creates the handler, or after uninit, no upload is requested and
     * the record waits in the queue.
     */
    private void sendReport(JSONObject json) {
        addReport(json);

        if (reportHandler != null)
            reportHandler.sendEmptyMessage(msgReport);
    }

    /**
     * Appends into target itself and returns it.
     */
    private JSONArray appendArray(JSONArray target, JSONArray source) {
        for (int i = 0; i < source.length(); i++) {
            target.put(source.opt(i));
        }
        return target;
    }

    /**
     * Wraps the record array with device, system, SDK and app identifiers into the upload body.
     */
    private JSONObject buildPayload(JSONArray array) {
        JSONObject jobect = new JSONObject();
        try {
            jobect.put("deviceName", deviceName);
            jobect.put("systemName", systemName);
            jobect.put("systemVersion", systemVersion);
            jobect.put("sdkVersion", sdkVersion);
            jobect.put("appId", appId);
            jobect.put("array", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobect;
    }

    // ReportEngine 初始化
    public void init(int serverid, Context mContext, String appid, String sdkver, String id, String url, int w, int h) {

        // The privacy check comes before the argument checks, so with privacy off even a null
        // context returns quietly.
        if (!privacyAllowed) {
            KkLog.warning("User disagree privacy");
            return;
        }

        if (TextUtils.isEmpty(appid)) {
            throw new IllegalArgumentException("appId is null");
        }

        if (mContext == null) {
            throw new IllegalArgumentException("context is null");
        }

        // The switch runs before the running check, so a repeat call changes activeUrl but not
        // reportUrl, which is built only on the first call.
        switch(serverid) {
            case 0:
                activeUrl = server0Url;
                break;
            case 1:
                activeUrl = server1Url;
                break;
            case 2:
                activeUrl = server2Url;
                break;
        }
        if (!running) {
            running = true;
            KkLog.debug("ReportEngine", "systemVersion:" + systemVersion
                    + " systemName:" + systemName
                    + " deviceName:" + deviceName
                    + " sdkVersion:" + sdkver);
            KkLog.debug("ReportEngine", "init appId:" + appid
                    + " userId:" + id
                    + " url:" + url
                    + " width:" + w
                    + " height:" + h);
            appId = appid;
            sdkVersion = sdkver;
            userId = id;
            streamUrl = url;
            width = w;
            height = h;
            try {
                reportUrl = new URL(activeUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            netTypeUtil = new NetTypeUtil(mContext);
            // The handler is created on this new thread, so reportHandler stays null until the
            // thread has started.
            new Thread(() -> runReporter()).start();
        } else {
            KkLog.error("ReportEngine", "Already initialized! Pls check if redundant call init ?");
        }
    }

    /**
     * Stops the reporter: running is cleared, a quit message is posted, and the handler is dropped
     * so later records no longer request uploads.
     */
    public void uninit() {
        running = false;
        if (reportHandler != null) {
            reportHandler.sendEmptyMessage(msgQuit);
            reportHandler = null;
        }
        KkLog.debug("ReportEngine", "uninit");
    }

    public static void setPrivacyAllowed(boolean allowed) {
        privacyAllowed = allowed;
    }

    /**
     * These setters only affect flow records built after the call.
     */
    public void setStreamUrl(String url) { streamUrl = url; }

    public void setWidth(int w){
        width = w;
    }

    public void setHeight(int h){
        height =h;
    }

}
