/*
 * Runs file downloads one at a time on a single background thread. Callers get the lazily created
 * singleton and submit DownloadTask objects with startDownload, which adds each one to a shared
 * queue and notifies the thread's lock. The thread takes the task at the head of the queue and
 * streams its URL into the task's local path, posting progress percentages to the Handler. It then
 * removes the task and reports a result code through HttpMessageDump.postTask(202, code, task).
 * When the queue is empty the thread waits on the lock until startDownload or cancelAll notifies
 * it.
 */
package com.galmeto.kkcommon.sns.filetrans;

import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

@Deprecated
public class DownloadManager {
    /**
     * Shared between caller threads and the download thread; LinkedBlockingQueue is thread-safe,
     * and contains and remove match entries through DownloadTask.equals.
     */
    private Queue<DownloadTask> taskQueue = null;
    private Handler mainHandler = null;
    private DownloadTaskThread downloadThread;

    private DownloadManager() {
        taskQueue = new LinkedBlockingQueue<DownloadTask>();
        // Handler() binds to the Looper of the thread running this constructor, so progress
        // runnables run on whichever thread first called getInstance, and that thread must have a
        // Looper.
        mainHandler = new Handler();
        downloadThread = new DownloadTaskThread();
        // The worker starts at construction, so creating the singleton is enough to begin serving
        // the queue.
        downloadThread.start();
    }

    private static DownloadManager instance;

    /**
     * notify must be called while holding the monitor, or it throws IllegalMonitorStateException.
     * A notify sent while the thread is busy is lost, but that does no harm, because the thread
     * re-checks isEmpty under this same lock before it waits.
     */
    private void wakeDownloadThread() {
        try {
            synchronized (downloadThread.lock) {
                if (Thread.holdsLock(downloadThread.lock)) {
                    downloadThread.lock.notify();
                }
            }
        } catch (Exception e) {
            Log.logError("DownloadManager", "mDownloadThread Exception");
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the manager and so also starts the thread and creates the Handler.
     */
    public static DownloadManager getInstance() {
        if (instance == null)
            instance = new DownloadManager();
        return instance;
    }

    /**
     * Queued tasks are dropped with no result posted for them. A download already streaming holds
     * its own reference and runs to the end, and its later remove finds nothing.
     */
    public void cancelAll() {
        if (null != taskQueue) {
            taskQueue.clear();
        }
        wakeDownloadThread();
    }

    /**
     * @param task 下载任务（包含下载url和下载到的本地文件路径）
     * @return 已有相同任务在队列中时返回null
     */
    public DownloadTask startDownload(DownloadTask task) {
        Log.logVerbose("DownloadManager", ">>>>>>>>>>>>>>startDownload");
        Log.logDoTaskMsgIn("DownloadManager", "downloadUrl--->" + task.getDownloadUrl());
        Log.logDoTaskMsgIn("DownloadManager", "downloadPath--->" + task.getDownloadPath());
        // Equality is by download URL (see DownloadTask.equals), so a second task for a URL still
        // in the queue is rejected even if its path differs; the head task stays queued while it
        // downloads, so it counts too.
        if (taskQueue.contains(task)) {
            Log.logError("DownloadManager", "has this download task->" + task.getDownloadUrl());
            return null;
        } else {
            // The task is added before the wake-up, so the woken thread finds it when it re-checks
            // the queue.
            taskQueue.add(task);
            wakeDownloadThread();
            return task;
        }
    }

    /**
     * Loops over the queue, then waits on lock when it is empty; each task is finished and removed
     * before the next is looked at.
     */
    class DownloadTaskThread extends Thread {
        private boolean stopped = false;
        /**
         * Monitor used only for wait/notify between the manager and this thread.
         */
        public Object lock = new Object();

        @Override
        public void run() {
            while (!stopped) {
                // 下载队列中任务数大于0则一直下载
                while (!taskQueue.isEmpty()) {
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    // peek rather than poll keeps the task at the head, and so visible to the
                    // duplicate check, until its result is posted.
                    DownloadTask mTask = taskQueue.peek();
                    // The queue can be emptied by cancelAll between isEmpty and peek; continue
                    // goes back to the emptiness check.
                    if (mTask == null) {
                        continue;
                    }
                    // Without mounted storage the task is reported with code 2 and no connection
                    // is opened; a task already cancelled is reported with code 80.
                    if (!Util.isExternalStorageMounted()) {
                        Log.logError("DownloadManager", ">>no_sdcard");
                        taskQueue.remove(mTask);
                        HttpMessageDump.getInstance().postTask(
                                202, 2,
                                mTask);
                        continue;
                    } else if (mTask.isCancelled()) {
                        Log.logError("DownloadManager", ">>no_sdcard");
                        taskQueue.remove(mTask);
                        HttpMessageDump.getInstance().postTask(
                                202, 80,
                                mTask);
                        continue;
                    }
                    // An empty or null URL is reported with -93, the same code as a malformed URL.
                    if (!TextUtils.isEmpty(mTask.getDownloadUrl())) {
                        File downloadFile = new File(mTask.getDownloadPath());
                        InputStream bis = null;
                        FileOutputStream fos = null;
                        long resultCode;
                        try {
                            URL url = new URL(mTask.getDownloadUrl());
                            URLConnection conn = url.openConnection();
                            conn.setConnectTimeout(20 * 1000);
                            conn.setReadTimeout(60 * 1000);
                            conn.connect();
                            bis = conn.getInputStream();
                            // Parent folders are created and any old file is deleted, so the file
                            // is always written from empty.
                            downloadFile.getParentFile().mkdirs();
                            if (downloadFile.exists()) {
                                downloadFile.delete();
                            }
                            fos = new FileOutputStream(downloadFile);

                            // getContentLength gives -1 when the size is unknown; the percent then
                            // stays 0 for the whole download.
                            long total = conn.getContentLength();
                            Log.logVerbose("DownloadManager", "filesize-->"
                                    + total);
                            int current = 0;
                            byte[] buffer = new byte[8192];
                            int len = -1;
                            boolean storageLost = false;
                            // read returns -1 at the end of the stream. Cancellation is checked
                            // after each read, so a cancel stops the loop within one 8 KB chunk,
                            // and that last chunk is not written.
                            while ((len = bis.read(buffer)) > 0 && !mTask.isCancelled()) {
                                if (Util.isExternalStorageMounted()) {
                                    current += len;
                                    fos.write(buffer, 0, len);

                                    int percent = 0;
                                    if (total > 0) {
                                        // For example, 4096 of 16384 bytes gives (4096/16384)*100
                                        // = 25.
                                        percent = (int) (((float) current / (float) total) * 100);
                                    } else {
                                        percent = 0;
                                    }

                                    Log.logDoTaskMsgIn("DownloadManager",
                                            "downloading..." + percent + "%");
                                    // One runnable is posted per chunk written, and only when the
                                    // task has a tag.
                                    if (null != mainHandler) {
                                        if (null != mTask.getTag()) {
                                            PercentRunnable runnable = new PercentRunnable(
                                                    mTask.getContext(), percent,
                                                    mTask.getTag());
                                            mainHandler.post(runnable);
                                        } else {
                                            Log.logDoTaskMsgIn(
                                                    "DownloadManager",
                                                    "mTask.mtvPercent == null ||  mTask.getContext() == null");
                                        }
                                    }
                                } else {
                                    Log.logError("DownloadManager", ">>no_sdcard");
                                    storageLost = true;
                                    break;
                                }
                            }
                            // Losing storage reports 2; finishing the loop with the task cancelled
                            // reports 80; otherwise it reports 0.
                            resultCode = storageLost ? 2 : (mTask.isCancelled() ? 80 : 0);
                        } catch (MalformedURLException e) {
                            // Result codes: -93 for a malformed URL, -91 for a connect or read
                            // timeout, 3 for FileNotFoundException (an HTTP error status from
                            // getInputStream or an unopenable output path), -1 for any other
                            // exception.
                            resultCode = -93;
                            e.printStackTrace();
                        } catch (SocketTimeoutException e) {
                            resultCode = -91;
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            resultCode = 3;
                            e.printStackTrace();
                        } catch (Exception e) {
                            resultCode = -1;
                            e.printStackTrace();
                        } finally {
                            // Both streams are closed before the file is deleted and the result is
                            // reported.
                            if (bis != null) {
                                try {
                                    bis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Log.logVerbose("DownloadManager",
                                "===>download complete");
                        // Any non-zero code, including 80 for a cancel, deletes the partial file.
                        if (resultCode != 0) {
                            if (downloadFile.exists()) {
                                // 下载失败，删除相关文件
                                boolean isDelete = downloadFile
                                        .delete();
                                Log.logVerbose("DownloadManager",
                                        ">>>>delete file when download failed-"
                                                + isDelete);
                            }
                        }
                        // Removing before posting means a listener that re-submits the same URL in
                        // response is not rejected as a duplicate.
                        taskQueue.remove(mTask);
                        HttpMessageDump.getInstance()
                                .postTask(202, resultCode, mTask);
                    } else {
                        Log.logError("DownloadManager", "mTask.mDownloadUrl == null");
                        HttpMessageDump.getInstance().postTask(
                                202, -93, mTask);
                        taskQueue.remove(mTask);
                    }

                }
                Log.logVerbose("DownloadManager", "===>DownloadTaskThread Wait");
                synchronized (lock) {
                    try {
                        // Checking emptiness while holding the lock pairs with wakeDownloadThread,
                        // so a task added just before this point is not missed.
                        if (taskQueue.isEmpty()) {
                            // No timeout is given: the thread sleeps until the next notify.
                            lock.wait();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.logVerbose("DownloadManager", "===>DownloadTaskThread Wake up");
                }
            }
        }
    }
}
