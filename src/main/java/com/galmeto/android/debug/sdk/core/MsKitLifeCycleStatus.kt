package com.galmeto.android.debug.sdk.core

/**
 * The activity lifecycle states the debug kit tracks.
 */
enum class MsKitLifeCycleStatus {
    CREATED,
    RESUME,
    STOPPED,
    DESTROYED
}
