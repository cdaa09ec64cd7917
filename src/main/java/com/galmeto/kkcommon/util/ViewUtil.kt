/*
 * Converts dp to pixels and reads screen sizes from the default display through WindowManager. The
 * real sizes include system decoration areas such as the navigation bar, while the display sizes
 * return the area available to the app. Each method returns 0 for a null context, except dpToPx.
 */
package com.galmeto.kkcommon.util

import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager

object ViewUtil {
    @JvmStatic
    fun dpToPx(context: Context?, dpValue: Float): Int {
        return if (context != null) {
            // toInt truncates, so 2.7 pixels become 2, unlike the rounding in the View extension.
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics).toInt()
        } else {
            // With no context, the dp value is returned unconverted, truncated to an Int.
            dpValue.toInt()
        }
    }

    @JvmStatic
    fun getRealWidth(context: Context?): Int {
        if (context != null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getRealSize(point)
            return point.x
        }
        return 0
    }

    @JvmStatic
    fun getRealHeight(context: Context?): Int {
        if (context != null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getRealSize(point)
            return point.y
        }
        return 0
    }

    @JvmStatic
    fun getDisplayHeight(context: Context?): Int {
        if (context != null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getSize(point)
            return point.y
        }
        return 0
    }

    @JvmStatic
    fun getDisplayWidth(context: Context?): Int {
        if (context != null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getSize(point)
            return point.x
        }
        return 0
    }
}
