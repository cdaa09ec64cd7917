package com.galmeto.android.debug.sdk.core;

/**
 * The activity lifecycle states the debug kit tracks.
 */
public enum MsKitLifeCycleStatus {
    CREATED,
    RESUME,
    STOPPED,
    DESTROYED
}
