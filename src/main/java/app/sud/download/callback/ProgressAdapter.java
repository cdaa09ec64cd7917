/*
 * No-op implementation of every DownloaderApi.ProgressListener callback, so a caller can pass it
 * to DownloaderApi.load and override only the events it needs.
 */
package app.sud.download.callback;

import app.sud.runtime.download.DownloaderApi;

import tech.renlefen.mgp.core.PkgDownloadStatus;

/**
 * ProgressAdapter - 下载进度监听器适配器
 */
public class ProgressAdapter implements DownloaderApi.ProgressListener {

    @Override
    public void onStart() {
        // 空实现
    }

    @Override
    public void onStatus(long result, long taskId, PkgDownloadStatus status) {
        // 空实现
    }

    @Override
    public void onWait(long waitTimeMs) {
        // 空实现
    }

    @Override
    public void onFile(String info) {
        // 空实现
    }

    @Override
    public void onProgress(long downloaded, long total) {
        // 空实现
    }

    /**
     * Errors are dropped silently here; override this to surface the code and the exception.
     */
    @Override
    public void onError(int code, Throwable e) {
        // 空实现
    }
}
