/*
 * Uploads commodity pictures, one task at a time, on a background TaskThread and reports each
 * outcome to a listener. startUpload queues tasks and starts a new thread only when none is alive;
 * cancelAll stops and empties the current one. For each task, doAction hands the file to
 * MeshowUploadManager. The upload callbacks report success with the returned URL or report
 * failure, report onAllTasksDone when the thread's queue is empty, and then call wakeWaiters.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.BlockThread;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.upload.MeshowUploadManager;
import com.galmeto.upload.MeshowUploadOption;
import com.galmeto.upload.UploadStat;

import java.util.List;

import org.json.JSONObject;

public class CommodityPicUploadManager {

    /**
     * The current worker. It is replaced once the previous one has ended, and cancelAll sets it to
     * null.
     */
    private TaskThread taskThread;

    /**
     * May be null; every callback checks it before use.
     */
    private CommodityPicUploadListener listener;

    public interface CommodityPicUploadListener {
        //上传成功
        public void onUploadSucceeded(CommodityPicUploadTask.CommodityPicType type, String picUrl);

        //上传失败
        public void onUploadFailed();

        //所有上传任务执行完
        public void onAllTasksDone();
    }

    public CommodityPicUploadManager(CommodityPicUploadListener listener) {
        this.listener = listener;
    }

    public void startUpload(List<CommodityPicUploadTask> tasks) {
        Log.logDoTaskMsgIn("CommodityPicUploadManager", "startUpload tasks = " + tasks);
        // A null or empty list neither starts a thread nor touches a running one.
        if (null == tasks || tasks.size() == 0)
            return;
        // While the thread still runs, later calls queue their tasks on it, so cancelAll reaches
        // all of them. The thread ends once its queue is empty, so a later call starts a new one.
        if (null != this.taskThread && this.taskThread.isAlive()) {
            this.taskThread.addItems(tasks);
            return;
        }
        this.taskThread = new TaskThread();
        this.taskThread.addItems(tasks);
        this.taskThread.start();
    }

    public void cancelAll() {
        Log.logDoTaskMsgIn("CommodityPicUploadManager", "cancelAll mTaskThread = " + taskThread);
        if (null != taskThread) {
            // The thread is stopped and emptied before the reference is dropped, so a later
            // startUpload always creates a fresh thread.
            taskThread.stopThread(); //关闭任务线程
            taskThread.clearItems();
            taskThread = null;
        }
    }

    class TaskThread extends BlockThread<CommodityPicUploadTask> {
        @Override
        public void doAction(final CommodityPicUploadTask uploadTask) throws Exception {
            Log.logDoTaskMsgIn("CommodityPicUploadManager", "TaskThread doAction uploadTask.getUploadPath() = " + uploadTask.getUploadPath() + " uploadTask.getUploadType() = " + uploadTask.getUploadType());
            // Each task's upload type and path go into the upload option. The callbacks below keep
            // the task itself so they can read its picture type.
            MeshowUploadManager.getInstance()
                    .uploadWithMd5(new MeshowUploadOption(null, uploadTask.getUploadType(), uploadTask.getUploadPath(), new UploadStat() {
                        @Override
                        public void onProgress(int i, int j, JSONObject response) {
                            Log.logDoTaskMsgIn("CommodityPicUploadManager", "TaskThread doAction onProgress position = " + i + " length = " + j);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject response) {
                            Log.logDoTaskMsgIn("CommodityPicUploadManager", "TaskThread doAction onFailure response = " + response + " error = " + e);
                            if (null != listener)
                                listener.onUploadFailed();
                            // Checked after this task's own result is reported, so when the queue
                            // is empty, onAllTasksDone always comes after that result.
                            if (getItems().size() == 0 && null != listener)
                                listener.onAllTasksDone();
                            // Called last in each callback, after all listener calls.
                            wakeWaiters();
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.logDoTaskMsgIn("CommodityPicUploadManager", "TaskThread doAction onSuccess response = " + response);
                            // A response with no url key, or an empty url, counts as a failure;
                            // for example, {"url":""} reaches onUploadFailed, not
                            // onUploadSucceeded.
                            String url;
                            if (response.has("url"))
                                url = response.optString("url");
                            else
                                url = "";
                            Log.logDoTaskMsgIn("CommodityPicUploadManager", "TaskThread doAction onSuccess url = " + url);
                            if (!TextUtils.isEmpty(url)) {
                                if (null != listener)
                                    listener.onUploadSucceeded(uploadTask.getPicType(), url);
                            } else {
                                if (null != listener)
                                    listener.onUploadFailed();
                            }
                            if (getItems().size() == 0 && null != listener)
                                listener.onAllTasksDone();
                            wakeWaiters();
                        }
                    }));
        }
    }
}
