/*
 * Base listener for download callbacks whose failure, start and response hooks all do nothing, so
 * subclasses override only the events they need.
 */
package app.sud.download.callback;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import lib.download.core.SudThreadHelper;
import lib.download.core.listener.base.DownloadListenerBase;

/**
 * 默认下载监听器
 */
public class DefaultDownloadListener extends DownloadListenerBase {

    /**
     * Ignores the status code, cost and headers, so a failed download has no effect unless a
     * subclass overrides this.
     */
    @Override
    public void onFailure(@NonNull SudThreadHelper helper, int code, int cost, @NonNull Map<String, List<String>> responseHeaders) {
        // 空实现，子类可重写
    }

    @Override
    public void onStart(@NonNull SudThreadHelper helper) {
        // 空实现，子类可重写
    }

    @Override
    public void onResponse(@NonNull SudThreadHelper helper, int contentLength, @NonNull Map<String, List<String>> responseHeaders) {
        // 空实现，子类可重写
    }
}
