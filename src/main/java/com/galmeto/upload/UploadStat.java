/*
 * Callbacks an upload reports through: byte progress, failure with its throwable, and success,
 * each with a JSON response.
 */
package com.galmeto.upload;

import org.json.JSONObject;

public interface UploadStat {
    public void onProgress(int currentBytes, int totalBytes, JSONObject jsonObject);

    public void onFailure(Throwable error, JSONObject jsonObject);

    public void onSuccess(JSONObject jsonObject);
}
