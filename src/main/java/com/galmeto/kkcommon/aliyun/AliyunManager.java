/*
 * Uploads a local file to an OSS bucket with temporary credentials and reports the outcome through
 * AliyunStat. startUpload and startUploadWithStat store the request values in fields and call
 * doUpload. doUpload passes the credentials to setCredentials and then starts an asynchronous put.
 * setCredentials builds the client on its first call and afterwards only updates that client's
 * credentials. Progress, success and failure all go to the current statListener; success and
 * failure hand it a JSON object holding just the object key.
 */
package com.galmeto.kkcommon.aliyun;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.MeshowServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

//用于oss上传
public class AliyunManager {
    OSSStsTokenCredentialProvider credentialProvider;
    OSSClient ossClient;
    String filePath;
    String securityToken;
    String accessKeyId;
    String secretKeyId;
    String objectKey;
    AliyunStat statListener;
    boolean uploading = false;
    private String bucketName;

    private void doUpload() {
        // Credentials are reapplied before every upload, so one client can serve successive
        // uploads with fresh tokens.
        setCredentials(accessKeyId, secretKeyId, securityToken);
        // 构造上传请求
        String bucketUploadToUse = TextUtils.isEmpty(this.bucketName) ? "ukktv8" : this.bucketName;
        PutObjectRequest put = new PutObjectRequest(bucketUploadToUse, objectKey, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Byte counts are narrowed from long to int, so sizes above 2,147,483,647 wrap.
                statListener.onProgress2((int) currentSize, (int) totalSize);
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                JSONObject jsonObject = new JSONObject();
                // If objectKey is null, put throws JSONException, which is ignored, and the
                // listener receives an empty object.
                try {
                    jsonObject.put("key", objectKey);
                } catch (JSONException e) {
                }
                statListener.onSuccess2(jsonObject);
                OSSLog.logDebug("PutObject UploadSuccess");
                OSSLog.logDebug("ETag " + result.getETag());
                OSSLog.logDebug("RequestId " + result.getRequestId());
                OSSLog.logDebug("Request body " + result.getServerCallbackReturnBody());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("key", objectKey);
                } catch (JSONException e) {
                }
                // The listener is told first; either exception may be null, so each one is checked
                // and logged separately.
                statListener.onFailure2(jsonObject);
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    OSSLog.logError("ErrorCode " + serviceException.getErrorCode());
                    OSSLog.logError("RequestId " + serviceException.getRequestId());
                    OSSLog.logError("HostId " + serviceException.getHostId());
                    OSSLog.logError("RawMessage " + serviceException.getRawMessage());
                }
            }
        });
    }

    public AliyunManager setStatListener(AliyunStat statListener) {
        this.statListener = statListener;
        return this;
    }

    public void setCredentials(String accessKeyId, String secretKeyId, String securityToken) {
        // After the first call only the existing provider is updated, so the endpoint and
        // configuration chosen here stay fixed for the life of this instance.
        if (null != credentialProvider && null != ossClient) {
            credentialProvider.setAccessKeyId(accessKeyId);
            credentialProvider.setSecretKeyId(secretKeyId);
            credentialProvider.setSecurityToken(securityToken);
        } else {
            credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken);
            ClientConfiguration conf = new ClientConfiguration();
            // Both timeouts are 15,000 ms, at most 5 requests run at once, and a failed request is
            // retried up to 2 times.
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数

            // SDK logging is enabled only when isFormalRelease is true.
            if (ReleaseConfig.isFormalRelease) {
                OSSLog.enableLog();
            }
            // The endpoint goes through MeshowServerConfig.onLocalServer before the client is
            // built.
            ossClient = new OSSClient(KKCommonApplication.getInstance(), MeshowServerConfig.onLocalServer("https://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf);
        }
    }

    public AliyunManager startUpload(String bucketName, String filePath, String securityToken, String objectKey, String accessKeyId, String secretKeyId) {
        // Passes a null listener, so the listener given earlier through setStatListener stays in
        // use.
        startUploadWithStat(bucketName, filePath, securityToken, objectKey, accessKeyId, secretKeyId, null);
        return this;
    }

    public AliyunManager startUploadWithStat(String bucketName, String filePath, String securityToken, String objectKey, String accessKeyId, String secretKeyId, AliyunStat statListener) {
        // A null listener keeps the current one, so it is never cleared by this path.
        if (null != statListener)
            this.statListener = statListener;
        this.filePath = filePath;
        this.securityToken = securityToken;
        this.objectKey = objectKey;
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.bucketName = bucketName;

        doUpload();
        return this;
    }

    /**
     * onProgress2 gets the bytes sent so far and the total; onFailure2 and onSuccess2 get an
     * object whose "key" entry is the uploaded object's key.
     */
    public interface AliyunStat {
        void onProgress2(int progress, int total);

        void onFailure2(JSONObject path);

        void onSuccess2(JSONObject path);
    }
}
