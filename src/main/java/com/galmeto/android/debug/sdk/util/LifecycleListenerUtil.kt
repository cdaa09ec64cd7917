/*
 * Holds one shared, duplicate-free list of lifecycle listeners that can register and unregister at
 * any time. Readers get the live copy-on-write list, so they can iterate it while listeners
 * change.
 */
package com.galmeto.android.debug.sdk.util

import android.app.Activity
import androidx.fragment.app.Fragment
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The listeners that hear the activity and fragment events the debug kit tracks.
 */
object LifecycleListenerUtil {

    interface LifecycleListener {
        fun onActivityResumed(activity: Activity)
        fun onActivityPaused(activity: Activity)
        fun onFragmentAttached(fragment: Fragment)
        fun onFragmentDetached(fragment: Fragment)
    }

    private val listeners = CopyOnWriteArrayList<LifecycleListener>()

    @JvmStatic
    fun getListeners(): List<LifecycleListener> = listeners

    @JvmStatic
    fun registerListener(listener: LifecycleListener) {
        // addIfAbsent keeps the same listener from being registered twice.
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun unRegisterListener(listener: LifecycleListener) {
        listeners.remove(listener)
    }
}
