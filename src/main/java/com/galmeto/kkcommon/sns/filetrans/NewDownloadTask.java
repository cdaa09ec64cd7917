/*
 * Describes one download (URL, target path, optional context, caller callback and tag) and routes
 * the manager's reports back to the caller. The manager calls forwardCallback, which forwards to
 * innerCallback, which calls the caller's callback when set and then unregisters the task from its
 * context on success or failure. When built with a context, the task registers itself as a destroy
 * listener. onDestroy cancels the task with the manager and drops the context, callback and
 * innerCallback, so later reports reach no one.
 */
package com.galmeto.kkcommon.sns.filetrans;

import android.content.Context;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.util.Log;

public class NewDownloadTask implements KKBaseContext.DestroyListener {
    private String url = ""; // 下载的url
    private String path = ""; // 下载文件的路径
    private Context context; // 当前界面的Activity
    private Callback callback; // 事件回调接口
    /**
     * Tells the caller first and only then unregisters the destroy listener, so a finished task no
     * longer reacts when its context is destroyed.
     */
    Callback innerCallback = new Callback() {

        private void detachTask(KKBaseContext context) {
            context.removeDestroyListener(NewDownloadTask.this);
        }

        private void detachTaskOnFailure(KKBaseContext context) {
            context.removeDestroyListener(NewDownloadTask.this);
        }

        @Override
        public void onFailure(long response) {
            KKNullCheck.ifNotEmpty(callback, callback -> callback.onFailure(response));
            Log.logHttpReturn("hsw", "NewDownloadTask fail url=" + url);

            KKBaseContext.applyCallback(context, context -> detachTaskOnFailure(context));
        }

        @Override
        public void onStart() {
            KKNullCheck.ifNotEmpty(callback, callback -> callback.onStart());
        }

        @Override
        public void onSuccess(String file) {
            KKNullCheck.ifNotEmpty(callback, callback -> callback.onSuccess(file));
            Log.logHttpReturn("hsw", "NewDownloadTask success url=" + url);

            KKBaseContext.applyCallback(context, context -> detachTask(context));
        }
    };

    private boolean cancelled; // 用于标记任务被取消
    /**
     * The progress target passed to PercentRunnable; the manager posts progress only while it is
     * non-null.
     */
    private Object tag; // 用于标记回调

    public NewDownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
        cancelled = false;
    }

    /**
     * Registers the task with the context so destroying the screen cancels the download.
     */
    public NewDownloadTask(Context context, String url, String path, Callback callback) {
        this(url, path);
        this.context = context;
        this.callback = callback;
        KKBaseContext.applyCallback(context, ctx -> ctx.addDestroyListener(this));
    }

    private void detachContext(KKBaseContext context) {
        context.removeDestroyListener(this);
    }

    public interface Callback {

        /**
         * @param response 失败时的状态码
         */
        void onFailure(long response);

        /**
         * @brief do somthing before download
         */
        void onStart();

        /***
         * 获取文件地址回调
         * @param file
         */
        void onSuccess(String file);
    }


    /**
     * The entry point the manager calls; the null checks matter because onDestroy clears
     * innerCallback, after which reports are silently dropped.
     */
    Callback forwardCallback = new Callback() {
        @Override
        public void onFailure(long response) {
            if (innerCallback != null) {
                innerCallback.onFailure(response);
            }
        }

        @Override
        public void onStart() {
            if (innerCallback != null) {
                innerCallback.onStart();
            }
        }

        @Override
        public void onSuccess(String file) {
            if (innerCallback != null) {
                innerCallback.onSuccess(file);
            }
        }
    };

    /**
     * 取消任务
     */
    public void cancel() {
        cancelled = true;
    }

    /***
     * 给时间与task绑定一个标记
     * @return
     */
    public Object getTag() {
        return tag;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Compares only URLs, ignoring path, and a cancelled task equals nothing; the manager's
     * duplicate check and queue removal depend on both rules.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof NewDownloadTask) {
            if (url != null && url.equals(((NewDownloadTask) o).getUrl())) {
                if (!cancelled) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Cancels before detaching and clearing fields so the queued copy is removed while this
        // task still matches by URL.
        Log.logHttpReturn("hsw", "cancel task by ctx destroy");
        NewDownloadManager.getInstance().cancelTask(this);
        KKBaseContext.applyCallback(context, context -> detachContext(context));
        context = null;
        callback = null;
        innerCallback = null;
    }
}
