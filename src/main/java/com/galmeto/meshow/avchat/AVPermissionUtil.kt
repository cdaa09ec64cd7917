package com.galmeto.meshow.avchat

import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.permission.KKPermissions
import com.galmeto.kkcommon.util.permission.OnPermission
import com.galmeto.kkcommon.util.permission.Permission
import com.galmeto.meshow.room.R

/**
 * Runtime permissions of an AV call, requested on the top activity. mediaType is the call's media
 * type: 1 voice, 2 video.
 */
object AVPermissionUtil {

    /** Microphone; a denial shows the failed-permission tip of KKPermissions. */
    fun checkAudioPermission(mediaType: Int, callback: OnPermission) {
        request(arrayOf(Permission.Group.audio), true, callback)
    }

    /** Camera, without the failed tip: the callers retry a denial through checkPermissionWithTip. */
    fun checkVideoPermission(mediaType: Int, callback: OnPermission) {
        request(arrayOf(Permission.Group.camera), false, callback)
    }

    /**
     * Explains why the permissions of the call are needed (tip), then asks again: the camera and
     * microphone for a video call, the microphone for a voice call. Declining the tip is a denial.
     */
    fun checkPermissionWithTip(tip: String?, mediaType: Int, callback: OnPermission) {
        val groups = if (mediaType == 2) arrayOf(Permission.Group.camera, Permission.Group.audio)
        else arrayOf(Permission.Group.audio)
        val activity = KKCommonApplication.getInstance().getTopActivity()
        val all = groups.flatMap { it.asList() }
        if (activity == null || activity.isFinishing) {
            callback.noPermission(all)
            return
        }
        if (KKPermissions.hasPermission(activity, *groups)) {
            callback.hasPermission(all, true)
            return
        }
        KKDialog.Builder(activity).setTitle(R.string.permission_dialog_title)
            .setMessage(tip ?: Permission.buildMessage(all))
            .setPositiveButton(R.string.av_call_confirm) { dialog ->
                dialog.dismiss()
                request(groups, true, callback)
            }
            .setNeutralButton(R.string.av_call_cancel) { dialog ->
                dialog.dismiss()
                callback.noPermission(all)
            }
            .create()
            .show()
    }

    private fun request(groups: Array<Array<String>>, showFailedTip: Boolean, callback: OnPermission) {
        val activity = KKCommonApplication.getInstance().getTopActivity()
        if (activity == null || activity.isFinishing) {
            callback.noPermission(groups.flatMap { it.asList() })
            return
        }
        KKPermissions.with(activity)
            .setOptions(showFailedTip, false)
            .addPermissionGroups(*groups)
            .request(callback)
    }
}
