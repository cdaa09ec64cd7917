/*
 * Relays the progress, failure and success events of one upload to the task's own listener, its
 * progress view and HttpMessageDump message 206. startUpload stores the task and passes this
 * object to MeshowUploadManager as the callback, so the manager's events come back into the three
 * UploadStat methods. Those methods share the uploadTask field. onFailure and onSuccess set it to
 * null when they finish, and each method returns early while it is null, so later events are
 * dropped.
 */
package com.galmeto.upload;

import android.app.ProgressDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.filetrans.UploadTask;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MeshowUploadWrapper implements UploadStat {

    /**
     * The upload in progress. It is null before startUpload and after a final callback, and while
     * null every callback does nothing.
     */
    private UploadTask uploadTask = null;
    private Object view;

    private MeshowUploadWrapper() {}

    public static MeshowUploadWrapper create() {
        return new MeshowUploadWrapper();
    }

    @Override
    public void onProgress(int currentBytes, int totalBytes, JSONObject jsonObject) {
        // Float division keeps the fraction: 512 of 2048 bytes gives 0.25, times 100, which casts
        // to 25. With totalBytes 0 the division yields NaN or infinity, which the cast turns into
        // 0 or Integer.MAX_VALUE.
        int mPercent = (int) (((float) currentBytes / (float) totalBytes) * 100);

        Log.logHttpReturn("position", "------------>>mPercent" + mPercent);

        if (uploadTask == null || uploadTask.getContext() == null)
            return;

        if (uploadTask.uploadStat != null) {
            uploadTask.uploadStat.onProgress(currentBytes, totalBytes, jsonObject);
        }

        if (uploadTask.getProgressView() != null) {
            view = uploadTask.getProgressView();

            if (view == null) {
                uploadTask = null;
                return;
            }

            if (view instanceof TextView) {
                if (uploadTask != null && uploadTask.getContext() != null)
                    ((TextView) view).setText(uploadTask.getContext().getString(R.string.upload_progress) + mPercent + "%");
            } else if (view instanceof ProgressBar) {
                ProgressBar bar = ((ProgressBar) view);
                bar.setProgress(mPercent);
            } else if (view instanceof ProgressDialog) {
                // The dialog is left unchanged at exactly 0 and at 100 or above.
                if (mPercent > 0 && mPercent < 100) {
                    ((ProgressDialog) view).setProgress(mPercent);
                }
            } else {
                Log.logVerbose("", "==>illegal View");
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable, JSONObject jsonObject) {

        Log.logHttpReturn("onFailure", "------------>>onFailure" + throwable);

        if (null == uploadTask)
            return;

        if (null == uploadTask.getContext()) {
            uploadTask = null;
            return;
        }
        // -1 stays when the response is null, has no TagCode, or the value cannot be read as an
        // int.
        int tagCode = -1;
        if (jsonObject != null && jsonObject.has("TagCode")) {
            try {
                tagCode = jsonObject.getInt("TagCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (uploadTask.uploadStat != null) {
            uploadTask.uploadStat.onFailure(throwable, jsonObject);
        }

        // The payload is the file path and a text made of the code's error message followed by the
        // response JSON, or "data null" when there is no response.
        HttpMessageDump.getInstance().postTask(206, tagCode, new Serializable[]{uploadTask.getFilePath(),
                ErrorCode.getErrorMessage(tagCode) + ((jsonObject == null) ? "data null" : jsonObject.toString())});

        // Clearing the task ends the upload, so later callbacks for it return at once.
        uploadTask = null;
    }

    /**
     * Requires a task with a non-null context, else it throws a RuntimeException. The task is
     * stored before the check.
     */
    public void startUpload(UploadTask task) {
        uploadTask = task;
        if (uploadTask == null || uploadTask.getContext() == null) {
            throw new RuntimeException("upload task has no context");
        }
        MeshowUploadOption paramUpload = new MeshowUploadOption(uploadTask.getContext(), task.getFilePath(), task.getUploadType(),
                this);
        MeshowUploadManager.getInstance().uploadWithMd5(paramUpload);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            Log.logHttpReturn("onSuccess", "------------>>onSuccess" + jsonObject);

            if (null == uploadTask)
                return;

            // The listener gets the raw response before it is checked, so it hears of success even
            // when this method goes on to post a failure.
            if (uploadTask.uploadStat != null) {
                uploadTask.uploadStat.onSuccess(jsonObject);
            }

            String url = "";
            String thumbUrl = "";
            int photoId = 0;
            // Missing fields leave url and thumbUrl empty and photoId 0. A null response or
            // missing TagCode keeps -1 and takes the generic failure branch.
            int tagCode = -1;

            if (jsonObject != null && jsonObject.has("TagCode")) {
                tagCode = jsonObject.getInt("TagCode");
            }

            if (tagCode == 0) {
                if (jsonObject.has("url")) {
                    url = jsonObject.getString("url");
                }
                if (jsonObject.has("thumbUrl")) {
                    thumbUrl = jsonObject.getString("thumbUrl");
                }
                if (jsonObject.has("pictureId")) {
                    photoId = jsonObject.getInt("pictureId");
                }
                PhotoNode photo = new PhotoNode();
                photo.photoId = photoId;
                photo.photoUrl = url;
                photo.thumbUrl = thumbUrl;

                HttpMessageDump.getInstance().postTask(206, 0, new Serializable[]{uploadTask.getFilePath(), photo, uploadTask.getUploadType()});
            } else if (tagCode == 5021991) {
                HttpMessageDump.getInstance().postTask(206, -103, new Serializable[]{uploadTask.getFilePath(),
                        uploadTask.getContext().getString(R.string.upload_error_5021991)});
            } else {
                HttpMessageDump.getInstance().postTask(206, -103, new Serializable[]{uploadTask.getFilePath(),
                        uploadTask.getContext().getString(R.string.upload_failed)});
            }
        } catch (Exception e) {
            // A JSON field of the wrong type lands here and is reported as upload_failed. Nothing
            // is posted if the task or its context is gone.
            if (uploadTask != null && uploadTask.getContext() != null) {
                HttpMessageDump.getInstance().postTask(206, -103, new Serializable[]{uploadTask.getFilePath(),
                        uploadTask.getContext().getString(R.string.upload_failed)});
            }
            uploadTask = null;
        } finally {
            // Runs on every path, so one onSuccess always ends the task; an exception posts a
            // failure instead.
            uploadTask = null;
        }
    }
}
