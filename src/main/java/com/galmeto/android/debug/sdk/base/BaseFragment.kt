/*
 * Gives the fragments shown by BaseActivity a layout inflated from getLayoutId and two hooks.
 * BaseActivity consults interceptBackPressed before popping, and isTouchBlocked makes the root
 * view consume touches. Once the view exists, the host window is asked to lay out again.
 */
package com.galmeto.android.debug.sdk.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import kotlin.jvm.JvmField

internal abstract class BaseFragment : Fragment() {

    @JvmField
    val className: String = javaClass.simpleName

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    open fun interceptBackPressed(): Boolean = false

    protected open fun isTouchBlocked(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val layoutId = getLayoutId()
        // A layout id of zero or less inflates nothing and falls back to the default Fragment
        // view.
        val view = if (layoutId > 0) {
            inflater.inflate(layoutId, group, false)
        } else null
        if (isTouchBlocked() && view != null) {
            // Fragments are added over one another in one container, so consuming touches on the
            // root keeps them from reaching the screen underneath.
            view.setOnTouchListener { _, _ -> true }
        }
        return view ?: super.onCreateView(inflater, group, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            (view.context as? Activity)?.window?.decorView?.requestLayout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
