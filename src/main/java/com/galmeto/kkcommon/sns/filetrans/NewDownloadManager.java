/*
 * Queues download tasks and runs them one at a time on a single background thread. Each response
 * is written to a temporary file beside the target path, which is renamed into place when the
 * download looks complete. Callers use the lazily created instance; its constructor starts the
 * worker, which blocks on the shared queue while startDownload, cancelTask, cancelTaskByUrl and
 * clearTasks change that queue from other threads. The worker reports through each task's
 * forwardCallback, posts progress through the handler, and checks the task's cancelled flag
 * before, during and after the transfer. Failure codes are 2 (no storage), -93 (missing or
 * malformed URL), -91 (timeout), 3 (file not found), -1 (other errors) and 80 (cancelled).
 */
package com.galmeto.kkcommon.sns.filetrans;

import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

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

/**
 * 全局的下载工具
 * <p>
 * 通过调用{@link #startDownload(NewDownloadTask)} 开始下载任务
 */
public class NewDownloadManager {

    /**
     * A blocking queue lets the worker wait in take() while other threads add and remove tasks;
     * contains and remove here match through NewDownloadTask.equals.
     */
    private LinkedBlockingQueue<NewDownloadTask> taskQueue = null;
    private Handler handler = null;
    private DownloadTaskThread downloadThread;
    private static NewDownloadManager instance;

    private NewDownloadManager() {
        taskQueue = new LinkedBlockingQueue<>();
        // A Handler built without a Looper argument binds to the Looper of the creating thread, so
        // progress runnables run on whichever thread first calls getInstance, and that thread must
        // have a Looper.
        handler = new Handler();
        downloadThread = new DownloadTaskThread();
        downloadThread.start();
    }

    /**
     * The first call builds the manager and starts its worker thread; later calls return that same
     * instance.
     */
    public static NewDownloadManager getInstance() {
        if (instance == null) {
            instance = new NewDownloadManager();
        }
        return instance;
    }

    /**
     * Returns the task when it is queued, or when its file already exists, in which case onSuccess
     * runs at once on the caller's thread; returns null when an equal task is already waiting.
     */
    public NewDownloadTask startDownload(NewDownloadTask task) {
        Log.logVerbose("DownloadManager", ">>>>>>>>>>>>>>startDownload");
        Log.logDoTaskMsgIn("DownloadManager", "downloadUrl--->" + task.getUrl());
        Log.logDoTaskMsgIn("DownloadManager", "downloadPath--->" + task.getPath());

        /**
         * 开始下载的判断 文件已存在→ 直接返回成功；
         * */
        String downloadFilePath = task.getPath();
        File downloadFile = new File(downloadFilePath);
        if (downloadFile.exists()) {
            Log.logHttpReturn("hsw", "downloadFilepath exist");
            task.forwardCallback.onSuccess(downloadFilePath);
            return task;
        }

        // Because equals compares only URLs, a queued task with the same URL counts as a duplicate
        // even if its path differs, unless the new task is already cancelled.
        if (taskQueue.contains(task)) {
            Log.logError("DownloadManager", "has this download task->" + task.getUrl());
            return null;
        }
        taskQueue.add(task);
        return task;
    }

    /**
     * Removes before cancelling because a cancelled task equals nothing, so remove would find no
     * match after cancel(); the flag then covers a task the worker has already taken off the
     * queue.
     */
    public void cancelTask(NewDownloadTask downloadTask) {
        // 移出队列
        taskQueue.remove(downloadTask);
        // 标记取消 --> 用于不在队列中的task
        downloadTask.cancel();
    }


    /**
     * @return boolean
     * @brief 取消下载任务
     */
    public boolean cancelTaskByUrl(String url) {
        // Only tasks still waiting in the queue can match, so the task being downloaded returns
        // false here; the queue iterator tolerates the removal below.
        Log.logDoTaskMsgIn("DownloadManager", "download__cancelDownloadTask:" + url);
        for (NewDownloadTask task : taskQueue) {
            if (task.getUrl() != null && task.getUrl().equals(url)) {
                boolean remove = taskQueue.remove(task);
                // Cancelled only after removal for the same reason as in cancelTask: once
                // cancelled, the task no longer equals itself for remove.
                task.cancel();
                Log.logVerbose("DownloadManager", "download__cancelDownloadTask success:" + remove);
                return true;
            }
        }
        Log.logVerbose("DownloadManager", "download__cancelDownloadTask failed" + taskQueue.size());
        return false;
    }


    /**
     * Drops waiting tasks without cancelling them or calling any callback; the task being
     * downloaded keeps running.
     */
    public void clearTasks() {
        if (taskQueue != null) {
            taskQueue.clear();
        }
    }

    class DownloadTaskThread extends Thread {
        private boolean quit = false;
        /**
         * Reset at the top of each loop so it refers only to the task taken in this pass.
         */
        NewDownloadTask currentTask = null;

        /**
         * Reports code 80 and clears forwardCallback, so every caller must stop handling the task,
         * as each does with continue, when this returns true.
         */
        private boolean removeIfCancelled(NewDownloadTask dTask) {
            // 检测是否被取消
            if (dTask.isCancelled()) {
                taskQueue.remove(dTask);
                dTask.forwardCallback.onFailure(80L);
                dTask.forwardCallback = null;
                return true;
            }

            return false;
        }

        @Override
        public void run() {
            while (!quit) {
                currentTask = null;
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // Blocks until a task is queued; tasks run strictly one after another in queue
                    // order.
                    currentTask = taskQueue.take();

                    if (currentTask == null) return;
                    // Without external storage the task is failed with code 2 and dropped, not put
                    // back in the queue.
                    if (!Util.isExternalStorageMounted()) {
                        Log.logError("DownloadManager", ">>no_sdcard");
                        currentTask.forwardCallback.onFailure(2L);
                        continue;
                    }

                    if (removeIfCancelled(currentTask)) {
                        continue;
                    }

                    if (!TextUtils.isEmpty(currentTask.getUrl())) {
                        // onStart fires before the file check below, so a caller may see onStart
                        // followed at once by onSuccess.
                        currentTask.forwardCallback.onStart();
                        long result = 0;

                        // 正式的文件
                        String downloadFilePath = currentTask.getPath();

                        // 缓存的文件
                        String downloadTmpPath = currentTask.getPath() + "_tmp";

                        File downloadFile = new File(downloadFilePath);
                        // Checked again because the file may have been created after the task was
                        // queued, for example by an earlier task writing the same path.
                        if (downloadFile.exists()) {
                            Log.logHttpReturn("hsw", "downloadFilepath exist");
                            currentTask.forwardCallback.onSuccess(downloadFilePath);
                            continue;
                        }

                        // The temporary file is the target path plus "_tmp", so "/a/b.jpg" is
                        // written as "/a/b.jpg_tmp" and renamed only when complete.
                        File downloadTmpFile = new File(downloadTmpPath);

                        FileOutputStream outputStream = null;
                        InputStream inputStream = null;
                        try {
                            URL url = new URL(currentTask.getUrl());
                            URLConnection connection = url.openConnection();
                            // Asking for identity encoding keeps the body uncompressed, so bytes
                            // read line up with the content length used for the percentage.
                            connection.addRequestProperty("Cache-Control", "no-cache");
                            connection.addRequestProperty("Cache-Control", "no-store");
                            // 20 s to connect and 60 s per read; exceeding either raises
                            // SocketTimeoutException, which becomes code -91.
                            connection.setConnectTimeout(1000 * 20);
                            connection.setReadTimeout(1000 * 60);
                            connection.setRequestProperty("Accept-Encoding", "identity");
                            connection.connect();
                            inputStream = connection.getInputStream();

                            outputStream = null;
                            // The temporary file shares the target's folder, so this also creates
                            // the folder the final rename needs.
                            downloadTmpFile.getParentFile().mkdirs();

                            // clear cach file
                            if (downloadTmpFile.exists()) {
                                // Leftovers from an interrupted run are deleted; each download
                                // starts again from byte zero.
                                downloadTmpFile.delete();
                            }

                            outputStream = new FileOutputStream(downloadTmpFile);
                            // URLConnection gives -1 when the length is unknown or too large for
                            // an int, which the percentage and the completion check both have to
                            // handle.
                            long file_size = connection.getContentLength();
                            Log.logVerbose("DownloadManager", "filesize-->" + file_size);
                            byte data[] = new byte[8192];
                            int read_size = 0;
                            int total_size = 0;
                            int percent = 0;

                            // A cancel that arrives while connecting is caught here; continue
                            // still runs the finally block, which closes both streams.
                            if (removeIfCancelled(currentTask)) {
                                continue;
                            }

                            // 分块下载并更新进
                            while ((read_size = inputStream.read(data)) > 0) {
                                // Cancel or storage loss ends the loop with percent below 100 when
                                // the length is known, so the temporary file is not renamed.
                                if (currentTask.isCancelled()) {
                                    break;
                                }
                                if (!Util.isExternalStorageMounted()) {
                                    Log.logError("DownloadManager", ">>no_sdcard");
                                    break;
                                }

                                total_size = total_size + read_size;
                                outputStream.write(data, 0, read_size);	//写入文件
                                if (file_size == 0) {
                                    percent = 0;
                                } else {
                                    // For 4096 of 8192 bytes this gives (4096 / 8192) * 100 = 50;
                                    // with a length of -1 the value goes negative, which is why
                                    // completion below is judged separately for unknown sizes.
                                    percent = (int) (((float)total_size / file_size) * 100);
                                }

                                Log.logDoTaskMsgIn("DownloadManager", "downloading..." + percent + "%");
                                // A new runnable is posted for every 8192-byte chunk, but only
                                // when the task has a tag to show progress on.
                                if (handler != null) {
                                    if (currentTask.getTag() != null) {
                                        PercentRunnable runnable = new PercentRunnable(currentTask.getContext(), percent, currentTask.getTag());
                                        handler.post(runnable); //更新进度
                                    } else {
                                        Log.logDoTaskMsgIn("DownloadManager", "mTask.mtvPercent == null ||  mTask.getContext() == null");
                                    }
                                }
                            }

                            // 0-100位正确的缓存文件
                            if (downloadTmpFile.exists() && (percent >= 100 || (file_size < 0 && read_size <= 0))) {
                                // 转换成功
                                downloadTmpFile.renameTo(downloadFile);
                            }

                            // The rename above happens only when percent reached 100, or when the
                            // length was unknown and the stream ended; a cancel noticed here skips
                            // the success report even if the file was renamed.
                            if (removeIfCancelled(currentTask)) {
                                continue;
                            } else {
                                result = 0;
                            }

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            result = -93;
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                            result = -91;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // Raised when the temporary file cannot be opened, or by
                            // HttpURLConnection when the server answers with a not-found status.
                            result = 3;
                        } catch (Exception e) {
                            // Any other failure, including I/O errors while reading or writing, is
                            // reported as -1.
                            result = -1;
                            e.printStackTrace();
                        } finally {
                            // 关闭inputstream 和 outputstream
                            if (inputStream != null) {
                                // Both streams are closed on every path, including the continue
                                // statements inside the try block.
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        Log.logVerbose("DownloadManager","===>download complete");
                        // Folds the result into three classes, for example -91 gives -1, 0 gives 0
                        // and 3 gives 1.
                        int status = result < 0 ? -1 : result == 0 ? 0 : 1;
                        // A final cancel check means a cancelled task always gets code 80 rather
                        // than the transfer's own result.
                        if (removeIfCancelled(currentTask)) {
                            continue;
                        } else if (result != 0) {
                            currentTask.forwardCallback.onFailure(result);
                        } else {
                            // Success reports the target path, not the temporary one.
                            currentTask.forwardCallback.onSuccess(currentTask.getPath());
                        }
                    } else {
                        Log.logError("DownloadManager", "mTask.mDownloadUrl == null");
                        taskQueue.remove(currentTask);
                        // A null or empty URL fails with the same code as a malformed one.
                        currentTask.forwardCallback.onFailure(-93L);
                    }

                } catch (Exception e) {
                }
            }

        }

    }

}
