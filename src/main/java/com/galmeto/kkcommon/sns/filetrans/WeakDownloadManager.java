/*
 * Queues file downloads and runs them one at a time on a single background thread. enqueue answers
 * at once when the target file already exists, drops a task equal to one still queued, and
 * otherwise adds it. The thread takes tasks in FIFO order, streams each URL into savePath plus
 * _tmp, renames that file to savePath once the body is complete, and then calls the task's
 * callback. The callback gets savePath on success or when the file already exists, and is called
 * with no argument on cancellation, an empty URL, any download error, or when Util.K() is false.
 */
package com.galmeto.kkcommon.sns.filetrans;

import android.text.TextUtils;

import com.galmeto.basic.util.KKNullCheck;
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
import java.util.concurrent.LinkedBlockingQueue;

public class WeakDownloadManager {

    /**
     * 任务队列
     **/
    private LinkedBlockingQueue<Task> taskQueue = null;
    private DownloadTaskThread downloadThread;
    /**
     * Created lazily on the first getInstance call, which also starts the download thread.
     */
    private static WeakDownloadManager instance;

    private WeakDownloadManager() {
        taskQueue = new LinkedBlockingQueue<Task>();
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
     * When savePath already exists, the callback is called with it directly on the caller's
     * thread, so callback must be non-null there. A task equal to a queued one (same url and
     * savePath, any callback) is dropped, and its callback is never called. Once the thread has
     * taken a task, an identical one can be queued again.
     */
    public void enqueue(String url, String savePath, WeakCallback callback) {
        File file = new File(savePath);
        if (file.exists()) {
            callback.a(savePath);
        } else {
            Task task = new Task(url, savePath, callback);
            if (taskQueue.contains(task)) {
                Log.b("WeakDownloadManager", "exist in queue =>" + url);
                return;
            }
            taskQueue.add(task);
        }
    }

    /**
     * 文件下载线程
     */
    class DownloadTaskThread extends Thread {

        private boolean stopped = false;
        /**
         * Set to null at the top of each pass, so it refers only to the task being worked on.
         */
        Task currentTask = null;

        @Override
        public void run() {
            while (!stopped) {
                // Any exception escaping a pass, including one thrown by a callback, is swallowed
                // by the outer catch, and the loop moves on to the next task.
                try {
                    currentTask = null;
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    // Blocks until a task is available, so tasks run strictly one after another.
                    currentTask = taskQueue.take();
                    if (null == currentTask) {
                        break;
                    }

                    // When Util.K() is false, the task ends at once with the no-argument callback
                    // and nothing is fetched.
                    if (!Util.K()) {
                        Log.b("WeakDownloadManager", ">>no_sdcard");
                        KKNullCheck.a(currentTask.getCallback(), callback -> {
                            callback.a();
                        });
                        continue;
                    }

                    if (skipIfCancelled(currentTask)) {
                        continue;
                    }

                    if (!TextUtils.isEmpty(currentTask.url)) {
                        String file_dir = currentTask.savePath;
                        // Bytes land in a sibling temp file; for example, /a/b.mp3 becomes
                        // /a/b.mp3_tmp. savePath appears only once the rename succeeds, and a file
                        // already there is taken as finished.
                        String tmp_file_dir = currentTask.savePath + "_tmp";
                        File file = new File(file_dir);
                        // Rechecked here because the file may have been written after enqueue.
                        if (file.exists()) {
                            Log.b("WeakDownloadManager", ">>file exist！！");
                            KKNullCheck.a(currentTask.getCallback(), callback -> {
                                callback.a(currentTask.savePath);
                            });
                            continue;
                        }
                        File tempFile = new File(tmp_file_dir);
                        long download_size = 0;
                        InputStream inputStream = null;
                        FileOutputStream fileOutputStream = null;
                        try {
                            URL url = new URL(currentTask.url);
                            URLConnection connection = url.openConnection();
                            // addRequestProperty appends rather than replaces, so both
                            // Cache-Control values are sent.
                            connection.addRequestProperty("Cache-Control", "no-cache");
                            connection.addRequestProperty("Cache-Control", "no-store");
                            // Allows 20 s to connect and 60 s between reads; either timeout
                            // reaches the SocketTimeoutException branch.
                            connection.setConnectTimeout(20000);
                            connection.setReadTimeout(60000);
                            connection.connect();
                            inputStream = connection.getInputStream();

                            //每一次都会新建一个TempFile，所以要删除老的TempFile。
                            tempFile.getParentFile().mkdirs();
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            fileOutputStream = new FileOutputStream(tempFile);
                            float percent = 0;
                            int current = 0;
                            int readLength = 0;
                            byte[] buf = new byte[8192];
                            // getContentLength() returns -1 when the length is unknown. Then
                            // percent goes negative, and with 0 it stays 0, so for -1 the rename
                            // below relies on the stream reaching its end instead.
                            long file_size = connection.getContentLength();
                            Log.b("WeakDownloadManager", ">>file size=" + file_size);
                            // A continue inside this try still runs the finally block, so both
                            // streams are closed before the next task.
                            if (skipIfCancelled(currentTask)) {
                                continue;
                            }
                            // read returns -1 at end of stream. A cancel, or Util.K() turning
                            // false, breaks out with readLength still positive, which blocks the
                            // rename below for an unknown length.
                            while ((readLength = inputStream.read(buf)) > 0) {
                                //检查是否取消
                                if (currentTask.isCancelled()) {
                                    break;
                                }
                                if (!Util.K()) {
                                    Log.b("WeakDownloadManager", ">>no_sdcard");
                                    break;
                                }
                                download_size += readLength;
                                fileOutputStream.write(buf, 0, readLength);
                                // Example: 4096 of 8192 bytes gives 50. The int cast truncates, so
                                // 100 is reached only once download_size equals or passes
                                // file_size.
                                percent = file_size == 0 ? 0 : ((float) download_size / file_size) * 100;
                                current = (int) percent;
                                Log.b("WeakDownloadManager", ">>file downloading..." + current + "%");
                            }
                            // The rename needs either the full expected length or, for an unknown
                            // length, a clean end of stream; an early break leaves only the temp
                            // file.
                            if (tempFile.exists() && (current >= 100 || (file_size < 0 && readLength < 0))) {
                                tempFile.renameTo(file);
                            }
                            if (skipIfCancelled(currentTask)) {
                                continue;
                            }
                            // Zero marks a transfer without error; the catches below store a
                            // negative value or 3 instead.
                            download_size = 0;
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            download_size = -93;
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                            download_size = -91;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            download_size = 3;
                        } catch (Exception e) {
                            e.printStackTrace();
                            download_size = -1L;
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Log.d("WeakDownloadManager", "===>download complete");
                        // Maps the stored size to -1 for negative, 0 for zero and 1 otherwise. For
                        // example, a timeout stores -91, giving -1, and a missing resource stores
                        // 3, giving 1. Both take the no-argument callback; only 0 reaches the call
                        // with savePath.
                        int code = download_size < 0 ? -1 : download_size == 0 ? 0 : 1;
                        // A cancel seen after the streams close still overrides the result and is
                        // reported through the no-argument callback.
                        if (skipIfCancelled(currentTask)) {
                            continue;
                        }
                        if (code != 0) {
                            KKNullCheck.a(currentTask.getCallback(), callback -> {
                                callback.a();
                            });
                            continue;
                        }
                        // Reached only after a download without error. Receiving the path does
                        // not prove the file exists. The callback runs on the download thread.
                        KKNullCheck.a(currentTask.getCallback(), callback -> {
                            callback.a(currentTask.savePath);
                        });
                    } else {
                        Log.b("WeakDownloadManager", "mTask.mDownloadUrl == null");
                        // take already removed this task, so this only drops a later-queued task
                        // equal to it.
                        taskQueue.remove(currentTask);
                        KKNullCheck.a(currentTask.getCallback(), callback -> {
                            callback.a();
                        });
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Reports a cancelled task through the no-argument callback and tells the caller to skip
         * it, so cancellation looks the same as failure to the callback. It is checked before
         * connecting, after connecting, after the transfer and after the streams close.
         */
        private boolean skipIfCancelled(Task task) {
            if (task.isCancelled()) {
                KKNullCheck.a(task.getCallback(), callback -> {
                    callback.a();
                });
                return true;
            }
            return false;
        }
    }

    /**
     * 用于任务排重，视作不同任务的条件是url或savePath不同
     */
    static class Task {
        private final String url;
        private final String savePath;
        WeakCallback callback;
        /**
         * Read by the download thread before connecting, on every chunk read and after the
         * transfer.
         */
        boolean cancelled = false;

        public Task(String url, String savePath, WeakCallback callback) {
            this.url = url;
            this.savePath = savePath;
            this.callback = callback;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Task task = (Task) o;

            if (!url.equals(task.url)) return false;
            return savePath.equals(task.savePath);
        }

        @Override
        public int hashCode() {
            int result = url.hashCode();
            result = 31 * result + savePath.hashCode();
            return result;
        }

        public WeakCallback getCallback() {
            return callback;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
