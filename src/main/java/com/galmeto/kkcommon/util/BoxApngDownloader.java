/*
 * Takes a list of infos and a folder through setDownloadList; download() then walks the list by
 * index, calls downloadOne for each entry and passes its boolean result to the optional listener.
 * downloadOne opens a GET connection, streams the body into the temp file, checks its size against
 * the Content-Length header and only then swaps it in for the final file. The list, folder and
 * listener are plain fields read during the loop, so they are set before download runs.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.BoxApngDownloadInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads box apng zips one after another on the calling thread into saveDir, each under its
 * zip name. A file is written under a temp_ name and renamed once complete.
 */
public class BoxApngDownloader {

    private static final String TAG = "BoxApngDownloader";

    private List<BoxApngDownloadInfo> downloadList = new ArrayList<>();
    private String saveDir;
    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setDownloadList(List<BoxApngDownloadInfo> list, String saveDir) {
        // A null list becomes an empty one, so download() then returns at once without calling the
        // listener.
        this.downloadList = list == null ? new ArrayList<BoxApngDownloadInfo>() : list;
        this.saveDir = saveDir;
    }

    /**
     * Blocking network I/O. Every item is reported as finished or failed, then progress.
     */
    public void download() {
        int total = downloadList.size();
        for (int i = 0; i < total; i++) {
            BoxApngDownloadInfo info = downloadList.get(i);
            // Null entries get no callback at all, though later progress calls still count them
            // through i + 1 and the total.
            if (info == null) {
                continue;
            }
            boolean ok = downloadOne(info);
            if (listener != null) {
                if (ok) {
                    // isLast comes from the index alone: with three entries it is true only for i
                    // = 2, so if that last entry fails or is null no finished call carries true.
                    listener.onDownloadFinished(info, saveDir, i == total - 1);
                } else {
                    listener.onDownloadFailed(info);
                }
                listener.onDownloadProgress(i + 1, total);
            }
        }
    }

    private boolean downloadOne(BoxApngDownloadInfo info) {
        if (info.downloadUrl == null || saveDir == null) {
            return false;
        }
        HttpURLConnection conn = null;
        File dir = new File(saveDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        String fileName = info.getZipName();
        File tmp = new File(dir, "temp_" + fileName);
        try {
            conn = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Cache-Control", "no-cache");
            // Both waits are 20 seconds; a timeout surfaces as an IOException and goes to the
            // catch below.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.logError(TAG, "ResponseCode:" + conn.getResponseCode() + ", url:" + info.downloadUrl);
                return false;
            }
            // getContentLength is -1 when the server sends no length, which skips the size check
            // below.
            long expected = conn.getContentLength();
            long written = 0;
            try (InputStream in = new BufferedInputStream(conn.getInputStream());
                 OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    written += len;
                }
            }
            // The streams are already closed here, so the temp file is complete on disk; with a
            // header of 1000 bytes and only 800 read, the partial file is deleted and the item
            // fails.
            if (expected > 0 && written != expected) {
                tmp.delete();
                return false;
            }
            File target = new File(dir, fileName);
            // An older copy is removed first so the rename does not run into an existing file.
            if (target.exists()) {
                target.delete();
            }
            return tmp.renameTo(target);
        } catch (IOException e) {
            Log.logError(TAG, "download failed: " + e);
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public interface DownloadListener {
        void onDownloadFinished(BoxApngDownloadInfo downloadInfo, String saveDir, boolean isLast);

        void onDownloadFailed(BoxApngDownloadInfo downloadInfo);

        void onDownloadProgress(int downedCount, int totalCount);
    }
}
