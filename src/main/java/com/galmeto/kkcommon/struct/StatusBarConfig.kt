/*
 * Builds a status bar setup through chained setters whose values are read back through read-only
 * properties. Each setter stores one value in a private backing field and returns the same
 * instance, so calls can be chained in any order and a later call overwrites an earlier one. Unset
 * values keep their defaults: white color, not full screen, light font, not transparent and no
 * target view.
 */
package com.galmeto.kkcommon.struct

import android.graphics.Color
import android.view.View
import androidx.annotation.ColorInt

class StatusBarConfig {
    @ColorInt
    private var colorValue = Color.WHITE
    private var fullScreenValue = false
    private var darkFontValue = false
    private var targetViewValue: View? = null
    private var transparentValue = false

    @get:ColorInt
    val color: Int get() = colorValue

    val fullScreen: Boolean get() = fullScreenValue

    val darkFont: Boolean get() = darkFontValue

    val targetView: View? get() = targetViewValue

    val transparent: Boolean get() = transparentValue

    fun setColor(@ColorInt color: Int): StatusBarConfig {
        this.colorValue = color
        return this
    }

    fun setFullScreen(fullScreen: Boolean): StatusBarConfig {
        this.fullScreenValue = fullScreen
        return this
    }

    fun setDarkFont(darkFont: Boolean): StatusBarConfig {
        this.darkFontValue = darkFont
        return this
    }

    fun setTargetView(targetView: View?): StatusBarConfig {
        this.targetViewValue = targetView
        return this
    }

    fun setTransparent(transparent: Boolean): StatusBarConfig {
        this.transparentValue = transparent
        return this
    }
}
