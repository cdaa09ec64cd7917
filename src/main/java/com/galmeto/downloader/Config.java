/*
 * Holds process-wide static settings for the downloader: connect and read timeouts in
 * milliseconds, a hook run when the download thread starts, a hook that sees each URLConnection
 * before it connects, and per-level log callbacks that Log reads.
 */
package com.galmeto.downloader;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;

import java.net.URLConnection;

public class Config {
    /**
     * 20 * 1000 ms is 20 seconds. The download thread reads this for each new connection, so a
     * change applies to connections opened afterwards.
     */
    public static int connectTimeout = 20 * 1000;
    public static int readTimeout = 60 * 1000;
    /**
     * The worker thread invokes this once at the start of its run, so set it before the first
     * WeakDownloadManager.getInstance call starts that thread.
     */
    public static Callback0 threadStartCallback;
    static Callback1<URLConnection> connectionCallback;
    static Callback2<String, String> infoCallback;
    static Callback2<String, String> errorCallback;
    static Callback2<String, String> warnCallback;
    static Callback2<String, String> debugCallback;
    static Callback2<String, String> traceCallback;
    static Callback2<String, String> fatalCallback;

    /**
     * Called after timeouts and cache headers are set and just before connect, so the callback can
     * still change request settings.
     */
    static void notifyConnection(URLConnection cnn) {
        KKNullCheck.ifNotEmpty(connectionCallback, c -> c.invoke(cnn));
    }

    public static void setThreadStartCallback(Callback0 threadStartCallback) {
        Config.threadStartCallback = threadStartCallback;
    }

    /**
     * Replaces all six level callbacks at once, so a caller changing one level must pass the
     * others again.
     */
    public static void setLogCallbacks(Callback2<String, String> infoCallback,
                                       Callback2<String, String> warnCallback,
                                       Callback2<String, String> errorCallback,
                                       Callback2<String, String> traceCallback,
                                       Callback2<String, String> debugCallback,
                                       Callback2<String, String> fatalCallback) {
        Config.infoCallback = infoCallback;
        Config.warnCallback = warnCallback;
        Config.errorCallback = errorCallback;
        Config.traceCallback = traceCallback;
        Config.debugCallback = debugCallback;
        Config.fatalCallback = fatalCallback;
    }

    /**
     * Log.enabled starts false, so nothing is logged until this is called with true.
     */
    public static void setLogEnabled(boolean enabled) {
        Log.enabled = enabled;
    }
}
