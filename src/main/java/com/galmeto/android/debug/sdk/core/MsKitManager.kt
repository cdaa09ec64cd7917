package com.galmeto.android.debug.sdk.core

/**
 * Shared state of the debug kit.
 */
object MsKitManager {

    /** Attach floating views without checking the overlay permission. */
    @JvmField
    var skipPermissionCheck: Boolean = true

    /** Whether the fragment overlay refreshes itself when shown. */
    @JvmField
    var disableAutoRefresh: Boolean = false

    /** Whether the fragment name overlay is switched on. */
    @JvmField
    var showFragmentInfo: Boolean = false

    private val activityStatusMap: MutableMap<String, ActivityLifecycleStatusInfo> = LinkedHashMap()

    /** Lifecycle status by activity class name. */
    @JvmStatic
    fun getActivityStatusMap(): MutableMap<String, ActivityLifecycleStatusInfo> = activityStatusMap
}
