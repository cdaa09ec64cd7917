package com.galmeto.android.debug.sdk.proxy

import androidx.annotation.DrawableRes

/**
 * What the host app tells and lets the debug kit do.
 */
interface IDebugProxy {
    /** The icon of the floating entry. */
    @DrawableRes
    fun getIcon(): Int

    fun getAppName(): String

    /** The debug modules the app offers. */
    fun getModuleList(): List<String>

    fun getDebugConfig(): DebugConfig

    /** Runs a hint command picked on the hint page. */
    fun onHintCommand(key: String)

    /** Logs in with a test account. */
    fun login(id: String, pwd: String)

    /** Called after the server environment was switched. */
    fun onServerChange()
}
