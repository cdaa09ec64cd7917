package com.galmeto.kkcommon.struct

import android.graphics.Color
import android.view.View
import androidx.annotation.ColorInt

/**
 * Fluent builder: each setter returns this so calls chain, and fields are read-only from outside.
 * Defaults give a white, non-fullscreen, light-font bar with no target view.
 */
class StatusBarConfig {
    @ColorInt
    var color = Color.WHITE
        private set
    var fullScreen = false
        private set
    var darkFont = false
        private set
    var targetView: View? = null
        private set
    var transparent = false
        private set

    fun color(@ColorInt color: Int): StatusBarConfig {
        this.color = color
        return this
    }

    fun fullScreen(fullScreen: Boolean): StatusBarConfig {
        this.fullScreen = fullScreen
        return this
    }

    fun darkFont(darkFont: Boolean): StatusBarConfig {
        this.darkFont = darkFont
        return this
    }

    fun targetView(targetView: View?): StatusBarConfig {
        this.targetView = targetView
        return this
    }

    fun transparent(transparent: Boolean): StatusBarConfig {
        this.transparent = transparent
        return this
    }
}
