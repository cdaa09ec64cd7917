/*
 * Runs a file upload as a chain of asynchronous steps that all carry one mutable
 * MeshowUploadOption. uploadWithMd5 hashes the file, fetchUploadToken asks the server for keys and
 * a cloud target, and dispatchByECloudType sends the file to Qiniu or Aliyun. For most Aliyun
 * uploads, upload() then registers the stored file with the server, first fetching a pictureId
 * when version is 1, and dispatchByType picks the registration request. Earlier steps write their
 * results into the option for later ones, and outcomes go to option.uploadStat, usually followed
 * by option.finish(). The class is a lazily created singleton whose two cloud managers are shared
 * by all uploads.
 */
package com.galmeto.upload;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.aliyun.AliyunManager;
import com.galmeto.kkcommon.qiniu.QiniuManager;
import com.galmeto.kkcommon.sns.http.parser.EmptyParser;
import com.galmeto.kkcommon.sns.http.parser.GetUploadResIdParser;
import com.galmeto.kkcommon.sns.http.parser.UploadResCommonParser;
import com.galmeto.kkcommon.sns.http.parser.UploadTokenParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUploadKeyReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUplodeResId;
import com.galmeto.kkcommon.sns.httpnew.reqtask.InsertResToDbCommon;
import com.galmeto.kkcommon.sns.httpnew.reqtask.InsertResToDbNewV2;
import com.galmeto.kkcommon.sns.httpnew.reqtask.InsertResToDbV2;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UploadAvatarForFaceAuthReq;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MeshowUploadManager {
    public static final String logTag = MeshowUploadManager.class.getSimpleName();
    //<editor-fold defaultstate="collapsed" desc="变量">
    private QiniuManager qiniuManager;
    private AliyunManager aliyunManager;

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed instance.
     */
    private static volatile MeshowUploadManager instance = null;
    //</editor-fold>

    private MeshowUploadManager() {
        qiniuManager = new QiniuManager();
        aliyunManager = new AliyunManager();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check inside it stops two racing threads from both constructing one.
     */
    public static MeshowUploadManager getInstance() {
        if (instance == null) {
            synchronized (MeshowUploadManager.class) {
                if (instance == null) {
                    instance = new MeshowUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Enriches the server's response with the option's upload data, then reports success and
     * finishes the option. url and thumbUrl join domain with the key; for example, domain "d/" and
     * fileKey "k.jpg" give url "d/k.jpg", while shortUrl keeps only "k.jpg".
     */
    private void notifyUploadSuccess(final MeshowUploadOption option, JSONObject obj) {
        Log.d(logTag, "updateCommon ConfirmUpload onSuccess ");
        Log.d("UploadFile", "updateCommon ConfirmUpload onSuccess ");
        try {
            obj.put("pictureId", option.pictureId);
            obj.put("url", option.domain + option.fileKey);
            obj.put("thumbUrl", option.domain + option.thumbKey);
            obj.put("shortUrl", option.fileKey);
            obj.put("domain", option.domain);
            obj.put("md5", option.md5);
        } catch (JSONException e) {
            if (option.uploadStat != null) {
                option.uploadStat.onFailure(null, null);
            }
            e.printStackTrace();
        }
        if (option.uploadStat != null) {
            option.uploadStat.onSuccess(obj);
        }
        option.finish();
    }

    /**
     * With a null option or an empty filePath it returns without calling uploadStat or finish, so
     * the caller receives no result at all.
     */
    private void fetchUploadToken(final MeshowUploadOption option) {
        if (option == null || TextUtils.isEmpty(option.filePath)) return;
        HttpTaskManager.getInstance().submit(new GetUploadKeyReq(option.uploadType, option.filePath, new IHttpCallback<UploadTokenParser>() {
            @Override
            public void onResult(UploadTokenParser result) {
                // Copies every parameter of the token response into the option; the cloud upload
                // reads fileKey, token, bucket and the access keys, and upload() and the later
                // registration steps read domain, thumbKey and version.
                if (result.isSuccess()) {
                    option.fileKey = result.getFileKey();
                    option.token = result.getToken();
                    option.uploadPath = result.getUploadPath();
                    option.domain = result.getDomain();
                    option.resourceKey = result.getResourceKey();
                    option.thumbKey = result.getThumbKey();
                    option.bucket = result.getBucket();
                    option.version = result.getVersion();
                    option.cloudType = result.getCloudType();
                    option.accessKeyId = result.getAccessKeyId();
                    option.accessKeySecret = result.getAccessKeySecret();

                    dispatchByECloudType(option);
                } else if (option.uploadStat != null) {
                    option.uploadStat.onFailure(null, result.getErrorJson());
                    option.finish();
                }
            }
        }));
    }

    /**
     * cloudType comes from the token response: 1 selects Qiniu and 3 selects Aliyun. Any other
     * value, including 0, starts no upload and calls neither uploadStat nor finish.
     */
    private void dispatchByECloudType(MeshowUploadOption option) {
        switch (option.cloudType) {
            case 1: //七牛
                uploadQiniu(option);
                break;
            case 3: //aliyun
                uploadWithAliyun(option);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses how the stored file is registered with the server by uploadType: 0 updates the
     * avatar, 1 and 2 use the two V2 inserts, 3 through 10 share the common insert, and any other
     * type skips registration and reports success with an empty JSON object enriched by
     * notifyUploadSuccess.
     */
    private void dispatchByType(MeshowUploadOption option) {
        switch (option.uploadType) {
            case 0: //AvatarUpload
                uploadAvatar(option);
                break;
            case 1://ResourceUploadNew
                insertResNewV2(option);
                break;
            case 2: //ResourceUpload
                insertResV2(option);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                insertResCommon(option);
                break;
            default:
                notifyUploadSuccess(option, new JSONObject());
                break;
        }
    }

    /**
     * fileKey, token and filePath must all be non-empty; if any is missing the upload fails at
     * once with no response object.
     */
    private void uploadQiniu(final MeshowUploadOption option) {
        if (TextUtils.isEmpty(option.fileKey) ||
                TextUtils.isEmpty(option.token) ||
                TextUtils.isEmpty(option.filePath)) {
            if (option.uploadStat != null) {
                option.uploadStat.onFailure(null, null);
            }
            option.finish();
            return;
        }

        qiniuManager
                .setStatListener(new QiniuManager.QiniuStat() {
                    @Override
                    public void onProgress(int progress, int total) {
                        if (option.uploadStat != null) {
                            option.uploadStat.onProgress(progress, total, null);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject response) {
                        if (option.uploadStat != null) {
                            option.uploadStat.onFailure(null, response);
                        }
                        option.finish();
                    }

                    // On Qiniu the success result goes straight to the caller with eCloudType and
                    // md5 added; unlike the Aliyun path, upload() and server registration are
                    // never called here.
                    @Override
                    public void onSuccess(JSONObject obj) {
                        try {
                            obj.put("eCloudType", option.cloudType);
                            obj.put("md5", option.md5);
                        } catch (JSONException e) {
                            if (option.uploadStat != null) {
                                option.uploadStat.onFailure(null, null);
                            }
                        }
                        if (option.uploadStat != null) {
                            option.uploadStat.onSuccess(obj);
                        }
                        option.finish();
                    }
                })
                .uploadFile(option.filePath, option.token, option.fileKey);
    }

    /**
     * Uses the same preconditions as the Qiniu path, and also passes bucket and the access key
     * pair from the token response to the Aliyun transfer.
     */
    private void uploadWithAliyun(final MeshowUploadOption option) {
        if (TextUtils.isEmpty(option.fileKey) ||
                TextUtils.isEmpty(option.token) ||
                TextUtils.isEmpty(option.filePath)) {
            if (option.uploadStat != null) {
                option.uploadStat.onFailure(null, null);
            }
            option.finish();
            return;
        }

        aliyunManager
                .setStatListener(new AliyunManager.AliyunStat() {

                    // Each progress tick builds a fresh JSON object with the final url, thumbUrl
                    // and local file name, so the listener can show the target address while the
                    // transfer is still running.
                    @Override
                    public void onProgress2(int progress, int total) {
                        Log.d("UploadFile", "position=" + progress + " length=" + total);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("thumbUrl", option.domain + option.thumbKey);
                            obj.put("url", option.domain + option.fileKey);
                            obj.put("fileName", option.filePath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (option.uploadStat != null) {
                            option.uploadStat.onProgress(progress, total, obj);
                        }
                    }

                    @Override
                    public void onFailure2(JSONObject obj) {
                        if (option.uploadStat != null) {
                            option.uploadStat.onFailure(null, obj);
                        }
                        option.finish();
                    }

                    // uploadType 4097 ends right after the cloud transfer with md5 added; every
                    // other type continues through upload() so the server records the stored file.
                    @Override
                    public void onSuccess2(JSONObject obj) {
                        if (option.uploadType == 4097) {
                            if (option.uploadStat != null) {
                                try {
                                    obj.put("md5", option.md5);
                                } catch (JSONException e) {
                                    if (option.uploadStat != null) {
                                        option.uploadStat.onFailure(null, null);
                                    }
                                }
                                option.uploadStat.onSuccess(obj);
                            }
                            option.finish();
                        } else {
                            // By this point cloudType is 3 and fileKey is non-empty, so upload()
                            // throws only when uploadStat is null, and that exception is raised
                            // inside the Aliyun callback.
                            upload(option); // 更新上传资源
                        }
                    }
                })
                .startUpload(option.bucket, option.filePath, option.token, option.fileKey, option.accessKeyId, option.accessKeySecret);
    }

    /**
     * Throws RuntimeException when the option is null or has no uploadStat, a cloudType of 0 or an
     * empty fileKey. With version 1 a server-side picture id is requested first; any other version
     * goes straight to dispatchByType with the current pictureId.
     */
    public void upload(final MeshowUploadOption option) {
        if (option == null || option.uploadStat == null ||
                option.cloudType == 0 ||
                TextUtils.isEmpty(option.fileKey)) {
            throw new RuntimeException("upload option param error");
        }

        // version==1时需要先获取pictureId
        if (option.version == 1) {
            HttpTaskManager.getInstance().submit(
                    new GetUplodeResId(option.cloudType, option.uploadType, option.fileKey, option.md5, new IHttpCallback<GetUploadResIdParser>() {
                        @Override
                        public void onResult(GetUploadResIdParser result) throws Exception {
                            if (result.isSuccess()) {
                                int pictureId = result.getResId();
                                // Only a positive id is accepted; a successful response carrying 0
                                // or a negative id is reported as a failure.
                                if (pictureId > 0) {
                                    option.pictureId = pictureId;
                                    dispatchByType(option);
                                } else {
                                    if (option.uploadStat != null) {
                                        option.uploadStat.onFailure(null, result.getJsonObject());
                                    }
                                    option.finish();
                                }
                            } else {
                                if (option.uploadStat != null) {
                                    option.uploadStat.onFailure(null, result.getJsonObject());
                                }
                                option.finish();
                            }
                        }
                    })
            );
        } else {
            dispatchByType(option);
        }
    }

    /**
     * Entry point for the full pipeline. The MD5 is computed on a pool thread, so every following
     * step starts from that worker thread; an empty filePath makes computeFileMd5 return without
     * calling back, and nothing is reported.
     */
    public void uploadWithMd5(MeshowUploadOption option) {
        MeshowUploadUtil.computeFileMd5(option.filePath, md5 -> onMd5Ready(option, md5));
    }

    /**
     * A non-empty hash is stored on the option and the token request begins; a null or empty hash
     * fails the upload, and finish runs only when uploadStat is set.
     */
    private void onMd5Ready(MeshowUploadOption option, String md5) {
        if (!TextUtils.isEmpty(md5)) {
            Log.i(logTag, "upload success md5 = " + md5);
            option.md5 = md5;
            fetchUploadToken(option);
        } else {
            // md5 计算错误
            if (option.uploadStat != null) {
                option.uploadStat.onFailure(null, null);
                option.finish();
            }
        }
    }

    /**
     * portraitUrl is the local filePath when pictureId is 0 and domain plus fileKey otherwise. For
     * example, pictureId 0 with filePath "/sdcard/a.jpg" sends that path as the portrait and null
     * as the picture id.
     */
    public void uploadAvatar(final MeshowUploadOption option) {
        if (option == null) {
            return;
        }

        String portraitUrl = option.pictureId == 0 ? option.filePath : (option.domain + option.fileKey);
        UploadAvatarForFaceAuthReq req;

        HttpTaskManager.getInstance().submit(
                req = new UploadAvatarForFaceAuthReq(option.context, result -> {
                    // Without uploadStat the result is dropped and finish is never called for this
                    // option.
                    if (option.uploadStat == null) {
                        return;
                    }

                    JSONObject resp = new JSONObject();
                    // On success it builds a response with TagCode 0 and the upload data, and
                    // stores portraitUrl as the user's portrait in the shared profile from
                    // CommonSetting before reporting.
                    if (result.isSuccess()) {
                        try {
                            if (result.getValue() != null)
                                resp.put("userType", result.getValue().getUserType());
                            resp.put("TagCode", 0);
                            resp.put("url", portraitUrl);
                            resp.put("pictureId", option.pictureId);
                            resp.put("thumbUrl", option.domain + option.thumbKey);
                            resp.put("shortUrl", option.fileKey);
                            resp.put("domain", option.domain);
                            resp.put("md5", option.md5);
                            CommonSetting.getInstance().getUserProfile().setPortraitUrl(portraitUrl);
                        } catch (JSONException e) {
                            if (option.uploadStat != null) {
                                option.uploadStat.onFailure(null, null);
                            }
                            e.printStackTrace();
                        }
                        if (option.uploadStat != null) {
                            option.uploadStat.onSuccess(resp);
                        }
                        option.finish();

                    } else {
                        // A failure response carries the server's result code as TagCode and its
                        // message as ErrorMsg.
                        resp.put("TagCode", result.getResultCode());
                        resp.put("ErrorMsg", result.getMessage());
                        option.uploadStat.onFailure(null, resp);
                        option.finish();

                    }

                }, option.pictureId == 0 ? null : option.pictureId, portraitUrl,
                        option.faceAuthParam));
    }

    /**
     * Registers types 3 through 10 with only the type and fileKey; no pictureId is sent, and the
     * server's JSON is passed on to be enriched by notifyUploadSuccess.
     */
    private void insertResCommon(final MeshowUploadOption option) {
        HttpTaskManager.getInstance()
                .submit(new InsertResToDbCommon(option.uploadType, option.fileKey,
                        new IHttpCallback<UploadResCommonParser>() {
                            @Override
                            public void onResult(UploadResCommonParser result) throws Exception {
                                JSONObject obj = result.getJsonObject();
                                if (result.isSuccess()) {
                                    notifyUploadSuccess(option, obj);
                                } else {
                                    if (option.uploadStat != null) {
                                        option.uploadStat.onFailure(null, obj);
                                    }
                                    option.finish();
                                }
                            }
                        }));
    }

    /**
     * Registers type 2 by sending pictureId, uploadType and fileKey, and forwards the parser's
     * JSON either to notifyUploadSuccess or to onFailure.
     */
    private void insertResV2(final MeshowUploadOption option) {
        HttpTaskManager.getInstance()
                .submit(new InsertResToDbV2(option.pictureId, option.uploadType, option.fileKey,
                        new IHttpCallback<EmptyParser>() {
                            @Override
                            public void onResult(EmptyParser result) throws Exception {
                                if (result.isSuccess()) {
                                    notifyUploadSuccess(option, result.toJsonObject());
                                } else {
                                    if (option.uploadStat != null) {
                                        option.uploadStat.onFailure(null, result.toJsonObject());
                                    }
                                    option.finish();
                                }
                            }
                        }));
    }

    /**
     * Registers type 1 with pictureId and fileKey only; uploadType is not part of this request.
     */
    private void insertResNewV2(final MeshowUploadOption option) {
        HttpTaskManager.getInstance()
                .submit(new InsertResToDbNewV2(option.pictureId, option.fileKey,
                        new IHttpCallback<EmptyParser>() {
                            @Override
                            public void onResult(EmptyParser result) throws Exception {
                                if (result.isSuccess()) {
                                    notifyUploadSuccess(option, result.toJsonObject());
                                } else {
                                    if (option.uploadStat != null) {
                                        option.uploadStat.onFailure(null, result.toJsonObject());
                                    }
                                    option.finish();
                                }
                            }
                        }));
    }
}
