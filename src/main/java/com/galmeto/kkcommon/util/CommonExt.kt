/*
 * Adds View helpers: dp-to-pixel conversion rounded to the nearest pixel, and a GONE/VISIBLE
 * toggle.
 */
package com.galmeto.kkcommon.util

import android.view.View

fun View.dpToPx(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

fun View.setViewGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}
