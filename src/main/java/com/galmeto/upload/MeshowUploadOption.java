package com.galmeto.upload;

import android.content.Context;

import org.json.JSONObject;

/**
 * State of one upload as it passes through MeshowUploadManager: the file and its type from the
 * caller, then md5, token and storage parameters filled in step by step. The listener is reached
 * through uploadStat; after finish() or cancel() no further callback reaches it.
 */
public class MeshowUploadOption {

    public Context context;

    public String filePath;

    public int uploadType;

    public final UploadStat uploadStat;

    private volatile UploadStat listener;

    public String md5;

    public String fileKey;

    public String token;

    public String uploadPath;

    public String domain;

    public String resourceKey;

    public String thumbKey;

    public String bucket;

    public int version;

    /**
     * Storage provider from the token response: 1 Qiniu, 3 Aliyun.
     */
    public int cloudType;

    public String accessKeyId;

    public String accessKeySecret;

    /**
     * Server resource id of the uploaded file, 0 while there is none.
     */
    public int pictureId;

    /**
     * Request type sent with an avatar upload for face authentication.
     */
    public int faceAuthParam;

    public MeshowUploadOption(Context context, String filePath, int uploadType, UploadStat uploadStat) {
        this.context = context;
        this.filePath = filePath;
        this.uploadType = uploadType;
        this.listener = uploadStat;
        this.uploadStat = uploadStat == null ? null : new UploadStat() {
            @Override
            public void onProgress(int currentBytes, int totalBytes, JSONObject jsonObject) {
                UploadStat l = listener;
                if (l != null) {
                    l.onProgress(currentBytes, totalBytes, jsonObject);
                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject jsonObject) {
                UploadStat l = listener;
                if (l != null) {
                    l.onFailure(error, jsonObject);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                UploadStat l = listener;
                if (l != null) {
                    l.onSuccess(jsonObject);
                }
            }
        };
    }

    public MeshowUploadOption(Context context, int uploadType, String filePath, UploadStat uploadStat) {
        this(context, filePath, uploadType, uploadStat);
    }

    /**
     * Ends the upload: the listener and the context are let go.
     */
    public void finish() {
        listener = null;
        context = null;
    }

    /**
     * Stops reporting to the listener; steps already running finish without telling it.
     */
    public void cancel() {
        finish();
    }
}
