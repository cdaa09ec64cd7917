/*
 * Forwards fragment attach and detach events from each fragment manager it is registered on to
 * every LifecycleListenerUtil listener, passing only the fragment. Other fragment events keep the
 * empty base implementations.
 */
package com.galmeto.android.debug.sdk

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.galmeto.android.debug.sdk.util.LifecycleListenerUtil

internal class MsKitFragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        super.onFragmentAttached(fm, f, context)
        LifecycleListenerUtil.getListeners().forEach {
            it.onFragmentAttached(f)
        }
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        super.onFragmentDetached(fm, f)
        LifecycleListenerUtil.getListeners().forEach {
            it.onFragmentDetached(f)
        }
    }
}
