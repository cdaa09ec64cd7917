/*
 * Starts the system camera to take a photo after the camera permission group is granted. A global
 * unavailable flag is checked first; otherwise the permission request runs and, only on grant, a
 * capture intent that writes into the given file is launched for a result. The caller then
 * receives the outcome in its activity result callback, matched by requestCode, and reads the
 * photo from cameraPhotoFile.
 */
package com.galmeto.kkcommon.util

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.R
import com.galmeto.kkcommon.util.permission.KKPermissions
import com.galmeto.kkcommon.util.permission.OnPermission
import com.galmeto.kkcommon.util.permission.Permission
import java.io.File

object CameraUtil {
    /**
     * 调用系统相机拍摄照片
     * @param activity activity
     * @param returnData 是否返回数据
     * @param cameraPhotoFile 目标文件保存路径
     * @param requestCode requestCode 用于回调识别
     */
    @JvmStatic
    fun takePhoto(activity: Activity?, returnData: Boolean, cameraPhotoFile: File, requestCode: Int) {
        // When the camera is flagged unavailable, only a toast is shown, and no permission prompt
        // or intent follows.
        if (Global.cameraUnavailable) {
            Util.showToastById(R.string.camera_unavailable)
            return
        }
        // A null activity makes the call do nothing, with no toast and no callback.
        if (activity != null) {
            KKPermissions.with(activity)
                .setOptions(true, false)
                .addPermissionGroups(Permission.Group.camera)
                .request(object : OnPermission {
                    override fun onGranted(granted: List<String>, b: Boolean) {
                        // 构建一个拍照的 Intent
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // The camera app writes the photo to this Uri instead of returning it in
                        // the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Util.getFileUri(activity, cameraPhotoFile))
                        if (returnData) {
                            // This extra is added only when returnData is true.
                            intent.putExtra("return-data", true)
                        }
                        //给Uri授权
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        activity.startActivityForResult(intent, requestCode)
                    }

                    override fun onDenied(denied: List<String>) {

                    }
                })
        }
    }
}
