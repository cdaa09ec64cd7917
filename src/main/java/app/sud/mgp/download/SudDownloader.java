package app.sud.mgp.download;

import app.game.core.logging.LogUtil;
import app.sud.download.callback.DownloadListener2;
import app.sud.download.task.PackageRequest;
import app.sud.download.task.PackageTask;
import app.sud.download.task.PackageTaskType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import tech.renlefen.mgp.core.PkgDownloadStatus;

/**
 * Downloads game packages and the runtime core over HTTP into a given folder, reports to the
 * task's listener and hands each finished file to a {@link DownloadListener2} for processing
 * (unzip, store) before success is reported. Also checks whether a package or the core is already
 * installed.
 */
public class SudDownloader {
    public static final String TAG = "SudMGP " + SudDownloader.class.getSimpleName();

    public static class Holder {
        public static final SudDownloader INSTANCE = new SudDownloader();
    }

    /** Receives the events of one download. */
    public interface TaskListener {
        void onStart();

        void onStatus(long downloaded, long total, PkgDownloadStatus status);

        void onInfo(long totalSize);

        PackageTaskType getType();

        void onProgress(long downloaded, long total);

        void onError(int code, Throwable error);

        void onSuccess(String filePath, long totalSize, Object extendInfo);
    }

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, Job> jobs = new ConcurrentHashMap<>();

    /** The last install progress (percent) reported by the runtime. */
    public volatile long progress;

    private static final class Job {
        final long id;
        final PackageTask task;
        volatile boolean cancelled;

        Job(long id, PackageTask task) {
            this.id = id;
            this.task = task;
        }
    }

    /**
     * Starts downloading task.url into dir/fileName; returns the task id that
     * {@link #cancelById(long)} takes.
     */
    public long download(PackageTask task, String dir, String fileName, TaskListener listener, DownloadListener2 fileHandler) {
        long id = nextId.getAndIncrement();
        Job job = new Job(id, task);
        jobs.put(id, job);
        listener.onStatus(0, 0, PkgDownloadStatus.PKG_DOWNLOAD_WAITING);
        executor.execute(() -> {
            try {
                run(job, dir, fileName, listener, fileHandler);
            } finally {
                jobs.remove(id);
            }
        });
        return id;
    }

    /** Cancels the download with this task id, or the downloads of the game with this id. */
    public void cancelById(long id) {
        for (Job job : jobs.values()) {
            if (job.id == id || (job.task.gameId != 0 && job.task.gameId == id)) {
                job.cancelled = true;
            }
        }
    }

    /** Whether the package file is in place with its expected size (mode 5: and unpacked). */
    public boolean isInstalled(PackageRequest request) {
        if (request.dir == null || request.fileName == null) {
            return false;
        }
        File file = new File(request.dir, request.fileName);
        if (!file.isFile() || (request.totalSize > 0 && file.length() != request.totalSize)) {
            return false;
        }
        return request.mode != 5 || new File(request.dir, "StreamingAssets").isDirectory();
    }

    /** Whether the runtime core's dex and library files are in place with their expected sizes. */
    public boolean loadPackage(PackageRequest request) {
        if (request.coreDir == null || request.dexName == null || request.libName == null) {
            return false;
        }
        File dex = new File(request.coreDir, request.dexName);
        File lib = new File(request.coreDir, request.libName);
        return dex.isFile() && lib.isFile()
                && (request.dexSize <= 0 || dex.length() == request.dexSize)
                && (request.libSize <= 0 || lib.length() == request.libSize);
    }

    public void setProgress(long percent) {
        this.progress = percent;
    }

    private void run(Job job, String dir, String fileName, TaskListener listener, DownloadListener2 fileHandler) {
        PackageTask task = job.task;
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            listener.onError(-1, new IOException("cannot create " + dir));
            return;
        }
        File target = new File(folder, fileName);
        File temp = new File(folder, fileName + ".tmp");
        listener.onStart();
        listener.onStatus(0, 0, PkgDownloadStatus.PKG_DOWNLOAD_STARTED);
        HttpURLConnection connection = null;
        long total;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onError(code, new IOException("HTTP " + code + " for " + task.url));
                return;
            }
            total = connection.getContentLengthLong();
            listener.onInfo(total);
            long downloaded = 0;
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (job.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    downloaded += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        listener.onProgress(downloaded, total);
                        listener.onStatus(downloaded, total, PkgDownloadStatus.PKG_DOWNLOAD_DOWNLOADING);
                    }
                }
            }
            if (job.cancelled) {
                temp.delete();
                listener.onStatus(downloaded, total, PkgDownloadStatus.PKG_DOWNLOAD_PAUSE);
                listener.onError(-2, new IOException("download cancelled"));
                return;
            }
            if (total > 0 && downloaded != total) {
                temp.delete();
                listener.onError(-1, new IOException("incomplete download " + downloaded + "/" + total));
                return;
            }
            total = downloaded;
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                temp.delete();
                listener.onError(-1, new IOException("cannot move download to " + target));
                return;
            }
            listener.onProgress(downloaded, total);
            listener.onStatus(downloaded, total, PkgDownloadStatus.PKG_DOWNLOAD_COMPLETED);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            LogUtil.error(TAG, "download failed: " + task.url, e);
            listener.onError(-1, e);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final long size = total;
        if (fileHandler == null) {
            listener.onSuccess(target.getPath(), size, null);
            return;
        }
        Object extendInfo = task.progress != null ? task.progress : task.coreInfo;
        fileHandler.onProgress(target, size, extendInfo, (DownloadCallback) result -> listener.onSuccess(target.getPath(), size, result));
    }
}
