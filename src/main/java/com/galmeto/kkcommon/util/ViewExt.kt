package com.galmeto.kkcommon.util

import android.view.View

fun setViewGone(view: View?, gone: Boolean) {
    view?.visibility = if (gone) View.GONE else View.VISIBLE
}

fun dpToPx(view: View, dpValue: Float): Float {
    return dpValue * view.resources.displayMetrics.density
}

fun View.dp2px(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

/**
 * The argument is a gone flag, as in setViewGone: true hides the view, false shows it.
 */
fun View.visible(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

// JVM names are given so the setter does not clash with setViewGone(View?, Boolean).
var View.viewGone: Boolean
    @JvmName("isViewGone")
    get() = visibility == View.GONE
    @JvmName("changeViewGone")
    set(value) {
        visibility = if (value) View.GONE else View.VISIBLE
    }
