/*
 * Implements DownloaderApi by routing each call to one of two loaders built on a shared
 * PackageStore: channel 1 goes to the RpkPackageLoader and channel 5 to the AupkPackageLoader.
 * Calls on any other channel do nothing, and load then returns 0 instead of a task ID. Cancelling
 * by event skips both loaders and goes straight to the shared SudDownloader.
 */
package app.sud.runtime.download.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sud.mgp.download.SudDownloader;
import app.sud.download.task.PackageTask;
import app.sud.runtime.download.DownloaderApi;
import app.sud.aupkloader.AupkPackageLoader;
import app.sud.rpkloader.RpkPackageLoader;
import app.sud.runtime.store.PackageStore;

/**
 * 下载器实现（组合模式）
 */
public class DownloaderImpl implements DownloaderApi {

    public final RpkPackageLoader rpkLoader;
    public final AupkPackageLoader aupkLoader;

    static {
        // 日志标签（未使用）
        String tag = "SudMGP " + DownloaderImpl.class.getSimpleName();
    }

    public DownloaderImpl(Context context, PackageStore store) {
        this.rpkLoader = new RpkPackageLoader(context, store);
        this.aupkLoader = new AupkPackageLoader(context, store);
    }

    @Override
    public void download(int channel, long tag, String url, ResultCallback callback) {
        // Other channel numbers are dropped, so this code never invokes the callback for them.
        if (1 == channel) {
            rpkLoader.download(channel, tag, url, callback);
        } else if (5 == channel) {
            aupkLoader.download(channel, tag, url, callback);
        }
    }

    @Override
    public void cancel(int channel, String deviceId, @NonNull DownloadTaskHandle handle) {
        if (1 == channel) {
            rpkLoader.cancel(channel, deviceId, handle);
        } else if (5 == channel) {
            aupkLoader.cancel(channel, deviceId, handle);
        }
    }

    @Override
    public long load(@NonNull PackageTask request, @NonNull ProgressListener listener) {
        // Routes by the task's own channel field, not by its type.
        if (1 == request.channel) {
            return rpkLoader.load(request, listener);
        } else if (5 == request.channel) {
            return aupkLoader.load(request, listener);
        }
        // 0 means that no loader accepted the task.
        return 0;
    }

    /**
     * Event types 1 and 5 both cancel taskId in the shared SudDownloader; other types do
     * nothing.
     */
    @Override
    public void onEvent(int eventType, long taskId) {
        // 两个通道都交给同一个任务管理器处理
        if (1 == eventType) {
            String tag = SudDownloader.TAG;
            SudDownloader.Holder.INSTANCE.cancelById(taskId);
        } else if (5 == eventType) {
            String tag = SudDownloader.TAG;
            SudDownloader.Holder.INSTANCE.cancelById(taskId);
        }
    }
}
