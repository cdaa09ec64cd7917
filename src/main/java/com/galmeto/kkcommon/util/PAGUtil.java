/*
 * Fetches PAG animation files by url into the app's cache and hands back their local path.
 * loadPagFile answers from a cached file, joins a running download through the pending map, or
 * starts a new download on KKThreadPool. download writes to a temporary file and renames it, so a
 * file under the final name has been fully written. Callbacks run on a pool thread in every case.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkbasiclib.callbacks.Callback1;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

/**
 * Local copies of PAG animation files. A url is downloaded once into the cache folder "pag",
 * named by its MD5; callers asking while a download runs wait for the same download.
 */
public class PAGUtil {

    private static final String TAG = "PAGUtil";

    /**
     * Callbacks waiting per url; a url has an entry exactly while its download runs, and every
     * access holds the map's own lock.
     */
    private static final Map<String, List<Callback1<String>>> pending = new HashMap<>();

    /**
     * Calls back with the local file path on a background thread, or not at all when the
     * download fails.
     */
    public static void loadPagFile(String url, Callback1<String> callback) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // The url's MD5 gives a fixed-length file name, so the same url always maps to the same
        // file.
        File file = new File(getCacheDir(), MD5Util.md5(url) + ".pag");
        // An empty file counts as missing and is downloaded again.
        if (file.isFile() && file.length() > 0) {
            if (callback != null) {
                KKThreadPool.getInstance().execute(() -> callback.invoke(file.getAbsolutePath()));
            }
            return;
        }
        // Check and insert share one lock, so two callers for the same url start one download: the
        // first creates the list and the second only adds its callback. A null callback still
        // starts the download.
        synchronized (pending) {
            List<Callback1<String>> waiting = pending.get(url);
            if (waiting != null) {
                if (callback != null) {
                    waiting.add(callback);
                }
                return;
            }
            waiting = new ArrayList<>();
            if (callback != null) {
                waiting.add(callback);
            }
            pending.put(url, waiting);
        }
        KKThreadPool.getInstance().execute(() -> {
            boolean ok = download(url, file);
            List<Callback1<String>> waiting;
            // The entry is removed before the callbacks run, so a later call for this url either
            // finds the file or starts a new download; on failure the waiting callers are dropped
            // without a call.
            synchronized (pending) {
                waiting = pending.remove(url);
            }
            if (ok && waiting != null) {
                for (Callback1<String> cb : waiting) {
                    cb.invoke(file.getAbsolutePath());
                }
            }
        });
    }

    private static File getCacheDir() {
        File dir = new File(Util.getAppContext().getCacheDir(), "pag");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static boolean download(String url, File target) {
        File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 20 seconds: one for connecting and one for each wait on a read.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Any status other than 200 counts as a failed download, and nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.logError(TAG, "ResponseCode:" + conn.getResponseCode() + ", url:" + url);
                return false;
            }
            try (InputStream in = new BufferedInputStream(conn.getInputStream());
                 OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // A rename that does not succeed returns false, which counts as a failed download.
            return tmp.renameTo(target);
        } catch (IOException e) {
            Log.logError(TAG, "download " + url + " failed: " + e);
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
