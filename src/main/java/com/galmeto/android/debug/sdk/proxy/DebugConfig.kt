package com.galmeto.android.debug.sdk.proxy

/**
 * The build and environment facts the debug dialog shows.
 */
data class DebugConfig(
    val sourceCode: String?,
    val isTestRelease: Boolean,
    val isDebugEnabled: Boolean,
    val isAutoUpdate: Boolean,
    val debugInfo: String?,
    val appTag: String
)
