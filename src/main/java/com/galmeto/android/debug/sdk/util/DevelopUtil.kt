/*
 * Small stateless helpers for floating debug views: sizes from the system display metrics, the
 * status bar height from the platform dimen resource, whether an activity window is full screen,
 * hiding the soft keyboard, and a readable name for a view.
 */
package com.galmeto.android.debug.sdk.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * Screen, keyboard and view helpers of the debug kit.
 */
object DevelopUtil {

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; 10 dp at density 2.625 gives 26.25
     * + 0.5, so 26 px.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        // The dimen is looked up by name in the android package; the result is 0 when no such
        // resource exists.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** Whether the context's window shows the status bar (is not full screen). */
    @JvmStatic
    fun hasStatusBar(context: Context): Boolean {
        if (context is Activity) {
            val flags = context.window.attributes.flags
            return flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0
        }
        return true
    }

    @JvmStatic
    fun hideSoftInput(context: Context?, view: View?) {
        if (context == null || view == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The view's class name, with its resource id name when it has one. */
    @JvmStatic
    fun getViewName(view: View): String {
        val className = view.javaClass.simpleName
        // A view with no id, or whose id has no resource entry, gives just the class name;
        // otherwise the result looks like TextView#title.
        if (view.id == View.NO_ID) return className
        return try {
            className + "#" + view.resources.getResourceEntryName(view.id)
        } catch (e: Resources.NotFoundException) {
            className
        }
    }
}
