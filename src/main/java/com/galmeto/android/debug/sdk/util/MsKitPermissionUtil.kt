/*
 * Checks and requests the draw-over-apps permission. Below Android M there is no runtime grant for
 * it, so the check returns true and the request does nothing.
 */
package com.galmeto.android.debug.sdk.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * The draw-over-other-apps permission.
 */
object MsKitPermissionUtil {

    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    /** Opens the system page where the user grants the permission to this app. */
    @JvmStatic
    fun requestDrawOverlays(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
        // NEW_TASK lets a non-activity context start the settings page; if the page cannot be
        // started, the error is printed, not thrown.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
