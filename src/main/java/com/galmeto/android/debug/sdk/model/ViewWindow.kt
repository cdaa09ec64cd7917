/*
 * Wraps a window's decor view and uses its string form for the window's.
 */
package com.galmeto.android.debug.sdk.model

import android.view.View

class ViewWindow(private var decorView: View) {

    fun getDecorView(): View {
        return decorView
    }

    override fun toString(): String {
        return decorView.toString()
    }

}
