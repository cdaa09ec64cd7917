/*
 * Queues file downloads and runs them one at a time on a single background thread, which the
 * lazily created singleton starts. download reports a file already on disk at once, and drops a
 * request whose URL and path equal one still waiting. The worker takes tasks in order and streams
 * each URL into path + "_tmp". It renames that file to the target only when the whole body
 * arrived, and deletes the temp file on failure. It reports through the task's WeakCallback:
 * notifyResult on success, notifyComplete on failure, an empty URL or cancellation.
 */
package com.galmeto.downloader;

import com.galmeto.basic.util.KKNullCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.LinkedBlockingQueue;

public class WeakDownloadManager {
    /**
     * Created on the first getInstance call, and the constructor starts the worker, so no thread
     * runs before that.
     */
    private static WeakDownloadManager instance;
    /**
     * Unbounded FIFO shared by callers of download and the worker thread, which blocks in take
     * until a task arrives.
     */
    private LinkedBlockingQueue<Task> taskQueue = null;
    private DownloadTaskThread downloadThread;

    private WeakDownloadManager() {
        this.taskQueue = new LinkedBlockingQueue<>();
        downloadThread = new DownloadTaskThread();
        downloadThread.start();
    }

    public static WeakDownloadManager getInstance() {
        if (instance == null) {
            instance = new WeakDownloadManager();
        }
        return instance;
    }

    /**
     * Equality uses only downloadUrl and filePath, so a second request for the same pair with
     * another callback counts as a duplicate, and its callback is not kept.
     */
    static class Task {
        /**
         * Checked before connecting, on every read and after the rename; once it is seen true, the
         * task ends with notifyComplete instead of notifyResult.
         */
        boolean cancelled = false;
        private final String downloadUrl;
        private final String filePath;
        WeakCallback callback = null;

        public Task(String downloadUrl,String filePath, WeakCallback callback) {
            this.downloadUrl = downloadUrl;
            this.filePath = filePath;
            this.callback = callback;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Task task = (Task) o;

            if (!this.downloadUrl.equals(task.downloadUrl)) return false;
            return this.filePath.equals(task.filePath);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal tasks hash alike.
            return this.downloadUrl.hashCode() * 31 + this.filePath.hashCode();
        }

        public WeakCallback getCallback() {
            return this.callback;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * If the file already exists, the callback is notified at once on the caller's thread and
     * nothing is queued, so callback must be non-null then. A task the worker has already taken is
     * no longer in the queue, so repeating that request queues it again.
     */
    public void download(String downloadUrl, String filePath, WeakCallback callback) {
        File targetFile = new File(filePath);
        if(targetFile.exists()){
            callback.notifyResult(filePath);
            return ;
        }
        Task task = new Task(downloadUrl, filePath, callback);
        if (this.taskQueue.contains(task)) {
            Log.debug("WeakDownloadManager", "exist in queue =>" + downloadUrl);
            return;
        }
        this.taskQueue.add(task);

    }

    /**
     * The fields hold the state of the task in progress; they are reset at the start of each
     * download and cleared in its finally block.
     */
    class DownloadTaskThread extends Thread {
        String targetPath;
        String tempPath;
        File targetFile;
        File tempFile;

        private boolean stopped = false;

        Task currentTask = null;
        int downloadStatus = 0;//0 下载失败；1 下载成功
        URL url = null;
        URLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;


        /**
         * Sends notifyComplete and returns true for a cancelled task; on true the caller continues
         * to the next task.
         */
        private boolean handleCancelled(Task task) {
            if (task.isCancelled()) {
                KKNullCheck.ifNotEmpty(task.getCallback(), cb -> cb.notifyComplete());
                return true;
            }
            return false;
        }

        /**
         * notifyDownloaded and notifyExisting make the same notifyResult call with the task's
         * path, and differ only in where the worker uses them.
         */
        private void notifyDownloaded(WeakCallback cb) {
            cb.notifyResult(currentTask.filePath);

        }

        private void notifyExisting(WeakCallback cb) {
            cb.notifyResult(currentTask.filePath);
        }

        @Override
        public void run() {
            KKNullCheck.ifNotEmpty(Config.threadStartCallback, cb -> cb.invoke());
            while (!stopped) {
                try {
                    currentTask = null;
                    // Blocks until a task is queued; an interrupt goes to the empty outer catch,
                    // and the loop waits again.
                    currentTask = (Task) taskQueue.take();
                    if (currentTask == null) {
                        return;
                    }
                    downloadStatus = 0;

                    if (handleCancelled(currentTask)) {
                        continue;
                    }

                    // A null or empty URL ends the task with notifyComplete, and remove also drops
                    // one equal task still waiting in the queue.
                    if (currentTask.downloadUrl == null || currentTask.downloadUrl.length() <= 0) {
                        Log.debug("WeakDownloadManager", "mTask.mDownloadUrl == null");
                        taskQueue.remove(currentTask);
                        KKNullCheck.ifNotEmpty(currentTask.getCallback(), cb -> cb.notifyComplete());
                        continue;
                    }

                    //开始下载
                    {
                        url = null;
                        connection = null;
                        inputStream = null;
                        outputStream = null;

                        targetPath = currentTask.filePath;
                        // Data goes to path + "_tmp" first, so the target path appears only when a
                        // full download is renamed into place, e.g. /a/b.png downloads into
                        // /a/b.png_tmp.
                        tempPath = currentTask.filePath + "_tmp";
                        targetFile = new File(targetPath);
                        // Checked again because the file may have appeared after queuing, for
                        // instance from an earlier equal task.
                        if (targetFile.exists()) {
                            KKNullCheck.ifNotEmpty(currentTask.getCallback(), cb -> notifyExisting(cb));
                            continue;
                        }
                        tempFile = new File(tempPath);
                        try {
                            url = new URL(currentTask.downloadUrl);
                            connection = url.openConnection();
                            // Both Cache-Control values are added as separate request header
                            // values.
                            connection.addRequestProperty("Cache-Control", "no-cache");
                            connection.addRequestProperty("Cache-Control", "no-store");
                            connection.setConnectTimeout(Config.connectTimeout);
                            connection.setReadTimeout(Config.readTimeout);
                            Config.notifyConnection(connection);
                            connection.connect();
                            inputStream = connection.getInputStream();
                            // The temp file shares the target's folder, so this also creates the
                            // folder the rename needs; a leftover temp file from an earlier
                            // attempt is removed before writing.
                            tempFile.getParentFile().mkdirs();
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            outputStream = new FileOutputStream(tempFile);
                            {
                                // getContentLength gives -1 when the length is unknown, and the
                                // rename rule below depends on that case.
                                long fileSize = connection.getContentLength();
                                Log.debug("WeakDownloadManager", ">>file size=" + fileSize);
                                byte[] buf = new byte[8192];
                                int length = 0;
                                int bytesum = 0;
                                int byteread = 0;
                                int percent = 0;

                                // continue inside this try still runs the finally block, so the
                                // streams opened above are closed.
                                if (handleCancelled(currentTask)) {
                                    continue;
                                }
                                // read returns -1 at end of stream, so the loop ends there.
                                while ((length = inputStream.read(buf)) > 0) {
                                    if (currentTask.isCancelled()) {
                                        break;
                                    }
                                    byteread = length;
                                    bytesum += byteread;
                                    outputStream.write(buf, 0, byteread);
                                    if (fileSize == 0) {
                                        percent = 0;
                                    } else {
                                        // Example: 4096 of 8192 bytes gives 50. bytesum is an int,
                                        // so the count holds only for bodies under 2^31 bytes.
                                        float percentF = ((float) bytesum / (float) fileSize) * 100f;
                                        percent = (int) percentF;
                                    }
                                    Log.debug("WeakDownloadManager", ">>file downloading..." + percent + "%");

                                }

                                boolean renamed = false;
                                if (tempFile != null) {
                                    if (tempFile.exists()) {
                                        // The rename needs every advertised byte. 8192 of 8192
                                        // gives 100, and a zero length keeps percent at 0. An
                                        // unknown length needs at least one byte read to the end.
                                        if (percent >= 100 || (fileSize < 0 && bytesum > 0 && !currentTask.isCancelled())) {
                                            // renameTo returns false on failure, which leaves
                                            // downloadStatus at 0 and sends the temp file to the
                                            // cleanup below.
                                            renamed = tempFile.renameTo(targetFile);
                                        }
                                    }
                                }

                                if (handleCancelled(currentTask)) {
                                    continue;
                                }
                                downloadStatus = renamed ? 1 : 0;
                            }

                        } catch (Exception e) {
                            // Any exception from URL parsing, connecting, reading or writing
                            // counts as a failed download.
                            downloadStatus = 0;
                            e.printStackTrace();
                        } finally {
                            if (inputStream != null) {//处理异常
                                try {
                                    inputStream.close();
                                    inputStream = null;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                    outputStream = null;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Clearing these keeps nothing from the finished task between tasks;
                            // tempFile is rebuilt below when needed.
                            url = null;
                            connection = null;
                            tempFile = null;
                            targetPath = null;
                            tempPath = null;
                            targetFile = null;
                        }

                        // Logged after every attempt that reaches this point, successful or not.
                        Log.info("WeakDownloadManager", "===>download complete");
                    }

                    if (downloadStatus != 1) {//如果下载失败
                        // Rebuilt from the task's path because finally cleared tempFile; deleting
                        // the partial file lets the next attempt start from empty.
                        tempFile = new File(currentTask.filePath + "_tmp");
                        if (tempFile != null) {
                            if (tempFile.exists()) {
                                Log.info("WeakDownloadManager", ">>>>delete file when download failed-" + tempFile.delete());
                            }
                        }
                        tempFile = null;
                        KKNullCheck.ifNotEmpty(currentTask.getCallback(), cb -> cb.notifyComplete());
                        continue;
                    }

                    // A task cancelled after a successful rename gets notifyComplete, and its file
                    // stays at the target path.
                    if (handleCancelled(currentTask)) {
                        continue;
                    }

                    // The callback runs on this worker thread and gets the target path.
                    KKNullCheck.ifNotEmpty(currentTask.getCallback(), cb -> notifyDownloaded(cb));

                } catch (Exception e) {
                }
            }
        }

    }

}
