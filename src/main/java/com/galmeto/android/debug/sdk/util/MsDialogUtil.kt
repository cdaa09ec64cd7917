/*
 * Builds an alert dialog on the given activity, titled with the proxy's app name and listing the
 * proxy's debug config. Its button flips the stored tool flag and asks MsKit to enable or disable
 * the tool.
 */
package com.galmeto.android.debug.sdk.util

import android.app.Activity
import android.app.AlertDialog
import com.galmeto.android.KKSp
import com.galmeto.android.debug.sdk.MsKit

/**
 * The debug dialog: shows the build facts from the debug proxy and switches the floating debug
 * tool on or off (remembered in "kk_debug_tool_enable").
 */
object MsDialogUtil {
    private const val KEY_TOOL_ENABLED = "kk_debug_tool_enable"

    @JvmStatic
    fun show(activity: Activity) {
        if (activity.isFinishing) return
        val store = KKSp.open("kksp")
        // The flag defaults to off, so the first dialog offers to enable the tool.
        val enabled = store.getBoolean(KEY_TOOL_ENABLED, false)
        val config = MsKit.debugProxyHolder.getProxy()?.getDebugConfig()
        // With no proxy set, the message is empty and the title falls back to Debug.
        val message = if (config == null) "" else buildString {
            append("source: ").append(config.sourceCode).append('\n')
            append("test release: ").append(config.isTestRelease).append('\n')
            append("debug: ").append(config.isDebugEnabled).append('\n')
            append("auto update: ").append(config.isAutoUpdate).append('\n')
            config.debugInfo?.let { append(it) }
        }
        AlertDialog.Builder(activity)
            .setTitle(MsKit.debugProxyHolder.getProxy()?.getAppName() ?: "Debug")
            .setMessage(message)
            .setPositiveButton(if (enabled) "Disable debug tool" else "Enable debug tool") { _, _ ->
                store.putBoolean(KEY_TOOL_ENABLED, !enabled)
                // enabled was read when the dialog opened, so the button acts on that state: true
                // leads to disableDebugTool.
                if (enabled) MsKit.disableDebugTool() else MsKit.enableDebugTool()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
