package com.galmeto.android.debug.sdk.util

import android.content.Intent
import android.os.Process
import com.galmeto.android.debug.sdk.MsKit
import kotlin.system.exitProcess

/**
 * App-level helpers of the debug kit.
 */
object AppUtils {

    /**
     * Restarts the app from its launcher activity in a new task; with [killProcess] the current
     * process ends so the app starts fresh.
     */
    @JvmStatic
    fun restartApp(killProcess: Boolean) {
        val app = MsKit.getApplication() ?: return
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        app.startActivity(intent)
        if (killProcess) {
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }
    }
}
