package com.galmeto.android.debug.sdk.config

import android.content.Context
import com.galmeto.android.debug.sdk.MsKit
import com.galmeto.android.debug.sdk.util.DevelopUtil

/**
 * Where the floating entry icon sits; kept in the kit's preferences. Defaults to the right edge,
 * a third down the screen.
 */
object FloatIconConfig {
    private const val PREFS = "mskit_float_icon"

    private fun prefs() = MsKit.getApplication()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getX(): Int = prefs()?.getInt("x", -1)?.takeIf { it >= 0 }
        ?: (DevelopUtil.getScreenWidth() - DevelopUtil.dp2px(58f))

    @JvmStatic
    fun getY(): Int = prefs()?.getInt("y", -1)?.takeIf { it >= 0 } ?: (DevelopUtil.getScreenHeight() / 3)

    @JvmStatic
    fun save(x: Int, y: Int) {
        prefs()?.edit()?.putInt("x", x)?.putInt("y", y)?.apply()
    }
}
