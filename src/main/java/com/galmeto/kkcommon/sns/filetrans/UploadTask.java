package com.galmeto.kkcommon.sns.filetrans;

import android.app.ProgressDialog;
import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.upload.UploadStat;

/**
 * One file to upload: the local path and the upload type, plus what the uploader reports to while
 * it runs (the context, a progress view or dialog, the UploadStat listener and the http callback
 * that gets the result message 206). Uploadmanager can cancel a task; a cancelled task drops its
 * context, views and listeners, so later upload callbacks no longer reach the screen.
 */
public class UploadTask {

    private final String filePath;
    private final int uploadType;
    private Context context;
    private Object progressView;
    private Long fileId;
    private IHttpCallback<?> callback;
    private volatile boolean canceled;

    /**
     * Gets progress, failure and success of the upload; the same object as listener.
     */
    public UploadStat uploadStat;
    public UploadStat listener;

    public UploadTask(String filePath, int uploadType) {
        this.filePath = filePath;
        this.uploadType = uploadType;
        Uploadmanager.getInstance().track(this);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPath() {
        return filePath;
    }

    public String getUploadPath() {
        return filePath;
    }

    public int getUploadType() {
        return uploadType;
    }

    public int getType() {
        return uploadType;
    }

    /**
     * Null once the task is cancelled.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = canceled ? null : context;
    }

    /**
     * The TextView, ProgressBar or ProgressDialog that shows the progress; null when none is set.
     */
    public Object getProgressView() {
        return progressView;
    }

    public void setProgressView(Object progressView) {
        this.progressView = canceled ? null : progressView;
    }

    public void setProgressDialog(ProgressDialog dialog) {
        setProgressView(dialog);
    }

    /**
     * Sets the http callback of the screen that waits for the upload result. A screen given as
     * context is taken as the task's context as well when none is set.
     */
    public void setCallback(IHttpCallback<?> callback) {
        if (canceled) {
            return;
        }
        this.callback = callback;
        if (context == null && callback instanceof Context) {
            context = (Context) callback;
        }
    }

    public IHttpCallback<?> getCallback() {
        return callback;
    }

    public void setListener(UploadStat listener) {
        if (canceled) {
            return;
        }
        this.listener = listener;
        this.uploadStat = listener;
    }

    public void setListener(IHttpCallback<?> callback) {
        setCallback(callback);
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Returns false when the task was already cancelled.
     */
    synchronized boolean cancel() {
        if (canceled) {
            return false;
        }
        canceled = true;
        context = null;
        progressView = null;
        callback = null;
        listener = null;
        uploadStat = null;
        return true;
    }
}
