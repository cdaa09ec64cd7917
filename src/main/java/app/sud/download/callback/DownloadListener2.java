/*
 * Reports download progress on a file with a caller tag and a marker callback.
 */
package app.sud.download.callback;

import java.io.File;

/**
 * 下载进度回调接口
 */
public interface DownloadListener2 {


    void onProgress(File file, long downloaded, Object tag, final Callback callback);


    // 空回调接口
    interface Callback {}
}
