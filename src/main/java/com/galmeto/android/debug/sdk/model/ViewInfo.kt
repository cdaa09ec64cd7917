/*
 * Captures a view's on-screen rectangle, shifted up by the status bar height when one is present,
 * and derives an alpha from a numeric level.
 */
package com.galmeto.android.debug.sdk.model

import android.graphics.Rect
import android.view.View
import com.galmeto.android.debug.sdk.util.DevelopUtil

class ViewInfo(view: View) {
    var bounds: Rect
        private set

    private var viewName: String

    private val levelDivisor = 4
    private val levelCount = 5

    /**
     * 层级
     */
    var rawLevel: Float = 0.toFloat()
    val alpha: Int
        get() {
            // Example: rawLevel 12 gives 12/5 = 2.4, truncated to 2, then 2*255/4 = 127 with
            // integer division.
            val visualLevel = (rawLevel / levelCount).toInt()
            return visualLevel * 255 / levelDivisor
        }

    init {
        this.bounds = computeBounds(view)
        this.viewName = DevelopUtil.getViewName(view)
    }

    private fun computeBounds(view: View): Rect {
        val r = Rect()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        r.left = location[0]
        r.top = location[1]

        // 检查是否有状态栏
        if (DevelopUtil.hasStatusBar(view.context)) {
            // Only top is shifted; left stays in raw screen coordinates.
            r.top -= DevelopUtil.getStatusBarHeight()
        }

        r.right = r.left + view.width
        r.bottom = r.top + view.height

        return r
    }

}
