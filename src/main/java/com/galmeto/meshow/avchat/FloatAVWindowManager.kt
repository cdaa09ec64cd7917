/*
 * Adds one floating call view to the system window layer and records, through flag, whether the
 * call continues there. show builds a TouchContainerView with normal mode off and seeds it with
 * IMAVManager's current callStatus. It then attaches the view as a non-focusable, wrap-content
 * overlay anchored at the top-left corner. The view reference is kept so that repeated show calls
 * add nothing. flag becomes 2 only through setFlagInMode2.
 */
package com.galmeto.meshow.avchat

import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import com.galmeto.kkcommon.KKCommonApplication

/**
 * Shows the small floating window of a running call (a TouchContainerView outside normal mode)
 * once the call screen has been left.
 */
class FloatAVWindowManager private constructor() {

    companion object {
        /**
         * Created on first access under a lock, so instance and getLazyInstance return the same
         * object from any thread.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FloatAVWindowManager() }

        val instance: FloatAVWindowManager
            get() = lazyInstance.value

        fun getLazyInstance(): FloatAVWindowManager = lazyInstance.value
    }

    /** Window mode flag; 2 marks that the call continues in the floating window. */
    var flag: Int = 0
        private set

    private var floatView: TouchContainerView? = null

    fun setFlagInMode2() {
        flag = 2
    }

    fun show() {
        // Once a view has been added, floatView stays set within this class, so each later call
        // returns here.
        if (floatView != null) return
        val context = KKCommonApplication.getInstance() ?: return
        // From API 23 the overlay permission must already be granted; without it show does nothing
        // instead of failing at addView.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) return
        val windowManager = context.getSystemService(android.content.Context.WINDOW_SERVICE) as? WindowManager ?: return
        // API 26 and later accept only TYPE_APPLICATION_OVERLAY for app overlays; older releases
        // use TYPE_PHONE.
        val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the window underneath.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        val view = TouchContainerView(context)
        view.setNormalMode(false)
        view.updateStatus(IMAVManager.instance.callStatus)
        windowManager.addView(view, params)
        floatView = view
    }
}
