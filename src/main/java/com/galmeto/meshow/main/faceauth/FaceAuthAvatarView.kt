/*
 * Callbacks through which FaceAuthAvatarPresenter reports the result of an avatar upload.
 */
package com.galmeto.meshow.main.faceauth

import com.galmeto.kkcommon.ui.BaseMVPView
import org.json.JSONObject

interface FaceAuthAvatarView : BaseMVPView {
    fun onUploadSuccess(result: JSONObject)
    fun onUploadFailure(err: Throwable?, res: JSONObject)
}
