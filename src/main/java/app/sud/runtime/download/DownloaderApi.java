package app.sud.runtime.download;

import androidx.annotation.NonNull;

import app.sud.download.task.PackageTask;
import tech.renlefen.mgp.core.PkgDownloadStatus;

/**
 * 下载器统一接口
 */
public interface DownloaderApi {

    /**
     * 下载任务事件监听
     * @param eventType 事件类型：
     * 1: RpkPackageLoader
     * 5: AupkPackageLoader
     * @param taskId 下载任务ID
     */
    void onEvent(int eventType, long taskId);

    /**
     * 下载任务
     * @param channel 通道号
     * @param tag 任务标识
     * @param url 下载链接
     * @param callback 下载结果回调
     */
    void download(int channel, long tag, String url, ResultCallback callback);

    /**
     * 取消下载任务
     * @param channel 通道号
     * @param deviceId 设备ID
     * @param handle 任务句柄
     */
    void cancel(int channel, String deviceId, @NonNull DownloadTaskHandle handle);

    /**
     * 加载并执行任务
     * @param task 任务对象
     * @param listener 进度监听器
     * @return 任务ID
     */
    long load(@NonNull PackageTask task, @NonNull ProgressListener listener);

    /**
     * 下载结果回调
     */
    interface ResultCallback {
        /**
         * 下载完成回调
         * @param isSuccess 是否成功
         * @param message 结果消息
         */
        void onResult(boolean isSuccess, String message);
    }

    /**
     * 下载任务句柄接口
     */
    interface DownloadTaskHandle {}

    /**
     * 进度监听器
     */
    interface ProgressListener {

        /**
         * 下载开始
         */
        void onStart();

        /**
         * 状态轮询回调
         * @param result 结果代码
         * @param taskId 任务ID
         * @param status 下载状态
         */
        void onStatus(long result, long taskId, PkgDownloadStatus status);

        /**
         * 等待回调
         * @param time 等待时间
         */
        void onWait(long time);

        /**
         * 文件信息回调
         * @param info 文件信息
         */
        void onFile(String info);

        /**
         * 进度更新回调
         * @param downloaded 已下载字节数
         * @param total 总字节数
         */
        void onProgress(long downloaded, long total);

        /**
         * 错误回调
         * @param code 错误码
         * @param e 异常对象
         */
        void onError(int code, Throwable e);
    }
}
