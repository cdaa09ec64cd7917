/*
 * Wraps the Qiniu UploadManager to upload a single file and report the result to a QiniuStat
 * listener. upload stores the path, token, key and an optional listener in fields, and then
 * startUpload builds the completion, progress and cancellation handlers and calls put. The
 * UploadManager is created once with the AutoZone configuration and is reused by later uploads.
 * The stored key always gets an ".mp4" suffix before sending, and a successful upload always
 * reports a JSON object that contains "key".
 */
package com.galmeto.kkcommon.qiniu;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuManager {

    boolean uploading = false;

    /**
     * 上传管理器
     */
    UploadManager uploadManager;

    /**
     * This listener stays in place across uploads, and upload replaces it only when it is given a
     * non-null listener.
     */
    QiniuStat statListener;

    String filePath;

    String token;

    String fileKey;

    private void startUpload() {
        initUploadManager();
        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo res, JSONObject response) {
                if (res.isOK()) {
                    if (null != statListener) {
                        // The listener always gets a "key" field. For example, an OK reply of {}
                        // becomes {"key":"clip.mp4"}, using fileKey, which already carries the
                        // suffix added before put.
                        if (!response.has("key")) {
                            JSONObject newResponse = new JSONObject();
                            try {
                                newResponse.put("key", fileKey);
                            } catch (JSONException e) {
                            }
                            statListener.onSuccess(newResponse);
                        } else {
                            statListener.onSuccess(response);
                        }

                    }
                } else {
                    if (null != statListener) {
                        statListener.onFailure(response);
                    }
                }
            }
        };
        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Progress at or below 1% is not reported. Above that, the fraction becomes a
                // whole percent: 0.257 gives 25 and is reported as onProgress(25, 100).
                if (percent > 0.01) {
                    int pro = (int) (percent * 100);
                    if (null != statListener) {
                        statListener.onProgress(pro, 100);
                    }
                }
            }
        };
        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Always returns false, so an upload started here cannot be cancelled through this
                // signal.
                return false;
            }
        };

        // Only the progress handler and the cancellation signal are supplied; the other options
        // are left empty.
        UploadOptions uploadOptions = new UploadOptions(null, null, false, progressHandler, cancellationSignal);
        // "clip" becomes "clip.mp4", while "clip.mp4" stays as it is; the check is case-sensitive,
        // so "clip.MP4" becomes "clip.MP4.mp4".
        if (!fileKey.endsWith(".mp4")) {
            fileKey = fileKey + ".mp4";
        }
        File file = new File(filePath);
        uploadManager.put(file, fileKey, token, upCompletionHandler, uploadOptions);
    }

    private void initUploadManager() {
        // Building the manager is skipped after the first upload, so one configured instance
        // serves all later uploads.
        if (null == uploadManager) {
            Configuration qiniuConfiguration = new Configuration.Builder()
                    .zone(AutoZone.autoZone).build();
            uploadManager = new UploadManager(qiniuConfiguration);
        }
    }

    public QiniuManager setStatListener(QiniuStat listener) {
        this.statListener = listener;
        return this;
    }

    /**
     * Passing null keeps any listener set earlier through setStatListener.
     */
    public QiniuManager uploadFile(String filePath, String token, String fileKey) {
        upload(filePath, token, fileKey, null);
        return this;
    }

    /**
     * The upload starts at once, and this returns before it finishes; results arrive only through
     * the listener callbacks.
     */
    public QiniuManager upload(String filePath, String token, String fileKey, QiniuStat statListener) {
        if(null != statListener) {
            this.statListener = statListener;
        }
        this.filePath = filePath;
        this.token = token;
        this.fileKey = fileKey;
        startUpload();
        return this;
    }

    public static interface QiniuStat {
        void onFailure(JSONObject response);

        void onSuccess(JSONObject response);

        void onProgress(int current, int total);
    }
}
