/*
 * Receives a DownloadManager result and posts to the activity's mainHandler, so the toast and pop
 * closing run on the main looper.
 */
package com.galmeto.kkai.album.preview

import com.galmeto.kkai.R
import com.galmeto.kkai.album.download.DownloadManager
import com.galmeto.kkcommon.util.Util

/**
 * 下载结果回调，主线程更新UI
 * @param activity 宿主Activity
 */
internal class DownloadPictureCallback(private val activity: AICollectionPreviewActivity) : DownloadManager.DownloadCallBack {

    override fun onResult(success: Boolean) {
        activity.mainHandler.post {
            if (success) {
                Util.showToastById(R.string.ai_download_success)
            } else {
                Util.showToastById(R.string.ai_download_failed)
            }
            // dismissLoadingPop sets backEnabled false first, so closing the loading pop here
            // keeps the page open.
            activity.dismissLoadingPop()
            activity.dismissDownloadPop()
        }
    }

}
