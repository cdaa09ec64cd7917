/*
 * Sends the avatar file named by url through MeshowUploadManager and passes the outcome to the
 * attached FaceAuthAvatarView. Both entry points build the same MeshowUploadOption. Each uses the
 * presenter's context and stores meta in faceAuthParam. They differ only in which manager call
 * they use and in whether progress is logged.
 */
package com.galmeto.meshow.main.faceauth

import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.kkcommon.util.Log
import com.galmeto.upload.MeshowUploadManager
import com.galmeto.upload.MeshowUploadOption
import com.galmeto.upload.UploadStat
import org.json.JSONObject

class FaceAuthAvatarPresenter() : BasePresenter<FaceAuthAvatarView>() {
    /**
     * Goes through uploadWithMd5. Progress callbacks are only logged under TAG, while failure and
     * success go straight to the view's callbacks.
     */
    fun uploadAvatar(url: String, meta: Int) {
        MeshowUploadManager.getInstance().uploadWithMd5(
            MeshowUploadOption(
                context, url, 0, // 0: the avatar upload; meta is the auth type it is sent with
                object : UploadStat {
                    override fun onProgress(pos: Int, size: Int, obj: JSONObject?) {
                        Log.logDoTaskMsgIn(TAG, "UploadListener onProgress position ==> $pos  , length ==> $size ")
                    }

                    override fun onFailure(err: Throwable?, res: JSONObject) {
                        view.onUploadFailure(err, res)
                    }

                    override fun onSuccess(res: JSONObject) {
                        view.onUploadSuccess(res)
                    }
                }).also { it.faceAuthParam = meta }
        )
    }

    // 静默更新头像
    fun uploadAvatarSilently(url: String, meta: Int) {
        // Uses the same option and callbacks as uploadAvatar but submits through the manager's
        // uploadAvatar, and ignores progress.
        MeshowUploadManager.getInstance().uploadAvatar(
            MeshowUploadOption(context, url, 0,
                object : UploadStat {
                    override fun onProgress(pos: Int, size: Int, obj: JSONObject?) {
                    }

                    override fun onFailure(err: Throwable?, res: JSONObject) {
                        view.onUploadFailure(err, res)
                    }

                    override fun onSuccess(res: JSONObject) {
                        view.onUploadSuccess(res)
                    }
                }).also { it.faceAuthParam = meta }
        )
    }

    companion object {
        val TAG = FaceAuthAvatarPresenter::class.java.simpleName
    }


}
